/*
 * Builds a GL program from vertex and fragment source, read from app assets or given as strings,
 * and exposes the locations of its model, view, proj and tex uniforms. compileProgram creates the
 * program, compiles and attaches each stage, links, then looks up the uniforms; a compile or link
 * failure throws a RuntimeException. All calls must run on the thread holding the GL context.
 * useProgram makes the program current for drawing, and clear deletes it.
 */
package org.solvofen.photospheregallery.opengl;

import android.content.Context;
import android.opengl.GLES32;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.IntBuffer;

public class Shader {
    private int mShaderProgram = 0;

    private int mUnifColor = 0;
    private int mUnifModel = 0;
    private int mUnifView = 0;
    private int mUnifProj = 0;
    /**
     * A location is -1 when the name is not an active uniform, and GL ignores glUniform calls made
     * with -1.
     */
    private int mUnifTex;

    private final Context context;

    public Shader(Context context) {
        this.context = context;
    }

    public int getUnifModel() {
        return mUnifModel;
    }
    public int getUnifView() {
        return mUnifView;
    }
    public int getUnifProj() {
        return mUnifProj;
    }

    public int getUnifTex() {return mUnifTex;}

    public void createFromString(String vertexCode, String fragmentCode) {
        compileProgram(vertexCode, fragmentCode);
    }

    /**
     * A missing asset raises IOException from AssetManager.open; compile and link errors surface
     * as RuntimeException.
     */
    public void createFromAsset(String assetVertLoc, String assetFragLoc)  throws NullPointerException, IOException {
        compileProgram(readFile(assetVertLoc), readFile(assetFragLoc));
    }

    public void validateProgram() {
        // Validation checks the program against the current GL state; a failure is only logged and
        // drawing goes on.
        GLES32.glValidateProgram(mShaderProgram);
        IntBuffer status = IntBuffer.allocate(1);
        GLES32.glGetProgramiv(mShaderProgram, GLES32.GL_VALIDATE_STATUS, status);

        if (status.get(0) != GLES32.GL_TRUE)
            Log.e("Program shader error", "failed to compile program shader: " + GLES32.glGetProgramInfoLog(mShaderProgram));
    }

    public void useProgram() {
        GLES32.glUseProgram(mShaderProgram);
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
        if (mShaderProgram != 0) {
            GLES32.glDeleteProgram(mShaderProgram);
            mShaderProgram = 0;
        }
    }

    private void compileProgram(String vertexCode, String fragmentCode) {
        // A zero handle is only logged; the steps after it still run.
        mShaderProgram = GLES32.glCreateProgram();
        if (mShaderProgram == 0)
            Log.e("Program shader error", "Failed to create program shader.");

        addShader(vertexCode, GLES32.GL_VERTEX_SHADER);
        addShader(fragmentCode, GLES32.GL_FRAGMENT_SHADER);

        GLES32.glLinkProgram(mShaderProgram);
        checkProgramErrors();

        // The lookups come after linking because uniform locations exist only in a linked program.
        mUnifModel = GLES32.glGetUniformLocation(mShaderProgram, "model");
        mUnifView = GLES32.glGetUniformLocation(mShaderProgram, "view");
        mUnifProj = GLES32.glGetUniformLocation(mShaderProgram, "proj");
        mUnifTex = GLES32.glGetUniformLocation(mShaderProgram, "tex");
    }

    private void addShader(String shaderCode, int shaderType) {
        int shader = GLES32.glCreateShader(shaderType);

        GLES32.glShaderSource(shader, shaderCode);
        GLES32.glCompileShader(shader);
        checkShaderErrors(shader);

        GLES32.glAttachShader(mShaderProgram, shader);
        // Only flagged here: GL deletes it once the program it is attached to is deleted.
        GLES32.glDeleteShader(shader);
    }

    private void checkShaderErrors(int shader) throws RuntimeException {
        IntBuffer compileStatus = IntBuffer.allocate(1);
        GLES32.glGetShaderiv(shader, GLES32.GL_COMPILE_STATUS, compileStatus);
        if (compileStatus.get(0) != GLES32.GL_TRUE) {
            String errorMsg = GLES32.glGetShaderInfoLog(shader);
            // The failed shader was never attached, so it is deleted here before throwing.
            GLES32.glDeleteShader(shader);
            throw new RuntimeException("Shader error: failed to compile shader " + shader + " : " + errorMsg);
        }
    }

    private void checkProgramErrors() throws RuntimeException {
        IntBuffer linkStatus = IntBuffer.allocate(1);
        GLES32.glGetProgramiv(mShaderProgram, GLES32.GL_LINK_STATUS, linkStatus);
        if (linkStatus.get(0) != GLES32.GL_TRUE) {
            String errorMsg = GLES32.glGetProgramInfoLog(mShaderProgram);
            throw new RuntimeException("Program shader error: failed to link program shader: " + errorMsg);
        }
    }

    private String readFile(String assetLocation) throws IOException {
        StringBuilder fileContent = new StringBuilder();

        try (BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(assetLocation)))) {
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line endings, so a newline is appended to each line to keep GLSL
                // preprocessor lines such as #version on their own lines.
                fileContent.append(line).append("\n");
            }
        }

        return fileContent.toString();
    }

}
