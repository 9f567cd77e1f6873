/*
 * Concrete binding for the new-energy settings layout. A static table gives eighteen view ids
 * slots 1 to 18. The public constructor maps the inflated tree into a 19-slot array, and the
 * private one casts each slot and hands it to the superclass. The RelativeLayout root takes slot 0
 * and is kept here. With no variables or observable fields, rebinding only sets and clears a dirty
 * flag.
 */
package com.ralralio.homecontroller.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivityNewEnergySettingBindingImpl extends ActivityNewEnergySettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each slot number must match the cast in the private constructor: for example,
        // activity_devicesetting_device_mac_copy_tv goes to slot 14, which is read as a TextView
        // and passed first to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.navigation_bar, 1);
        sViewsWithIds.put(R.id.navigation_left, 2);
        sViewsWithIds.put(R.id.navigation_back_img, 3);
        sViewsWithIds.put(R.id.navigation_right, 4);
        sViewsWithIds.put(R.id.navigation_right_back, 5);
        sViewsWithIds.put(R.id.navigation_right_front, 6);
        sViewsWithIds.put(R.id.navigation_title, 7);
        sViewsWithIds.put(R.id.navigation_close, 8);
        sViewsWithIds.put(R.id.navigation_title_changer, 9);
        sViewsWithIds.put(R.id.activity_devicesetting_device_name_llyt, 10);
        sViewsWithIds.put(R.id.device_name, 11);
        sViewsWithIds.put(R.id.activity_devicesetting_zoneandroom_llyt, 12);
        sViewsWithIds.put(R.id.activity_devicesetting_zoneandroom_tv, 13);
        sViewsWithIds.put(R.id.activity_devicesetting_device_mac_copy_tv, 14);
        sViewsWithIds.put(R.id.activity_devicesetting_device_mac_tv, 15);
        sViewsWithIds.put(R.id.item_mode, 16);
        sViewsWithIds.put(R.id.item_mode_name, 17);
        sViewsWithIds.put(R.id.delete_device, 18);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityNewEnergySettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is one more than the largest slot, 18, so every view in the table has a place in the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityNewEnergySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The leading 0 is the observable field count, and the casts must follow the superclass
        // parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            );
        // Slot 0 is the root, which the id table does not list.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves a rebind pending right after construction.
        invalidateAll();
    }

    /**
     * Sets the single bit 0x1 under the shared lock and requests a rebind outside it.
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
     * No variables exist, so any id and value are ignored and true is returned.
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

    /**
     * Nothing is written to views; clearing the flags makes hasPendingBindings return false.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
