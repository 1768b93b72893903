/*
 * Checks the viewer's geometry and bounds without GL: OpenGLFragment's static mesh builders on a
 * small sphere, and Camera's clamps under huge inputs.
 */
package org.solvofen.photospheregallery.opengl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.solvofen.photospheregallery.fragments.OpenGLFragment;

/** The rules the viewer rests on: the sphere mesh and the camera's bounds. */
@RunWith(RobolectricTestRunner.class)
public class ViewerRulesTest {
    @Test
    public void sphereMeshCoversTheSphereWithASeamColumn() {
        float[] v = OpenGLFragment.generateSphereVertices(2, 4, 2f, 1f, 1f);
        int[] i = OpenGLFragment.generateSphereIndices(2, 4);

        // The 75 floats are 15 vertices of 5 floats in 3 rows of 5. The fifth vertex in each row
        // repeats the first at u equal to 1. Vertex k starts at float 5k, so 25 and 45 are row 1's
        // ends and 70 is the last vertex.
        assertEquals(3 * 5 * 5, v.length);
        // top pole, then the equator's first and seam vertices: x, y, z, u, v
        assertEquals(2f, v[1], 1e-6f);
        float[] equatorFirst = {v[25], v[26], v[27], v[28], v[29]};
        float[] equatorSeam = {v[45], v[46], v[47], v[48], v[49]};
        assertEquals(2f, equatorFirst[0], 1e-5f);
        assertEquals(0f, equatorFirst[1], 1e-5f);
        assertEquals(0.5f, equatorFirst[4], 1e-6f);
        assertEquals(equatorFirst[0], equatorSeam[0], 1e-5f);
        assertEquals(1f, equatorSeam[3], 1e-6f);
        assertEquals(-2f, v[70 + 1], 1e-5f);

        // 8 quads of two triangles give 48 indices. The first triangle joins 0, 1 and 5, the
        // vertex one row of 5 below.
        assertEquals(2 * 4 * 6, i.length);
        assertEquals(0, i[0]);
        assertEquals(1, i[1]);
        assertEquals(5, i[2]);
        assertEquals(6, i[4]);
        assertEquals(14, i[i.length - 2]);
    }

    @Test
    public void cameraStaysWithinItsBounds() {
        Camera camera = new Camera(0.05f, 0.75f, 0.01f);

        // A huge negative scroll gives +85, a positive one gives -85.
        camera.scrollControl(0, -1e6f);
        assertEquals(85f, camera.elevation, 0f);
        camera.scrollControl(0, 1e6f);
        assertEquals(-85f, camera.elevation, 0f);

        camera.scaleControl(100f);
        assertEquals(0.98f, camera.radius, 0f);
        camera.scaleControl(-100f);
        assertEquals(0.01f, camera.radius, 0f);
    }
}
