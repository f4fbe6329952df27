package com.google.android.gms.e.a;

import android.content.Context;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for Mobile Vision's BarcodeDetector: each frame it receives is decoded by ZXing core and
 * each barcode found goes to the processor.
 */
public class b_2 extends com.google.android.gms.e.a_2<com.google.android.gms.e.a.a_2>
{
    private final MultiFormatReader reader = new MultiFormatReader();

    public void receiveFrame(LuminanceSource frame)
    {
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(frame)));
            processor.receiveItem(new com.google.android.gms.e.a.a_2(result.getText(), result.getBarcodeFormat().toString()));
        } catch (NotFoundException e) {
        }
    }

    /** The builder. */
    public static class a_2
    {
        public a_2(Context context)
        {
        }

        public b_2 a()
        {
            return new b_2();
        }
    }
}
