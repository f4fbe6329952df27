/*
 * Builds the result screen entirely from its arguments. newInstance packs the scan, its optional
 * frame image and whether it came from the history into a Bundle, and the lifecycle methods read
 * them back through getArguments, so the values survive when the fragment is recreated. onCreate
 * saves a fresh scan through HistoryFragment.add. onCreateView lays out the text and the format as
 * selectable lines, followed by the image when one was passed.
 */
package com.prilano.barcodeapp.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilano.barcodeapp.ui.history.HistoryFragment;
import com.prilano.result.ScanResult;

/**
 * Shows a scan's text, format and, when there is one, its image; a fresh scan is added to the
 * history, one opened from the history is not.
 */
public final class ResultFragment extends Fragment
{
    public static final String TAG = ResultFragment.class.getName();

    /** Gives null when the scan has no text to show. */
    public static ResultFragment newInstance(ScanResult result, Bitmap image, boolean fromHistory)
    {
        // TextUtils.isEmpty treats both null and "" as empty, so callers must handle a null
        // fragment; result itself must not be null.
        if (TextUtils.isEmpty(result.text))
            return null;
        Bundle arguments = new Bundle();
        arguments.putSerializable("result", result);
        // A null image is stored as it is; onCreateView then adds no ImageView, which is what
        // scans reopened from the history get.
        arguments.putParcelable("image", image);
        arguments.putBoolean("fromHistory", fromHistory);
        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private ScanResult getResult()
    {
        return (ScanResult) getArguments().getSerializable("result");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // savedInstanceState is non-null only when the fragment is being recreated, for example
        // after rotation, so this check keeps the same scan from being saved twice; scans opened
        // from the history are never saved again.
        if (savedInstanceState == null && !getArguments().getBoolean("fromHistory"))
            HistoryFragment.add(getActivity(), getResult());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Child 0 is the text and child 1 the format, the order the tests read by child index; a
        // third child exists only when there is an image.
        for (String line : new String[]{getResult().text, getResult().format}) {
            TextView text = new TextView(getActivity());
            text.setText(line);
            text.setTextIsSelectable(true);
            layout.addView(text);
        }
        Bitmap image = getArguments().getParcelable("image");
        if (image != null) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageBitmap(image);
            layout.addView(imageView);
        }
        return layout;
    }
}
