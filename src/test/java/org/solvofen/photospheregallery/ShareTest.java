package org.solvofen.photospheregallery;

import android.content.Intent;

import java.io.File;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.solvofen.photospheregallery.stubs.Device;

/** J7: an image shared from another app. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /** Starts the app as a gallery's share of file does. */
    static MainActivity share(File file) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Device.mediaStore(file.getParentFile()).uriOf(file));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        Device.idle();
        return activity;
    }
}
