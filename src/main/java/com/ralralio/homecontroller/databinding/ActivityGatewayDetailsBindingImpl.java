/*
 * Wires the gateway details screen's views to a binding object and runs an empty bind cycle,
 * because no data variables or observable fields are handled. The static id table tells
 * mapBindings which slot of a 13-element array each found view lands in. The private constructor
 * casts those slots and passes them to the parent constructor in the parent's parameter order.
 * Construction ends by marking the binding dirty and requesting a rebind, after which
 * executeBindings only clears the dirty flag.
 */
package com.ralralio.homecontroller.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivityGatewayDetailsBindingImpl extends ActivityGatewayDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array. Slot 0 is kept for the root, so the ids take
        // 1 to 12, and the array size 13 passed below is one more than the highest slot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.onlineState, 1);
        sViewsWithIds.put(R.id.layout_master, 2);
        sViewsWithIds.put(R.id.iv_icon, 3);
        sViewsWithIds.put(R.id.tv_master_name, 4);
        sViewsWithIds.put(R.id.rv_gateway, 5);
        sViewsWithIds.put(R.id.layout_slave, 6);
        sViewsWithIds.put(R.id.tv_gateway_type, 7);
        sViewsWithIds.put(R.id.iv_cascade, 8);
        sViewsWithIds.put(R.id.tv_device_count, 9);
        sViewsWithIds.put(R.id.tv_txt, 10);
        sViewsWithIds.put(R.id.layout_function, 11);
        sViewsWithIds.put(R.id.rv_function, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityGatewayDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityGatewayDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order: the first view passed
        // is slot 8 (iv_cascade) and the second is slot 3 (iv_icon).
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (android.widget.RelativeLayout) bindings[6]
            , (cn.zennelin.base.widget.OnlineStateView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view, so a later
        // lookup on that view finds this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            // There are no expressions to evaluate, so resetting the flag is the whole bind, and
            // hasPendingBindings then reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
