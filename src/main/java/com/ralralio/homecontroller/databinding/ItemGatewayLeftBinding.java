/*
 * Declares the view handles for the left-side gateway row, which are an icon and two text views,
 * plus the static ways to obtain them. Both inflate paths and both bind paths end in the
 * superclass helpers with R.layout.item_gateway_left, and they fill in the default binding
 * component when none is given.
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

import com.ralralio.homecontroller.R;

public abstract class ItemGatewayLeftBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvSlaveName;

  @NonNull
  public final TextView tvState;

  /**
   * The three views must be passed in field order: icon, then name, then state. The subclass
   * supplies them from different slot numbers.
   */
  public ItemGatewayLeftBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, TextView tvSlaveName, TextView tvState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvSlaveName = tvSlaveName;
    this.tvState = tvState;
  }

  @NonNull
  public static ItemGatewayLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemGatewayLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGatewayLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The deprecated overloads still accept an explicit component, and inflateInternal hands it on
    // to the binding it creates.
    return ViewDataBinding.<ItemGatewayLeftBinding>inflateInternal(inflater, R.layout.item_gateway_left, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemGatewayLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemGatewayLeftBinding>inflateInternal(inflater, R.layout.item_gateway_left, null, false, component);
  }

  /**
   * This overload routes through the default component, so the two-argument form is the only way
   * to supply a custom one.
   */
  public static ItemGatewayLeftBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGatewayLeftBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemGatewayLeftBinding)bind(component, view, R.layout.item_gateway_left);
  }
}
