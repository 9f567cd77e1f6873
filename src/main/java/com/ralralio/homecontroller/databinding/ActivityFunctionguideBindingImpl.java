/*
 * Concrete binding for activity_functionguide that wires a FunctionGuideActivity into its views.
 * setActivity sets dirty bit 0x1 and invalidateAll sets 0x2. executeBindings snapshots and clears
 * the bits under the lock, then, on either bit, reads getTitleImage() and a cached
 * OnClickListenerImpl bound to clickItem, applying the listener to six item layouts and the image
 * to the title bar background. Only bit 0x2 re-attaches the back button's mCallback1, whose click
 * reaches _internalCallbackOnClick and calls finish on mActivity as read at click time.
 */
package com.ralralio.homecontroller.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

import androidx.databinding.adapters.ViewBindingAdapter;

/**
 * Implements the Listener interface so that mCallback1 routes clicks to _internalCallbackOnClick
 * with the source id it was created with.
 */
public class ActivityFunctionguideBindingImpl extends ActivityFunctionguideBinding implements com.ralralio.homecontroller.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the navigation bar and title are keyed by id, in slots 9 and 10; slots 0 to 8 hold
        // the views that expressions bind, so 11 slots are mapped.
        sViewsWithIds.put(R.id.navigation_bar, 9);
        sViewsWithIds.put(R.id.navigation_title, 10);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RelativeLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Kept between passes, so a new activity retargets the same listener object through setValue
     * instead of allocating another one.
     */
    private OnClickListenerImpl mActivityClickItemAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityFunctionguideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityFunctionguideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        // These views were found by their tags, which are cleared here so each view's tag is free
        // for other use.
        this.activityFunctionGuideAddCommonDeviceLlyt.setTag(null);
        this.activityFunctionGuideAddDeviceLlyt.setTag(null);
        this.activityFunctionGuideAddRemberLlyt.setTag(null);
        this.activityFunctionGuideAuthorityManagementLlyt.setTag(null);
        this.activityFunctionGuideCreatHouseLlyt.setTag(null);
        this.activityFunctionGuideGatewaycontrolLlyt.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.navigationBackImg.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.ralralio.homecontroller.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only bit that rebinds the back button, and it also falls under
                // mask 0x3, so it refreshes every view.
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
        // 1 is the id of the "activity" variable
        if (1 == variableId) {
            setActivity((com.ralralio.homecontroller.guide.FunctionGuideActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.ralralio.homecontroller.guide.FunctionGuideActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // Bit 0x1 falls under mask 0x3, so the item listeners and background are redone, but
            // not the back listener, which checks only 0x2.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 1; requestRebind schedules executeBindings for later
        // rather than running it at once.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying the flags and then clearing them inside the lock means a setActivity racing with
        // this pass sets a fresh bit and is bound on the next pass, not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the field once keeps every view in this pass bound to the same activity.
        com.ralralio.homecontroller.guide.FunctionGuideActivity activity = mActivity;
        Drawable activityTitleImage = null;
        OnClickListenerImpl activityClickItemAndroidViewViewOnClickListener = null;

        // For example, after only setActivity, dirtyFlags is 0x1, so 0x1 & 0x3 is nonzero and this
        // block runs while the 0x2 block is skipped.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null activity both locals stay null, and the next block then removes the item
            // listeners and the title background.
            if (activity != null) {
                // read activity.getTitleImage()
                activityTitleImage = activity.getTitleImage();
                // read activity::clickItem, reusing the cached listener
                if (mActivityClickItemAndroidViewViewOnClickListener == null) {
                    mActivityClickItemAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                // The activity is non-null here, so setValue returns the cached listener itself.
                activityClickItemAndroidViewViewOnClickListener = mActivityClickItemAndroidViewViewOnClickListener.setValue(activity);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.activityFunctionGuideAddCommonDeviceLlyt.setOnClickListener(activityClickItemAndroidViewViewOnClickListener);
            this.activityFunctionGuideAddDeviceLlyt.setOnClickListener(activityClickItemAndroidViewViewOnClickListener);
            this.activityFunctionGuideAddRemberLlyt.setOnClickListener(activityClickItemAndroidViewViewOnClickListener);
            this.activityFunctionGuideAuthorityManagementLlyt.setOnClickListener(activityClickItemAndroidViewViewOnClickListener);
            this.activityFunctionGuideCreatHouseLlyt.setOnClickListener(activityClickItemAndroidViewViewOnClickListener);
            this.activityFunctionGuideGatewaycontrolLlyt.setOnClickListener(activityClickItemAndroidViewViewOnClickListener);
            // Applies the drawable as the title bar background; a null drawable removes it.
            ViewBindingAdapter.setBackground(this.mboundView1, activityTitleImage);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Set only on construction or invalidateAll, since the callback reads mActivity when
            // clicked and needs no rebind when the activity changes.
            this.navigationBackImg.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // activity
        com.ralralio.homecontroller.guide.FunctionGuideActivity activity = mActivity;



        // The null check keeps a back click that comes before setActivity from throwing.
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {
            activity.finish();
        }
    }
    /**
     * Forwards each click, with the tapped view, to clickItem on the activity stored at the last
     * pass that saw a non-null activity.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.ralralio.homecontroller.guide.FunctionGuideActivity value;
        public OnClickListenerImpl setValue(com.ralralio.homecontroller.guide.FunctionGuideActivity value) {
            this.value = value;
            // Returning null for a null value means a caller passing the result to
            // setOnClickListener removes the listener instead of installing one that would
            // dereference null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickItem(arg0); 
        }
    }
}
