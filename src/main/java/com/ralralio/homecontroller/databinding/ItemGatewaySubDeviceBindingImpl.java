/*
 * Connects an inflated item_gateway_sub_device tree to the sub-device card handles. mapBindings
 * fills seven slots: six from the id table, plus slot 0 for the CardView root. The private
 * constructor casts each slot into the superclass field in that class's order and keeps the root
 * here. The layout has no variables, so the dirty flag only tracks whether a rebind was queued
 * since executeBindings last cleared it.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ItemGatewaySubDeviceBindingImpl extends ItemGatewaySubDeviceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids are numbered from 1 because slot 0 belongs to the root view.
        sViewsWithIds.put(R.id.tv_gateway_name, 1);
        sViewsWithIds.put(R.id.tv_gateway_mac, 2);
        sViewsWithIds.put(R.id.tv_gateway_type, 3);
        sViewsWithIds.put(R.id.v_div, 4);
        sViewsWithIds.put(R.id.layout_empty_sub_device, 5);
        sViewsWithIds.put(R.id.rv_sub_devices, 6);
    }

    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public ItemGatewaySubDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemGatewaySubDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, layoutEmptySubDevice is the first argument yet reads slot 5, since
        // layout_empty_sub_device was put at 5.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[6]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.view.View) bindings[4]
        );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call passes zero local fields, so no observable ever reports a change and this
        // never asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
