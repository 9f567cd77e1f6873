/*
 * Gives typed access to the tvMac and tvRepeat text views of the item_sub_device_mac_line layout,
 * each held in a final field that the constructor sets once. The inflate overloads create a new
 * tree from that layout and the bind overloads wrap one that already exists. The shorter forms
 * supply the default binding component, or no parent and no attachment, and the longest forms hand
 * the layout id to the ViewDataBinding helpers.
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

public abstract class ItemSubDeviceMacLineBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvMac;

  @NonNull
  public final TextView tvRepeat;

  /**
   * The views arrive already cast in the order tvMac then tvRepeat; the first three arguments go
   * to ViewDataBinding unchanged.
   */
  public ItemSubDeviceMacLineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvMac, TextView tvRepeat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMac = tvMac;
    this.tvRepeat = tvRepeat;
  }

  @NonNull
  public static ItemSubDeviceMacLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the new line to root; false uses root, which may be null, only for
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSubDeviceMacLineBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the line is inflated unattached and gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSubDeviceMacLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This path and the four-argument one both call inflateInternal with the
    // item_sub_device_mac_line layout id.
    return ViewDataBinding.<ItemSubDeviceMacLineBinding>inflateInternal(inflater, R.layout.item_sub_device_mac_line, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemSubDeviceMacLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSubDeviceMacLineBinding>inflateInternal(inflater, R.layout.item_sub_device_mac_line, root, attachToRoot, component);
  }

  public static ItemSubDeviceMacLineBinding bind(@NonNull View view) {
    // Wraps a view already inflated from item_sub_device_mac_line, using the default binding
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSubDeviceMacLineBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to build for the view, and the result is
    // cast to this type.
    return (ItemSubDeviceMacLineBinding)bind(component, view, R.layout.item_sub_device_mac_line);
  }
}
