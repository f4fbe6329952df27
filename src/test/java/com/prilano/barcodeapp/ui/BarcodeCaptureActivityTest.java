/*
 * Exercises BarcodeCaptureActivity end to end under Robolectric. Each test launches the app
 * through Start.launch and drives it with camera frames, clicks, back presses and dialog buttons,
 * then reads the result from the fragment in camera_content, the toolbar views and the shadows.
 * Preview frames are synthetic QR codes drawn into NV21 buffers and delivered through the shadow
 * camera's preview callback, so both scanners decode real images. setUp and tearDown reset static
 * state that would otherwise carry over between tests.
 */
package com.prilano.barcodeapp.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prilano.barcodeapp.ui.camera.CameraFragment;
import com.purchase.PurchaseManager;

import org.aipolyamine.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import scanner.ZxingCameraFragment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeCaptureActivityTest
{
    /** A device whose camera cannot be opened. */
    @Implements(Camera.class)
    public static class NoCamera
    {
        /**
         * Throwing here makes CameraPreviewFragment's catch leave camera null and call its
         * fallback.
         */
        @Implementation
        protected static Camera open()
        {
            throw new RuntimeException();
        }
    }

    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp()
    {
        shadowOf(app).grantPermissions(CAMERA);
        // The flag is static, so without this reset one test's interstitial state would leak into
        // the next.
        BarcodeCaptureActivity.hasShownInterstetial = false;
    }

    @After
    public void tearDown()
    {
        // PurchaseManager is a singleton, so premium set by one test would otherwise stay on for
        // later ones.
        PurchaseManager.getInstance().setPremium(false);
    }

    private static BarcodeCaptureActivity launch() throws Exception
    {
        return (BarcodeCaptureActivity) Start.launch().get();
    }

    private void installPlayServices()
    {
        // A package with this name is enough to make launch pick the Mobile Vision CameraFragment,
        // as mobileVisionScansWhenPlayServicesIsInstalled checks.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
    }

    private static void idle()
    {
        // Runs the work posted to the main thread, such as fragment transactions, so the
        // assertions see the finished screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment screen(BarcodeCaptureActivity activity)
    {
        return activity.getSupportFragmentManager().findFragmentById(R.id.camera_content);
    }

    private static Camera camera(BarcodeCaptureActivity activity)
    {
        // Reads CameraPreviewFragment's private camera field by reflection, so it works only while
        // a camera fragment is the current screen.
        return ReflectionHelpers.getField(screen(activity), "camera");
    }

    /** A 640x480 NV21 preview frame showing a QR code of the text, or nothing. */
    private static byte[] frame(String text) throws Exception
    {
        // 640*480 luminance bytes plus half as many for the interleaved chroma makes 460800 bytes;
        // -1 is 0xFF, so the frame starts all white.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) -1);
        // A null text gives a 1x1 empty matrix, which leaves the frame blank.
        BitMatrix code = text == null ? new BitMatrix(1) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // Dark modules are set to 0 in the luminance plane, offset by 170 columns and 90 rows; the
        // 300x300 code then spans columns 170-469 and rows 90-389, inside the 640x480 frame.
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y))
                    frame[(y + 90) * 640 + x + 170] = 0;
        return frame;
    }

    private static void scan(BarcodeCaptureActivity activity, String text) throws Exception
    {
        // Delivers the frame as if it came from the camera, then idles so the transaction to the
        // result screen completes.
        shadowOf(camera(activity)).invokePreviewCallback(frame(text));
        idle();
    }

    private static View view(Fragment fragment, int index)
    {
        // For a ResultFragment the children are in the order it adds them: text, format, then the
        // image if there is one.
        return ((ViewGroup) fragment.getView()).getChildAt(index);
    }

    private static String line(Fragment result, int index)
    {
        return ((TextView) view(result, index)).getText().toString();
    }

    private static void click(BarcodeCaptureActivity activity, int id)
    {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void back(BarcodeCaptureActivity activity)
    {
        activity.onBackPressed();
        idle();
    }

    private static void clickDialog(int button)
    {
        // Clicks a button of the most recent AlertDialog, so the dialog under test must be the
        // last one shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * A fresh launch without Play services uses ZXing, selects the scan tab and shows both the ad
     * and the no-ads button.
     */
    @Test
    public void startShowsZxingScannerScanTabAndAds() throws Exception
    {
        BarcodeCaptureActivity activity = launch();
        assertTrue(screen(activity) instanceof ZxingCameraFragment);
        assertTrue(activity.findViewById(R.id.scan).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noads).getVisibility());
    }

    @Test
    public void deniedCameraShowsDialogWhoseOkEndsTheApp() throws Exception
    {
        shadowOf(app).denyPermissions(CAMERA);
        BarcodeCaptureActivity activity = launch();
        // The activity asks for the camera with request code 4; the test then answers that request
        // itself with a denial.
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(4, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Camera", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * When a rationale is due, the request waits for the snackbar action, and a grant alone does
     * not create the scanner: camera_content stays empty until a pause and resume.
     */
    @Test
    public void grantAfterRationaleBuildsScannerOnNextResume() throws Exception
    {
        shadowOf(app).denyPermissions(CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA[0], true);
        ActivityController<?> controller = Start.launch();
        BarcodeCaptureActivity activity = (BarcodeCaptureActivity) controller.get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(4, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(screen(activity));
        controller.pause().resume();
        idle();
        assertTrue(screen(activity) instanceof ZxingCameraFragment);
    }

    @Test
    public void zxingScanBeepsAndShowsOneResultThatIsSaved() throws Exception
    {
        BarcodeCaptureActivity activity = launch();
        // A blank frame decodes to nothing, so the scanner stays on screen.
        scan(activity, null);
        assertTrue(screen(activity) instanceof ZxingCameraFragment);
        // The code is delivered twice before idling, yet the test still expects one beep, one
        // back-stack entry and one history row.
        shadowOf(camera(activity)).invokePreviewCallback(frame("hello"));
        scan(activity, "hello");
        Fragment result = screen(activity);
        assertEquals("hello", line(result, 0));
        assertEquals("QR_CODE", line(result, 1));
        // The third child exists only because the fresh scan passed its frame image.
        assertNotNull(((ImageView) view(result, 2)).getDrawable());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        click(activity, R.id.history);
        assertEquals(1, ((ListFragment) screen(activity)).getListAdapter().getCount());
    }

    @Test
    public void mobileVisionScansWhenPlayServicesIsInstalled() throws Exception
    {
        installPlayServices();
        BarcodeCaptureActivity activity = launch();
        assertTrue(screen(activity) instanceof CameraFragment);
        scan(activity, "vision");
        assertEquals("vision", line(screen(activity), 0));
        assertEquals("QR_CODE", line(screen(activity), 1));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    /**
     * With Play services present but no camera, the Mobile Vision fragment falls back to ZXing,
     * and the scan tab later returns that same ZXing instance rather than trying Mobile Vision
     * again.
     */
    @Test
    @Config(shadows = NoCamera.class)
    public void mobileVisionFallsBackToZxingWithoutCamera() throws Exception
    {
        installPlayServices();
        BarcodeCaptureActivity activity = launch();
        // An extra idle so any fragment switch started by the fallback has finished before the
        // screen is checked.
        idle();
        Fragment zxing = screen(activity);
        assertTrue(zxing instanceof ZxingCameraFragment);
        click(activity, R.id.history);
        click(activity, R.id.scan);
        assertSame(zxing, screen(activity));
    }

    @Test
    public void torchButtonSwitchesTorchOnAndOff() throws Exception
    {
        BarcodeCaptureActivity activity = launch();
        click(activity, R.id.torch);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(activity).getParameters().getFlashMode());
        click(activity, R.id.torch);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(activity).getParameters().getFlashMode());
    }

    @Test
    public void historyListsScansNewestFirstAndOpensThemWithoutSavingAgain() throws Exception
    {
        BarcodeCaptureActivity activity = launch();
        scan(activity, "one");
        // Back from the result returns to the scanner, so the second scan can be delivered.
        back(activity);
        scan(activity, "two");
        click(activity, R.id.history);
        ListFragment history = (ListFragment) screen(activity);
        // Rows render through ScanResult.toString, with text and format on two lines and the
        // newest scan first.
        assertEquals("two\nQR_CODE", history.getListAdapter().getItem(0).toString());
        assertEquals("one\nQR_CODE", history.getListAdapter().getItem(1).toString());
        history.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("two", line(screen(activity), 0));
        // Results opened from the history carry no image, so there is no third child.
        assertNull(view(screen(activity), 2));
        back(activity);
        // Opening an old scan must not save it again, so the count is still 2 after returning.
        assertEquals(2, ((ListFragment) screen(activity)).getListAdapter().getCount());
    }

    /**
     * Tab switches replace the screen without adding back-stack entries, and each switch moves the
     * selected mark.
     */
    @Test
    public void tabsOpenTheirScreensAndMarkTheCurrentOne() throws Exception
    {
        BarcodeCaptureActivity activity = launch();
        click(activity, R.id.history);
        TextView empty = (TextView) ((ListFragment) screen(activity)).getListView().getEmptyView();
        assertEquals(activity.getString(R.string.history_empty), empty.getText().toString());
        assertTrue(activity.findViewById(R.id.history).isSelected());
        assertFalse(activity.findViewById(R.id.scan).isSelected());
        click(activity, R.id.settings);
        assertTrue(screen(activity) instanceof SettingsFragment);
        assertTrue(activity.findViewById(R.id.settings).isSelected());
        click(activity, R.id.scan);
        assertTrue(screen(activity) instanceof ZxingCameraFragment);
        assertTrue(activity.findViewById(R.id.scan).isSelected());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void beepSettingOffSilencesScans() throws Exception
    {
        BarcodeCaptureActivity activity = launch();
        click(activity, R.id.settings);
        ((ListView) screen(activity).getView()).performItemClick(null, 0, 0);
        // Clicking the first settings row turns play_beep, which defaults to true, to false;
        // BeepManager then plays no tone for the next scan.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("play_beep", true));
        back(activity);
        scan(activity, "quiet");
        assertEquals("quiet", line(screen(activity), 0));
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
    }

    /**
     * Back on the scanner first shows a rating dialog instead of leaving, and its positive button
     * finishes the activity. On a later launch back finishes at once, so the offer is not
     * repeated.
     */
    @Test
    public void firstBackOnScannerOffersRatingWhoseExitEndsTheAppThenBackLeaves() throws Exception
    {
        BarcodeCaptureActivity activity = launch();
        back(activity);
        assertFalse(activity.isFinishing());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        BarcodeCaptureActivity again = launch();
        back(again);
        assertTrue(again.isFinishing());
    }

    /**
     * Before the rating offer, checkShowInterstitial leaves the flag false. The rating dialog's
     * negative button sets it, and later calls then alternate false, true. Premium keeps it false.
     */
    @Test
    public void interstitialAfterRatingOfferedEveryOtherChanceNeverForPremium() throws Exception
    {
        BarcodeCaptureActivity activity = launch();
        activity.checkShowInterstitial();
        assertFalse(BarcodeCaptureActivity.hasShownInterstetial);
        back(activity);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(BarcodeCaptureActivity.hasShownInterstetial);
        activity.checkShowInterstitial();
        assertFalse(BarcodeCaptureActivity.hasShownInterstetial);
        activity.checkShowInterstitial();
        assertTrue(BarcodeCaptureActivity.hasShownInterstetial);
        BarcodeCaptureActivity.hasShownInterstetial = false;
        PurchaseManager.getInstance().setPremium(true);
        activity.checkShowInterstitial();
        assertFalse(BarcodeCaptureActivity.hasShownInterstetial);
    }

    @Test
    public void noAdsOpensProPageAndPremiumHidesAds() throws Exception
    {
        BarcodeCaptureActivity activity = launch();
        activity.findViewById(R.id.noads).performClick();
        // The no-ads button opens the pro app's store page by market URI; the premium state is
        // then checked on a new launch, which hides both ad views.
        assertEquals(Uri.parse("market://details?id=com.example.scannerpro"), shadowOf(activity).getNextStartedActivity().getData());
        PurchaseManager.getInstance().setPremium(true);
        BarcodeCaptureActivity premium = launch();
        assertEquals(View.GONE, premium.findViewById(R.id.ad).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.noads).getVisibility());
    }
}
