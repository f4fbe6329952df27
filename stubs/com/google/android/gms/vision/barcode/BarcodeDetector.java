package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;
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
public class BarcodeDetector extends Detector<Barcode>
{
    private final MultiFormatReader reader = new MultiFormatReader();

    public void receiveFrame(LuminanceSource frame)
    {
        try {
            // Decodes at most one barcode per frame; Google's finds several.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(frame)));
            processor.receiveItem(new Barcode(result.getText(), result.getBarcodeFormat().toString()));
        } catch (NotFoundException e) {
        }
    }

    public static class Builder
    {
        public Builder(Context context)
        {
        }

        public BarcodeDetector build()
        {
            return new BarcodeDetector();
        }
    }
}
