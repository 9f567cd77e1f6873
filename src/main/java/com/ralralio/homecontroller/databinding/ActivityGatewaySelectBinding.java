/*
 * Exposes the single RecyclerView of the activity_gateway_select layout and the static ways to get
 * it, by inflating that layout or by binding a view already inflated from it. Overloads without a
 * component pass DataBindingUtil's default component to the deprecated ones, which hand the layout
 * id to ViewDataBinding.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ActivityGatewaySelectBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvGateways;

  /**
   * rvGateways is set once here, and the concrete subclass supplies it from the mapped view tree.
   */
  public ActivityGatewaySelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvGateways) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvGateways = rvGateways;
  }

  @NonNull
  public static ActivityGatewaySelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGatewaySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root comes back unattached, and the caller places it, for example with setContentView.
    return ViewDataBinding.<ActivityGatewaySelectBinding>inflateInternal(inflater, com.ralralio.homecontroller.R.layout.activity_gateway_select, null, false, component);
  }

  @NonNull
  public static ActivityGatewaySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGatewaySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityGatewaySelectBinding>inflateInternal(inflater, com.ralralio.homecontroller.R.layout.activity_gateway_select, root, attachToRoot, component);
  }

  public static ActivityGatewaySelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGatewaySelectBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from activity_gateway_select, because the cast relies on the binding
    // registered for that layout id.
    return (ActivityGatewaySelectBinding)bind(component, view, com.ralralio.homecontroller.R.layout.activity_gateway_select);
  }
}
