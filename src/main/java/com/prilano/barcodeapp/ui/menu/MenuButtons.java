/*
 * Wires the tab and torch buttons to BarcodeCaptureActivity and marks which tab is current.
 * bindLayouts must run first: it stores the activity that onClick uses and registers this one
 * listener on all four buttons, so onClick tells them apart by view id. The show*Tab methods
 * change only the selected state of the three tabs.
 */
package com.prilano.barcodeapp.ui.menu;

import android.app.Activity;
import android.view.View;

import com.prilano.barcodeapp.ui.BarcodeCaptureActivity;

import org.aipolyamine.R;

/**
 * The buttons of the two bars: the Scan, History and Settings tabs, of which the current one is
 * selected, and the torch.
 */
public final class MenuButtons implements View.OnClickListener
{
    private static final int[] TABS = {R.id.scan, R.id.history, R.id.settings};

    private BarcodeCaptureActivity activity;

    public void bindLayouts(Activity activity, int toolbarId, int toolbar1Id)
    {
        // The cast fails for any host other than BarcodeCaptureActivity.
        this.activity = (BarcodeCaptureActivity) activity;
        View toolbar = activity.findViewById(toolbarId);
        for (int tab : TABS)
            toolbar.findViewById(tab).setOnClickListener(this);
        // The torch sits in the second bar, so it is looked up under toolbar1Id rather than
        // toolbarId.
        activity.findViewById(toolbar1Id).findViewById(R.id.torch).setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Only the four bound views reach this listener, so any id other than the three tabs must
        // be the torch.
        int id = view.getId();
        if (id == R.id.scan)
            activity.showScanner();
        else if (id == R.id.history)
            activity.showHistory();
        else if (id == R.id.settings)
            activity.showPrefsFragment();
        else
            activity.toggleTorch();
    }

    public void highlightScanTab(Activity activity)
    {
        showScanTab(activity);
    }

    public void showScanTab(Activity activity)
    {
        select(activity, R.id.scan);
    }

    public void showSettingsTab(Activity activity)
    {
        select(activity, R.id.settings);
    }

    public void showHistoryTab(Activity activity)
    {
        select(activity, R.id.history);
    }

    private void select(Activity activity, int current)
    {
        // Every tab is set on each call, so exactly the tab whose id equals current ends up
        // selected and any previous selection is cleared.
        for (int tab : TABS)
            activity.findViewById(tab).setSelected(tab == current);
    }
}
