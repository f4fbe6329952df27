/*
 * Connects the shared camera preview to the Mobile Vision barcode detector. onCreate builds the
 * detector with a multi-processor whose callback forwards each result to detectListener. onFrame
 * stores each preview frame before passing it on, so the callback renders its image from whichever
 * frame was stored last. When the detector is not operational, fallbackListener is asked to switch
 * scanners. onDestroy releases the detector.
 */
package com.prilano.barcodeapp.ui.camera;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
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

    /**
     * Must be set before the first barcode arrives; the callback calls it without a null check.
     */
    public BarcodeDetectListener detectListener;

    private BarcodeDetector detector;
    /**
     * Written on every preview frame and read by the detector callback, so the image may come from
     * a frame newer than the one that was decoded.
     */
    private PlanarYUVLuminanceSource frame;

    public interface BarcodeDetectListener
    {
        void onBarcodeDetected(int id, Barcode barcode, Bitmap barcodeImage);
    }

    public static CameraFragment newInstance()
    {
        return new CameraFragment();
    }

    public String getFormat(Barcode barcode)
    {
        return barcode.format;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        detector = new BarcodeDetector.Builder(getActivity().getApplicationContext()).build();
        // The ResultProcessorFactory turns each tracked barcode into one onBarcodeResult call with
        // its id.
        detector.setProcessor(new MultiProcessor.Builder<Barcode>(new ResultProcessorFactory(new BarcodeResultCallback() {
            @Override
            public void onBarcodeResult(int id, Barcode barcode) {
                detectListener.onBarcodeDetected(id, barcode, image(frame));
            }
        })).build());
        // This check runs at the end of onCreate, so fallbackListener must already be set before
        // the fragment is created.
        if (!detector.isOperational())
            fallbackListener.onFallback();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The detector is built in onCreate, so releasing it here pairs one build with one release
        // per fragment instance.
        detector.release();
    }

    @Override
    protected void onFrame(PlanarYUVLuminanceSource frame)
    {
        this.frame = frame;
        detector.receiveFrame(frame);
    }
}
