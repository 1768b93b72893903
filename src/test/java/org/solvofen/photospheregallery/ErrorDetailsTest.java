/*
 * Follows an exception set on the view model from start to finish. The list fragment's observer
 * reports it as a snackbar, the snackbar's action opens a dialog with the details, and the
 * dialog's negative button copies them to the clipboard.
 */
package org.solvofen.photospheregallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import java.io.IOException;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.solvofen.photospheregallery.data.TheViewModel;
import org.solvofen.photospheregallery.stubs.Device;

/** An error's details, from the snackbar to the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ErrorDetailsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The snackbar's text that tells of an error. */
    static String errorSnackbar(MainActivity activity) {
        // The generic error string, followed by a space and a fixed suffix; EditDeleteTest reuses
        // it.
        return activity.getString(R.string.errore_generico) + " \uD83D\uDE41";
    }

    @Test
    public void raisedExceptionShowsItsDetailsAndCopiesThem() throws Exception {
        TestImages.sphere(tmp.getRoot(), "a.jpg", "2024:01:02 10:00:00", null);
        Device.grantRead();
        MainActivity activity = ListScreenTest.launch(tmp.getRoot());
        Exception error = new IllegalStateException("Scansione fallita", new IOException("disco"));

        new ViewModelProvider(activity).get(TheViewModel.class).getRaisedException().setValue(error);
        Device.idle();

        // The screen shows the one row, the snackbar's text and its action.
        assertEquals(List.of("02/01/24", errorSnackbar(activity), activity.getString(R.string.mostra)), Device.screen(activity));
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Device.idle();

        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("java.lang.IllegalStateException", shadowOf(details).getTitle().toString());
        String text = shadowOf(details).getMessage().toString();
        // The message starts with the cause, then the exception's own message, then the stack
        // frames, the first of which is this test method.
        assertTrue(text, text.startsWith("java.io.IOException: disco\n\nScansione fallita\n\n[org.solvofen.photospheregallery.ErrorDetailsTest.raisedException"));

        Device.pressDialogButton(Dialog.BUTTON_NEGATIVE);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is exactly the message the dialog shows.
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
