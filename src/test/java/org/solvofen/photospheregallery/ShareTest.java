/*
 * Starts the app with an ACTION_SEND intent whose stream is a media store URI, as a gallery's
 * share would. A shared photo sphere goes straight to the viewer, and stays there after
 * recreation. An ordinary image or a missing read permission ends in a dialog whose OK finishes
 * the activity.
 */
package org.solvofen.photospheregallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.solvofen.photospheregallery.data.ImageData;
import org.solvofen.photospheregallery.data.TheViewModel;
import org.solvofen.photospheregallery.fragments.OpenGLFragment;
import org.solvofen.photospheregallery.stubs.Device;

/** An image shared from another app. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the app as a gallery's share of file does. */
    static MainActivity share(File file) {
        // Returns the started activity; shareRun also keeps its controller for tests that recreate
        // it.
        return shareRun(file).get();
    }

    private static ActivityController<MainActivity> shareRun(File file) {
        // uriOf gives the file's URI in the media store set up for the file's folder.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Device.mediaStore(file.getParentFile()).uriOf(file));
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class, send).setup();
        // Lets the app's pending work finish before any assertion.
        Device.idle();
        return run;
    }

    private static void pressOk(MainActivity activity) {
        Device.pressDialogButton(Dialog.BUTTON_POSITIVE);
        // Both failure dialogs finish the activity once OK is pressed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedPhotoSphereOpensStraightInTheViewer() throws Exception {
        File sphere = TestImages.sphere(tmp.getRoot(), "a.jpg", null, null);
        // A second sphere that must not be shown, so only the shared one opens.
        TestImages.sphere(tmp.getRoot(), "b.jpg", null, null);
        Device.grantRead();

        MainActivity activity = share(sphere);

        OpenGLFragment viewer = (OpenGLFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(sphere.getPath(), viewer.getArguments().getString("imagePath"));
        // The viewer is the only fragment, and no list exists.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertNull(activity.findViewById(R.id.list_rcy));
    }

    @Test
    public void sharedPhotoSphereStaysOpenWhenTheActivityIsRecreated() throws Exception {
        File sphere = TestImages.sphere(tmp.getRoot(), "a.jpg", null, null);
        Device.grantRead();
        ActivityController<MainActivity> run = shareRun(sphere);

        // Recreation runs the activity again with the same intent and view model.
        run.recreate();
        Device.idle();

        MainActivity activity = run.get();
        // The view model still holds only the shared image, and the viewer shows no text.
        assertEquals(List.of(sphere.getPath()), new ViewModelProvider(activity).get(TheViewModel.class).getList().getValue()
                .stream().map(ImageData::getPath).collect(Collectors.toList()));
        assertEquals(List.of(), Device.screen(activity));
    }

    @Test
    public void sharedOrdinaryImageCannotBeOpened() throws Exception {
        // 64x48 is not 2:1 and there is no XMP, so this is not a photo sphere.
        File plain = TestImages.jpeg(tmp.getRoot(), "plain.jpg", 64, 48, null, null, null);
        Device.grantRead();

        MainActivity activity = share(plain);

        assertEquals(List.of(activity.getString(R.string.impossibile_aprire), activity.getString(R.string.no_foto_sferica), "Ok"),
                Device.screen(activity));
        pressOk(activity);
    }

    @Test
    public void withoutReadPermissionTheShareAsksForIt() throws Exception {
        File sphere = TestImages.sphere(tmp.getRoot(), "a.jpg", null, null);

        MainActivity activity = share(sphere);

        assertEquals(List.of(activity.getString(R.string.impossibile_aprire), activity.getString(R.string.concedi_permessi_text), "Ok"),
                Device.screen(activity));
        pressOk(activity);
    }
}
