/*
 * Typed binding for the dialog_force_upgrade layout, holding its button and tips text view. Every
 * static factory ends in one of two deprecated overloads, which give R.layout.dialog_force_upgrade
 * to ViewDataBinding. The public overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent() first.
 */
package cn.zennelin.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.R;

public abstract class DialogForceUpgradeBinding extends ViewDataBinding {
  @NonNull
  public final Button btnIKnow;

  @NonNull
  public final TextView tvTips;

  /**
   * The local field count passed to ViewDataBinding is the number of observables this binding may
   * watch; the generated subclass passes 0.
   */
  public DialogForceUpgradeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnIKnow, TextView tvTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnIKnow = btnIKnow;
    this.tvTips = tvTips;
  }

  public static DialogForceUpgradeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogForceUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; root and attachToRoot reach inflateInternal unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogForceUpgradeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The returned binding is cast to this type, which assumes the binding built for the
    // force-upgrade layout id is one.
    return (DialogForceUpgradeBinding)bind(component, view, R.layout.dialog_force_upgrade);
  }

  @Deprecated
  @NonNull
  public static DialogForceUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (DialogForceUpgradeBinding)inflateInternal(inflater, R.layout.dialog_force_upgrade, root, attachToRoot, component);
  }

  @NonNull
  public static DialogForceUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogForceUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller receives a free-standing root view
    // and places it itself.
    return (DialogForceUpgradeBinding)inflateInternal(inflater, R.layout.dialog_force_upgrade, null, false, component);
  }
}
