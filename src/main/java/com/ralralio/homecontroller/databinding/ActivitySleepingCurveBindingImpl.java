/*
 * Concrete binding for the sleeping-curve layout. Eleven ids get slots 1 to 11. The public
 * constructor maps the inflated tree into a 12-slot array, and the private one casts each slot and
 * passes it to the superclass. The FrameLayout root in slot 0 goes to the superclass as layoutRoot
 * instead of being kept in this class. No variables or observable fields exist, so rebinding only
 * sets and clears a dirty flag.
 */
package com.ralralio.homecontroller.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivitySleepingCurveBindingImpl extends ActivitySleepingCurveBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers must match the casts in the private constructor: sw_sleep_mode takes slot 1
        // and is read back as a SwitchCompat.
        sViewsWithIds.put(R.id.sw_sleep_mode, 1);
        sViewsWithIds.put(R.id.layout_legend, 2);
        sViewsWithIds.put(R.id.v_line_type, 3);
        sViewsWithIds.put(R.id.tv_line_type, 4);
        sViewsWithIds.put(R.id.tv_desc, 5);
        sViewsWithIds.put(R.id.tv_unit, 6);
        sViewsWithIds.put(R.id.lineChart, 7);
        sViewsWithIds.put(R.id.btn_reset_all, 8);
        sViewsWithIds.put(R.id.layout_edit_slider, 9);
        sViewsWithIds.put(R.id.tv_adjust_range, 10);
        sViewsWithIds.put(R.id.sb_temperature, 11);
    }

    public ActivitySleepingCurveBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is one more than the highest slot, 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivitySleepingCurveBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the observable field count; bindings[0], the root, is the fourth view argument.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (cn.zennelin.charting.charts.LineChart) bindings[7]
            , (cn.zennelin.base.widget.SeekBarAndText) bindings[11]
            , (androidx.appcompat.widget.SwitchCompat) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[3]
            );
        // The root's tag is cleared through the field, since slot 0 has already become layoutRoot.
        this.layoutRoot.setTag(null);
        setRootTag(root);
        // Leaves a rebind pending after construction.
        invalidateAll();
    }

    /**
     * Sets bit 0x1 under the lock and requests a rebind outside it.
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
     * No variables exist, so any input is ignored and true is returned.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
