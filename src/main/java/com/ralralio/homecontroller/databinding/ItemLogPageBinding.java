package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import com.ralralio.homecontroller.R;

/**
 * View handle for R.layout.item_log_page. recyclerView is the layout's root view.
 */
public abstract class ItemLogPageBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final RecyclerView recyclerView;

  /**
   * recyclerView must be non-null. The subclass passes slot 0, the root.
   */
  public ItemLogPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNullAnnotation
  public static ItemLogPageBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot) {
    // Uses the component set through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNullAnnotation
  public static ItemLogPageBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static ItemLogPageBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    // Null parent and attachToRoot false: the page comes back detached with no layout params from
    // a parent.
    return ViewDataBinding.<ItemLogPageBinding>inflateInternal(inflater, R.layout.item_log_page, null, false, component);
  }

  @Deprecated
  @NonNullAnnotation
  public static ItemLogPageBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot, @NullableAnnotation Object component) {
    // With a non-null root and attachToRoot true, the page is added to root at once.
    return ViewDataBinding.<ItemLogPageBinding>inflateInternal(inflater, R.layout.item_log_page, root, attachToRoot, component);
  }

  public static ItemLogPageBinding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLogPageBinding bind(@NonNullAnnotation View view, @NullableAnnotation Object component) {
    // view must be the RecyclerView root inflated from item_log_page.
    return (ItemLogPageBinding)bind(component, view, R.layout.item_log_page);
  }
}
