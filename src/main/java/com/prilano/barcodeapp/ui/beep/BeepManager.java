package com.prilano.barcodeapp.ui.beep;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.preference.PreferenceManager;

/**
 * Beeps on a scan with a platform tone while the beep setting is on; the tone is held between
 * prepare() and close().
 */
public final class BeepManager
{
    private final Activity activity;
    private ToneGenerator tone;

    public BeepManager(Activity activity)
    {
        this.activity = activity;
    }

    public void prepare()
    {
        // Needs to run before playBeep and close, which both use the tone.
        tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
    }

    public void playBeep()
    {
        // The setting is read on each beep, so a change in settings applies to the next scan. It
        // defaults to on.
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("play_beep", true))
            tone.startTone(ToneGenerator.TONE_PROP_BEEP);
    }

    public void close()
    {
        // Frees the generator; prepare() must run again before the next beep.
        tone.release();
    }
}
