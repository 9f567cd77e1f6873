package cn.zennelin.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import cn.zennelin.base.R;

/**
 * Binding for dialog_force_upgrade that exposes its button and tips text. The Impl subclass
 * supplies them.
 */
public abstract class DialogForceUpgradeBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final Button btnIKnow;

  @NonNullAnnotation
  public final TextView tvTips;

  /**
   * Both views arrive already found in the inflated tree. This class only stores them.
   */
  public DialogForceUpgradeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnIKnow, TextView tvTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnIKnow = btnIKnow;
    this.tvTips = tvTips;
  }

  /**
   * Binds a view that is already inflated, using the default component.
   */
  public static DialogForceUpgradeBinding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNullAnnotation
  public static DialogForceUpgradeBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot) {
    // Without attachToRoot, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogForceUpgradeBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    // The cast assumes the view came from dialog_force_upgrade.
    return (DialogForceUpgradeBinding)bind(component, view, R.layout.dialog_force_upgrade);
  }

  @Deprecated
  @NonNullAnnotation
  public static DialogForceUpgradeBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot,
      @NullableAnnotation Object component) {
    return (DialogForceUpgradeBinding)inflateInternal(inflater, R.layout.dialog_force_upgrade, root, attachToRoot, component);
  }

  @NonNullAnnotation
  public static DialogForceUpgradeBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    // Inflates with no parent and does not attach. The caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static DialogForceUpgradeBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    // A null root gives the layout root no parent-derived layout params.
    return (DialogForceUpgradeBinding)inflateInternal(inflater, R.layout.dialog_force_upgrade, null, false, component);
  }
}
