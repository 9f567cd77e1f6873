/*
 * Declares the handles for a gateway card that lists its sub-devices: three text views for the
 * gateway, a divider view, a RecyclerView and a text view held as layoutEmptySubDevice. The static
 * inflate and bind overloads reach the superclass helpers with R.layout.item_gateway_sub_device,
 * and they supply the default component when the caller omits one.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ItemGatewaySubDeviceBinding extends ViewDataBinding {
  @NonNull
  public final TextView layoutEmptySubDevice;

  /**
   * The binding only exposes the list, and nothing here sets its adapter or layout manager, so the
   * caller must do both.
   */
  @NonNull
  public final RecyclerView rvSubDevices;

  @NonNull
  public final TextView tvGatewayMac;

  @NonNull
  public final TextView tvGatewayName;

  @NonNull
  public final TextView tvGatewayType;

  /**
   * It is held as a plain View, so any view type at that id casts without error.
   */
  @NonNull
  public final View vDiv;

  /**
   * The six views are taken in field order, and the subclass reads them from slots 5, 6, 2, 1, 3
   * and 4.
   */
  public ItemGatewaySubDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView layoutEmptySubDevice, RecyclerView rvSubDevices, TextView tvGatewayMac,
      TextView tvGatewayName, TextView tvGatewayType, View vDiv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutEmptySubDevice = layoutEmptySubDevice;
    this.rvSubDevices = rvSubDevices;
    this.tvGatewayMac = tvGatewayMac;
    this.tvGatewayName = tvGatewayName;
    this.tvGatewayType = tvGatewayType;
    this.vDiv = vDiv;
  }

  @NonNull
  public static ItemGatewaySubDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemGatewaySubDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGatewaySubDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemGatewaySubDeviceBinding>inflateInternal(inflater, R.layout.item_gateway_sub_device, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemGatewaySubDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemGatewaySubDeviceBinding>inflateInternal(inflater, R.layout.item_gateway_sub_device, null, false, component);
  }

  /**
   * Uses the default component, so bindings made here and through the plain inflate share one
   * component.
   */
  public static ItemGatewaySubDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGatewaySubDeviceBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemGatewaySubDeviceBinding)bind(component, view, R.layout.item_gateway_sub_device);
  }
}
