package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import com.ralralio.homecontroller.R;

/**
 * Exposes the three item cards and the arrow icon of activity_gateway_check. The references are
 * fixed at construction.
 */
public abstract class ActivityGatewayCheckBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final CardView itemCheckNet;

  @NonNullAnnotation
  public final CardView itemRefreshNet;

  @NonNullAnnotation
  public final CardView itemUpdateNode;

  @NonNullAnnotation
  public final ImageView ivArrowRight;

  /**
   * Parameter order follows the field names, so any subclass must pass views in this exact
   * sequence.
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

  /**
   * Uses the default binding component.
   */
  public static ActivityGatewayCheckBinding bind(@NonNullAnnotation View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Pass a null root to inflate without a parent; attachToRoot only takes effect when root is
   * non-null.
   */
  @NonNullAnnotation
  public static ActivityGatewayCheckBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGatewayCheckBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    // Casting is valid only when the view came from activity_gateway_check.
    return (ActivityGatewayCheckBinding)bind(component, view, R.layout.activity_gateway_check);
  }

  @Deprecated
  @NonNullAnnotation
  public static ActivityGatewayCheckBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot, @NullableAnnotation Object component) {
    return (ActivityGatewayCheckBinding)inflateInternal(inflater, R.layout.activity_gateway_check, root, attachToRoot, component);
  }

  @NonNullAnnotation
  public static ActivityGatewayCheckBinding inflate(
      @NonNullAnnotation LayoutInflater inflater) {
    // Inflates with no parent and the default component.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static ActivityGatewayCheckBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    // The root is not attached and gets no parent layout params.
    return (ActivityGatewayCheckBinding)inflateInternal(inflater, R.layout.activity_gateway_check, null, false, component);
  }
}
