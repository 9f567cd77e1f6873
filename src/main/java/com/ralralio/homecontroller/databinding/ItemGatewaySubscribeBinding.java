/*
 * Gives typed access to the views of the item_gateway_subscribe layout: two image views, an
 * OnlineStateView and five text views, each held in a final field that the constructor sets once.
 * The static inflate methods build a new view tree from that layout, and the bind methods wrap a
 * tree that already exists. The shorter overloads fill in the default binding component, and in
 * the single-argument case no parent, before handing off to the ViewDataBinding helpers with the
 * layout id.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.widget.OnlineStateView;

import com.ralralio.homecontroller.R;

public abstract class ItemGatewaySubscribeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivHomeIcon;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final OnlineStateView onlineState;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvGatewayMac;

  @NonNull
  public final TextView tvGatewayName;

  @NonNull
  public final TextView tvHome;

  @NonNull
  public final TextView tvStatus;

  /**
   * The first three arguments go unchanged to ViewDataBinding; the view arguments arrive already
   * found and cast by the subclass, in the order of this parameter list.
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
   * Passing attachToRoot true adds the new tree to root; false only uses root, which may be null,
   * for layout parameters.
   */
  @NonNull
  public static ItemGatewaySubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemGatewaySubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGatewaySubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Every inflate overload ends in inflateInternal, with the item_gateway_subscribe layout id
    // fixed here.
    return ViewDataBinding.<ItemGatewaySubscribeBinding>inflateInternal(inflater, R.layout.item_gateway_subscribe, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemGatewaySubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemGatewaySubscribeBinding>inflateInternal(inflater, R.layout.item_gateway_subscribe, root, attachToRoot, component);
  }

  /**
   * Wraps a view that was already inflated from item_gateway_subscribe instead of inflating a new
   * one.
   */
  public static ItemGatewaySubscribeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGatewaySubscribeBinding bind(@NonNull View view, @Nullable Object component) {
    // The ViewDataBinding result is cast down to this type; the layout id tells the library which
    // binding to build.
    return (ItemGatewaySubscribeBinding)bind(component, view, R.layout.item_gateway_subscribe);
  }
}
