/*
 * Declares the view handles for the gateway card layout and the static entry points that create
 * them. Each inflate overload ends in inflateInternal with R.layout.item_gateway, and each bind
 * overload ends in the superclass bind with the same layout id. Overloads without a component fill
 * in DataBindingUtil.getDefaultComponent(). The thirteen view fields are final and set once by the
 * constructor, so a subclass must supply every view there.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.widget.OnlineStateView;

import com.ralralio.homecontroller.R;

public abstract class ItemGatewayBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivHomeIcon;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivRouteIcon;

  @NonNull
  public final CardView layoutCard;

  @NonNull
  public final FrameLayout layoutState;

  /**
   * Its declared type must match the cast applied to slot 4 in the subclass constructor, or
   * construction fails with a ClassCastException.
   */
  @NonNull
  public final OnlineStateView onlineState;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvGatewayMac;

  @NonNull
  public final TextView tvGatewayName;

  @NonNull
  public final TextView tvGatewayType;

  @NonNull
  public final TextView tvStatus;

  /**
   * _localFieldCount is the number of observable fields the binding tracks, and the subclass
   * passes 0. The view arguments arrive in the order of the fields above, not in the order of
   * their slots in the tree.
   */
  public ItemGatewayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivArrowRight, ImageView ivCheck, ImageView ivHomeIcon, ImageView ivIcon,
      ImageView ivRouteIcon, CardView layoutCard, FrameLayout layoutState,
      OnlineStateView onlineState, TextView tvAddress, TextView tvGatewayMac, TextView tvGatewayName,
      TextView tvGatewayType, TextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivArrowRight = ivArrowRight;
    this.ivCheck = ivCheck;
    this.ivHomeIcon = ivHomeIcon;
    this.ivIcon = ivIcon;
    this.ivRouteIcon = ivRouteIcon;
    this.layoutCard = layoutCard;
    this.layoutState = layoutState;
    this.onlineState = onlineState;
    this.tvAddress = tvAddress;
    this.tvGatewayMac = tvGatewayMac;
    this.tvGatewayName = tvGatewayName;
    this.tvGatewayType = tvGatewayType;
    this.tvStatus = tvStatus;
  }

  @NonNull
  public static ItemGatewayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing the list's parent with attachToRoot false lets the root CardView's layout_* attributes
   * be resolved against that parent while leaving attachment to the caller, which is the form a
   * RecyclerView adapter needs.
   */
  @NonNull
  public static ItemGatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemGatewayBinding>inflateInternal(inflater, R.layout.item_gateway, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemGatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root's layout_* attributes are not applied, so sizes declared on the
    // root in XML are lost.
    return ViewDataBinding.<ItemGatewayBinding>inflateInternal(inflater, R.layout.item_gateway, null, false, component);
  }

  public static ItemGatewayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGatewayBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemGatewayBinding)bind(component, view, R.layout.item_gateway);
  }
}
