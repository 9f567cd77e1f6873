/*
 * Binds a row layout whose root is a LinearLayout holding two TextViews, tv_mac and tv_repeat, to
 * the fields of its abstract base. The public constructor asks ViewDataBinding.mapBindings to walk
 * the view tree into a three-slot array, and the private constructor casts those slots into the
 * base fields and the root field. The class keeps no variables, so its remaining methods only move
 * one dirty bit: invalidateAll sets it and requests a rebind, and executeBindings clears it
 * without touching any view.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ItemSubDeviceMacLineBindingImpl extends ItemSubDeviceMacLineBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the untagged root, and ids map to slots 1 and 2; the count 3 given to
        // mapBindings must be the highest slot plus one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_mac, 1);
        sViewsWithIds.put(R.id.tv_repeat, 2);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ItemSubDeviceMacLineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemSubDeviceMacLineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 (tv_mac) feeds the first TextView parameter and slot 2 (tv_repeat) the second; a
        // local field count of 0 means no observables are tracked.
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Drops the layout tag that mapBindings used to find the root, before setRootTag stores
        // this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used here, and any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True right after construction, because the constructor ends with invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and stores nothing, as the class has no variable fields.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change can start a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing under the same lock that invalidateAll uses keeps the flag consistent; no
            // expressions exist to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
