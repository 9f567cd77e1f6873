/*
 * Concrete binding for activity_findnearby, a layout with view ids but no bound expressions.
 * Construction maps the views with ids into an array, passes them to the superclass and schedules
 * one rebind. The single dirty bit that invalidateAll sets is cleared by executeBindings without
 * touching any view, so hasPendingBindings is true only between those two calls. onFieldChange
 * reports no change for any field, since nothing here observes data.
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

public class ActivityFindnearbyBindingImpl extends ActivityFindnearbyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id is given its slot in the array that mapBindings returns; slot 0 is the
        // root, so the seven ids fill slots 1 to 7 and 8 slots are requested below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ib_back, 1);
        sViewsWithIds.put(R.id.ib_help, 2);
        sViewsWithIds.put(R.id.layout_empty, 3);
        sViewsWithIds.put(R.id.tv_help_line, 4);
        sViewsWithIds.put(R.id.fl_line, 5);
        sViewsWithIds.put(R.id.iv_guide, 6);
        sViewsWithIds.put(R.id.rv_devices, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityFindnearbyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityFindnearbyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order, not slot order; for example, slot 5
        // becomes flLine and slot 1 becomes ibBack.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ScrollView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.Button) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root, and setRootTag then stores this
        // binding on the root so a later bind on that view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and requests a rebind, so executeBindings runs once before the first
        // frame.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full invalidation needs only bit 0x1, because the layout has no variables, and
                // it replaces the all-ones starting value.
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
        boolean variableSet = true;
            // Returns true for every id and value without storing anything, because the layout
            // declares no variables.
            return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a pass only clears the flags; the lock orders this write with
            // the one in invalidateAll.
            mDirtyFlags = 0;
        }
    }

    @Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
