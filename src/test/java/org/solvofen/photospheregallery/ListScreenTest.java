/*
 * Starts the app from the launcher over a temporary folder and checks the list screen in its three
 * outcomes: listed, refused and empty. It also checks the value DistinctLiveData keeps after quick
 * posts. The launch helper is shared with the other tests as the usual way to reach a loaded list.
 */
package org.solvofen.photospheregallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.solvofen.photospheregallery.data.TheViewModel;
import org.solvofen.photospheregallery.stubs.Device;
import org.solvofen.photospheregallery.utilities.DistinctLiveData;

/** The list screen as the launcher starts it: listed, refused or empty. */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static MainActivity launch(File folder) throws InterruptedException {
        Device.mediaStore(folder);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TheViewModel vm = new ViewModelProvider(activity).get(TheViewModel.class);
        // Waits for the view model to set its no-data flag, which these tests take as the end of
        // loading.
        Device.idleUntil(() -> vm.getIsNoData().getValue() != null);
        return activity;
    }

    @Test
    public void listsEveryPhotoSphereNewestFirst() throws Exception {
        File dir = tmp.getRoot();
        TestImages.sphere(dir, "a.jpg", "2024:01:02 10:00:00", "Montagna");
        TestImages.sphere(dir, "b.jpg", "2024:03:04 10:00:00", null);
        TestImages.sphere(dir, "c.jpg", "2023:05:06 10:00:00", "Mare");
        // The newest file, but a plain 64x48 JPEG without XMP, so it is not listed.
        TestImages.jpeg(dir, "plain.jpg", 64, 48, null, "2025:01:01 10:00:00", "Foto");
        Device.grantRead();

        MainActivity activity = launch(dir);

        // Sorted newest first by date taken; b.jpg has no description, so its row is a date alone.
        assertEquals(List.of("04/03/24", "02/01/24", "Montagna", "06/05/23", "Mare"), Device.screen(activity));
    }

    @Test
    public void refusedPermissionLoadsNothing() throws Exception {
        TestImages.sphere(tmp.getRoot(), "a.jpg", "2024:01:02 10:00:00", "Montagna");
        Device.mediaStore(tmp.getRoot());
        // No grantRead here, so the permission request is still pending when the test answers it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Device.answerPermissions(activity, false);

        assertEquals(List.of(activity.getString(R.string.permesso_negato), activity.getString(R.string.concedi_permessi), "Ok"),
                Device.screen(activity));
        // The list was never loaded, so its value is still null.
        assertNull(new ViewModelProvider(activity).get(TheViewModel.class).getList().getValue());
    }

    @Test
    public void noPhotoSphereSaysSo() throws Exception {
        TestImages.jpeg(tmp.getRoot(), "plain.jpg", 64, 48, null, null, null);
        Device.grantRead();

        MainActivity activity = launch(tmp.getRoot());

        assertEquals(List.of(activity.getString(R.string.nessuna_immagine), activity.getString(R.string.nessuna_immagine_text), "Ok"),
                Device.screen(activity));
    }

    @Test
    public void noDataEndsOnTheLastValuePosted() {
        DistinctLiveData<Boolean> noData = new DistinctLiveData<>();
        noData.setValue(true);

        // Two posts land before the looper runs: true, then false, then true ends on true, even
        // though the last post equals the value set first.
        noData.postValue(false);
        noData.postValue(true);
        Device.idle();

        assertEquals(true, noData.getValue());
    }
}
