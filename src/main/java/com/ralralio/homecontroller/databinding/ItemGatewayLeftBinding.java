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

import com.ralralio.homecontroller.R;

/**
 * Base type for the left-hand gateway row: an icon, a slave name and a state text, each fixed at
 * construction.
 */
public abstract class ItemGatewayLeftBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final ImageView ivIcon;

  @NonNullAnnotation
  public final TextView tvSlaveName;

  @NonNullAnnotation
  public final TextView tvState;

  /**
   * Arguments go icon, name, state whatever slot numbers the subclass reads them from.
   */
  public ItemGatewayLeftBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, TextView tvSlaveName, TextView tvState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvSlaveName = tvSlaveName;
    this.tvState = tvState;
  }

  @NonNullAnnotation
  public static ItemGatewayLeftBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * For rows in a list, pass the parent and false, so layout params apply without attaching.
   */
  @NonNullAnnotation
  public static ItemGatewayLeftBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static ItemGatewayLeftBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot,
      @NullableAnnotation Object component) {
    // Every inflate overload resolves to R.layout.item_gateway_left.
    return ViewDataBinding.<ItemGatewayLeftBinding>inflateInternal(inflater, R.layout.item_gateway_left, root, attachToRoot, component);
  }

  @Deprecated
  @NonNullAnnotation
  public static ItemGatewayLeftBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    return ViewDataBinding.<ItemGatewayLeftBinding>inflateInternal(inflater, R.layout.item_gateway_left, null, false, component);
  }

  /**
   * The view must be the root of an item_gateway_left layout.
   */
  public static ItemGatewayLeftBinding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGatewayLeftBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    return (ItemGatewayLeftBinding)bind(component, view, R.layout.item_gateway_left);
  }
}
