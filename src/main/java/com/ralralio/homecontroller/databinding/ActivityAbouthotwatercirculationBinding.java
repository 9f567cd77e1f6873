/*
 * Abstract data-binding base for the activity_abouthotwatercirculation layout. It exposes a
 * CardView, a TextView and a Button as final fields. The static inflate and bind factories pass
 * that layout id to ViewDataBinding's inflateInternal or bind, using DataBindingUtil's default
 * component unless one is given. The concrete subclass looks up the views and hands them to the
 * constructor.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ActivityAbouthotwatercirculationBinding extends ViewDataBinding {
  @NonNull
  public final CardView activityAboutCommonAbloutTempLlyt;

  @NonNull
  public final TextView activityAboutCommonAbloutTempTv;

  @NonNull
  public final Button activityAboutCommonConfirmBtn;

  /**
   * Each view field is assigned exactly once here from what the subclass found, so the references
   * never change for the life of the binding.
   */
  public ActivityAbouthotwatercirculationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView activityAboutCommonAbloutTempLlyt,
      TextView activityAboutCommonAbloutTempTv, Button activityAboutCommonConfirmBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityAboutCommonAbloutTempLlyt = activityAboutCommonAbloutTempLlyt;
    this.activityAboutCommonAbloutTempTv = activityAboutCommonAbloutTempTv;
    this.activityAboutCommonConfirmBtn = activityAboutCommonConfirmBtn;
  }

  @NonNull
  public static ActivityAbouthotwatercirculationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and attachToRoot false, so the inflated view comes back detached, for
    // the caller to add or to use as a content view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAbouthotwatercirculationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // The cast depends on the binding created for this layout id being of this type; using a
    // different layout id here would fail at runtime.
    return (ActivityAbouthotwatercirculationBinding)inflateInternal(inflater, R.layout.activity_abouthotwatercirculation, null, false, component);
  }

  @NonNull
  public static ActivityAbouthotwatercirculationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Unlike the single-argument form, this one lets the parent supply layout parameters and can
    // attach the new view to it directly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAbouthotwatercirculationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (ActivityAbouthotwatercirculationBinding)inflateInternal(inflater, R.layout.activity_abouthotwatercirculation, root, attachToRoot, component);
  }

  /**
   * Wraps a view that is already inflated. The view must come from this same layout, because the
   * layout id is passed along for the lookup.
   */
  public static ActivityAbouthotwatercirculationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAbouthotwatercirculationBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Supplies the layout id so the returned binding matches this class; the bindingComponent may
    // be null.
    return (ActivityAbouthotwatercirculationBinding)bind(bindingComponent, view, R.layout.activity_abouthotwatercirculation);
  }
}
