/*
 * Stores and lists the scan history. add reads the whole stored JSON array, appends one [text,
 * format] pair and writes the array back. onActivityCreated reads it again and walks it from the
 * end, so the newest scan comes first, and builds title-less ScanResult objects for an
 * ArrayAdapter whose rows show their toString. Tapping a row hands that ScanResult to the host's
 * showResultFromHistory.
 */
package com.prilano.barcodeapp.ui.history;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prilano.barcodeapp.ui.BarcodeCaptureActivity;
import com.prilano.result.ScanResult;

import org.aipolyamine.R;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import scanner.FragmentStateListener;

/**
 * Lists the saved scans, newest first; tapping one shows its result. The history is kept in the
 * default SharedPreferences as a JSON array of [text, format] pairs, oldest first.
 */
public final class HistoryFragment extends ListFragment
{
    public static final String TAG = HistoryFragment.class.getName();

    public static HistoryFragment newInstance()
    {
        return new HistoryFragment();
    }

    private static JSONArray load(Context context)
    {
        try {
            // A missing key yields "[]", an empty history; stored text that is not valid JSON
            // becomes an unchecked IllegalStateException.
            return new JSONArray(PreferenceManager.getDefaultSharedPreferences(context).getString("history", "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void add(Context context, ScanResult result)
    {
        // Duplicates are not merged, so scanning the same code twice gives two entries. Each add
        // rewrites the whole array, and apply writes it to disk asynchronously.
        JSONArray history = load(context).put(new JSONArray().put(result.text).put(result.format));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("history", history.toString()).apply();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.history_empty));
        JSONArray history = load(getActivity());
        List<ScanResult> results = new ArrayList<ScanResult>();
        // Walking from the last index reverses the stored order: with
        // [["one","QR_CODE"],["two","QR_CODE"]] stored, row 0 is "two".
        for (int i = history.length() - 1; i >= 0; i--) {
            JSONArray entry = history.optJSONArray(i);
            // optString gives "" for a missing slot; the title is null because add never stores
            // one.
            results.add(new ScanResult(entry.optString(0), null, entry.optString(1)));
        }
        setListAdapter(new ArrayAdapter<ScanResult>(getActivity(), android.R.layout.simple_list_item_1, results));
    }

    /**
     * Reports the history tab, index 2, to the host, which must implement FragmentStateListener or
     * the cast fails.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        ((FragmentStateListener) getActivity()).onFragmentResume(true, 2);
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id)
    {
        ((BarcodeCaptureActivity) getActivity()).showResultFromHistory((ScanResult) list.getItemAtPosition(position));
    }
}
