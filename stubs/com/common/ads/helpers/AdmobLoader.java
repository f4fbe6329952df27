package com.common.ads.helpers;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;

/** Stand-in for the banner loader (an ad service, not rebuilt): loading shows the placeholder. */
public class AdmobLoader
{
    private final AdView adView;

    public AdmobLoader(AdView adView, Activity activity)
    {
        this.adView = adView;
    }

    public void loadAd()
    {
        adView.setVisibility(View.VISIBLE);
    }
}
