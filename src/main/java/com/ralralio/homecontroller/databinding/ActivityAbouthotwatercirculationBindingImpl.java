/*
 * Concrete binding for the activity_abouthotwatercirculation layout. A static table gives three
 * view ids the slots 1 to 3. The public constructor has mapBindings fill a four-slot array, with
 * slot 0 as the root LinearLayout, and passes those views up to the base class. The layout
 * declares no variables or expressions, so the dirty flag only records that an initial pass is
 * pending, and executeBindings simply clears it.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivityAbouthotwatercirculationBindingImpl extends ActivityAbouthotwatercirculationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These slot numbers must match the bindings[] indexes that the private constructor reads
        // and casts.
        sViewsWithIds.put(R.id.activity_about_common_ablout_temp_llyt, 1);
        sViewsWithIds.put(R.id.activity_about_common_ablout_temp_tv, 2);
        sViewsWithIds.put(R.id.activity_about_common_confirm_btn, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    public ActivityAbouthotwatercirculationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the root plus the three views with ids; the count has to grow whenever
        // sViewsWithIds gains an entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityAbouthotwatercirculationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root view's plain tag; setRootTag then records this binding on the root, so
        // later bind calls can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag bit in use; with no variables, there is nothing else to
                // mark dirty.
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
        // Returns true for any variable id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Only resets the flags, because there are no expressions to evaluate and no view changes
        // during a rebind.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
