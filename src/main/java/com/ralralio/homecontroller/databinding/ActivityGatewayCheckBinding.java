/*
 * Gives typed access to the three card entries and the arrow icon of the activity_gateway_check
 * layout; the concrete subclass fills these in from the inflated tree. Every static bind and
 * inflate overload reduces to one of the two ViewDataBinding helpers called with this layout's
 * resource id, and the short forms supply DataBindingUtil's default component.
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

public abstract class ActivityGatewayCheckBinding extends ViewDataBinding {
  @NonNull
  public final CardView itemCheckNet;

  @NonNull
  public final CardView itemRefreshNet;

  @NonNull
  public final CardView itemUpdateNode;

  @NonNull
  public final ImageView ivArrowRight;

  /**
   * The root LinearLayout is not a parameter. The subclass keeps it privately, so callers reach it
   * through getRoot rather than through a field.
   */
  public ActivityGatewayCheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView itemCheckNet, CardView itemRefreshNet, CardView itemUpdateNode,
      ImageView ivArrowRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemCheckNet = itemCheckNet;
    this.itemRefreshNet = itemRefreshNet;
    this.itemUpdateNode = itemUpdateNode;
    this.ivArrowRight = ivArrowRight;
  }

  public static ActivityGatewayCheckBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGatewayCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument overload, filling in the default component.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGatewayCheckBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityGatewayCheckBinding)bind(component, view, R.layout.activity_gateway_check);
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityGatewayCheckBinding)inflateInternal(inflater, R.layout.activity_gateway_check, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGatewayCheckBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the returned tree has no parent and takes
    // default layout params.
    return (ActivityGatewayCheckBinding)inflateInternal(inflater, R.layout.activity_gateway_check, null, false, component);
  }
}
