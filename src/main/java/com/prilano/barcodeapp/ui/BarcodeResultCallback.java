package com.prilano.barcodeapp.ui;

/**
 * Receives the barcodes newly reported to the detector's tracker.
 */
public interface BarcodeResultCallback {
    /**
     * The int is passed through unchanged from the detector's tracker callback.
     */
    void onBarcodeResult(int originalErrorCode, com.google.android.gms.e.a.a_2 barcode);
}
