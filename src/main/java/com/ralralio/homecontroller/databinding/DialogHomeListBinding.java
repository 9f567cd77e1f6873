package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import com.ralralio.homecontroller.R;

/**
 * Exposes the three views of dialog_home_list. Subclasses pass them to the constructor, which
 * stores them once in final fields.
 */
public abstract class DialogHomeListBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final Button btnHomeManager;

  @NonNullAnnotation
  public final ListView popWindowList;

  @NonNullAnnotation
  public final TextView tvHome;

  public DialogHomeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnHomeManager, ListView popWindowList, TextView tvHome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnHomeManager = btnHomeManager;
    this.popWindowList = popWindowList;
    this.tvHome = tvHome;
  }

  @NonNullAnnotation
  public static DialogHomeListBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    // Uses the app-wide default binding component. Inflates with no parent, so the caller has to
    // attach the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static DialogHomeListBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    // With a null parent and attachToRoot false, no parent is available to resolve the root's
    // layout parameters during inflation.
    return (DialogHomeListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_home_list, null, false, component);
  }

  @NonNullAnnotation
  public static DialogHomeListBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static DialogHomeListBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot,
      @NullableAnnotation Object component) {
    // When attachToRoot is true, root must be non-null for the inflated view to be attached to it.
    return (DialogHomeListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_home_list, root, attachToRoot, component);
  }

  /**
   * The view must be the root of a dialog_home_list layout. Otherwise the result cannot be cast to
   * this type.
   */
  public static DialogHomeListBinding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogHomeListBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    return (DialogHomeListBinding)bind(component, view, R.layout.dialog_home_list);
  }
}
