package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import annotations.NonNullAnnotation;
import annotations.NullableAnnotation;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.MarqueeTextView;

/**
 * Abstract holder for the close button and scrolling fault text of widget_fault_banner. A subclass
 * fills in the views.
 */
public abstract class WidgetFaultBannerBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final ImageButton ibClose;

  @NonNullAnnotation
  public final MarqueeTextView tvFault;

  public WidgetFaultBannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton ibClose, MarqueeTextView tvFault) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibClose = ibClose;
    this.tvFault = tvFault;
  }

  /**
   * Binds an already inflated banner view with the default binding component.
   */
  public static WidgetFaultBannerBinding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false, root only supplies layout params, and the banner is not added to it.
   */
  @NonNullAnnotation
  public static WidgetFaultBannerBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetFaultBannerBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object bindingComponent) {
    // The cast is needed because the base bind returns a plain ViewDataBinding for the given
    // layout id.
    return (WidgetFaultBannerBinding)bind(bindingComponent, view, R.layout.widget_fault_banner);
  }

  @Deprecated
  @NonNullAnnotation
  public static WidgetFaultBannerBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot,
      @NullableAnnotation Object bindingComponent) {
    // A null bindingComponent is accepted, as the annotation allows.
    return (WidgetFaultBannerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.widget_fault_banner, root, attachToRoot, bindingComponent);
  }

  @NonNullAnnotation
  public static WidgetFaultBannerBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static WidgetFaultBannerBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object bindingComponent) {
    // Inflates detached with no parent, so the root gets no parent layout params.
    return (WidgetFaultBannerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.widget_fault_banner, null, false, bindingComponent);
  }
}
