/*
 * Lets a developer see the start screen without a device. launch resolves the launcher activity
 * from the package manager, as the system would, and runs it through Robolectric's setup. The test
 * then lists every visible text view and names the fragment in camera_content. launch is shared
 * with BarcodeCaptureActivityTest, so both start the app through the same intent. Native graphics
 * mode makes the canvas draw real pixels into the image.
 */
package com.prilano.barcodeapp.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.aipolyamine.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user does, from the launcher intent with the camera granted; prints the
 * texts on screen and writes target/start.png. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    /** Starts the manifest's launcher activity from its launcher intent. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException
    {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next line then fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the view hierarchy is
        // attached and laid out by the time it returns.
        return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void start() throws Exception
    {
        // Granting the camera first keeps the permission request and dialog out of this run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity activity = (FragmentActivity) launch().get();
        View screen = activity.getWindow().getDecorView();
        print(screen);
        System.out.println("camera_content holds "
                + activity.getSupportFragmentManager().findFragmentById(R.id.camera_content).getClass().getSimpleName());
        // The decor view already has its size from setup, so the image is drawn at full window
        // size.
        Bitmap image = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(image));
        // FileOutputStream does not create directories, so target must already exist;
        // try-with-resources closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view)
    {
        // Returning here skips a hidden view together with all of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // getResourceEntryName throws for a view without an id, so every visible TextView must
        // have one.
        if (view instanceof TextView)
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText() + (view.isSelected() ? " (current)" : ""));
        else if (view.getId() == R.id.noads)
            System.out.println("noads: image button");
        // Recurses depth first, so lines come out in the order of the layout tree.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
