/*
 * Abstract binding type for widget_indicator_seekbar, holding the CustomSeekBar and the progress
 * TextView as final references so callers can reach them directly. Instances come from a subclass,
 * and callers obtain them through the static factories. Each overload without a component argument
 * looks up DataBindingUtil.getDefaultComponent() and forwards to a deprecated overload that does
 * the work. That overload either binds an already inflated view by its layout id or inflates the
 * layout through ViewDataBinding.inflateInternal, and the result is cast back to this type.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.CustomSeekBar;

public abstract class WidgetIndicatorSeekbarBinding extends ViewDataBinding {
  @NonNull
  public final CustomSeekBar seekbar;

  @NonNull
  public final TextView tvProgress;

  /**
   * The subclass passes 0 for _localFieldCount because it observes nothing.
   */
  public WidgetIndicatorSeekbarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomSeekBar seekbar, TextView tvProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekbar = seekbar;
    this.tvProgress = tvProgress;
  }

  public static WidgetIndicatorSeekbarBinding bind(@NonNull View view) {
    // Uses the default component, which may be null when none was installed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WidgetIndicatorSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetIndicatorSeekbarBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout id is what lets the base class choose the matching binding for the view.
    return (WidgetIndicatorSeekbarBinding)bind(bindingComponent, view, R.layout.widget_indicator_seekbar);
  }

  @Deprecated
  @NonNull
  public static WidgetIndicatorSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // root supplies layout parameters, and the views are added to it only when attachToRoot is
    // true.
    return (WidgetIndicatorSeekbarBinding)ViewDataBinding.inflateInternal(inflater, R.layout.widget_indicator_seekbar, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static WidgetIndicatorSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetIndicatorSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent, so the returned root has no parent layout parameters and is not
    // attached.
    return (WidgetIndicatorSeekbarBinding)ViewDataBinding.inflateInternal(inflater, R.layout.widget_indicator_seekbar, null, false, bindingComponent);
  }
}
