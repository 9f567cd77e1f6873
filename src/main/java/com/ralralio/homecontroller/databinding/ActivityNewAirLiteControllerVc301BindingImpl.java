/*
 * Concrete binding for the vc301 layout: it finds every view that has an id in one pass over the
 * inflated tree and passes those views to the abstract base constructor. The static table maps
 * each view id to a slot in the array that mapBindings fills, and the private constructor then
 * reads the slots by number, so the table and the casts must agree. No variables are stored and
 * executeBindings sets no view. A rebind therefore only resets a dirty flag, which invalidateAll
 * sets and executeBindings clears, both under this binding's own lock.
 */
package com.ralralio.homecontroller.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivityNewAirLiteControllerVc301BindingImpl extends ActivityNewAirLiteControllerVc301Binding {

    /**
     * Null because no included layouts are tracked; mapBindings receives it as is.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers run from 1 to 42, and slot 0 is left for the root view, which is why 43
        // slots are allocated in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_warning_tips, 1);
        sViewsWithIds.put(R.id.tv_error_msg, 2);
        sViewsWithIds.put(R.id.ib_close, 3);
        sViewsWithIds.put(R.id.v_online_status, 4);
        sViewsWithIds.put(R.id.tv_online_status, 5);
        sViewsWithIds.put(R.id.tv_temperature, 6);
        sViewsWithIds.put(R.id.tv_temperature_unit, 7);
        sViewsWithIds.put(R.id.tv_temperature_title, 8);
        sViewsWithIds.put(R.id.layout_humidity, 9);
        sViewsWithIds.put(R.id.tv_humidity, 10);
        sViewsWithIds.put(R.id.tv_humidity_title, 11);
        sViewsWithIds.put(R.id.layout_settings, 12);
        sViewsWithIds.put(R.id.ib_dec, 13);
        sViewsWithIds.put(R.id.layout_val, 14);
        sViewsWithIds.put(R.id.tv_set_value, 15);
        sViewsWithIds.put(R.id.tv_set_unit, 16);
        sViewsWithIds.put(R.id.ib_add, 17);
        sViewsWithIds.put(R.id.tv_set_type, 18);
        sViewsWithIds.put(R.id.tv_debug, 19);
        sViewsWithIds.put(R.id.layout_quality, 20);
        sViewsWithIds.put(R.id.layout_tvoc_1, 21);
        sViewsWithIds.put(R.id.tv_tvoc_value_1, 22);
        sViewsWithIds.put(R.id.v_tvoc_quality_1, 23);
        sViewsWithIds.put(R.id.v_div_pm25, 24);
        sViewsWithIds.put(R.id.layout_pm25, 25);
        sViewsWithIds.put(R.id.tv_pm25_value, 26);
        sViewsWithIds.put(R.id.v_pm25_quality, 27);
        sViewsWithIds.put(R.id.layout_co2, 28);
        sViewsWithIds.put(R.id.tv_co2_value, 29);
        sViewsWithIds.put(R.id.tv_co2_quality, 30);
        sViewsWithIds.put(R.id.item_mode, 31);
        sViewsWithIds.put(R.id.iv_mode_icon, 32);
        sViewsWithIds.put(R.id.tv_mode_name, 33);
        sViewsWithIds.put(R.id.item_power, 34);
        sViewsWithIds.put(R.id.iv_power_icon, 35);
        sViewsWithIds.put(R.id.tv_power_state, 36);
        sViewsWithIds.put(R.id.item_speed_mode, 37);
        sViewsWithIds.put(R.id.iv_speed_icon, 38);
        sViewsWithIds.put(R.id.tv_speed_name, 39);
        sViewsWithIds.put(R.id.item_degerming, 40);
        sViewsWithIds.put(R.id.iv_degerming_icon, 41);
        sViewsWithIds.put(R.id.tv_degerming_name, 42);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityNewAirLiteControllerVc301BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings runs before any constructor body. It scans root and fills a 43-entry array
        // in which slot i holds the view whose id the table maps to i.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private ActivityNewAirLiteControllerVc301BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no local fields are observed, which matches onFieldChange ignoring every
        // change. Example: R.id.ib_add was put at slot 17, so bindings[17] is cast to ImageButton
        // and becomes ibAdd. Changing a slot number in the table without changing the matching
        // cast here hands the base the wrong view, or throws a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[25]
            , (com.google.android.flexbox.FlexboxLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[42]
            , (com.ralralio.homecontroller.view.TextViewMarquee) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[22]
            , (android.view.View) bindings[24]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[27]
            , (android.view.View) bindings[23]
            );
        // Slot 0 holds the root LinearLayout, which has no entry in the id table.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then attaches this binding to the root, so later
        // lookups on that view find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a first rebind is scheduled even though nothing is bound
        // yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag in use. Assigning instead of OR-ing is enough because the
                // only values ever written after the initial all-ones are 0x1 and 0.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings for later rather than running it inline here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings resets the flag to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable id is stored; the method returns true for any id, and the value passed in is
        // dropped.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // No view is updated here. Clearing the flag is the whole rebind, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
