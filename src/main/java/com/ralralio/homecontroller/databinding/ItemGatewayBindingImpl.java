/*
 * Fills the gateway card handles from an inflated item_gateway tree and runs the dirty-flag cycle
 * for a layout that has no variables or expressions. The static table maps each needed view id to
 * a slot. The public constructor has mapBindings walk the tree into a thirteen-slot array, and the
 * private constructor casts each slot into the matching superclass field. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under the instance lock.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ItemGatewayBindingImpl extends ItemGatewayBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 12 come from this table, and slot 0 is kept for the root, which is why the
        // array size below is 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_gateway_name, 2);
        sViewsWithIds.put(R.id.tv_gateway_mac, 3);
        sViewsWithIds.put(R.id.onlineState, 4);
        sViewsWithIds.put(R.id.iv_route_icon, 5);
        sViewsWithIds.put(R.id.tv_gateway_type, 6);
        sViewsWithIds.put(R.id.iv_home_icon, 7);
        sViewsWithIds.put(R.id.tv_address, 8);
        sViewsWithIds.put(R.id.layout_state, 9);
        sViewsWithIds.put(R.id.iv_check, 10);
        sViewsWithIds.put(R.id.tv_status, 11);
        sViewsWithIds.put(R.id.iv_arrow_right, 12);
    }

    public ItemGatewayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ItemGatewayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass field order, so the indices jump around. ivArrowRight
        // comes first and reads slot 12 because R.id.iv_arrow_right was put at 12, while
        // layoutCard reads slot 0, the root.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[5]
                , (androidx.cardview.widget.CardView) bindings[0]
                , (android.widget.FrameLayout) bindings[9]
                , (cn.zennelin.base.widget.OnlineStateView) bindings[4]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[11]
        );
        // initialize components
        this.layoutCard.setTag(null);
        // setRootTag ties this binding to the root view, so a later lookup of the binding for that
        // view returns this instance.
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
        // No variables exist, so any id is reported as set and the passed value is dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
