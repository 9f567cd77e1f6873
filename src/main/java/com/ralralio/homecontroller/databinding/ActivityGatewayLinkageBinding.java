/*
 * Holds the five view handles of the activity_gateway_linkage layout: three CardView items, an
 * arrow ImageView and a TextView. Static factories inflate that layout or bind an existing view to
 * it. The overloads without a component supply DataBindingUtil's default component and forward to
 * the deprecated ones, which pass the layout id to ViewDataBinding.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ActivityGatewayLinkageBinding extends ViewDataBinding {
  @NonNull
  public final CardView itemLedLink;

  @NonNull
  public final CardView itemPumpLink;

  @NonNull
  public final CardView itemPumpSwitch;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final TextView tvSwitch;

  /**
   * Fields are assigned by parameter position, so the concrete subclass must pass itemLedLink,
   * itemPumpLink and itemPumpSwitch in that order, even where their slots in the view tree differ.
   */
  public ActivityGatewayLinkageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView itemLedLink, CardView itemPumpLink, CardView itemPumpSwitch, ImageView ivArrowRight,
      TextView tvSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemLedLink = itemLedLink;
    this.itemPumpLink = itemPumpLink;
    this.itemPumpSwitch = itemPumpSwitch;
    this.ivArrowRight = ivArrowRight;
    this.tvSwitch = tvSwitch;
  }

  @NonNull
  public static ActivityGatewayLinkageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayLinkageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityGatewayLinkageBinding>inflateInternal(inflater, com.ralralio.homecontroller.R.layout.activity_gateway_linkage, null, false, component);
  }

  @NonNull
  public static ActivityGatewayLinkageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayLinkageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given and attachToRoot is false, root only provides layout params. When
    // attachToRoot is true, the new view is added to root.
    return ViewDataBinding.<ActivityGatewayLinkageBinding>inflateInternal(inflater, com.ralralio.homecontroller.R.layout.activity_gateway_linkage, root, attachToRoot, component);
  }

  public static ActivityGatewayLinkageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGatewayLinkageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works only for a view inflated from activity_gateway_linkage, and the result is cast to this
    // type.
    return (ActivityGatewayLinkageBinding)bind(component, view, com.ralralio.homecontroller.R.layout.activity_gateway_linkage);
  }
}
