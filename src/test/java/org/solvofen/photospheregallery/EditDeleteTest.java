/*
 * Drives the list's swipe actions end to end: one photo sphere is listed, a simulated drag opens
 * the edit sheet or the delete confirmation, and Device answers the media write request. The tests
 * check the screen, the file's EXIF description and whether the file still exists, for both
 * granted and refused writes. One test calls deleteImage directly to see a failed deletion reach
 * the error snackbar.
 */
package org.solvofen.photospheregallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.solvofen.photospheregallery.data.TheViewModel;
import org.solvofen.photospheregallery.stubs.Device;
import org.solvofen.photospheregallery.stubs.OsStub;

/** A swiped row edits its description or deletes its image. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OsStub.class)
public class EditDeleteTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File sphere;
    private MainActivity activity;

    /**
     * One sphere with a date and the description Montagna, read permission granted, then the list
     * launched and loaded.
     */
    private void launch() throws Exception {
        sphere = TestImages.sphere(tmp.getRoot(), "a.jpg", "2024:01:02 10:00:00", "Montagna");
        Device.grantRead();
        activity = ListScreenTest.launch(tmp.getRoot());
    }

    /** The user drags the first row dx pixels and lets go. */
    private void swipe(float dx) {
        RecyclerView rcy = activity.findViewById(R.id.list_rcy);
        Device.screen(activity);
        View row = rcy.getChildAt(0);
        // The drag starts at the middle of the list's width and of the first row's height.
        float x = rcy.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rcy.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each 16 ms of looper time apart, cover dx in equal steps: for dx 600 the
        // pointer moves 60, 120 and so on up to 600 pixels.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            rcy.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        rcy.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        // A second of looper time lets the swipe animation end so that onSwiped runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void typeDescription(String text) {
        EditText desc = ShadowDialog.getLatestDialog().findViewById(R.id.bsd_edit_desc);
        desc.setText(text);
        // Done is the only editor action the fragment acts on.
        desc.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Device.idle();
    }

    @Test
    public void swipeRightEditsTheDescription() throws Exception {
        launch();
        swipe(600);
        EditText desc = ShadowDialog.getLatestDialog().findViewById(R.id.bsd_edit_desc);
        assertEquals("Montagna", desc.getText().toString());

        typeDescription("Lago");
        // The sheet's Done only asked for write access; the edit happens once this answer grants
        // it.
        Device.answerWriteRequest(activity, true);

        // The row shows the date as day/month/year in two digits each, with the new description,
        // which also reaches the file's EXIF.
        assertEquals(List.of("02/01/24", "Lago"), Device.screen(activity));
        assertEquals("Lago", new ExifInterface(sphere).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION));
    }

    @Test
    public void swipeLeftDeletesTheImage() throws Exception {
        launch();
        swipe(-600);
        assertTrue(Device.screen(activity).contains(activity.getString(R.string.conferma_eliminazione)));

        Device.pressDialogButton(Dialog.BUTTON_POSITIVE);
        Device.answerWriteRequest(activity, true);

        // With its only image gone the list is empty, so the no-data dialog is all the screen
        // shows.
        assertFalse(sphere.exists());
        assertEquals(List.of(activity.getString(R.string.nessuna_immagine), activity.getString(R.string.nessuna_immagine_text), "Ok"),
                Device.screen(activity));
    }

    @Test
    public void refusedWriteAccessChangesNothing() throws Exception {
        launch();
        byte[] before = Files.readAllBytes(sphere.toPath());

        swipe(600);
        typeDescription("Lago");
        Device.answerWriteRequest(activity, false);
        swipe(-600);
        Device.pressDialogButton(Dialog.BUTTON_POSITIVE);
        Device.answerWriteRequest(activity, false);

        // Both refusals leave the row and the file's bytes as they were.
        assertEquals(List.of("02/01/24", "Montagna"), Device.screen(activity));
        assertTrue(java.util.Arrays.equals(before, Files.readAllBytes(sphere.toPath())));
    }

    @Test
    public void deletionTheProviderRefusesIsReported() throws Exception {
        launch();
        // The image turned into a folder that cannot be deleted: the provider deletes no row.
        assertTrue(sphere.delete() && sphere.mkdir() && new File(sphere, "x").createNewFile());

        // Called straight on the view model, with no swipe or write request.
        new ViewModelProvider(activity).get(TheViewModel.class).deleteImage(0);
        Device.idle();

        assertTrue(Device.screen(activity).contains(ErrorDetailsTest.errorSnackbar(activity)));
    }
}
