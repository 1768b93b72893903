/*
 * Builds AlertDialog builders with a preset title, message and buttons, and each button click runs
 * a Runnable the caller supplies. The builders are returned without being shown, so the caller can
 * adjust them and must call show or create itself.
 */
package org.solvofen.photospheregallery.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    /**
     * okRunnable must not be null, since it is run on the click without a check.
     */
    public static AlertDialog.Builder okOnlyAlert(Context context, String title, String message, Runnable okRunnable) {
        return new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    okRunnable.run();
                }
            });
    }

    /**
     * btn1 becomes the positive button and btn2 the negative one. Both Runnables must not be null,
     * as each is run on its click without a check.
     */
    public static AlertDialog.Builder twoButtonsAlert(Context context, String title, String message, String btn1Text, Runnable btn1Runnable, String btn2Text, Runnable btn2Runnable) {
        return new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(btn1Text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    btn1Runnable.run();
                }
            })
            .setNegativeButton(btn2Text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    btn2Runnable.run();
                }
            });
    }
}
