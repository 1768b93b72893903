/*
 * Typed handle on the views of the fragment_opengl layout: a GLSurfaceView, two ConstraintLayouts,
 * a circular progress indicator and a TextView, each in a final field assigned once by the
 * constructor. Static inflate overloads build the layout, and bind overloads wrap a view already
 * inflated from it. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() on to the others. A subclass passes in the views it finds
 * in the layout.
 */
package org.solvofen.photospheregallery.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import org.solvofen.photospheregallery.R;

public abstract class FragmentOpenglBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout cntPrgBar;

    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final CircularProgressIndicator prgBar;

    @NonNull
    public final GLSurfaceView surfaceView;

    @NonNull
    public final TextView txwFps;

    /**
     * The views arrive in the order cntPrgBar, main, prgBar, surfaceView, txwFps. The two
     * ConstraintLayouts share a type, so passing them swapped would still compile while binding
     * the wrong views.
     */
    protected FragmentOpenglBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout cntPrgBar, ConstraintLayout main,
            CircularProgressIndicator prgBar, GLSurfaceView surfaceView, TextView txwFps) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cntPrgBar = cntPrgBar;
        this.main = main;
        this.prgBar = prgBar;
        this.surfaceView = surfaceView;
        this.txwFps = txwFps;
    }

    @NonNull
    public static FragmentOpenglBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
     */
    @NonNull
    @Deprecated
    public static FragmentOpenglBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.fragment_opengl into root, attaching only when attachToRoot is true,
        // and returns the binding for it.
        return ViewDataBinding.<FragmentOpenglBinding>inflateInternal(inflater, R.layout.fragment_opengl, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentOpenglBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
     */
    @NonNull
    @Deprecated
    public static FragmentOpenglBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and false, the tree is built without being attached, and no parent
        // layout params are applied to its root.
        return ViewDataBinding.<FragmentOpenglBinding>inflateInternal(inflater, R.layout.fragment_opengl, null, false, component);
    }

    public static FragmentOpenglBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
     */
    @Deprecated
    public static FragmentOpenglBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from fragment_opengl.
        return (FragmentOpenglBinding)bind(component, view, R.layout.fragment_opengl);
    }
}
