/*
 * Binds the new-energy screen's view tree to typed fields. A static table gives each view id a
 * slot from 1 to 39. The public constructor fills a 40-slot array from the inflated root, and the
 * private constructor casts each slot to its widget type and passes it to the superclass. The root
 * LinearLayout takes slot 0 and is held here. The layout has no variables or observable fields, so
 * the dirty flag only records that a rebind was requested, and executeBindings just clears it.
 */
package com.ralralio.homecontroller.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivityNewEnergyBindingImpl extends ActivityNewEnergyBinding {

    /**
     * Null because the layout includes no sub-layouts that need bindings of their own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a layout id to its slot in the bindings array. Each slot number here must match the
        // index cast in the private constructor: for example, btn_add goes to slot 39 and is read
        // back as a Button, the first view passed to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.navigation_bar, 1);
        sViewsWithIds.put(R.id.navigation_back_img, 2);
        sViewsWithIds.put(R.id.navigation_title_llyt, 3);
        sViewsWithIds.put(R.id.navigation_title, 4);
        sViewsWithIds.put(R.id.navigation_title_eiv, 5);
        sViewsWithIds.put(R.id.navigation_right_iv, 6);
        sViewsWithIds.put(R.id.layout_fault, 7);
        sViewsWithIds.put(R.id.onlineState, 8);
        sViewsWithIds.put(R.id.layout_ring, 9);
        sViewsWithIds.put(R.id.ring, 10);
        sViewsWithIds.put(R.id.tv_temp_title, 11);
        sViewsWithIds.put(R.id.tv_temp_water, 12);
        sViewsWithIds.put(R.id.layout_inout_water_temp, 13);
        sViewsWithIds.put(R.id.tv_temp_out, 14);
        sViewsWithIds.put(R.id.tv_temp_in, 15);
        sViewsWithIds.put(R.id.layout_room_temp, 16);
        sViewsWithIds.put(R.id.tv_room_temp, 17);
        sViewsWithIds.put(R.id.tv_standby, 18);
        sViewsWithIds.put(R.id.guide, 19);
        sViewsWithIds.put(R.id.item_mode, 20);
        sViewsWithIds.put(R.id.btn_mode, 21);
        sViewsWithIds.put(R.id.iv_mode_icon, 22);
        sViewsWithIds.put(R.id.tv_mode_name, 23);
        sViewsWithIds.put(R.id.iv_mode_menu, 24);
        sViewsWithIds.put(R.id.item_timer, 25);
        sViewsWithIds.put(R.id.btn_timer, 26);
        sViewsWithIds.put(R.id.iv_timer_icon, 27);
        sViewsWithIds.put(R.id.item_room_mode, 28);
        sViewsWithIds.put(R.id.btn_room_mode, 29);
        sViewsWithIds.put(R.id.iv_room_mode, 30);
        sViewsWithIds.put(R.id.tv_room_temp_title, 31);
        sViewsWithIds.put(R.id.v_div, 32);
        sViewsWithIds.put(R.id.layout_hot_water, 33);
        sViewsWithIds.put(R.id.tv_temp_hot_water, 34);
        sViewsWithIds.put(R.id.seekbar, 35);
        sViewsWithIds.put(R.id.layout_action, 36);
        sViewsWithIds.put(R.id.btn_switch, 37);
        sViewsWithIds.put(R.id.btn_dec, 38);
        sViewsWithIds.put(R.id.btn_add, 39);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings walks the root and stores each view listed in sViewsWithIds at its slot. 40 is
     * one more than the highest slot, 39, so every index has room.
     */
    public ActivityNewEnergyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    /**
     * The 0 given to the superclass is the count of observable local fields. The cast order must
     * follow the superclass constructor's parameter order, because a view of another type in a
     * slot fails its cast here.
     */
    private ActivityNewEnergyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[39]
            , (android.widget.Button) bindings[38]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.Button) bindings[37]
            , (android.widget.LinearLayout) bindings[26]
            , (androidx.constraintlayout.widget.Guideline) bindings[19]
            , (androidx.cardview.widget.CardView) bindings[20]
            , (androidx.cardview.widget.CardView) bindings[28]
            , (androidx.cardview.widget.CardView) bindings[25]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.FrameLayout) bindings[36]
            , (com.ralralio.homecontroller.view.FaultBannerView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[33]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (com.ralralio.homecontroller.view.ExpandIconView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (com.ralralio.homecontroller.view.OnlineStateView) bindings[8]
            , (com.ralralio.homecontroller.view.RingGradientView) bindings[10]
            , (com.ralralio.homecontroller.view.IndicatorSeekBar) bindings[35]
            , (android.widget.TextView) bindings[23]
            , (com.ralralio.homecontroller.view.UnitTextView) bindings[17]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[18]
            , (com.ralralio.homecontroller.view.UnitTextView) bindings[34]
            , (com.ralralio.homecontroller.view.UnitTextView) bindings[15]
            , (com.ralralio.homecontroller.view.UnitTextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (com.ralralio.homecontroller.view.UnitTextView) bindings[12]
            , (android.view.View) bindings[32]
            );
        // Slot 0 holds the root, which has no entry in sViewsWithIds.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tag is cleared once the view has been placed in the array.
        this.mboundView0.setTag(null);
        // Stores this binding on the root, so a later lookup of the binding for that view finds
        // this instance.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 0x1, the only bit this class uses, under the lock shared with hasPendingBindings
     * and executeBindings, then asks for a rebind outside the lock.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Flags start with all bits set and are narrowed to 0x1 by invalidateAll, so this reports true
     * until executeBindings zeroes them.
     */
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
     * The layout declares no variables, so the id and value are ignored and true is returned for
     * any input.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * With zero observable fields nothing is watched, so no field change triggers a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No expressions write to views, so a pass only resets the flags; hasPendingBindings then
     * returns false until invalidateAll runs again.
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
