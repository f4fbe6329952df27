package com.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** Stand-in for the rating library: a dialog asking to rate the app, with exit and continue. */
public class RateDialog
{
    public static void show(Activity activity, final View.OnClickListener onExit, final View.OnClickListener onContinue)
    {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("Enjoying the app? Please rate it in the store.")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onExit.onClick(null);
                    }
                })
                .setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onContinue.onClick(null);
                    }
                })
                .show();
    }
}
