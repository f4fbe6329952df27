package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the AdMob banner (an ad service, not rebuilt): a plain placeholder view. */
public class AdView extends TextView
{
    /**
     * Fixed placeholder text; Google's AdView extends ViewGroup.
     */
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setText("Ad");
        setGravity(android.view.Gravity.CENTER);
        setBackgroundColor(0xFFFFE082);
    }
}
