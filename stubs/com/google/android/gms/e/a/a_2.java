package com.google.android.gms.e.a;

/** Stand-in for Mobile Vision's Barcode: c is its raw value, format its ZXing format name. */
public class a_2
{
    public final String c;
    public final String format;

    public a_2(String c, String format)
    {
        this.c = c;
        this.format = format;
    }
}
