package com.prilano.barcodeapp.ui;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Receives the barcodes newly reported to the detector's tracker.
 */
public interface BarcodeResultCallback {
    /**
     * The id is passed through unchanged from the detector's tracker callback.
     */
    void onBarcodeResult(int id, Barcode barcode);
}
