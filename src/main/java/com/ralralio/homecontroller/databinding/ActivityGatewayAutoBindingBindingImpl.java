/*
 * Concrete binding for the auto-binding gateway layout: it finds the layout's views by id, passes
 * them to the abstract parent, and uses a single dirty-flag word to track whether a rebind is
 * pending. The static table maps each view id to a slot in the array that mapBindings fills, and
 * slot 0 holds the root. Because setVariable stores nothing and onFieldChange reports no change,
 * executeBindings only clears the flag and writes nothing to the views.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivityGatewayAutoBindingBindingImpl extends ActivityGatewayAutoBindingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 13 are keyed by view id, and mapBindings puts each matching view at its slot.
        // The 14-slot array requested below therefore covers these plus the root at 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.autoStep, 1);
        sViewsWithIds.put(R.id.layout_scan_circle, 2);
        sViewsWithIds.put(R.id.counter, 3);
        sViewsWithIds.put(R.id.layout_reboot_success, 4);
        sViewsWithIds.put(R.id.horHeader, 5);
        sViewsWithIds.put(R.id.rv_gateways, 6);
        sViewsWithIds.put(R.id.layout_empty, 7);
        sViewsWithIds.put(R.id.tv_empty_txt, 8);
        sViewsWithIds.put(R.id.btn_retry, 9);
        sViewsWithIds.put(R.id.btn_first, 10);
        sViewsWithIds.put(R.id.btn_second, 11);
        sViewsWithIds.put(R.id.layout_loading, 12);
        sViewsWithIds.put(R.id.tv_warning_txt, 13);
    }

    public ActivityGatewayAutoBindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityGatewayAutoBindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0, so no observable fields are registered; this matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (cn.zennelin.base.widget.AutoStepView) bindings[1]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[11]
            , (cn.zennelin.base.widget.CounterView) bindings[3]
            , (cn.zennelin.base.widget.HorHeaderView) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            );
        this.layoutRoot.setTag(null);

        setRootTag(root);
        // The field initializer has already set every bit before this body runs. invalidateAll
        // narrows the flags to 0x1 and requests a rebind, so hasPendingBindings reports true until
        // executeBindings clears them.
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
