/*
 * Boots MainActivity under Robolectric with native graphics and prints what a user would see, for
 * trying the app by hand. It serves a folder of images through Device.mediaStore and starts the
 * activity from either a launcher intent or a share intent. It then waits in the way that start
 * needs, can tap a list row, and renders a frame when the viewer is shown. Finally it prints the
 * screen's text and writes a PNG of the window.
 */
package org.solvofen.photospheregallery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.solvofen.photospheregallery.data.TheViewModel;
import org.solvofen.photospheregallery.fragments.OpenGLFragment;
import org.solvofen.photospheregallery.stubs.Device;
import org.solvofen.photospheregallery.stubs.GlStub;
import org.solvofen.photospheregallery.stubs.MediaStoreStub;

/**
 * The start: the app under Robolectric as a device runs it (see the README). System properties:
 * folder (the images the MediaStore stand-in serves), deny=true (the user refuses the read
 * permission), share=FILE (a gallery shares that file instead of the launcher starting the app),
 * open=N (the user taps row N of the list), png (where the window's picture goes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String share = System.getProperty("share");
        // A share serves the shared file's folder, so share=/pics/a.jpg serves /pics; otherwise
        // the folder property is used, defaulting to the working directory.
        File folder = share != null ? new File(share).getAbsoluteFile().getParentFile() : new File(System.getProperty("folder", "."));
        // True only when the property is the string true, ignoring case.
        boolean deny = Boolean.getBoolean("deny");
        MediaStoreStub mediaStore = Device.mediaStore(folder);
        if (!deny) Device.grantRead();

        Intent intent = share != null
                ? new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, mediaStore.uriOf(new File(share).getAbsoluteFile()))
                : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TheViewModel vm = new ViewModelProvider(activity).get(TheViewModel.class);
        // A share only needs pending work run; a refusal has to be answered; a granted launch
        // waits until the view model has set its no-data flag.
        if (share != null) Device.idle();
        else if (deny) Device.answerPermissions(activity, false);
        else Device.idleUntil(() -> vm.getIsNoData().getValue() != null);

        String open = System.getProperty("open");
        // Rows are counted from 1, so open=1 clicks the first child of the list.
        if (open != null) {
            Device.screen(activity);
            ((RecyclerView) activity.findViewById(R.id.list_rcy)).getChildAt(Integer.parseInt(open) - 1).performClick();
            Device.idle();
        }
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (shown instanceof OpenGLFragment) {
            View root = activity.getWindow().getDecorView();
            Device.render((OpenGLFragment) shown, root.getWidth(), root.getHeight(), 1, 0);
            // Lets 300 ms of main-looper time pass after the frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            System.out.println("Viewer: " + shown.requireArguments().getString("imagePath") + " (sphere of "
                    + GlStub.drawnIndices + " indices drawn, texture " + GlStub.drawnTexture + ")");
        }
        show(activity);
    }

    private static void show(MainActivity activity) throws Exception {
        System.out.println("Screen:");
        // Lines that contain breaks stay indented on every printed line.
        for (String line : Device.screen(activity)) System.out.println("  " + line.replace("\n", "\n  "));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG ignores the quality value, so 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: " + png);
    }
}
