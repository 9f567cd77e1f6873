/*
 * Abstract binding type for the widget_fault_banner layout, exposing its close ImageButton and its
 * MarqueeTextView as final fields filled by the constructor. The static bind and inflate overloads
 * work in pairs: each one without a component argument fetches
 * DataBindingUtil.getDefaultComponent() and forwards to its deprecated counterpart, which does the
 * work. bind attaches to a view already inflated from the layout, while inflate builds the views
 * through ViewDataBinding.inflateInternal, and both cast the result to this abstract type.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.MarqueeTextView;

public abstract class WidgetFaultBannerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final MarqueeTextView tvFault;

  /**
   * _localFieldCount is how many observable slots the base class reserves; the subclass passes 0.
   */
  public WidgetFaultBannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton ibClose, MarqueeTextView tvFault) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibClose = ibClose;
    this.tvFault = tvFault;
  }

  public static WidgetFaultBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WidgetFaultBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetFaultBannerBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout id tells the base class which binding to create for the given view.
    return (WidgetFaultBannerBinding)bind(bindingComponent, view, R.layout.widget_fault_banner);
  }

  @Deprecated
  @NonNull
  public static WidgetFaultBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // With attachToRoot false, root only supplies layout parameters and the returned views stay
    // unattached.
    return (WidgetFaultBannerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.widget_fault_banner, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static WidgetFaultBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetFaultBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with false gives the inflated views no parent layout parameters and leaves
    // them detached.
    return (WidgetFaultBannerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.widget_fault_banner, null, false, bindingComponent);
  }
}
