/*
 * Declares the typed handle for the `dialog_home_list` layout. It exposes a button, a list and a
 * text view, with static factories that inflate or bind that layout and return it as this type.
 * Overloads without a component argument pass `DataBindingUtil`'s default component to the
 * deprecated overloads that take one.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class DialogHomeListBinding extends ViewDataBinding {
  @NonNull
  public final Button btnHomeManager;

  @NonNull
  public final ListView popWindowList;

  @NonNull
  public final TextView tvHome;

  /**
   * Stores the three views that the concrete binding supplies from its bindings array; the local
   * field count goes straight to `ViewDataBinding`.
   */
  public DialogHomeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnHomeManager, ListView popWindowList, TextView tvHome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnHomeManager = btnHomeManager;
    this.popWindowList = popWindowList;
    this.tvHome = tvHome;
  }

  /**
   * Inflates unattached to any parent, through the component overload below.
   */
  @NonNull
  public static DialogHomeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogHomeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and `attachToRoot` set to false leave the inflated tree detached for the
    // caller to place.
    return (DialogHomeListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_home_list, null, false, component);
  }

  /**
   * When `attachToRoot` is true, `root` must be non-null for the inflated tree to be added to it.
   */
  @NonNull
  public static DialogHomeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogHomeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (DialogHomeListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_home_list, root, attachToRoot, component);
  }

  /**
   * Wraps an already inflated view of this layout instead of inflating a new one.
   */
  public static DialogHomeListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogHomeListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id is passed so the binding can be checked against and built for
    // `dialog_home_list`.
    return (DialogHomeListBinding)bind(component, view, R.layout.dialog_home_list);
  }
}
