package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import cn.zennelin.base.widget.OnlineStateView;

import com.ralralio.homecontroller.R;

/**
 * View handles for R.layout.item_gateway_subscribe. Every field is final and set once in the
 * constructor, so adding a view to the layout changes the constructor signature.
 */
public abstract class ItemGatewaySubscribeBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final ImageView ivHomeIcon;

  @NonNullAnnotation
  public final ImageView ivIcon;

  @NonNullAnnotation
  public final OnlineStateView onlineState;

  @NonNullAnnotation
  public final TextView tvAddress;

  @NonNullAnnotation
  public final TextView tvGatewayMac;

  @NonNullAnnotation
  public final TextView tvGatewayName;

  @NonNullAnnotation
  public final TextView tvHome;

  @NonNullAnnotation
  public final TextView tvStatus;

  /**
   * Parameters follow field order, not the slot indexes the subclass maps. Callers must pass the
   * views in exactly this order, or the fields hold the wrong views.
   */
  public ItemGatewaySubscribeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivHomeIcon, ImageView ivIcon, OnlineStateView onlineState, TextView tvAddress,
      TextView tvGatewayMac, TextView tvGatewayName, TextView tvHome, TextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHomeIcon = ivHomeIcon;
    this.ivIcon = ivIcon;
    this.onlineState = onlineState;
    this.tvAddress = tvAddress;
    this.tvGatewayMac = tvGatewayMac;
    this.tvGatewayName = tvGatewayName;
    this.tvHome = tvHome;
    this.tvStatus = tvStatus;
  }

  /**
   * With attachToRoot false, root only supplies layout params and the caller adds the view itself.
   */
  @NonNullAnnotation
  public static ItemGatewaySubscribeBinding inflate(@NonNullAnnotation LayoutInflater inflater, @NullableAnnotation ViewGroup root,
      boolean attachToRoot) {
    // Uses the component set through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNullAnnotation
  public static ItemGatewaySubscribeBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static ItemGatewaySubscribeBinding inflate(@NonNullAnnotation LayoutInflater inflater, @NullableAnnotation Object component) {
    // Passes a null parent and attachToRoot false, so the root view comes back detached.
    return ViewDataBinding.<ItemGatewaySubscribeBinding>inflateInternal(inflater, R.layout.item_gateway_subscribe, null, false, component);
  }

  @Deprecated
  @NonNullAnnotation
  public static ItemGatewaySubscribeBinding inflate(@NonNullAnnotation LayoutInflater inflater, @NullableAnnotation ViewGroup root,
      boolean attachToRoot, @NullableAnnotation Object component) {
    return ViewDataBinding.<ItemGatewaySubscribeBinding>inflateInternal(inflater, R.layout.item_gateway_subscribe, root, attachToRoot, component);
  }

  public static ItemGatewaySubscribeBinding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGatewaySubscribeBinding bind(@NonNullAnnotation View view, @NullableAnnotation Object component) {
    // view must be the root inflated from item_gateway_subscribe. The result is cast to this type.
    return (ItemGatewaySubscribeBinding)bind(component, view, R.layout.item_gateway_subscribe);
  }
}
