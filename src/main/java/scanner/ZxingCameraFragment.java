package scanner;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * The scanner used without Mobile Vision: ZXing core decodes each preview frame, and each barcode
 * found goes to detectListener with a rising id.
 */
public final class ZxingCameraFragment extends CameraPreviewFragment
{
    public BarcodeDetectListener detectListener;

    /**
     * One reader is reused for every frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Starts at 0, so the first barcode found has id 1.
     */
    private int lastId;

    public interface BarcodeDetectListener
    {
        void onBarcodeDetected(int id, Result barcode, Bitmap barcodeImage);
    }

    public static ZxingCameraFragment newInstance()
    {
        return new ZxingCameraFragment();
    }

    public String getFormat(Result barcode)
    {
        // The format is the enum name, for example "QR_CODE".
        return barcode.getBarcodeFormat().toString();
    }

    @Override
    protected void onFrame(PlanarYUVLuminanceSource frame)
    {
        try {
            Result barcode = reader.decode(new BinaryBitmap(new HybridBinarizer(frame)));
            // Every frame that decodes is reported, so a code held in view arrives again with a
            // new id each time.
            detectListener.onBarcodeDetected(++lastId, barcode, image(frame));
        } catch (NotFoundException e) {
            // No barcode in this frame.
        }
    }
}
