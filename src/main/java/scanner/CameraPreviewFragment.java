/*
 * Drives the camera for a scanner subclass. onResume opens the camera and makes this fragment its
 * preview callback, while the SurfaceHolder callbacks track the preview surface. startPreview is
 * called from both places and starts only once both the camera and the holder exist, since either
 * may come first. Each preview frame is wrapped as a full-frame luminance source and passed to the
 * subclass's onFrame. onPause detaches the callback and releases the camera, after which
 * toggleTorch returns false.
 */
package scanner;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The part both scanners share: while resumed it holds the back camera with its preview on screen
 * and hands each preview frame to the scanner; it reports the scan tab (index 0) to its host. When
 * the camera cannot be had it calls fallbackListener.
 */
public abstract class CameraPreviewFragment extends Fragment
        implements Camera.PreviewCallback, SurfaceHolder.Callback
{
    /**
     * Must be set before onResume, because it is called without a null check when the camera or
     * its preview fails.
     */
    public FallbackListener fallbackListener;

    private Camera camera;
    private SurfaceHolder holder;

    public interface FallbackListener
    {
        void onFallback();
    }

    protected abstract void onFrame(PlanarYUVLuminanceSource frame);

    /**
     * Uses ZXing's thumbnail rendering of the frame's luminance, so the Bitmap has the thumbnail's
     * dimensions, not the full preview size.
     */
    protected static Bitmap image(PlanarYUVLuminanceSource frame)
    {
        return Bitmap.createBitmap(frame.renderThumbnail(), frame.getThumbnailWidth(),
                frame.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        SurfaceView preview = new SurfaceView(getActivity());
        preview.getHolder().addCallback(this);
        return preview;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((FragmentStateListener) getActivity()).onFragmentResume(true, 0);
        try {
            // Camera.open throws RuntimeException when the camera is in use or unreachable; both
            // that and a null result lead to the fallback.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        // open() gives null when the device has no back camera.
        if (camera == null) {
            fallbackListener.onFallback();
            // Returning leaves camera null, so onPause and toggleTorch skip it.
            return;
        }
        camera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        ((FragmentStateListener) getActivity()).onFragmentPaused(true, 0);
        if (camera != null) {
            // Clearing the callback before release stops frames from being delivered for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    public boolean toggleTorch()
    {
        if (camera == null)
            return false;
        Camera.Parameters parameters = camera.getParameters();
        // Any mode other than torch counts as off, including null on devices without a flash, so
        // such a call turns the torch on; the return value is the new state.
        boolean on = !Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return on;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the whole preview with no mirroring; PlanarYUVLuminanceSource reads only
        // the first width*height bytes, which is the luminance plane of the default preview
        // format.
        onFrame(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
    }

    private void startPreview()
    {
        // Called from both onResume and surfaceCreated; whichever runs second finds both set and
        // starts the preview.
        if (camera != null && holder != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                // A surface that cannot be attached is handled like a camera that cannot be
                // opened.
                fallbackListener.onFallback();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Clearing the holder keeps a later startPreview from being given a destroyed surface.
        this.holder = null;
    }
}
