/*
 * Binding for the layout_toast layout, which has one text view, tvMsg. The inflate and bind
 * overloads without a component forward with DataBindingUtil's default component. The deprecated
 * overloads give R.layout.layout_toast to ViewDataBinding and cast the result to this type.
 */
package cn.zennelin.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.R;

public abstract class LayoutToastBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvMsg;

  /**
   * Stores the message view after ViewDataBinding has taken the component, root and local field
   * count.
   */
  public LayoutToastBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMsg = tvMsg;
  }

  public static LayoutToastBinding bind(@NonNull View view) {
    // Attaches a binding to a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutToastBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutToastBinding)bind(component, view, R.layout.layout_toast);
  }

  @Deprecated
  @NonNull
  public static LayoutToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (LayoutToastBinding)inflateInternal(inflater, R.layout.layout_toast, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the toast view is inflated detached, and the caller then places it, for
    // example in a toast.
    return (LayoutToastBinding)inflateInternal(inflater, R.layout.layout_toast, null, false, component);
  }
}
