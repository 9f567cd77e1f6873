/*
 * Exposes the views of the activity_functionguide layout as final fields, plus one bindable
 * variable, the FunctionGuideActivity that the layout's expressions read. Callers get an instance
 * from an inflate or bind factory and then call setActivity, which lets the subclass attach item
 * click handlers and the title background. Until then mActivity is null, so getActivity returns
 * null. Factories without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * ones that take it, and those call ViewDataBinding with R.layout.activity_functionguide.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.guide.FunctionGuideActivity;

public abstract class ActivityFunctionguideBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout activityFunctionGuideAddCommonDeviceLlyt;

  @NonNull
  public final LinearLayout activityFunctionGuideAddDeviceLlyt;

  @NonNull
  public final LinearLayout activityFunctionGuideAddRemberLlyt;

  @NonNull
  public final LinearLayout activityFunctionGuideAuthorityManagementLlyt;

  @NonNull
  public final LinearLayout activityFunctionGuideCreatHouseLlyt;

  @NonNull
  public final LinearLayout activityFunctionGuideGatewaycontrolLlyt;

  @NonNull
  public final ImageView navigationBackImg;

  @NonNull
  public final RelativeLayout navigationBar;

  @NonNull
  public final TextView navigationTitle;

  /**
   * Backing field for the activity variable. Changing it through setActivity also sets a dirty bit
   * and requests a rebind; assigning the public field directly leaves the views as they are until
   * some later rebind.
   */
  @Bindable
  public FunctionGuideActivity mActivity;

  /**
   * The six item layouts, the back image and the navigation bar and title come in the order of the
   * subclass's cast array. Adding or removing a view means changing this parameter list and that
   * cast list together.
   */
  public ActivityFunctionguideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout activityFunctionGuideAddCommonDeviceLlyt,
      LinearLayout activityFunctionGuideAddDeviceLlyt,
      LinearLayout activityFunctionGuideAddRemberLlyt,
      LinearLayout activityFunctionGuideAuthorityManagementLlyt,
      LinearLayout activityFunctionGuideCreatHouseLlyt,
      LinearLayout activityFunctionGuideGatewaycontrolLlyt, ImageView navigationBackImg,
      RelativeLayout navigationBar, TextView navigationTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityFunctionGuideAddCommonDeviceLlyt = activityFunctionGuideAddCommonDeviceLlyt;
    this.activityFunctionGuideAddDeviceLlyt = activityFunctionGuideAddDeviceLlyt;
    this.activityFunctionGuideAddRemberLlyt = activityFunctionGuideAddRemberLlyt;
    this.activityFunctionGuideAuthorityManagementLlyt = activityFunctionGuideAuthorityManagementLlyt;
    this.activityFunctionGuideCreatHouseLlyt = activityFunctionGuideCreatHouseLlyt;
    this.activityFunctionGuideGatewaycontrolLlyt = activityFunctionGuideGatewaycontrolLlyt;
    this.navigationBackImg = navigationBackImg;
    this.navigationBar = navigationBar;
    this.navigationTitle = navigationTitle;
  }

  /**
   * An implementation stores the activity, marks the binding dirty and schedules a rebind. Passing
   * null clears the item listeners and the title background on the next pass.
   */
  public abstract void setActivity(@Nullable FunctionGuideActivity activity);

  @Nullable
  public FunctionGuideActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static ActivityFunctionguideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFunctionguideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the caller must place getRoot() and call setActivity
    // before any item click does anything.
    return ViewDataBinding.<ActivityFunctionguideBinding>inflateInternal(inflater,R.layout.activity_functionguide, null, false, component);
  }

  @NonNull
  public static ActivityFunctionguideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFunctionguideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // A non-null parent gives the root matching layout params even when attachToParent is false.
    return ViewDataBinding.<ActivityFunctionguideBinding>inflateInternal(inflater,R.layout.activity_functionguide, parent, attachToParent, component);
  }

  public static ActivityFunctionguideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFunctionguideBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the runtime check the view's origin and choose the implementation that
    // wires the activity variable.
    return bind(component, view, R.layout.activity_functionguide);
  }
}
