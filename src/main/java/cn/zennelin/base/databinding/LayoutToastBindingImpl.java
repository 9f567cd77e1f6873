/*
 * Concrete binding for layout_toast, a CardView root that contains the message text view and has
 * no bound expressions. Construction maps the two views, passes the text view to the parent field
 * and keeps the CardView privately. It then marks the binding dirty so a rebind is scheduled.
 * executeBindings has nothing to apply and only resets the dirty flags.
 */
package cn.zennelin.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.R;

public class LayoutToastBindingImpl extends LayoutToastBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only tv_msg has an id entry; it takes slot 1 because slot 0 holds the root, so
        // mapBindings needs 2 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_msg, 1);
    }

    /**
     * Starts as -1 so the binding counts as pending; invalidateAll sets it to 1 and
     * executeBindings clears it, always under the object's lock.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final CardView mboundView0;

    public LayoutToastBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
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
        // Returns false because this binding watches no observable fields, so none can change it.
        return false;
    }

    @Override
    public boolean setVariable(int variableId,
            @Nullable Object variable) {
        return true;
    }

    private LayoutToastBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[1] is the tv_msg view from the id map, and bindings[0] is the CardView root
        // kept in mboundView0.
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
