/*
 * Hosts android.preference screens inside a support Fragment. onCreate creates the
 * PreferenceManager. addPreferencesFromResource inflates XML into the PreferenceScreen it holds.
 * onCreateView binds that screen to a new ListView. Subclasses must call
 * addPreferencesFromResource after super.onCreate and before the view is created.
 */
package prefs;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A support Fragment that shows android.preference preferences, kept in the default
 * SharedPreferences, as a list.
 */
public class BasePreferenceFragment extends Fragment
{
    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(getActivity(), 100);
    }

    public PreferenceManager getPreferenceManager()
    {
        return preferenceManager;
    }

    public void addPreferencesFromResource(int preferencesResId)
    {
        // Passing the current screen lets repeated calls merge into one screen; the first call
        // passes null and gets a new screen.
        preferenceScreen = preferenceManager.inflateFromResource(getActivity(), preferencesResId, preferenceScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ListView list = new ListView(getActivity());
        // preferenceScreen is null, and this throws, unless addPreferencesFromResource has already
        // run.
        preferenceScreen.bind(list);
        return list;
    }
}
