/*
 * Exposes twelve views of the activity_gateway_details layout as final public fields. A concrete
 * subclass locates them in the inflated tree and sets each one once through the constructor. The
 * static bind and inflate overloads are the entry points. The non-deprecated forms add
 * DataBindingUtil's default component and forward to the deprecated ones. Those pass the layout
 * resource id to the ViewDataBinding helpers and cast the result to this type.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.widget.OnlineStateView;

import com.ralralio.homecontroller.R;

public abstract class ActivityGatewayDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCascade;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final CardView layoutFunction;

  @NonNull
  public final NestedScrollView layoutMaster;

  @NonNull
  public final RelativeLayout layoutSlave;

  @NonNull
  public final OnlineStateView onlineState;

  @NonNull
  public final RecyclerView rvFunction;

  @NonNull
  public final RecyclerView rvGateway;

  @NonNull
  public final TextView tvDeviceCount;

  @NonNull
  public final TextView tvGatewayType;

  @NonNull
  public final TextView tvMasterName;

  @NonNull
  public final TextView tvTxt;

  /**
   * Parameters arrive in the same order the fields are declared, so a subclass must pass them
   * positionally in that order. Swapping two views of the same type, such as the two
   * RecyclerViews, would compile and bind the wrong view.
   */
  public ActivityGatewayDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCascade, ImageView ivIcon, CardView layoutFunction, NestedScrollView layoutMaster,
      RelativeLayout layoutSlave, OnlineStateView onlineState, RecyclerView rvFunction,
      RecyclerView rvGateway, TextView tvDeviceCount, TextView tvGatewayType, TextView tvMasterName,
      TextView tvTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCascade = ivCascade;
    this.ivIcon = ivIcon;
    this.layoutFunction = layoutFunction;
    this.layoutMaster = layoutMaster;
    this.layoutSlave = layoutSlave;
    this.onlineState = onlineState;
    this.rvFunction = rvFunction;
    this.rvGateway = rvGateway;
    this.tvDeviceCount = tvDeviceCount;
    this.tvGatewayType = tvGatewayType;
    this.tvMasterName = tvMasterName;
    this.tvTxt = tvTxt;
  }

  /**
   * Attaches to a view already inflated from this layout rather than inflating a new one.
   */
  public static ActivityGatewayDetailsBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGatewayDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGatewayDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityGatewayDetailsBinding)bind(component, view, R.layout.activity_gateway_details);
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityGatewayDetailsBinding)inflateInternal(inflater, R.layout.activity_gateway_details, root, attachToRoot, component);
  }

  /**
   * Shortest form: no parent and no attachment, with the default component.
   */
  @NonNull
  public static ActivityGatewayDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The cast assumes the helper builds the binding class registered for
    // activity_gateway_details.
    return (ActivityGatewayDetailsBinding)inflateInternal(inflater, R.layout.activity_gateway_details, null, false, component);
  }
}
