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

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import cn.zennelin.base.widget.OnlineStateView;

import com.ralralio.homecontroller.R;

/**
 * Holds final references to the views of activity_gateway_details: master and slave sections,
 * function and gateway lists, state view and texts.
 */
public abstract class ActivityGatewayDetailsBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final ImageView ivCascade;

  @NonNullAnnotation
  public final ImageView ivIcon;

  @NonNullAnnotation
  public final CardView layoutFunction;

  @NonNullAnnotation
  public final NestedScrollView layoutMaster;

  @NonNullAnnotation
  public final RelativeLayout layoutSlave;

  @NonNullAnnotation
  public final OnlineStateView onlineState;

  @NonNullAnnotation
  public final RecyclerView rvFunction;

  @NonNullAnnotation
  public final RecyclerView rvGateway;

  @NonNullAnnotation
  public final TextView tvDeviceCount;

  @NonNullAnnotation
  public final TextView tvGatewayType;

  @NonNullAnnotation
  public final TextView tvMasterName;

  @NonNullAnnotation
  public final TextView tvTxt;

  /**
   * The twelve views follow field-name order. Two RecyclerViews and four TextViews share types, so
   * a swap compiles but binds the wrong view.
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
   * Binds with the default binding component.
   */
  public static ActivityGatewayDetailsBinding bind(@NonNullAnnotation View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * root may be null. attachToRoot matters only when a root is given.
   */
  @NonNullAnnotation
  public static ActivityGatewayDetailsBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGatewayDetailsBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    // The cast holds only for a view inflated from activity_gateway_details.
    return (ActivityGatewayDetailsBinding)bind(component, view, R.layout.activity_gateway_details);
  }

  @Deprecated
  @NonNullAnnotation
  public static ActivityGatewayDetailsBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot, @NullableAnnotation Object component) {
    // Inflates activity_gateway_details under root. The result is added to root only when
    // attachToRoot is true.
    return (ActivityGatewayDetailsBinding)inflateInternal(inflater, R.layout.activity_gateway_details, root, attachToRoot, component);
  }

  @NonNullAnnotation
  public static ActivityGatewayDetailsBinding inflate(
      @NonNullAnnotation LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static ActivityGatewayDetailsBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    // No parent and no attach, so the root view gets no parent layout params.
    return (ActivityGatewayDetailsBinding)inflateInternal(inflater, R.layout.activity_gateway_details, null, false, component);
  }
}
