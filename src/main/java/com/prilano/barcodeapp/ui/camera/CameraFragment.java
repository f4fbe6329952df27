package com.prilano.barcodeapp.ui.camera;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.e.a.a_2;
import com.google.android.gms.e.a.b_2;
import com.google.android.gms.e.c_2;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.prilano.barcodeapp.ui.BarcodeResultCallback;
import com.prilano.barcodeapp.ui.ResultProcessorFactory;

import scanner.CameraPreviewFragment;

/**
 * The Mobile Vision scanner: preview frames go to the barcode detector, whose multi-processor hands
 * each new barcode to detectListener with a Bitmap of its frame.
 */
public final class CameraFragment extends CameraPreviewFragment
{
    public static final String TAG = CameraFragment.class.getName();

    public BarcodeDetectListener detectListener;

    private b_2 detector;
    private PlanarYUVLuminanceSource frame;

    public interface BarcodeDetectListener
    {
        void onBarcodeDetected(int id, a_2 barcode, Bitmap barcodeImage);
    }

    public static CameraFragment newInstance()
    {
        return new CameraFragment();
    }

    public String getFormat(a_2 barcode)
    {
        return barcode.format;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        detector = new b_2.a_2(getActivity().getApplicationContext()).a();
        detector.a(new c_2.a_2<a_2>(new ResultProcessorFactory(new BarcodeResultCallback() {
            @Override
            public void onBarcodeResult(int id, a_2 barcode) {
                detectListener.onBarcodeDetected(id, barcode, image(frame));
            }
        })).a());
        if (!detector.b())
            fallbackListener.onFallback();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        detector.a();
    }

    @Override
    protected void onFrame(PlanarYUVLuminanceSource frame)
    {
        this.frame = frame;
        detector.receiveFrame(frame);
    }
}
