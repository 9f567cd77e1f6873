/*
 * Declares the view handles for the activity_gateway_jilian layout and the static entry points
 * that create them. A binding comes either from inflating that layout or from attaching to a view
 * already inflated from it. Every public field is final and set once in the constructor, which a
 * concrete subclass calls with the views it looked up in the inflated tree. The inflate and bind
 * overloads without a component argument fill in DataBindingUtil's default component and delegate
 * to the deprecated overloads. Those hand the layout id to ViewDataBinding's inflateInternal or
 * bind.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.widget.VerticalLineView;

public abstract class ActivityGatewayJilianBinding extends ViewDataBinding {
  @NonNull
  public final Button btnStep1;

  @NonNull
  public final Button btnStep2;

  @NonNull
  public final Button btnStep3;

  @NonNull
  public final Button btnStep4;

  @NonNull
  public final VerticalLineView div1;

  @NonNull
  public final VerticalLineView div2;

  @NonNull
  public final VerticalLineView div3;

  @NonNull
  public final View div4;

  @NonNull
  public final CardView itemAuto;

  @NonNull
  public final LinearLayout itemByHand;

  @NonNull
  public final CardView itemSubDevices;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final CardView layoutManual;

  @NonNull
  public final LinearLayout layoutStep;

  @NonNull
  public final TextView tv11;

  @NonNull
  public final TextView tv12;

  @NonNull
  public final TextView tv13;

  @NonNull
  public final TextView tv14;

  @NonNull
  public final TextView tv21;

  @NonNull
  public final TextView tv22;

  @NonNull
  public final TextView tv23;

  @NonNull
  public final TextView tv24;

  /**
   * Receives the views already found and stores each in its matching field. _localFieldCount, the
   * number of observable fields the binding tracks, goes straight to ViewDataBinding. Views arrive
   * by parameter position, so a caller that swaps two arguments of the same type, such as tv11 and
   * tv21, still compiles but fills the wrong fields.
   */
  public ActivityGatewayJilianBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnStep1, Button btnStep2, Button btnStep3, Button btnStep4, VerticalLineView div1,
      VerticalLineView div2, VerticalLineView div3, View div4, CardView itemAuto,
      LinearLayout itemByHand, CardView itemSubDevices, ImageView ivArrowRight,
      CardView layoutManual, LinearLayout layoutStep, TextView tv11, TextView tv12, TextView tv13,
      TextView tv14, TextView tv21, TextView tv22, TextView tv23, TextView tv24) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStep1 = btnStep1;
    this.btnStep2 = btnStep2;
    this.btnStep3 = btnStep3;
    this.btnStep4 = btnStep4;
    this.div1 = div1;
    this.div2 = div2;
    this.div3 = div3;
    this.div4 = div4;
    this.itemAuto = itemAuto;
    this.itemByHand = itemByHand;
    this.itemSubDevices = itemSubDevices;
    this.ivArrowRight = ivArrowRight;
    this.layoutManual = layoutManual;
    this.layoutStep = layoutStep;
    this.tv11 = tv11;
    this.tv12 = tv12;
    this.tv13 = tv13;
    this.tv14 = tv14;
    this.tv21 = tv21;
    this.tv22 = tv22;
    this.tv23 = tv23;
    this.tv24 = tv24;
  }

  @NonNull
  public static ActivityGatewayJilianBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayJilianBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root view comes back detached, and the caller
    // adds it to a hierarchy, for example through setContentView.
    return ViewDataBinding.<ActivityGatewayJilianBinding>inflateInternal(inflater, com.ralralio.homecontroller.R.layout.activity_gateway_jilian, null, false, component);
  }

  @NonNull
  public static ActivityGatewayJilianBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayJilianBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. With a non-null root and
    // attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<ActivityGatewayJilianBinding>inflateInternal(inflater, com.ralralio.homecontroller.R.layout.activity_gateway_jilian, root, attachToRoot, component);
  }

  public static ActivityGatewayJilianBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGatewayJilianBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an activity_gateway_jilian inflation, because the cast assumes
    // the binding found for that layout id is of this type.
    return (ActivityGatewayJilianBinding)bind(component, view, com.ralralio.homecontroller.R.layout.activity_gateway_jilian);
  }
}
