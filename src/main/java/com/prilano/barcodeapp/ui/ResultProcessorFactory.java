package com.prilano.barcodeapp.ui;

/**
 * Creates a new adapter for every barcode, all sharing the one callback.
 */
public class ResultProcessorFactory
        implements com.google.android.gms.e.c_2.b_2<com.google.android.gms.e.a.a_2>
{
    private BarcodeResultCallback callback;

    public ResultProcessorFactory(BarcodeResultCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public com.google.android.gms.e.d<com.google.android.gms.e.a.a_2> a(com.google.android.gms.e.a.a_2 b) {
        return new ResultCallbackAdapter(callback);
    }
}
