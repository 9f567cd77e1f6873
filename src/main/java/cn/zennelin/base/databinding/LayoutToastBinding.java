package cn.zennelin.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import cn.zennelin.base.R;

/**
 * Binding for layout_toast that exposes its message text. The Impl subclass supplies it.
 */
public abstract class LayoutToastBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final TextView tvMsg;

  /**
   * The text view arrives already found in the inflated tree. This class only stores it.
   */
  public LayoutToastBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMsg = tvMsg;
  }

  /**
   * Binds a view that is already inflated, using the default component.
   */
  public static LayoutToastBinding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNullAnnotation
  public static LayoutToastBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot) {
    // Without attachToRoot, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutToastBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    // The cast assumes the view came from layout_toast.
    return (LayoutToastBinding)bind(component, view, R.layout.layout_toast);
  }

  @Deprecated
  @NonNullAnnotation
  public static LayoutToastBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot,
      @NullableAnnotation Object component) {
    return (LayoutToastBinding)inflateInternal(inflater, R.layout.layout_toast, root, attachToRoot, component);
  }

  @NonNullAnnotation
  public static LayoutToastBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    // Inflates with no parent and does not attach. The caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static LayoutToastBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    // A null root gives the layout root no parent-derived layout params.
    return (LayoutToastBinding)inflateInternal(inflater, R.layout.layout_toast, null, false, component);
  }
}
