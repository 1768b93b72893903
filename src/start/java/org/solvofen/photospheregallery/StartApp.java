package org.solvofen.photospheregallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.solvofen.photospheregallery.data.TheViewModel;
import org.solvofen.photospheregallery.stubs.Device;

/**
 * The start: the app under Robolectric as a device runs it (see the README). System properties:
 * folder (the images the MediaStore stand-in serves), deny=true (the user refuses the read
 * permission), png (where the window's picture goes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        File folder = new File(System.getProperty("folder", "."));
        boolean deny = Boolean.getBoolean("deny");
        Device.mediaStore(folder);
        if (!deny) Device.grantRead();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TheViewModel vm = new ViewModelProvider(activity).get(TheViewModel.class);
        if (deny) Device.answerPermissions(activity, false);
        else Device.idleUntil(() -> vm.getIsNoData().getValue() != null);

        show(activity);
    }

    private static void show(MainActivity activity) throws Exception {
        System.out.println("Screen:");
        for (String line : Device.screen(activity)) System.out.println("  " + line);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: " + png);
    }
}
