/*
 * Uploads an indexed triangle mesh into GL buffers held by one vertex array object and draws it.
 * create must run on a thread with a current GL context before render. clear, also called from
 * finalize, deletes the GL objects and can be called more than once. The model matrix starts as
 * identity and is read by the caller each frame.
 */
package org.solvofen.photospheregallery.opengl;

import android.opengl.GLES32;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class Mesh {
    float[] mModel = new float[16];
    int mVAO = 0;
    int mVBO = 0;
    int mIBO = 0;

    int mVerticesCnt;
    int mIndicesCnt;
    float[] mColor = new float[]{1f, 1f, 1f};

    public Mesh() {
        Matrix.setIdentityM(mModel, 0);
    }

    public float[] getModel() {
        return mModel;
    }

    public void create(float[] vertices, int[] indices) {
        // mVerticesCnt counts floats, not vertices: there are five floats per vertex.
        mVerticesCnt = vertices.length;
        mIndicesCnt = indices.length;

        FloatBuffer fboVertices;
        IntBuffer iboIndices;

        // Direct buffers in native byte order, rewound to 0, so glBufferData reads the values from
        // the start.
        fboVertices = ByteBuffer.allocateDirect(vertices.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fboVertices.put(vertices).position(0);
        iboIndices = ByteBuffer.allocateDirect(indices.length * Integer.BYTES).order(ByteOrder.nativeOrder()).asIntBuffer();
        iboIndices.put(indices).position(0);

        int[] arrayHandler = new int[1];   // handler riutilizzato per VAO e buffer

        GLES32.glGenVertexArrays(arrayHandler.length, arrayHandler, 0);
        mVAO = arrayHandler[0];
        GLES32.glBindVertexArray(mVAO);

        GLES32.glGenBuffers(arrayHandler.length, arrayHandler, 0);
        mIBO = arrayHandler[0];
        GLES32.glBindBuffer(GLES32.GL_ELEMENT_ARRAY_BUFFER, mIBO);
        GLES32.glBufferData(GLES32.GL_ELEMENT_ARRAY_BUFFER, indices.length * Integer.BYTES, iboIndices, GLES32.GL_STATIC_DRAW);

        GLES32.glGenBuffers(arrayHandler.length, arrayHandler, 0);
        mVBO = arrayHandler[0];
        GLES32.glBindBuffer(GLES32.GL_ARRAY_BUFFER, mVBO);
        GLES32.glBufferData(GLES32.GL_ARRAY_BUFFER, vertices.length * Float.BYTES, fboVertices, GLES32.GL_STATIC_DRAW);

        // Layout read by the shader: location 0 is a vec3 position at byte 0 and location 1 a vec2
        // texture coordinate at byte 12, with a 20-byte stride. The attribute pointers record
        // mVBO, so unbinding GL_ARRAY_BUFFER afterward keeps them working.
        GLES32.glVertexAttribPointer(0, 3, GLES32.GL_FLOAT, false, 5 * Float.BYTES, 0);
        GLES32.glEnableVertexAttribArray(0);
        GLES32.glVertexAttribPointer(1, 2, GLES32.GL_FLOAT, false, 5 * Float.BYTES, 3 * Float.BYTES);
        GLES32.glEnableVertexAttribArray(1);

        // unbind
        GLES32.glBindBuffer(GLES32.GL_ARRAY_BUFFER, 0);
        // Unbinding the index buffer while the VAO is still bound also clears it from the VAO,
        // which is why render binds mIBO again each time.
        GLES32.glBindBuffer(GLES32.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES32.glBindVertexArray(0);
    }

    public void render() {
        GLES32.glBindVertexArray(mVAO);
        GLES32.glBindBuffer(GLES32.GL_ELEMENT_ARRAY_BUFFER, mIBO);
        // The count is the number of indices, read as 32-bit ints, three per triangle.
        GLES32.glDrawElements(GLES32.GL_TRIANGLES, mIndicesCnt, GLES32.GL_UNSIGNED_INT, 0);
        GLES32.glBindBuffer(GLES32.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES32.glBindVertexArray(0);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            clear();
        } finally {
            super.finalize();
        }
    }

    public void clear() {

        // Each handle is checked and then zeroed, so a second call does nothing.
        if (mVBO != 0) {
            int[] buffer = new int[]{mVBO};
            GLES32.glDeleteBuffers(1, buffer, 0);
            mVBO = 0;
        }

        if (mIBO != 0) {
            int[] buffer = new int[]{mIBO};
            GLES32.glDeleteBuffers(1, buffer, 0);
            mIBO = 0;
        }

        if (mVAO != 0) {
            int[] buffer = new int[]{mVAO};
            GLES32.glDeleteVertexArrays(1, buffer, 0);
            mVAO = 0;
        }

        mVerticesCnt = 0;
        mIndicesCnt = 0;
    }
}
