/*
 * Concrete binding for dialog_bottom_alert1 that has no variables or expressions. Construction
 * maps the inflated views into an array, hands the two buttons to the parent class and marks the
 * binding dirty. A later rebind only clears the dirty flags, because there is nothing to evaluate.
 */
package cn.zennelin.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.R;

public class DialogBottomAlert1BindingImpl extends DialogBottomAlert1Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 holds the root, so the ids
        // take slots 1 and 2, and mapBindings is asked for 3 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_not_add, 1);
        sViewsWithIds.put(R.id.btn_continue, 2);
    }

    /**
     * Starts at -1, all bits set, so a new binding reports pending work before its first
     * executeBindings; every read and write locks on this object.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout mboundView0;

    public DialogBottomAlert1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }

        requestRebind();
    }

    @Override
    public boolean onFieldChange(int mLocalFieldId,
            Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId,
            @Nullable Object variable) {
        // Returns true for any id and value without storing anything, since the class has no
        // variable fields to hold one.
        return true;
    }

    private DialogBottomAlert1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is btn_continue and slot 1 is btn_not_add, as set in the id map; passing 0 local
        // fields means no observable is watched.
        super(bindingComponent, root, 0, (Button) bindings[2], (Button) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags to 1 and asks for a rebind, so the first frame runs executeBindings and
        // clears them.
        invalidateAll();
    }

}
