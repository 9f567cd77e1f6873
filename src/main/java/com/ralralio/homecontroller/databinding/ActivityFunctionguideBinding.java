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

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.guide.FunctionGuideActivity;

/**
 * Typed view holder for R.layout.activity_functionguide. Besides its views, it holds one bindable
 * variable, a FunctionGuideActivity that supplies the row click handler and the title background.
 */
public abstract class ActivityFunctionguideBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final LinearLayout activityFunctionGuideAddCommonDeviceLlyt;

  @NonNullAnnotation
  public final LinearLayout activityFunctionGuideAddDeviceLlyt;

  @NonNullAnnotation
  public final LinearLayout activityFunctionGuideAddRemberLlyt;

  @NonNullAnnotation
  public final LinearLayout activityFunctionGuideAuthorityManagementLlyt;

  @NonNullAnnotation
  public final LinearLayout activityFunctionGuideCreatHouseLlyt;

  @NonNullAnnotation
  public final LinearLayout activityFunctionGuideGatewaycontrolLlyt;

  @NonNullAnnotation
  public final ImageView navigationBackImg;

  @NonNullAnnotation
  public final RelativeLayout navigationBar;

  @NonNullAnnotation
  public final TextView navigationTitle;

  /**
   * Write this through setActivity only. Assigning the field directly skips the dirty flag and the
   * rebind request, so the views keep the old listeners.
   */
  @Bindable
  public FunctionGuideActivity mActivity;

  /**
   * The subclass passes views in this order. Six LinearLayouts in a row means a swapped argument
   * still compiles and wires the wrong row.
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
   * Null is accepted. After the next rebind, a null activity removes the row click listeners and
   * the title background.
   */
  public abstract void setActivity(@NullableAnnotation FunctionGuideActivity activity);

  @NullableAnnotation
  public FunctionGuideActivity getActivity() {
    // Returns the last value given to setActivity, or null if it was never called.
    return mActivity;
  }

  @NonNullAnnotation
  public static ActivityFunctionguideBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static ActivityFunctionguideBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ActivityFunctionguideBinding>inflateInternal(inflater,R.layout.activity_functionguide, null, false, component);
  }

  @NonNullAnnotation
  public static ActivityFunctionguideBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static ActivityFunctionguideBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup parent, boolean attachToParent,
      @NullableAnnotation Object component) {
    // With attachToParent true, the inflated root is added to parent at once. With false, the
    // parent only supplies layout params.
    return ViewDataBinding.<ActivityFunctionguideBinding>inflateInternal(inflater,R.layout.activity_functionguide, parent, attachToParent, component);
  }

  public static ActivityFunctionguideBinding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFunctionguideBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    // The layout id tells the binding library which layout the view came from.
    return bind(component, view, R.layout.activity_functionguide);
  }
}
