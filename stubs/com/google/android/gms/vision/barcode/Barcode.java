package com.google.android.gms.vision.barcode;

/** Stand-in for Mobile Vision's Barcode: its raw value, and its format as ZXing names it. */
public class Barcode
{
    public final String rawValue;
    /**
     * String here; Google's is an int.
     */
    public final String format;

    public Barcode(String rawValue, String format)
    {
        this.rawValue = rawValue;
        this.format = format;
    }
}
