/*
 * Runs the scanning screen. At creation it checks whether the Play Services barcode detector
 * works, and once the camera permission is held it puts either the Mobile Vision CameraFragment or
 * the ZXing fragment into the camera_content container. Each scanner's listener turns the first
 * detected barcode into a ResultFragment that replaces the scanner on the back stack. The
 * hasResult flag blocks further results until back, settings, history from a result, or
 * showScanner clears it. Permission grants only raise a flag, and the next onResume builds the
 * fragment. History, settings and result screens all swap out the scanner in the same container,
 * and back presses also drive the one-time rate prompt.
 */
package com.prilano.barcodeapp.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.common.ads.helpers.AdmobLoader;
import com.common.ads.helpers.AnalyticsTracker;
import com.common.ads.helpers.InterstitialManager;
import com.prilano.barcodeapp.ui.beep.BeepManager;
import com.prilano.barcodeapp.ui.camera.CameraFragment;
import com.prilano.barcodeapp.ui.history.HistoryFragment;
import com.prilano.barcodeapp.ui.menu.MenuButtons;
import com.prilano.result.ScanResult;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.Result;
import com.purchase.PurchaseManager;
import com.rating.RateDialog;

import scanner.FragmentStateListener;
import scanner.ZxingCameraFragment;

import org.aipolyamine.R;

public final class BarcodeCaptureActivity extends AppCompatActivity implements FragmentStateListener
{
    private static final int RC_HANDLE_GMS = 9001;

    /**
     * Request codes that tell onRequestPermissionsResult which scanner to build once the camera
     * permission is granted: 4 for ZXing, 8 for Mobile Vision.
     */
    private static final int RC_HANDLE_CAMERA_PERM_ZXING = 4;
    private static final int RC_HANDLE_CAMERA_PERM_GOOGLE = 8;

    AdmobLoader admobLoader;
    boolean isMobileVisionOperational;
    BeepManager beepManager;
    View topLayout;
    /**
     * Stays null when Mobile Vision is not used and is reset to null on fallback, so the null
     * checks in toggleTorch, checkAddCameraFragment and showScanner pick the ZXing fragment
     * instead.
     */
    CameraFragment cameraFragment = null;
    ZxingCameraFragment zxingCameraFragment;
    CameraFragment.BarcodeDetectListener barcodeDetectListener;
    MenuButtons drawerUtils;

    /**
     * Raised by onRequestPermissionsResult and consumed by onResume, so the scanner fragment is
     * created and committed while the activity is resumed rather than inside the permission
     * callback.
     */
    boolean zxingPermissionWorkaround = false;
    boolean googlePermissionWorkaround = false;

    /**
     * Static, so it is shared by every instance of this activity in the process.
     * checkShowInterstitial flips it, which lets at most every other eligible call show an ad:
     * false, then shown and true, then cleared to false without an ad, then shown again.
     */
    static boolean hasShownInterstetial = false;

    /**
     * True from the moment a live scan commits a ResultFragment until back, settings, a history
     * result or showScanner resets it. Detectors report repeatedly, and without this flag one
     * barcode would stack several result screens.
     */
    public boolean hasResult = false;

    /**
     * Delegates to whichever scanner fragment is attached, trying Mobile Vision first. Returns
     * false when neither is attached.
     */
    public boolean toggleTorch()
    {
        boolean toggled = false;
        if (cameraFragment != null && cameraFragment.isAdded())
            toggled = cameraFragment.toggleTorch();
        else if (zxingCameraFragment != null && zxingCameraFragment.isAdded())
            toggled = zxingCameraFragment.toggleTorch();
        return toggled;
    }

    /**
     * Adds the removal of the attached scanner fragment, if any, to the caller's transaction and
     * returns that same transaction. Callers then call replace on it so the scanner is taken off
     * before the new screen goes in. At most one fragment is removed, and the transaction is
     * unchanged when no scanner is attached.
     */
    public FragmentTransaction checkAddCameraFragment(FragmentTransaction transaction) {
        if (cameraFragment != null && cameraFragment.isAdded())
            transaction.remove(cameraFragment);
        else if (zxingCameraFragment != null && zxingCameraFragment.isAdded())
            transaction.remove(zxingCameraFragment);
        return transaction;
    }

