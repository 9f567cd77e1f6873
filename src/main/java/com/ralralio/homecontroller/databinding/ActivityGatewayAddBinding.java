/*
 * Exposes the thirteen views of the activity_gateway_add layout as typed final fields, among them
 * a gateway RecyclerView, separate empty, loading and status containers and two buttons. It also
 * offers static factories that inflate that layout or bind a view inflated from it. No bindable
 * variable is declared, so callers set these views' state directly. Factories without a component
 * argument pass DataBindingUtil.getDefaultComponent() to the overloads that take one, which call
 * ViewDataBinding with R.layout.activity_gateway_add.
 */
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ActivityGatewayAddBinding extends ViewDataBinding {
  @NonNull
  public final Button btnFirst;

  @NonNull
  public final Button btnSecond;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final ImageView ivTopPic;

  @NonNull
  public final LinearLayout layoutDescription;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final FrameLayout layoutLoading;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final LinearLayout layoutStatus;

  @NonNull
  public final RecyclerView rvGateways;

  @NonNull
  public final TextView tvEmptyTxt;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvWarningTxt;

  /**
   * Parameters come in alphabetical field order, not slot order; the subclass casts its bindings
   * array into this order. Adding a view means changing both this list and that mapping.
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

  @NonNull
  public static ActivityGatewayAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the caller must place getRoot() in a window or
    // hierarchy.
    return ViewDataBinding.<ActivityGatewayAddBinding>inflateInternal(inflater,R.layout.activity_gateway_add, null, false, component);
  }

  @NonNull
  public static ActivityGatewayAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the default component on, so this overload behaves like the deprecated one that takes
    // a null-or-given component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // A non-null parent gives the root matching layout params even when attachToParent is false.
    return ViewDataBinding.<ActivityGatewayAddBinding>inflateInternal(inflater,R.layout.activity_gateway_add, parent, attachToParent, component);
  }

  public static ActivityGatewayAddBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGatewayAddBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the runtime check that the view came from activity_gateway_add and choose
    // the matching implementation.
    return bind(component, view, R.layout.activity_gateway_add);
  }
}
