package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import com.ralralio.homecontroller.R;

/**
 * View handle for R.layout.item_log. text1 is the layout's root TextView, not a child.
 */
public abstract class ItemLogBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final TextView text1;

  /**
   * text1 must be non-null. The subclass passes slot 0, the root.
   */
  public ItemLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView text1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text1 = text1;
  }

  @NonNullAnnotation
  public static ItemLogBinding inflate(@NonNullAnnotation LayoutInflater inflater, @NullableAnnotation ViewGroup root,
      boolean attachToRoot) {
    // Uses the component set through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNullAnnotation
  public static ItemLogBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static ItemLogBinding inflate(@NonNullAnnotation LayoutInflater inflater, @NullableAnnotation Object component) {
    // Null parent and attachToRoot false: the row comes back detached for the caller to attach.
    return ViewDataBinding.<ItemLogBinding>inflateInternal(inflater, R.layout.item_log, null, false, component);
  }

  @Deprecated
  @NonNullAnnotation
  public static ItemLogBinding inflate(@NonNullAnnotation LayoutInflater inflater, @NullableAnnotation ViewGroup root,
      boolean attachToRoot, @NullableAnnotation Object component) {
    return ViewDataBinding.<ItemLogBinding>inflateInternal(inflater, R.layout.item_log, root, attachToRoot, component);
  }

  public static ItemLogBinding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLogBinding bind(@NonNullAnnotation View view, @NullableAnnotation Object component) {
    // view must be the TextView root inflated from item_log.
    return (ItemLogBinding)bind(component, view, R.layout.item_log);
  }
}
