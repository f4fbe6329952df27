package com.common.ads.helpers;

import android.content.Context;

/**
 * Stand-in for the interstitial ad manager (an ad service, not rebuilt): it shows nothing, and
 * answers that an interstitial was shown once it is initialised.
 */
public class InterstitialManager
{
    private static final InterstitialManager INSTANCE = new InterstitialManager();

    public boolean initialized;

    public static InterstitialManager getInstance()
    {
        return INSTANCE;
    }

    public void init(Context context, String adUnitId)
    {
        initialized = true;
    }

    public boolean showInterstitial()
    {
        return initialized;
    }

    public void onAppExit()
    {
    }

    public void onAppContinue()
    {
    }
}
