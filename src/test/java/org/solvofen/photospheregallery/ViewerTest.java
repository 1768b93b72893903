/*
 * Drives the photo sphere viewer end to end under Robolectric with native graphics. openFirstRow
 * writes a 512x256 sphere, grants read access before launching, lays out the list and taps its
 * first row. Most tests then run the renderer through Device.render or Device.draw on a separate
 * thread and check what GlStub recorded: index count, texture size and view matrix. The two share
 * tests open the viewer through ShareTest.share instead.
 */
package org.solvofen.photospheregallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.solvofen.photospheregallery.fragments.ImageListFragment;
import org.solvofen.photospheregallery.fragments.OpenGLFragment;
import org.solvofen.photospheregallery.stubs.Device;
import org.solvofen.photospheregallery.stubs.GlStub;

/** The viewer opened from the list: sphere, back, tutorial and frame count. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    /**
     * Uses IsPhotosphere where SPHERE uses UsePanoramaViewer; the cropped size matches the encoded
     * 512x256 that the texture check expects.
     */
    private static final String BIG = "GPano:IsPhotosphere=\"True\" GPano:CroppedAreaImageWidthPixels=\"512\" GPano:CroppedAreaImageHeightPixels=\"256\"";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity activity;
    private File sphere;

    private OpenGLFragment openFirstRow() throws Exception {
        sphere = TestImages.jpeg(tmp.getRoot(), "a.jpg", 512, 256, BIG, "2024:01:02 10:00:00", "Montagna");
        Device.grantRead();
        activity = ListScreenTest.launch(tmp.getRoot());
        // Called for its measure and layout pass, which gives the RecyclerView a first child to
        // click.
        Device.screen(activity);
        ((RecyclerView) activity.findViewById(R.id.list_rcy)).getChildAt(0).performClick();
        Device.idle();
        return (OpenGLFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Advances the main looper's clock by 300 ms, so posted and delayed main-thread work has run
     * before the asserts.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Dispatches one event with one pointer per point, ids 0 to n minus 1, then runs 20 ms of
     * main-thread work. Each move must list every pointer still down.
     */
    private static void touch(View view, int action, float[]... points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Length of the translation in elements 12 to 14 of the column-major view matrix, read as the
     * eye's distance from the centre; a translation of (0, 0, -0.5) gives 0.5.
     */
    private static float eyeDistance() {
        float[] view = GlStub.uniform("view");
        return (float) Math.sqrt(view[12] * view[12] + view[13] * view[13] + view[14] * view[14]);
    }

    @Test
    public void showsTheTappedPhotoSphereAndFollowsGestures() throws Exception {
        OpenGLFragment viewer = openFirstRow();
        assertEquals(sphere.getPath(), viewer.getArguments().getString("imagePath"));

        Device.render(viewer, 1080, 1920, 1, 0);
        settle();

        // 12288 indices is 2048 quads of six indices each, the rule ViewerRulesTest checks, drawn
        // in one call.
        assertEquals(12288, GlStub.drawnIndices);
        assertEquals("512x256", GlStub.drawnTexture);
        assertEquals(0f, activity.findViewById(R.id.cnt_prgBar).getAlpha(), 0f);
        assertFalse(Device.screen(activity).contains(ErrorDetailsTest.errorSnackbar(activity)));

        View surface = activity.findViewById(R.id.surfaceView);
        float[] before = GlStub.uniform("view").clone();
        // A drag of 200 px right and 40 px down; Device.draw then runs a frame so the moved camera
        // reaches the recorded uniform.
        touch(surface, MotionEvent.ACTION_DOWN, new float[]{100, 300});
        touch(surface, MotionEvent.ACTION_MOVE, new float[]{200, 320});
        touch(surface, MotionEvent.ACTION_MOVE, new float[]{300, 340});
        touch(surface, MotionEvent.ACTION_UP, new float[]{300, 340});
        Device.draw(viewer, 1, 0);
        assertFalse(Arrays.equals(before, GlStub.uniform("view")));

        float start = eyeDistance();
        touch(surface, MotionEvent.ACTION_DOWN, new float[]{150, 300});
        touch(surface, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[]{150, 300}, new float[]{170, 300});
        // Twelve moves, x from 250 to 1130 in steps of 80, spread the fingers from 20 px to 980 px
        // apart.
        for (int x = 250; x <= 1170; x += 80) {
            touch(surface, MotionEvent.ACTION_MOVE, new float[]{150, 300}, new float[]{x, 300});
        }
        Device.draw(viewer, 1, 0);
        // The eye must move outward, but no further than 0.98, the radius ViewerRulesTest sees
        // Camera clamp to.
        assertTrue(eyeDistance() > start && eyeDistance() <= 0.98f);
    }

    @Test
    public void aRecreatedSurfaceDrawsOneSphere() throws Exception {
        OpenGLFragment viewer = openFirstRow();
        Device.render(viewer, 1080, 1920, 1, 0);
        // After a pause the EGL context is made again, and onSurfaceCreated runs once more.
        Device.render(viewer, 1080, 1920, 0, 0);

        // A second render with zero frames only re-runs the surface callbacks. One frame must then
        // make exactly one draw call, so a sphere added again on recreation would count two.
        int before = GlStub.drawCalls;
        Device.draw(viewer, 1, 0);
        assertEquals(1, GlStub.drawCalls - before);
    }

    @Test
    public void backReturnsToTheList() throws Exception {
        openFirstRow();

        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ImageListFragment);
        // The EXIF date 2024:01:02 is shown as 02/01/24, day first, followed by the description.
        assertEquals(List.of("02/01/24", "Montagna"), Device.screen(activity));
    }

    @Test
    public void tutorialShowsOnTheFirstViewerOnly() throws Exception {
        OpenGLFragment viewer = openFirstRow();
        Device.render(viewer, 1080, 1920, 1, 0);
        settle();
        View tutorial = (View) activity.findViewById(R.id.ttr_bkg).getParent();
        assertTrue(Device.screen(activity).contains(activity.getString(R.string.tutorial_text)));

        tutorial.performClick();
        assertFalse(Device.screen(activity).contains(activity.getString(R.string.tutorial_text)));

        // A second launch writes the file again and starts a new activity; its viewer has no
        // tutorial view at all.
        OpenGLFragment later = openFirstRow();
        Device.render(later, 1080, 1920, 1, 0);
        settle();
        assertEquals(null, activity.findViewById(R.id.ttr_bkg));
    }

    @Test
    public void countsFramesIntoTheRate() throws Exception {
        OpenGLFragment viewer = openFirstRow();

        // Thirty frames at least 40 ms apart allow at most 25 a second; the 10 to 30 bounds leave
        // room for sleep overshoot.
        Device.render(viewer, 1080, 1920, 30, 40);

        float fps = Float.parseFloat(((TextView) activity.findViewById(R.id.txw_fps)).getText().toString());
        assertTrue("fps " + fps, fps > 10 && fps < 30);
    }

    @Test
    public void undecodableImageReportsTheError() throws Exception {
        File broken = TestImages.jpeg(tmp.getRoot(), "a.jpg", 512, 256, BIG, null, null);
        byte[] head = Files.readAllBytes(broken.toPath());
        // Keeps only the first 700 bytes, which cuts the image short.
        Files.write(broken.toPath(), Arrays.copyOf(head, 700));
        Device.grantRead();
        activity = ShareTest.share(broken);
        OpenGLFragment viewer = (OpenGLFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        Device.render(viewer, 1080, 1920, 1, 0);

        assertTrue(Device.screen(activity).contains(ErrorDetailsTest.errorSnackbar(activity)));
    }

    @Test
    public void backFromAViewerOpenedFirstFinishes() throws Exception {
        File shared = TestImages.jpeg(tmp.getRoot(), "a.jpg", 512, 256, BIG, null, null);
        Device.grantRead();
        activity = ShareTest.share(shared);

        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();

        // Opened by a share, the viewer has nothing behind it, so back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
