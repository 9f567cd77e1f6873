/*
 * Concrete binding for the activity_bind_device layout. A static table gives eleven view ids the
 * slots 1 to 11. The constructor has mapBindings fill a twelve-slot array, with slot 0 as the root
 * LinearLayout, and passes the views up in the base constructor's parameter order. setVariable
 * accepts only the listener id and sends it to setListener, which stores the reference for
 * getListener. executeBindings evaluates no expressions and only clears the dirty flags.
 */
package com.ralralio.homecontroller.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public class ActivityBindDeviceBindingImpl extends ActivityBindDeviceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each slot here must match the bindings[] index the private constructor casts. For
        // example, btn_goto_scan is slot 11 and is cast to Button as the first view argument.
        sViewsWithIds.put(R.id.navigation_bar, 1);
        sViewsWithIds.put(R.id.navigation_left, 2);
        sViewsWithIds.put(R.id.navigation_back_img, 3);
        sViewsWithIds.put(R.id.navigation_right, 4);
        sViewsWithIds.put(R.id.navigation_right_back, 5);
        sViewsWithIds.put(R.id.navigation_right_front, 6);
        sViewsWithIds.put(R.id.navigation_title, 7);
        sViewsWithIds.put(R.id.navigation_close, 8);
        sViewsWithIds.put(R.id.navigation_title_changer, 9);
        sViewsWithIds.put(R.id.et_iot_code, 10);
        sViewsWithIds.put(R.id.btn_goto_scan, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    public ActivityBindDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the root plus eleven views with ids; this count must change whenever sViewsWithIds
        // does.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityBindDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, so the slot
        // indexes jump around: 11, 10, 3, 1 and so on.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.EditText) bindings[10]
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
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then stores this binding on the root for later
        // bind lookups.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the 0x2 bit as the invalidate-all marker, so hasPendingBindings reports
                // true until executeBindings runs.
                mDirtyFlags = 0x2L;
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
        // 2 is the binding variable id of "listener"
        if (2 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else {
            // Any other id returns false, which tells the caller the variable does not belong to
            // this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        // Only stores the reference for getListener; executeBindings applies no expression with
        // it, so no view gets this listener from the binding itself.
        this.mListener = Listener;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all a rebind does, so hasPendingBindings returns false
            // afterwards.
            mDirtyFlags = 0;
        }
    }
}
