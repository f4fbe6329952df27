package com.prilano.barcodeapp.ui;

/**
 * Forwards only single-barcode callbacks to the BarcodeResultCallback; other tracker events are
 * ignored. A null callback is tolerated.
 */
class ResultCallbackAdapter extends com.google.android.gms.e.d<com.google.android.gms.e.a.a_2>
{
    BarcodeResultCallback callback;

    ResultCallbackAdapter(BarcodeResultCallback callback)
    {
        this.callback = callback;
    }


    @Override
    public void a(com.google.android.gms.e.a_2.a_3<com.google.android.gms.e.a.a_2> barcodes) {
    }

    @Override
    public void a() {
    }

    @Override
    public void a(int erroCode, com.google.android.gms.e.a.a_2 barcode) {
        if (callback != null)
            callback.onBarcodeResult(erroCode, barcode);
    }

    @Override
    public void a(com.google.android.gms.e.a_2.a_3<com.google.android.gms.e.a.a_2> barcodes, com.google.android.gms.e.a.a_2 intermediateBarcode)
    {
    }
}
