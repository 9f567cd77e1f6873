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
 * Exposes the pair, unpair and manual-add cards and the arrow icon of activity_gateway_debug. Each
 * reference is final.
 */
public abstract class ActivityGatewayDebugBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final CardView itemPair;

  @NonNullAnnotation
  public final CardView itemSubByHand;

  @NonNullAnnotation
  public final CardView itemUnpair;

  @NonNullAnnotation
  public final ImageView ivArrowRight;

  /**
   * Views must be passed in field-name order; a swapped CardView would still compile but bind the
   * wrong item.
   */
  public ActivityGatewayDebugBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView itemPair, CardView itemSubByHand, CardView itemUnpair, ImageView ivArrowRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemPair = itemPair;
    this.itemSubByHand = itemSubByHand;
    this.itemUnpair = itemUnpair;
    this.ivArrowRight = ivArrowRight;
  }

  /**
   * Binds using the default binding component.
   */
  public static ActivityGatewayDebugBinding bind(@NonNullAnnotation View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * root is optional. attachToRoot adds the result to root only when root is non-null.
   */
  @NonNullAnnotation
  public static ActivityGatewayDebugBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGatewayDebugBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    // The layout id lets the lookup build a binding for this layout. The cast fails for a view
    // from another layout.
    return (ActivityGatewayDebugBinding)bind(component, view, R.layout.activity_gateway_debug);
  }

  @Deprecated
  @NonNullAnnotation
  public static ActivityGatewayDebugBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot, @NullableAnnotation Object component) {
    return (ActivityGatewayDebugBinding)inflateInternal(inflater, R.layout.activity_gateway_debug, root, attachToRoot, component);
  }

  @NonNullAnnotation
  public static ActivityGatewayDebugBinding inflate(
      @NonNullAnnotation LayoutInflater inflater) {
    // Inflates parentless with the default component.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNullAnnotation
  public static ActivityGatewayDebugBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    // A null parent and false attach leave the root detached without parent layout params.
    return (ActivityGatewayDebugBinding)inflateInternal(inflater, R.layout.activity_gateway_debug, null, false, component);
  }
}
