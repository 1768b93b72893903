/*
 * Loads an image file from a filesystem path into a 2D GL texture and binds it to texture unit 1
 * for drawing. loadTexture must run on the GL thread before useTexture, and clear deletes the
 * texture.
 */
package org.solvofen.photospheregallery.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES32;
import android.opengl.GLUtils;

public class Texture {
    String texPath;
    int textureID;
    final Context context;

    public Texture(Context context, String location) {
        this.context = context;
        textureID = 0;
        texPath = location;
    }

    public void loadTexture() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the decoded size equal to the file's pixel size instead of applying
        // screen density scaling.
        options.inScaled = false;

        Bitmap bitmap = BitmapFactory.decodeFile(texPath, options);

        if (bitmap == null) {
            throw new RuntimeException("Errore nel decodificare il file: " + texPath);
        }

        int[] textureHandles = new int[1];
        GLES32.glGenTextures(1, textureHandles, 0);
        int texture = textureHandles[0];

        if (texture == 0) {
            throw new RuntimeException("Failed to generate texture name.");
        }

        textureID = texture;
        GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, textureID);

        // Repeat wrap on both axes lets texture coordinates outside 0..1 tile the image.
        GLES32.glTexParameteri(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_WRAP_S, GLES32.GL_REPEAT);
        GLES32.glTexParameteri(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_WRAP_T, GLES32.GL_REPEAT);
        GLES32.glTexParameteri(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_MIN_FILTER, GLES32.GL_LINEAR);
        GLES32.glTexParameteri(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_MAG_FILTER, GLES32.GL_LINEAR);

        // GLUtils copies the bitmap into level 0 and glGenerateMipmap builds the smaller levels
        // from it. GL then holds its own copy, so the bitmap is recycled to free its pixels.
        GLUtils.texImage2D(GLES32.GL_TEXTURE_2D, 0, bitmap, 0);

        GLES32.glGenerateMipmap(GLES32.GL_TEXTURE_2D);

        GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, 0);

        bitmap.recycle();
    }

    public void useTexture() {
        // Unit 1 must match the sampler value the caller sets; OpenGLFragment sets 1.
        GLES32.glActiveTexture(GLES32.GL_TEXTURE1);
        GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, textureID);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            clear();
        } finally {
            super.finalize();
        }
    }

    public void clear(){
        // GL ignores a texture name of 0, so a second call to clear deletes nothing.
        GLES32.glDeleteTextures(1, new int[]{textureID}, 0);
        textureID = 0;
        texPath = "";
    }
}
