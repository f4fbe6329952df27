/*
 * Gives MultiProcessor a fresh ResultCallbackAdapter for each newly tracked barcode. All of them
 * share the single callback passed to the constructor, so every new barcode reaches that callback
 * once.
 */
package com.prilano.barcodeapp.ui;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

public class ResultProcessorFactory
        implements MultiProcessor.Factory<Barcode>
{
    private BarcodeResultCallback callback;

    public ResultProcessorFactory(BarcodeResultCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        return new ResultCallbackAdapter(callback);
    }
}
