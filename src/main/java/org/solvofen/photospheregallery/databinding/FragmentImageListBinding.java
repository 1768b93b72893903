/*
 * Typed handle on the views of the fragment_image_list layout: a linear progress indicator and a
 * RecyclerView, each held in a final field set once by the constructor. Callers get an instance
 * from the static inflate overloads, which build the layout, or from the bind overloads, which
 * wrap a view already inflated from it. The shorter overloads only add
 * DataBindingUtil.getDefaultComponent() and pass on to the longer ones. A concrete subclass
 * supplies the views it finds in the layout.
 */
package org.solvofen.photospheregallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import org.solvofen.photospheregallery.R;

public abstract class FragmentImageListBinding extends ViewDataBinding {

    @NonNull
    public final LinearProgressIndicator listPrb;

    @NonNull
    public final RecyclerView listRcy;

    protected FragmentImageListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearProgressIndicator listPrb, RecyclerView listRcy) {
        // The local field count tells the base class how many observable fields to track; the
        // subclasses in this package pass 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.listPrb = listPrb;
        this.listRcy = listRcy;
    }

    @NonNull
    public static FragmentImageListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
     */
    @NonNull
    @Deprecated
    public static FragmentImageListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Both inflate overloads that take a component end here: inflateInternal inflates
        // R.layout.fragment_image_list under root, attaching only when attachToRoot is true, and
        // returns the binding for it.
        return ViewDataBinding.<FragmentImageListBinding>inflateInternal(inflater, R.layout.fragment_image_list, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentImageListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
     */
    @NonNull
    @Deprecated
    public static FragmentImageListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and false, the new view tree is not attached anywhere, so the caller
        // must add binding.getRoot() itself.
        return ViewDataBinding.<FragmentImageListBinding>inflateInternal(inflater, R.layout.fragment_image_list, null, false, component);
    }

    public static FragmentImageListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
     */
    @Deprecated
    public static FragmentImageListBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view that was inflated from fragment_image_list.
        return (FragmentImageListBinding)bind(component, view, R.layout.fragment_image_list);
    }
}
