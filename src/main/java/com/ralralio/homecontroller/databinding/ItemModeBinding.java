/*
 * Gives typed access to the ivSelect image and the tvMode text of the item_mode layout. The
 * inflate overloads build the layout and the bind overloads wrap an existing view made from it.
 * The shorter forms fill in the default binding component, or no parent and no attachment, before
 * the layout id is passed to ViewDataBinding.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ItemModeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvMode;

  /**
   * The subclass passes the views already cast, with ivSelect before tvMode; the rest goes to
   * ViewDataBinding unchanged.
   */
  public ItemModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivSelect, TextView tvMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSelect = ivSelect;
    this.tvMode = tvMode;
  }

  @NonNull
  public static ItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot true adds the new item to root; false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the item is inflated unattached and gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemModeBinding>inflateInternal(inflater, R.layout.item_mode, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end in inflateInternal with the item_mode layout id.
    return ViewDataBinding.<ItemModeBinding>inflateInternal(inflater, R.layout.item_mode, root, attachToRoot, component);
  }

  public static ItemModeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemModeBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's binding for a view already inflated from item_mode.
    return (ItemModeBinding)bind(component, view, R.layout.item_mode);
  }
}
