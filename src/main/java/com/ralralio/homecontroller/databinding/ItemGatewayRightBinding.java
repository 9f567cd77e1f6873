/*
 * Declares the handles for the right-side gateway row, which has the same three views as the left
 * row but its own layout, item_gateway_right. The inflate overloads create a new tree through
 * inflateInternal, and the bind overloads attach to an existing one through the superclass bind.
 * The forms without a component substitute DataBindingUtil.getDefaultComponent().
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

public abstract class ItemGatewayRightBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvSlaveName;

  @NonNull
  public final TextView tvState;

  /**
   * The fields are final, so this constructor is the only point where the icon and the two text
   * views can be set.
   */
  public ItemGatewayRightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, TextView tvSlaveName, TextView tvState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvSlaveName = tvSlaveName;
    this.tvState = tvState;
  }

  @NonNull
  public static ItemGatewayRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflater adds the row to root itself, so pass false when a
   * container such as a RecyclerView attaches it later.
   */
  @NonNull
  public static ItemGatewayRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGatewayRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemGatewayRightBinding>inflateInternal(inflater, R.layout.item_gateway_right, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemGatewayRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attachment, the root's layout_* attributes are not applied.
    return ViewDataBinding.<ItemGatewayRightBinding>inflateInternal(inflater, R.layout.item_gateway_right, null, false, component);
  }

  public static ItemGatewayRightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGatewayRightBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemGatewayRightBinding)bind(component, view, R.layout.item_gateway_right);
  }
}
