package com.prilano.result;

import java.io.Serializable;

/**
 * A scan: its text, a title (none in the scans the app makes) and the format that the scanners'
 * getFormat give.
 */
public final class ScanResult implements Serializable
{
    public final String text;
    /**
     * Null in the scans the app makes.
     */
    public final String title;
    public final String format;

    public ScanResult(String text, String title, String format)
    {
        this.text = text;
        this.title = title;
        this.format = format;
    }

    @Override
    public String toString()
    {
        // The history list shows this as a row, for example "hello\nQR_CODE".
        return text + "\n" + format;
    }
}
