/*
 * Gives typed access to the two buttons of the dialog_bottom_alert1 layout and offers static bind
 * and inflate factories for it. Each overload without a component argument passes
 * DataBindingUtil's default component to the matching overload that takes one. That overload hands
 * the layout id to ViewDataBinding and casts the result back to this type.
 */
package cn.zennelin.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.R;

public abstract class DialogBottomAlert1Binding extends ViewDataBinding {
  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnNotAdd;

  /**
   * The concrete subclass calls this once it has located the views; the local field count goes to
   * ViewDataBinding as the number of observable fields it tracks.
   */
  public DialogBottomAlert1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnContinue, Button btnNotAdd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.btnNotAdd = btnNotAdd;
  }

  public static DialogBottomAlert1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogBottomAlert1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogBottomAlert1Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the binding that ViewDataBinding builds for this layout id is of this type.
    return (DialogBottomAlert1Binding)bind(component, view, R.layout.dialog_bottom_alert1);
  }

  @Deprecated
  @NonNull
  public static DialogBottomAlert1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (DialogBottomAlert1Binding)inflateInternal(inflater, R.layout.dialog_bottom_alert1, root, attachToRoot, component);
  }

  @NonNull
  public static DialogBottomAlert1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogBottomAlert1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the inflated root comes back detached, and
    // LayoutInflater does not turn the layout attributes on the XML root into layout params.
    return (DialogBottomAlert1Binding)inflateInternal(inflater, R.layout.dialog_bottom_alert1, null, false, component);
  }
}
