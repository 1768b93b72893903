/*
 * STAND-IN, not app code: the device around the app under Robolectric, for the tests and the
 * start. It serves a folder as the MediaStore, answers the permission prompt as the user would,
 * runs the main thread, and reads back what the screen shows.
 */
package org.solvofen.photospheregallery.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.solvofen.photospheregallery.MainActivity;

public final class Device {
    private Device() {
    }

    /** Serves the JPEG files of folder as the device's images. */
    public static MediaStoreStub mediaStore(File folder) {
        MediaStoreStub.folder = folder;
        return Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
    }

    /** The user granted the read permissions in an earlier run. */
    public static void grantRead() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.READ_PERMISSIONS);
    }

    /** The user answers the activity's last permission prompt. */
    public static void answerPermissions(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** The user answers the write-access prompt that MediaStore.createWriteRequest started. */
    public static void answerWriteRequest(ComponentActivity activity, boolean granted) {
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        activity.getActivityResultRegistry().dispatchResult(requestCode, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        idle();
    }

    /** The user presses a button (Dialog.BUTTON_POSITIVE, ...) of the dialog on screen. */
    public static void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until done holds, as other threads post to it; 10 s at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting on the app");
            Thread.sleep(5);
            idle();
        }
    }

    /**
     * The GL thread's part, which GLSurfaceView has no working thread for here: the surface is
     * created at width x height, then frames are drawn, one every frameMs, on a thread of its own.
     */
    public static void render(GLSurfaceView.Renderer renderer, int width, int height, int frames, long frameMs)
            throws Exception {
        onGlThread(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, width, height);
        });
        draw(renderer, frames, frameMs);
    }

    public static void draw(GLSurfaceView.Renderer renderer, int frames, long frameMs) throws Exception {
        onGlThread(() -> {
            try {
                for (int i = 0; i < frames; i++) {
                    renderer.onDrawFrame(null);
                    Thread.sleep(frameMs);
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void onGlThread(Runnable work) throws Exception {
        Throwable[] failure = new Throwable[1];
        Thread gl = new Thread(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "GLThread");
        gl.start();
        gl.join();
        if (failure[0] != null) throw new AssertionError("GL thread failed", failure[0]);
        idle();
    }

    /** The texts shown, one a line: the window's visible text views, then a dialog's. */
    public static List<String> screen(Activity activity) {
        List<String> lines = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        texts(decor, lines);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) texts(dialog.getWindow().getDecorView(), lines);
        return lines;
    }

    private static void texts(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), lines);
        }
    }
}
