package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import com.ralralio.homecontroller.R;

/**
 * Typed view holder for R.layout.activity_gateway_add. It has no bindable variables. layoutMain,
 * layoutEmpty and layoutLoading are separate views, and nothing here chooses which one is visible.
 */
public abstract class ActivityGatewayAddBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final Button btnFirst;

  @NonNullAnnotation
  public final Button btnSecond;

  @NonNullAnnotation
  public final ImageView ivStatus;

  @NonNullAnnotation
  public final ImageView ivTopPic;

  @NonNullAnnotation
  public final LinearLayout layoutDescription;

  @NonNullAnnotation
  public final LinearLayout layoutEmpty;

  @NonNullAnnotation
  public final FrameLayout layoutLoading;

  @NonNullAnnotation
  public final LinearLayout layoutMain;

  @NonNullAnnotation
  public final LinearLayout layoutStatus;

  @NonNullAnnotation
  public final RecyclerView rvGateways;

  @NonNullAnnotation
  public final TextView tvEmptyTxt;

  @NonNullAnnotation
  public final TextView tvStatus;

  @NonNullAnnotation
  public final TextView tvWarningTxt;

  /**
   * Thirteen views, passed in this order by the subclass. Four LinearLayouts, three TextViews and
   * two Buttons share types, so a swapped argument compiles but binds the wrong view.
   */
  public ActivityGatewayAddBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnFirst, Button btnSecond, ImageView ivStatus, ImageView ivTopPic,
      LinearLayout layoutDescription, LinearLayout layoutEmpty, FrameLayout layoutLoading,
      LinearLayout layoutMain, LinearLayout layoutStatus, RecyclerView rvGateways,
      TextView tvEmptyTxt, TextView tvStatus, TextView tvWarningTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFirst = btnFirst;
    this.btnSecond = btnSecond;
    this.ivStatus = ivStatus;
    this.ivTopPic = ivTopPic;
    this.layoutDescription = layoutDescription;
    this.layoutEmpty = layoutEmpty;
    this.layoutLoading = layoutLoading;
    this.layoutMain = layoutMain;
    this.layoutStatus = layoutStatus;
    this.rvGateways = rvGateways;
    this.tvEmptyTxt = tvEmptyTxt;
    this.tvStatus = tvStatus;
    this.tvWarningTxt = tvWarningTxt;
  }

  @NonNullAnnotation
  public static ActivityGatewayAddBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static ActivityGatewayAddBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    // Inflates with no parent and without attaching, so the root's layout params are not resolved.
    return ViewDataBinding.<ActivityGatewayAddBinding>inflateInternal(inflater,R.layout.activity_gateway_add, null, false, component);
  }

  @NonNullAnnotation
  public static ActivityGatewayAddBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup parent, boolean attachToParent) {
    // Uses the default binding component; the deprecated overload below lets a caller supply its
    // own.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static ActivityGatewayAddBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup parent, boolean attachToParent,
      @NullableAnnotation Object component) {
    // With attachToParent true, the inflated root is added to parent at once. With false, the
    // parent only supplies layout params.
    return ViewDataBinding.<ActivityGatewayAddBinding>inflateInternal(inflater,R.layout.activity_gateway_add, parent, attachToParent, component);
  }

  public static ActivityGatewayAddBinding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGatewayAddBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    // The layout id tells the binding library which layout the view came from.
    return bind(component, view, R.layout.activity_gateway_add);
  }
}
