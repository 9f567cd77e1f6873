/*
 * Binds the `dialog_home_list` layout, which has no variables. A three-entry id table lets
 * `mapBindings` fill a four-slot array, and the constructor casts the slots into the parent's
 * button, list and text fields. Because there is nothing to bind, the dirty flag only records that
 * a pass is pending, and `executeBindings` just clears it.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class DialogHomeListBindingImpl extends DialogHomeListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 3 come from view ids, and slot 0 is the root found by its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_home, 1);
        sViewsWithIds.put(R.id.popWindowList, 2);
        sViewsWithIds.put(R.id.btn_home_manager, 3);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public DialogHomeListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 4 equals the highest slot, 3, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogHomeListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.ListView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Root `LinearLayout` from slot 0; its tag is cleared after lookup, and `setRootTag` links
        // the root to this binding.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the one flag so `hasPendingBindings` reports true until the next pass clears it.
     */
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

    /**
     * Reports success for every id while storing nothing, since the layout declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are registered.
        return false;
    }

    /**
     * Only clears the pending flag, under the same lock used by `invalidateAll` and
     * `hasPendingBindings`.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
