/*
 * Connects the activity_gateway_jilian view tree to ActivityGatewayJilianBinding by locating 22
 * views with ids, plus the root, in one pass. It hands them all to the parent constructor. No
 * variables or observable fields are bound, so the rebind cycle only raises and clears a dirty
 * flag. The root must be a NestedScrollView, as the cast in the private constructor requires.
 */
package com.ralralio.homecontroller.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivityGatewayJilianBindingImpl extends ActivityGatewayJilianBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 22 follow the order listed here. Slot 0 is the root, which is why 23 is
        // passed as the array size below.
        sViewsWithIds.put(R.id.item_auto, 1);
        sViewsWithIds.put(R.id.layout_manual, 2);
        sViewsWithIds.put(R.id.item_by_hand, 3);
        sViewsWithIds.put(R.id.iv_arrow_right, 4);
        sViewsWithIds.put(R.id.layout_step, 5);
        sViewsWithIds.put(R.id.tv1_1, 6);
        sViewsWithIds.put(R.id.tv2_1, 7);
        sViewsWithIds.put(R.id.div1, 8);
        sViewsWithIds.put(R.id.btn_step_1, 9);
        sViewsWithIds.put(R.id.tv1_2, 10);
        sViewsWithIds.put(R.id.tv2_2, 11);
        sViewsWithIds.put(R.id.div2, 12);
        sViewsWithIds.put(R.id.btn_step_2, 13);
        sViewsWithIds.put(R.id.tv1_3, 14);
        sViewsWithIds.put(R.id.tv2_3, 15);
        sViewsWithIds.put(R.id.div3, 16);
        sViewsWithIds.put(R.id.btn_step_3, 17);
        sViewsWithIds.put(R.id.tv1_4, 18);
        sViewsWithIds.put(R.id.tv2_4, 19);
        sViewsWithIds.put(R.id.div4, 20);
        sViewsWithIds.put(R.id.btn_step_4, 21);
        sViewsWithIds.put(R.id.item_sub_devices, 22);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public ActivityGatewayJilianBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityGatewayJilianBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks the slot that matches a parent parameter. btnStep1 takes slot 9 because
        // R.id.btn_step_1 was put at 9, tv11 takes slot 6 (tv1_1) and tv21 takes slot 7 (tv2_1),
        // so the tv1 and tv2 groups interleave in slot order. Adding a view means updating the
        // table, the array size and this argument list together.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[21]
            , (cn.zennelin.base.widget.VerticalLineView) bindings[8]
            , (cn.zennelin.base.widget.VerticalLineView) bindings[12]
            , (cn.zennelin.base.widget.VerticalLineView) bindings[16]
            , (android.view.View) bindings[20]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[22]
            , (android.widget.ImageView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[19]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The flags start at all ones, then invalidateAll narrows them to a single bit and
        // schedules a rebind.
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
        // Accepts any id and reports it as handled without storing a value; this class holds no
        // variable fields.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, as the zero local field count passed to the parent
        // shows, so a change never asks for a rebind.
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
