/*
 * Adapts a Mobile Vision tracker to BarcodeResultCallback. Only the first sighting of each tracked
 * barcode, delivered through onNewItem, is passed on with its id, while updates, missing frames
 * and completion are ignored.
 */
package com.prilano.barcodeapp.ui;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

class ResultCallbackAdapter extends Tracker<Barcode>
{
    BarcodeResultCallback callback;

    ResultCallbackAdapter(BarcodeResultCallback callback)
    {
        this.callback = callback;
    }


    @Override
    public void onMissing(Detector.Detections<Barcode> barcodes) {
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onNewItem(int id, Barcode barcode) {
        // With a null callback the new barcode is silently dropped.
        if (callback != null)
            callback.onBarcodeResult(id, barcode);
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> barcodes, Barcode intermediateBarcode)
    {
    }
}