    /**
     * Used for premium users so that neither the ad banner nor the remove-ads button takes up
     * space.
     */
    public void hideAddViews() {
        findViewById(R.id.ad).setVisibility(View.GONE);
        findViewById(R.id.noads).setVisibility(View.GONE);
    }

    /**
     * Shows the rate dialog only while the stored counter is below 1, so it appears at most once
     * per install. The counter is written synchronously before the dialog opens, so a second back
     * press cannot show it again. Returning true lets onBackPressed consume the press. The counter
     * also gates interstitials in checkShowInterstitial.
     */
    public boolean showRate() {
        boolean shown = false;
        if (PreferenceManager.getDefaultSharedPreferences(BarcodeCaptureActivity.this).getInt("show_rate_counter", 0) < 1)
        {
            shown = true;
            PreferenceManager.getDefaultSharedPreferences(BarcodeCaptureActivity.this).edit().putInt("show_rate_counter", 1).commit();
            // The first listener tells the interstitial manager the app is exiting and then
            // finishes the activity.
            RateDialog.show(BarcodeCaptureActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (InterstitialManager.getInstance() != null)
                        InterstitialManager.getInstance().onAppExit();
                    BarcodeCaptureActivity.this.finish();
                }
            }, new View.OnClickListener() {
                // The second listener keeps the user in the app and may show an interstitial,
                // which the counter written above now allows.
                @Override
                public void onClick(View v) {
                    if (InterstitialManager.getInstance() != null)
                        InterstitialManager.getInstance().onAppContinue();
                    checkShowInterstitial();
                }
            });
        }
        return shown;
    }

    /**
     * Does nothing for premium users. Otherwise an ad is shown only when the manager exists, the
     * rate prompt has already run (counter above 0), the previous call did not show one, and
     * showInterstitial reports success.
     */
    public void checkShowInterstitial() {
        if (!PurchaseManager.getInstance().isPremium())
        {
            if (hasShownInterstetial || InterstitialManager.getInstance() == null)
            {
                // Clears the flag instead of showing an ad, so the next eligible call can show one
                // again.
                if (hasShownInterstetial) hasShownInterstetial = false;
            }
            else if (PreferenceManager.getDefaultSharedPreferences(BarcodeCaptureActivity.this).getInt("show_rate_counter", 0) > 0 && InterstitialManager.getInstance().showInterstitial())
                hasShownInterstetial = true;
        }
    }

    /**
     * Wires the remove-ads button to open the store listing of the paid app through an ACTION_VIEW
     * intent on a market URI.
     */
    public void addListenerOnButton() {

        ImageButton proButton = (ImageButton) findViewById(R.id.noads);

        proButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.example.scannerpro"));
                startActivity(intent);
            }

        });

    }

    public View getTopLayout() {return topLayout;}

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with beepManager.close in onPause, so the beep resources are held only while the
        // activity is in the foreground.
        beepManager.prepare();

        // Only one flag is consumed per resume, with ZXing checked first. Each flag is cleared
        // after use so the fragment is built once per grant.
        if (zxingPermissionWorkaround) {
            AnalyticsTracker.getInstance().sendEvent(BarcodeCaptureActivity.this, "LOAD_ZXING", "ZXINGLOADED");
            unlockDrawer();
            setupZxingCameraFragment();
            zxingPermissionWorkaround = false;
        }
        else if (googlePermissionWorkaround) {
            AnalyticsTracker.getInstance().sendEvent(BarcodeCaptureActivity.this, "LOAD_GOOGLE_LIB", "LIB_LOADED");
            unlockDrawer();
            setupCameraFragment();
            googlePermissionWorkaround = false;
        }
    }

    public void lockDrawer() {

    }

    public void unlockDrawer() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        beepManager.close();
    }

    /**
     * Sets up the UI, the scanner fragment and the ads.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The initialized check keeps the interstitial manager from being set up again when the
        // activity is recreated.
        if (InterstitialManager.getInstance() != null && !InterstitialManager.getInstance().initialized)
            InterstitialManager.getInstance().init(getApplicationContext(), getString(R.string.key_interstetial));

        AnalyticsTracker.getInstance().sendScreen(BarcodeCaptureActivity.this, "MainScreen");

        setContentView(R.layout.barcode_capture);
        topLayout = findViewById(R.id.topLayout);
        beepManager = new BeepManager(this);
        drawerUtils = new MenuButtons();
        drawerUtils.bindLayouts(this, R.id.toolbar, R.id.toolbar_1);
        drawerUtils.highlightScanTab(this);

        // The probe result decides which scanner is requested. A later failure of Mobile Vision
        // can still switch to ZXing through the fallback listener.
        isMobileVisionOperational = checkMobileVision();

        if (isMobileVisionOperational) {
            setupCameraFragmentCheckPermission();
        } else {
            setupZxingCameraFragmentCheckPermission();
        }

        // Must run before the isPremium check below, which chooses between loading an ad and
        // hiding the ad views.
        PurchaseManager.getInstance().init(this);

        if (!PurchaseManager.getInstance().isPremium()) {
            admobLoader = new AdmobLoader((AdView) findViewById(R.id.ad), BarcodeCaptureActivity.this);
            admobLoader.loadAd();
        } else
            hideAddViews();

        addListenerOnButton();

    }

    /**
     * Builds a temporary detector only to ask isOperational, attaching a processor whose callback
     * ignores every barcode. The detector is released on both paths, and on the failing path any
     * throwable from release is swallowed and the problem is reported to analytics. If Play
     * Services is not available, it returns false without building a detector or sending the
     * event.
     */
    public boolean checkMobileVision() {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        boolean isOperational = false;
        if (code == ConnectionResult.SUCCESS) {
            BarcodeDetector detector = new BarcodeDetector.Builder(getApplicationContext()).build();
            ResultProcessorFactory factory = new ResultProcessorFactory(
                    new BarcodeResultCallback() {
                        @Override
                        public void onBarcodeResult(int barcodeId,
                                                    Barcode barcode) {
                        }
                    });

            detector.setProcessor(new MultiProcessor.Builder(factory).build());

            if (detector.isOperational()) {
                detector.release();
                isOperational = true;
            } else {
                try {
                    detector.release();
                } catch (Exception | Error e) {}
                AnalyticsTracker.getInstance().sendEvent(BarcodeCaptureActivity.this, "PROBLEM_LOADING_LIBRARY", "UNKNOWN! - LOADING ZXING");
            }
        }
        return isOperational;
    }

    /**
     * Called for the barcode detector to open the camera.
     */
    public void setupCameraFragmentCheckPermission() {
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            setupCameraFragment();
        } else {
            // The request code records that the Mobile Vision scanner is the one to build when the
            // permission comes back.
            requestCameraPermission(RC_HANDLE_CAMERA_PERM_GOOGLE);
            lockDrawer();
        }
    }

    /**
     * Creates a new Mobile Vision fragment, wires its detect and fallback listeners, and replaces
     * the container content without a back-stack entry, so the scanner is the root screen.
     */
    public void setupCameraFragment() {
        cameraFragment = CameraFragment.newInstance();

        barcodeDetectListener = new CameraFragment.BarcodeDetectListener() {
            @Override
            public void onBarcodeDetected(int id, Barcode barcode, Bitmap barcodeImage) {

                // Show the Result string view to the user
                final ResultFragment resultFragment = (ResultFragment)getSupportFragmentManager().findFragmentByTag(ResultFragment.TAG);
                // Ignores a detection while a live result is pending or a result screen is already
                // attached.
                if (hasResult || (resultFragment != null && resultFragment.isAdded()))
                    return;
                beepManager.playBeep();

                // A live scan passes the decoded image and false, while showResultFromHistory
                // passes no image and true.
                ResultFragment resultFrag = ResultFragment.newInstance(new ScanResult(barcode.rawValue, null,
                        cameraFragment.getFormat(barcode)), barcodeImage, false);
                if (resultFrag != null) {
                    // Set before the commit so detections that arrive before the transaction runs
                    // are already blocked.
                    hasResult = true;
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft = checkAddCameraFragment(ft);
                    ft.replace(R.id.camera_content, resultFrag,ResultFragment.TAG);
                    // The back-stack entry lets back undo this transaction, which puts the removed
                    // scanner fragment back.
                    ft.addToBackStack(null).commit();
                }
            }
        };

        cameraFragment.detectListener = barcodeDetectListener;
        cameraFragment.fallbackListener = new CameraFragment.FallbackListener() {
            @Override
            public void onFallback() {
                // Clearing the field first makes later torch, scanner and removal calls target the
                // ZXing fragment.
                cameraFragment = null;
                setupZxingCameraFragmentCheckPermission();
            }
        };

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.camera_content, cameraFragment, CameraFragment.TAG)
                .commit();
    }

    public void setupZxingCameraFragmentCheckPermission() {
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            setupZxingCameraFragment();
        } else {
            requestCameraPermission(RC_HANDLE_CAMERA_PERM_ZXING);
            lockDrawer();
        }
    }

    /**
     * Same flow as setupCameraFragment, but barcode text and format come from a ZXing Result. Its
     * fallback listener only offers an interstitial, because there is no further scanner to switch
     * to.
     */
    public void setupZxingCameraFragment() {
        zxingCameraFragment = ZxingCameraFragment.newInstance();

        ZxingCameraFragment.BarcodeDetectListener detectListener = new ZxingCameraFragment.BarcodeDetectListener() {
            @Override
            public void onBarcodeDetected(int id, Result barcode, Bitmap barcodeImage) {

                // Show the Result string view to the user
                final ResultFragment resultFragment = (ResultFragment)getSupportFragmentManager().findFragmentByTag(ResultFragment.TAG);
                if (hasResult || (resultFragment != null && resultFragment.isAdded()))
                    return;
                beepManager.playBeep();

                ResultFragment resultFrag = ResultFragment.newInstance(new ScanResult(barcode.getText(), null,
                        zxingCameraFragment.getFormat(barcode)), barcodeImage, false);
                if (resultFrag != null) {
                    hasResult = true;
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft = checkAddCameraFragment(ft);
                    ft.replace(R.id.camera_content, resultFrag,ResultFragment.TAG);
                    ft.addToBackStack(null).commit();
                }
            }
        };

        zxingCameraFragment.detectListener = detectListener;
        zxingCameraFragment.fallbackListener = new ZxingCameraFragment.FallbackListener() {
            @Override
            public void onFallback() {
                checkShowInterstitial();
            }
        };

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.camera_content, zxingCameraFragment, CameraFragment.TAG)
                .commit();
    }

    /**
     * Handles the requesting of the camera permission.  This includes
     * showing a "Snackbar" message of why the permission is needed then
     * sending the request.
     */
    private void requestCameraPermission(final int requestCode) {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // When no rationale is needed, the request goes straight out. Otherwise the indefinite
        // snackbar waits for the user to press OK before requesting.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            requestPermissions(permissions, requestCode);
            return;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissions(permissions, requestCode);
            }
        };

        Snackbar.make(getTopLayout(), R.string.permission_camera_rationale,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, listener)
                .show();
    }

    /**
     * A grant for either request code only raises the matching flag and returns, leaving the
     * fragment work to onResume. A denial, an empty result array (for example a cancelled request)
     * or any other request code falls through to the dialog, whose OK button finishes the
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == RC_HANDLE_CAMERA_PERM_ZXING) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                zxingPermissionWorkaround = true;
                return;
            }
        } else if (requestCode == RC_HANDLE_CAMERA_PERM_GOOGLE) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                googlePermissionWorkaround = true;
                return;
            }
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };

        new AlertDialog.Builder(this)
                .setTitle("Camera")
                .setMessage(R.string.no_camera_permission)
                .setPositiveButton(R.string.ok, listener)
                .show();
    }

    @Override
    public void onBackPressed() {

        // Any back press leaves the result state, so the next detection is accepted again.
        hasResult = false;

        // An empty back stack means the scanner root screen is showing, so this press would
        // otherwise leave the activity. The one-time rate prompt takes it instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (showRate())
                return;

        }
        try {
            super.onBackPressed();
        }
        catch (IllegalStateException ise) {
            if (cameraFragment != null && cameraFragment.isAdded())
                getSupportFragmentManager().beginTransaction().remove(cameraFragment).commitAllowingStateLoss();
            else if (zxingCameraFragment != null && zxingCameraFragment.isAdded())
                getSupportFragmentManager().beginTransaction().remove(zxingCameraFragment).commitAllowingStateLoss();
            try {
                super.onBackPressed();
            }
            catch (IllegalStateException ise1)
            {
                AnalyticsTracker.getInstance().sendException(getApplicationContext(), "!Crash on back 1", ise1);
            }
            AnalyticsTracker.getInstance().sendException(getApplicationContext(), "Crash on back", ise);
        }
    }

    /**
     * Adds nothing if a history screen is already attached. Otherwise it swaps the scanner out for
     * a new HistoryFragment on a back-stack entry named history.
     */
    public void showHistory() {
        HistoryFragment existingFragment = (HistoryFragment)getSupportFragmentManager().findFragmentByTag(HistoryFragment.TAG);

        if (existingFragment == null || !existingFragment.isAdded()) {
            HistoryFragment historyFragment = HistoryFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction = checkAddCameraFragment(transaction);
            transaction.replace(R.id.camera_content, historyFragment, HistoryFragment.TAG);
            transaction.addToBackStack("history");
            transaction.commit();
        }
    }

    /**
     * Same pattern as showHistory for the settings screen, which reuses the history back-stack
     * name.
     */
    public void showPrefsFragment() {
        hasResult = false;

        SettingsFragment existingPrefsFragment = (SettingsFragment)getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG);
        if (existingPrefsFragment == null || !existingPrefsFragment.isAdded()) {
            SettingsFragment settings = new SettingsFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction = checkAddCameraFragment(transaction);
            transaction.replace(R.id.camera_content, settings, SettingsFragment.TAG);
            transaction.addToBackStack("history");
            transaction.commit();
        }
    }

    /**
     * Opens a stored result without an image and with true as its last argument, and only if no
     * result screen is already attached.
     */
    public void showResultFromHistory(ScanResult result) {
        hasResult = false;

        ResultFragment existingFragment = (ResultFragment) getSupportFragmentManager().findFragmentByTag(ResultFragment.TAG);
        if (existingFragment == null || !existingFragment.isAdded())
        {
            ResultFragment resultFrag = ResultFragment.newInstance(result, null, true);
            if (resultFrag != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft = checkAddCameraFragment(ft);
                ft.replace(R.id.camera_content, resultFrag, ResultFragment.TAG);
                ft.addToBackStack(null).commit();
            }
        }
    }

    /**
     * Reuses the scanner fragment kept in the fields. If it is already attached, the method
     * returns before popping anything. Otherwise the whole back stack is popped and a transaction
     * putting the scanner back is committed. If neither field is set, only the pop happens and an
     * empty transaction is committed.
     */
    public void showScanner() {
        hasResult = false;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (cameraFragment != null) {
            if (!cameraFragment.isAdded())
                ft.replace(R.id.camera_content, cameraFragment, CameraFragment.TAG);
            else
                return;
        }
        else if (zxingCameraFragment != null) {
            if (!zxingCameraFragment.isAdded())
                ft.replace(R.id.camera_content, zxingCameraFragment, CameraFragment.TAG);
            else
                return;
        }

        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ft.commit();
    }

    @Override
    public void onFragmentResume(boolean is, int index) {

        // Index 0 selects the scan tab, 1 the settings tab (sent by SettingsFragment) and 2 the
        // history tab. Other indexes leave the tabs unchanged.
        if (index == 0) {
            drawerUtils.showScanTab(this);
        }
        else if (index == 1)
            drawerUtils.showSettingsTab(this);
        else if (index == 2 )
            drawerUtils.showHistoryTab(this);
    }

    public void onFragmentPaused(boolean is, int index) {

    }


}
