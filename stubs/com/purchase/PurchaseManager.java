package com.purchase;

import android.app.Activity;

/**
 * Stand-in for the billing service (not rebuilt): it answers unpaid; only a test's own call to
 * setPremium makes it premium.
 */
public class PurchaseManager
{
    private static final PurchaseManager INSTANCE = new PurchaseManager();

    private boolean premium;

    public static PurchaseManager getInstance()
    {
        return INSTANCE;
    }

    public void init(Activity activity)
    {
    }

    public boolean isPremium()
    {
        return premium;
    }

    public void setPremium(boolean premium)
    {
        this.premium = premium;
    }
}
