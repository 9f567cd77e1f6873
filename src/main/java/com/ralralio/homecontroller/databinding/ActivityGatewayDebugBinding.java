/*
 * Holds typed references to the three card views and the arrow icon of the activity_gateway_debug
 * layout. The concrete subclass looks them up by id and supplies them through the constructor. The
 * static bind and inflate overloads route through ViewDataBinding with this layout's resource id,
 * and the short forms add the default component from DataBindingUtil.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ActivityGatewayDebugBinding extends ViewDataBinding {
  @NonNull
  public final CardView itemPair;

  @NonNull
  public final CardView itemSubByHand;

  @NonNull
  public final CardView itemUnpair;

  @NonNull
  public final ImageView ivArrowRight;

  /**
   * Parameter order is itemPair, itemSubByHand, itemUnpair, ivArrowRight. The subclass passes
   * slots 1, 4, 2, 3 in that order, so reordering either side swaps views.
   */
  public ActivityGatewayDebugBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView itemPair, CardView itemSubByHand, CardView itemUnpair, ImageView ivArrowRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemPair = itemPair;
    this.itemSubByHand = itemSubByHand;
    this.itemUnpair = itemUnpair;
    this.ivArrowRight = ivArrowRight;
  }

  public static ActivityGatewayDebugBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGatewayDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGatewayDebugBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityGatewayDebugBinding)bind(component, view, R.layout.activity_gateway_debug);
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Adds the new tree to root only when attachToRoot is true; otherwise root, if given, just
    // supplies layout params.
    return (ActivityGatewayDebugBinding)inflateInternal(inflater, R.layout.activity_gateway_debug, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGatewayDebugBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityGatewayDebugBinding)inflateInternal(inflater, R.layout.activity_gateway_debug, null, false, component);
  }
}
