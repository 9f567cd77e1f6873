/*
 * Abstract binding type for the widget_online_state layout, exposing a CardView and the TextView
 * inside the state display as final fields. Callers use the static factories rather than the
 * constructor. Every overload lacking a component argument supplies
 * DataBindingUtil.getDefaultComponent() and forwards to a deprecated overload. That overload
 * either attaches to an already inflated view through the layout id or inflates the layout with
 * ViewDataBinding.inflateInternal, then casts the result to this type.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class WidgetOnlineStateBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardState;

  @NonNull
  public final TextView tvState;

  /**
   * _localFieldCount sizes the base's observable slots; the subclass passes 0.
   */
  public WidgetOnlineStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardState, TextView tvState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardState = cardState;
    this.tvState = tvState;
  }

  public static WidgetOnlineStateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WidgetOnlineStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetOnlineStateBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout id selects which binding the base class builds for the view.
    return (WidgetOnlineStateBinding)bind(bindingComponent, view, R.layout.widget_online_state);
  }

  @Deprecated
  @NonNull
  public static WidgetOnlineStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // attachToRoot decides whether the inflated views join root or only borrow its layout
    // parameters.
    return (WidgetOnlineStateBinding)ViewDataBinding.inflateInternal(inflater, R.layout.widget_online_state, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static WidgetOnlineStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetOnlineStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates detached with no parent, leaving the caller to add the returned root.
    return (WidgetOnlineStateBinding)ViewDataBinding.inflateInternal(inflater, R.layout.widget_online_state, null, false, bindingComponent);
  }
}
