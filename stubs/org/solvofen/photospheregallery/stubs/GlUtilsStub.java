/*
 * STAND-IN, not app code: GLUtils' upload of a bitmap into the bound texture, which needs a GL
 * driver. A Robolectric shadow, registered with GlStub; it records the texture's size.
 */
package org.solvofen.photospheregallery.stubs;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLUtils.class)
public class GlUtilsStub {
    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        synchronized (GlStub.class) {
            GlStub.textureSizes.put(GlStub.boundTexture, bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }
}
