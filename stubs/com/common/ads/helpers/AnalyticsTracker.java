package com.common.ads.helpers;

import android.content.Context;
import android.util.Log;

/** Stand-in for the analytics service (not rebuilt): it writes each report to the log. */
public class AnalyticsTracker
{
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private static final String TAG = "Analytics";

    public static AnalyticsTracker getInstance()
    {
        return INSTANCE;
    }

    public void sendEvent(Context context, String category, String action)
    {
        Log.i(TAG, category + " " + action);
    }

    public void sendScreen(Context context, String screen)
    {
        Log.i(TAG, screen);
    }

    public void sendException(Context context, String description, Throwable throwable)
    {
        Log.e(TAG, description, throwable);
    }
}
