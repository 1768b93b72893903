/*
 * Shows one image as the inside texture of a sphere and lets touch gestures turn and zoom a camera
 * placed inside it. On the UI thread, onCreateView sets this fragment as the GLSurfaceView's
 * renderer and routes touches to a GestureDetector and a ScaleGestureDetector, which move the
 * Camera. On the GL thread, onSurfaceCreated builds the shader, sphere mesh, camera and texture,
 * onSurfaceChanged sets the projection, and onDrawFrame draws each frame. View changes made from
 * the GL thread are posted back with runOnUiThread, and GL cleanup started from the UI thread is
 * queued onto the GL thread.
 */
package org.solvofen.photospheregallery.fragments;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLES32;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.solvofen.photospheregallery.MainActivity;
import org.solvofen.photospheregallery.R;
import org.solvofen.photospheregallery.databinding.FragmentOpenglBinding;
import org.solvofen.photospheregallery.opengl.Camera;
import org.solvofen.photospheregallery.opengl.FPScounter;
import org.solvofen.photospheregallery.opengl.Mesh;
import org.solvofen.photospheregallery.opengl.Shader;
import org.solvofen.photospheregallery.opengl.Texture;
import org.solvofen.photospheregallery.utilities.TutorialOverlay;

public class OpenGLFragment extends Fragment implements GLSurfaceView.Renderer, View.OnTouchListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    private static final String ARG_IMAGE_PATH = "imagePath";
    FragmentOpenglBinding mBndFrag;

    private final List<Mesh> mMeshList = new ArrayList<>();
    private Shader mShader;

    private Texture tex1;
    private Camera mCamera;
    private FPScounter mFpsCounter;

    private GestureDetector mGesture;
    private ScaleGestureDetector mScaleGesture;
    TutorialOverlay tutorialOverlay;

    float[] mProj = new float[16];

    String mImagePath;
    /**
     * Set on the first surface creation so the loading cover hides and the tutorial shows once per
     * fragment instance, not again when the GL context is recreated.
     */
    boolean mTexLoaded = false;

    public OpenGLFragment() {
    }

    public static OpenGLFragment newInstance(String imagePath) {
        OpenGLFragment fragment = new OpenGLFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_PATH, imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On back, the loading cover fades to opaque over 250 ms, and only then is the surface
        // hidden and the back stack popped; with nothing to pop, the activity finishes instead.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mBndFrag.prgBar.setVisibility(View.INVISIBLE);
                mBndFrag.cntPrgBar.animate().alpha(1f).setDuration(250).withEndAction(() -> {
                    mBndFrag.surfaceView.setVisibility(View.INVISIBLE);

                    if (!getParentFragmentManager().popBackStackImmediate()) {
                        requireActivity().finish();
                    }
                }).start();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBndFrag = FragmentOpenglBinding.inflate(getLayoutInflater());
        ((MainActivity) requireActivity()).fullScreenUtil.immersiveMode(mBndFrag.getRoot(), true);
        if (getArguments() != null) {
            mImagePath = getArguments().getString(ARG_IMAGE_PATH);
            if (mImagePath == null) {
                Snackbar.make(
                        mBndFrag.getRoot(),
                        R.string.nessuna_immagine_da_visualizzare,
                        Snackbar.LENGTH_LONG
                ).show();
            }
        }

        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x30000 is ES 3.0. The
        // client version must be set before setRenderer, which starts the GL thread.
        int glVersion;
        ActivityManager activityManager = (ActivityManager) requireActivity().getSystemService(Context.ACTIVITY_SERVICE);
        int reqGlEsVersion = activityManager.getDeviceConfigurationInfo().reqGlEsVersion;
        if(reqGlEsVersion >= 0x30000) glVersion = 3;
        else glVersion = 2;
        mBndFrag.surfaceView.setEGLContextClientVersion(glVersion);
        mBndFrag.surfaceView.setRenderer(this);
        mBndFrag.txwFps.setVisibility(View.GONE);
        mFpsCounter = new FPScounter((AppCompatActivity) requireActivity(), mBndFrag.txwFps, 1f);
        mGesture = new GestureDetector(requireActivity(), this);
        mScaleGesture = new ScaleGestureDetector(requireActivity(), this);
        mBndFrag.surfaceView.setOnTouchListener(this);

        tutorialOverlay = new TutorialOverlay(requireActivity());
        return mBndFrag.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The surface must follow the fragment's resume and pause so its GL thread stops and
        // restarts with it; a lost context makes onSurfaceCreated run again.
        mBndFrag.surfaceView.onResume();
    }

    @Override
    public void onPause() {
        mBndFrag.surfaceView.onPause();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // GL objects may only be deleted on the thread owning their context, so deletion is queued
        // there; the runnable reads the fields, so nulling mBndFrag right after does not affect
        // it.
        if(mBndFrag != null) {
            mBndFrag.surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if(tex1 != null) tex1.clear();
                    if(mShader != null) mShader.clear();

                    for (Mesh mesh: mMeshList) {
                        mesh.clear();
                    }
                }
            });
        }
        mBndFrag = null;

        super.onDestroyView();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread for each new context, so every GL object is rebuilt here; shader
        // or texture failures go to the activity's error handler and setup continues.
        GLES32.glClearColor(0.1f, 0.1f, 0.1f, 1f);
        GLES32.glEnable(GLES32.GL_DEPTH_TEST);
        mShader = new Shader(requireActivity());
        try{
            mShader.createFromAsset("shader.vert", "shader.frag");
        }catch (Exception e){
            ((MainActivity) requireActivity()).errUtil.manageExc(e);
        }

        createObjects();
        mCamera = new Camera(0.05f, 0.75f, 0.01f);
        tex1 = new Texture(requireActivity(), mImagePath);

        try {
            tex1.loadTexture();
        } catch (Exception e) {
            ((MainActivity) requireActivity()).errUtil.manageExc(e);
        }

        // Views may only be changed on the UI thread, hence runOnUiThread. The first-start flag is
        // cleared both in memory and in SharedPreferences so the tutorial appears only once.
        if (!mTexLoaded){
            mTexLoaded = true;
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBndFrag.prgBar.setVisibility(View.VISIBLE);
                    mBndFrag.cntPrgBar.animate().alpha(0f).setDuration(250).setListener(null).start();

                    if(((MainActivity) requireActivity()).isFirstStart) {
                        tutorialOverlay.show(R.layout.tutorial_opengl_frag);
                        ((MainActivity) requireActivity()).isFirstStart = false;
                        requireActivity().getSharedPreferences(
                                MainActivity.PREFS_NAME,
                                Context.MODE_PRIVATE
                        ).edit().putBoolean(MainActivity.KEY_FIRST_START, false).apply();
                    }
                }
            });
        }

        // onSurfaceChanged follows each surface creation and overwrites this with the real
        // perspective.
        Matrix.setIdentityM(mProj, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES32.glViewport(0, 0, width, height);
        final float fov = 100.0f;
        // 100° vertical field of view with the surface's aspect; e.g. a 1080 × 2340 surface gives
        // about 0.46.
        Matrix.perspectiveM(mProj, 0, fov, (float)width / height, 0.01f, 1.0f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES32.glClear(GLES32.GL_COLOR_BUFFER_BIT | GLES32.GL_DEPTH_BUFFER_BIT);

        mShader.validateProgram();
        mShader.useProgram();

        // View and projection are shared by all meshes, so they are set once before the loop.
        GLES32.glUniformMatrix4fv(mShader.getUnifView(), 1, false, mCamera.getView(), 0);
        GLES32.glUniformMatrix4fv(mShader.getUnifProj(), 1, false, mProj, 0);

        for (Mesh mesh: mMeshList) {
            GLES32.glUniformMatrix4fv(mShader.getUnifModel(), 1, false, mesh.getModel(), 0);

            // useTexture binds unit 1 and the sampler uniform is set to 1 to read that same unit;
            // both must change together.
            tex1.useTexture();
            GLES32.glUniform1i(mShader.getUnifTex(), 1);

            mesh.render();
        }

        GLES32.glUseProgram(0);
        mFpsCounter.update();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Both detectors see every event so drags turn and pinches zoom; returning true claims the
        // gesture so its later events keep arriving.
        mGesture.onTouchEvent(motionEvent);
        mScaleGesture.onTouchEvent(motionEvent);

        return true;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent t1, float distanceX, float distanceY) {
        // The distances are measured since the previous onScroll call, so the camera turns step by
        // step rather than from the gesture's start.
        mCamera.scrollControl(distanceX, distanceY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent t1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // getScaleFactor is the ratio since the previous scale event, e.g. 1.05 for a slight
        // spread of the fingers.
        mCamera.scaleControl(scaleGestureDetector.getScaleFactor());

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {

        // Returning true lets the detector go on to deliver onScale calls for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    private void createObjects() {
        // 32 latitude bands by 64 longitude segments on a unit sphere: 33 × 65 = 2145 vertices and
        // 32 × 64 × 6 = 12288 indices.
        float[] sphereVertices = generateSphereVertices(32, 64, 1f, 1.0f, 1.0f);
        int[] sphereIndices = generateSphereIndices(32, 64);

        // Meshes of an earlier context died with it, so they are dropped, not drawn again.
        mMeshList.clear();
        Mesh obj = new Mesh();

        obj.create(sphereVertices, sphereIndices);
        mMeshList.add(obj);
    }

    /**
     * Fills x, y, z, u, v per vertex over a (latitudes+1) × (longitudes+1) grid; v goes from 0 at
     * the top pole (y = radius) to 1 at the bottom. The first and last columns share positions but
     * get u = 0 and u = 1, so the image meets itself at the seam. uScale and vScale multiply u and
     * v.
     */
    public static float[] generateSphereVertices(int latitudes, int longitudes, float radius, float uScale, float vScale) {
        float[] vertices = new float[(latitudes + 1) * (longitudes + 1) * 5];
        int index = 0;

        for (int lat = 0; lat <= latitudes; lat++) {
            float v = (float) lat / latitudes;
            float theta = v * (float)Math.PI;
            for (int lon = 0; lon <= longitudes; lon++) {
                float u = (float) lon / longitudes;
                float x = radius * (float)Math.sin(theta) * (float)Math.cos(2 * u * (float)Math.PI);
                float y = radius * (float)Math.cos(theta);
                float z = radius * (float)Math.sin(theta) * (float)Math.sin(2 * u * (float)Math.PI);

                // Coordinate UV con scaling
                float scaledU = u * uScale;
                float scaledV = v * vScale;

                vertices[index++] = x;
                vertices[index++] = y;
                vertices[index++] = z;
                vertices[index++] = scaledU;
                vertices[index++] = scaledV;
            }
        }
        return vertices;
    }

    /**
     * Rows hold longitudes+1 vertices; first and fourth are a cell's upper corners, second and
     * third its lower ones, and each cell becomes two triangles. With 64 longitudes, the cell at
     * lat 0, lon 0 gives (0, 1, 65) and (1, 66, 65).
     */
    public static int[] generateSphereIndices(int latitudes, int longitudes) {
        int[] indices = new int[latitudes * longitudes * 6];
        int index = 0;
        for (int lat = 0; lat < latitudes; lat++) {
            for (int lon = 0; lon < longitudes; lon++) {
                int first = (lat * (longitudes + 1)) + lon;
                int second = (lat + 1) * (longitudes + 1) + lon;
                int third = (lat + 1) * (longitudes + 1) + lon + 1;
                int fourth = lat * (longitudes + 1) + lon + 1;

                indices[index++] = first;
                indices[index++] = fourth;
                indices[index++] = second;

                indices[index++] = fourth;
                indices[index++] = third;
                indices[index++] = second;
            }
        }
        return indices;
    }
}
