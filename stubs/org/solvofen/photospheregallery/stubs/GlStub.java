/*
 * STAND-IN, not app code: the GL driver, which Robolectric lacks (its GLES calls return 0). A
 * Robolectric shadow of GLES20 (GLES32 inherits these calls), registered by the tests and the
 * start through robolectric.properties. It answers the calls whose results the app checks, and
 * records what a frame drew: the draw calls, the index count, the bound texture's size, the
 * uniform matrices.
 */
package org.solvofen.photospheregallery.stubs;

import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(GLES20.class)
public class GlStub {
    private static int lastName;
    private static final Map<Integer, String> sources = new HashMap<>();
    private static final Map<Integer, List<Integer>> programs = new HashMap<>();
    private static final Map<String, Integer> locations = new HashMap<>();
    private static final Map<Integer, float[]> uniforms = new HashMap<>();
    static final Map<Integer, String> textureSizes = new HashMap<>();
    static int boundTexture;

    /** What the last glDrawElements drew: its index count, and the size of the bound texture. */
    public static volatile int drawnIndices;
    public static volatile String drawnTexture;
    /** How many glDrawElements calls were made. */
    public static volatile int drawCalls;

    /** The matrix last set for a uniform, by its name in the shaders. */
    public static synchronized float[] uniform(String name) {
        return uniforms.get(locations.get(name));
    }

    @Resetter
    public static synchronized void reset() {
        lastName = 0;
        sources.clear();
        programs.clear();
        locations.clear();
        uniforms.clear();
        textureSizes.clear();
        boundTexture = 0;
        drawnIndices = 0;
        drawnTexture = null;
        drawCalls = 0;
    }

    @Implementation
    protected static synchronized int glCreateShader(int type) {
        return ++lastName;
    }

    @Implementation
    protected static synchronized void glShaderSource(int shader, String source) {
        sources.put(shader, source);
    }

    /** A shader "compiles" when it has a source with a main function. */
    @Implementation
    protected static synchronized void glGetShaderiv(int shader, int pname, IntBuffer params) {
        String source = sources.get(shader);
        params.put(0, pname == GLES20.GL_COMPILE_STATUS && source != null && source.contains("void main") ? 1 : 0);
    }

    @Implementation
    protected static synchronized int glCreateProgram() {
        programs.put(++lastName, new ArrayList<>());
        return lastName;
    }

    @Implementation
    protected static synchronized void glAttachShader(int program, int shader) {
        programs.get(program).add(shader);
    }

    /** A program links with a vertex and a fragment shader attached, and then validates. */
    @Implementation
    protected static synchronized void glGetProgramiv(int program, int pname, IntBuffer params) {
        List<Integer> shaders = programs.get(program);
        params.put(0, shaders != null && shaders.size() == 2 ? 1 : 0);
    }

    /** A uniform has a location when one of the program's shaders declares it. */
    @Implementation
    protected static synchronized int glGetUniformLocation(int program, String name) {
        Pattern declared = Pattern.compile("uniform\\s+\\w+\\s+" + Pattern.quote(name) + "\\s*;");
        for (int shader : programs.getOrDefault(program, List.of())) {
            if (declared.matcher(sources.get(shader)).find()) {
                return locations.computeIfAbsent(name, n -> locations.size());
            }
        }
        return -1;
    }

    @Implementation
    protected static synchronized void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        float[] m = new float[16];
        System.arraycopy(value, offset, m, 0, 16);
        uniforms.put(location, m);
    }

    @Implementation
    protected static synchronized void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) textures[offset + i] = ++lastName;
    }

    @Implementation
    protected static synchronized void glBindTexture(int target, int texture) {
        boundTexture = texture;
    }

    @Implementation
    protected static synchronized void glDrawElements(int mode, int count, int type, int offset) {
        drawCalls++;
        drawnIndices = count;
        drawnTexture = textureSizes.get(boundTexture);
    }
}
