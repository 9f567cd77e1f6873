/*
 * Concrete binding for activity_gateway_add, a layout with view ids but no bound expressions.
 * Construction asks mapBindings for 14 slots: the FrameLayout root in slot 0 plus thirteen views
 * keyed by id in sViewsWithIds. It casts each slot into the superclass constructor and schedules
 * one rebind. executeBindings clears the dirty bit that invalidateAll sets without touching any
 * view, so hasPendingBindings is true only between those calls.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivityGatewayAddBindingImpl extends ActivityGatewayAddBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id gets a slot in the array mapBindings returns, for example layout_main in slot 1
        // and tv_warning_txt in slot 13; slot 0 is the root, hence 14 slots.
        sViewsWithIds.put(R.id.layout_main, 1);
        sViewsWithIds.put(R.id.rv_gateways, 2);
        sViewsWithIds.put(R.id.iv_top_pic, 3);
        sViewsWithIds.put(R.id.layout_description, 4);
        sViewsWithIds.put(R.id.btn_first, 5);
        sViewsWithIds.put(R.id.layout_status, 6);
        sViewsWithIds.put(R.id.iv_status, 7);
        sViewsWithIds.put(R.id.tv_status, 8);
        sViewsWithIds.put(R.id.btn_second, 9);
        sViewsWithIds.put(R.id.layout_empty, 10);
        sViewsWithIds.put(R.id.tv_empty_txt, 11);
        sViewsWithIds.put(R.id.layout_loading, 12);
        sViewsWithIds.put(R.id.tv_warning_txt, 13);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityGatewayAddBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityGatewayAddBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the superclass parameter order, so btnFirst takes slot 5 and btnSecond
        // slot 9. A wrong slot of the same type would silently swap two views, and one of another
        // type would throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root has no id entry, so it is read from slot 0; clearing its tag and then storing
        // this binding with setRootTag lets a later bind on the root find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and requests a rebind, so one empty pass runs before the first
        // frame.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there are no variables; it replaces the all-ones
                // starting value of mDirtyFlags.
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
            // Returns true for any id and value without storing anything, because no variable is
            // declared.
            return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a pass only clears the flags, under the same lock that
            // invalidateAll uses.
            mDirtyFlags = 0;
        }
    }

    @Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the constructor passes a count of 0, so every
        // call reports no change.
        return false;
    }
}
