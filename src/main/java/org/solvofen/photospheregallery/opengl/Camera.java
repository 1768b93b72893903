/*
 * Keeps a camera on a sphere of radius `radius` around the origin, placed by azimuth and elevation
 * in degrees, and looking straight outward from the origin through that point. Drag and pinch
 * calls change the angles or the radius and then rebuild the view matrix in update; getView
 * returns that same array.
 */
package org.solvofen.photospheregallery.opengl;

import android.opengl.Matrix;

public class Camera {
    float[] view;
    float mRotationSens;
    float mScaleSens;
    float radius;
    float azimuth;
    float elevation;

    public Camera(float rotationSens, float scaleSens, float initialRadius) {
        view = new float[16];
        Matrix.setIdentityM(view, 0);
        azimuth = 0.0f;
        elevation = 0.0f;
        mRotationSens = rotationSens;
        mScaleSens = scaleSens;
        radius = initialRadius;

        scrollControl(0, 0);
    }

    public float[] getView() {
        return view;
    }

    public void scrollControl(float dx, float dy) {
        // Turning slows as the camera nears the wall: the factor is 0.99 at radius 0.01 and 0.02
        // at the 0.98 limit. Elevation is clamped to ±85° so the look direction never lines up
        // with the (0,1,0) up vector.
        float scrollScale = 1.0f - radius;

        azimuth -= dx * mRotationSens * scrollScale;
        elevation -= dy * mRotationSens * scrollScale;

        elevation = Math.max(-85.0f, Math.min(85.0f, elevation));

        update();
    }

    public void scaleControl(float zoom) {
        float zoomScale = 1.0f - radius;
        // Example with sensitivity 0.75 at radius 0.01: a factor of 1.1 adds 0.1 × 0.99 × 0.75 ≈
        // 0.074, giving about 0.084; the result is then kept within 0.01 to 0.98.
        radius += (zoom - 1.0f) * zoomScale * mScaleSens;
        if (radius > 0.98f) radius = 0.98f;
        if (radius < 0.01f) radius = 0.01f;

        update();
    }

    private void update() {
        float azimuthRad = (float) Math.toRadians(azimuth);
        float elevationRad = (float) Math.toRadians(elevation);

        float camX = radius * (float) (Math.cos(elevationRad) * Math.sin(azimuthRad));
        float camY = radius * (float) Math.sin(elevationRad);
        float camZ = radius * (float) (Math.cos(elevationRad) * Math.cos(azimuthRad));

        Matrix.setLookAtM(
                view, 0,
                camX, camY, camZ,
                // target posto al doppio della posizione della camera, lungo la stessa direzione
                camX * 2, camY * 2, camZ * 2,
                0f, 1f, 0f
        );
    }
}
