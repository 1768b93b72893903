/*
 * Concrete binding for fragment_image_list with no variables or expressions: the constructor finds
 * the root ConstraintLayout, the RecyclerView and the progress indicator, and the rebind cycle
 * only clears a dirty flag.
 */
package org.solvofen.photospheregallery.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import org.solvofen.photospheregallery.R;

public class FragmentImageListBindingImpl extends FragmentImageListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Set while a rebind is pending: starts at -1, invalidateAll in the constructor sets it to 1,
     * and executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;
    static {
        // Maps view ids to slots in the array from mapBindings: slot 0 is the root, 1 the
        // RecyclerView, 2 the progress indicator, so the array size of 3 passed below covers every
        // slot.
        sViewsWithIds.put(R.id.list_rcy, 1);
        sViewsWithIds.put(R.id.list_prb, 2);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentImageListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentImageListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearProgressIndicator) bindings[2]
            , (RecyclerView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the layout tag on the root; setRootTag then attaches this binding to the root
        // view, so a later bind of the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // No variable is stored; the result is true for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so no change ever triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind; clearing the flags makes hasPendingBindings report false.
            mDirtyFlags = 0;
        }
    }
}
