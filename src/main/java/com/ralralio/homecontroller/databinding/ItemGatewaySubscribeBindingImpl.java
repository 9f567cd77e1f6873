/*
 * Concrete binding for the gateway subscribe item. A static table gives each child id a slot, the
 * public constructor has the library walk the view tree into an array of those slots, and the
 * private constructor casts each slot to its view type. The class watches no data, so a dirty flag
 * is its only state: construction marks it dirty and requests a rebind, and executeBindings just
 * clears it. Every read and write of the flag happens under the instance lock.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ItemGatewaySubscribeBindingImpl extends ItemGatewaySubscribeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root CardView and ids fill slots 1 to 8, so the array that
        // mapBindings fills is nine long.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_gateway_name, 2);
        sViewsWithIds.put(R.id.tv_gateway_mac, 3);
        sViewsWithIds.put(R.id.onlineState, 4);
        sViewsWithIds.put(R.id.iv_home_icon, 5);
        sViewsWithIds.put(R.id.tv_address, 6);
        sViewsWithIds.put(R.id.tv_home, 7);
        sViewsWithIds.put(R.id.tv_status, 8);
    }
    // views
    @NonNull
    private final CardView mboundView0;

    public ItemGatewaySubscribeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and puts each view in its slot; for example, the view with id
        // tv_gateway_name lands in bindings[2].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemGatewaySubscribeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent's parameter list, not the slot numbers:
        // bindings[5] (iv_home_icon) comes first as ivHomeIcon, and bindings[1] (iv_icon) comes
        // second as ivIcon.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (cn.zennelin.base.widget.OnlineStateView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        // Clears the root's tag; setRootTag then records this binding on the root view so that a
        // later lookup on that view returns it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // By this point the field initializer has set every flag bit; invalidateAll narrows the
        // flag to 0x1 and schedules the first executeBindings.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
