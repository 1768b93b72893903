/*
 * Concrete binding for fragment_opengl: it finds the root FrameLayout and the five views that have
 * ids, hands those five to the base constructor, and tracks one dirty flag. There are no variables
 * or observed fields, so a rebind does nothing beyond clearing that flag.
 */
package org.solvofen.photospheregallery.databinding;

import android.opengl.GLSurfaceView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import org.solvofen.photospheregallery.R;

public class FragmentOpenglBindingImpl extends FragmentOpenglBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1L;
    static {
        // Slots for mapBindings: 1 main, 2 surfaceView, 3 cnt_prgBar, 4 prgBar, 5 txw_fps. Slot 0
        // is the root, so the size of 6 passed below gives one entry per view.
        sViewsWithIds.put(R.id.main, 1);
        sViewsWithIds.put(R.id.surfaceView, 2);
        sViewsWithIds.put(R.id.cnt_prgBar, 3);
        sViewsWithIds.put(R.id.prgBar, 4);
        sViewsWithIds.put(R.id.txw_fps, 5);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public FragmentOpenglBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentOpenglBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the order the base constructor expects, not in slot order (3, 1, 4, 2,
        // 5), so moving an id to a different slot above means changing its index here too.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[3]
            , (ConstraintLayout) bindings[1]
            , (CircularProgressIndicator) bindings[4]
            , (GLSurfaceView) bindings[2]
            , (TextView) bindings[5]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one flag bit is used, because nothing else can become dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are stored; every id is still reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no observed fields that could report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags ends the pending rebind; no view is touched.
            mDirtyFlags = 0;
        }
    }
}
