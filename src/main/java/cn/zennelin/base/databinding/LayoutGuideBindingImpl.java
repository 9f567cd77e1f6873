/*
 * Concrete binding for layout_guide with no data variables. mapBindings fills five slots with the
 * root FrameLayout and four id-bearing views, and the constructor hands all five to the parent
 * fields. The root is already exposed as layoutGuide, so no separate root field is kept. The dirty
 * flags only record whether the empty executeBindings is still due.
 */
package cn.zennelin.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.R;

public class LayoutGuideBindingImpl extends LayoutGuideBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 4 are msg_box, tv_counter_btn, tv_guide_txt and iv_triangle; slot 0 is the
        // root, so five slots are needed in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.msg_box, 1);
        sViewsWithIds.put(R.id.tv_counter_btn, 2);
        sViewsWithIds.put(R.id.tv_guide_txt, 3);
        sViewsWithIds.put(R.id.iv_triangle, 4);
    }

    private long mDirtyFlags = -1L;

    public LayoutGuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 5 as the slot count, which must exceed the highest index in sViewsWithIds, here
        // 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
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

        // Marks the binding dirty and schedules a rebind; because executeBindings only clears
        // flags, a rebind changes no view.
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
        return true;
    }

    private LayoutGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent constructor order: bindings[4] for the triangle,
        // bindings[0] for the root, and then slots 1, 2 and 3.
        super(bindingComponent, root, 0, (ImageView) bindings[4], (FrameLayout) bindings[0], (LinearLayout) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        // The root's tag is cleared through the layoutGuide field, which holds bindings[0].
        this.layoutGuide.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
