package cn.zennelin.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import cn.zennelin.base.R;

/**
 * Binding for dialog_bottom_alert1 that exposes its two buttons. The Impl subclass supplies them.
 */
public abstract class DialogBottomAlert1Binding extends ViewDataBinding {
  @NonNullAnnotation
  public final Button btnContinue;

  @NonNullAnnotation
  public final Button btnNotAdd;

  /**
   * The buttons arrive already found in the inflated tree. This class only stores them.
   */
  public DialogBottomAlert1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnContinue, Button btnNotAdd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.btnNotAdd = btnNotAdd;
  }

  /**
   * Binds a view that is already inflated, using the default component.
   */
  public static DialogBottomAlert1Binding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNullAnnotation
  public static DialogBottomAlert1Binding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot) {
    // Without attachToRoot, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogBottomAlert1Binding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    // The cast assumes the view came from dialog_bottom_alert1.
    return (DialogBottomAlert1Binding)bind(component, view, R.layout.dialog_bottom_alert1);
  }

  @Deprecated
  @NonNullAnnotation
  public static DialogBottomAlert1Binding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot,
      @NullableAnnotation Object component) {
    return (DialogBottomAlert1Binding)inflateInternal(inflater, R.layout.dialog_bottom_alert1, root, attachToRoot, component);
  }

  @NonNullAnnotation
  public static DialogBottomAlert1Binding inflate(@NonNullAnnotation LayoutInflater inflater) {
    // Inflates with no parent and does not attach. The caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static DialogBottomAlert1Binding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    // A null root gives the layout root no parent-derived layout params.
    return (DialogBottomAlert1Binding)inflateInternal(inflater, R.layout.dialog_bottom_alert1, null, false, component);
  }
}
