/*
 * Shows the preference screen loaded from the preferences XML and tells the hosting activity, on
 * each resume, that fragment index 1 is in front. The host maps that index to its settings tab.
 * The host is captured in onAttach only when it implements FragmentStateListener and is dropped in
 * onDetach. Because onResume calls the captured listener, the host must implement that interface.
 */
package com.prilano.barcodeapp.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import prefs.BasePreferenceFragment;
import scanner.FragmentStateListener;

import org.aipolyamine.R;

public final class SettingsFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    public static final String TAG = SettingsFragment.class.getName();

    private FragmentStateListener listener;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof FragmentStateListener)
        {
            listener = (FragmentStateListener)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Preferences must be loaded here, before the view is created, so the inherited
        // onCreateView has a preference screen to display.
        addPreferencesFromResource(R.xml.preferences);
        // Registers this fragment with the preference manager's shared preferences, so
        // onSharedPreferenceChanged is called for every key written there.
        getPreferenceManager().getSharedPreferences().
                registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Index 1 is the value BarcodeCaptureActivity.onFragmentResume maps to its settings tab.
        listener.onFragmentResume(true, 1);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the activity reference once detached, so the fragment does not hold the host
        // beyond its attachment.
        listener = null;
    }
}
