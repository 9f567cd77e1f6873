/*
 * Exposes the views of the activity_gateway_auto_binding layout as typed public fields and offers
 * static factories that either inflate that layout or attach to a view already inflated from it.
 * Callers get a concrete instance only through bind or inflate. Those pass the layout resource id
 * to the ViewDataBinding helpers, which build the concrete subclass, and that subclass hands the
 * located views to the constructor here. Each field is final and set once in that constructor, so
 * a binding always refers to the views of one inflated tree.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelin.base.widget.AutoStepView;
import cn.zennelin.base.widget.CounterView;
import cn.zennelin.base.widget.HorHeaderView;

import com.ralralio.homecontroller.R;

public abstract class ActivityGatewayAutoBindingBinding extends ViewDataBinding {
  @NonNull
  public final AutoStepView autoStep;

  @NonNull
  public final Button btnFirst;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final Button btnSecond;

  @NonNull
  public final CounterView counter;

  @NonNull
  public final HorHeaderView horHeader;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final FrameLayout layoutLoading;

  @NonNull
  public final LinearLayout layoutRebootSuccess;

  /**
   * The outermost FrameLayout; the concrete subclass fills it from slot 0 of its binding array,
   * the root of the tree.
   */
  @NonNull
  public final FrameLayout layoutRoot;

  @NonNull
  public final LinearLayout layoutScanCircle;

  @NonNull
  public final RecyclerView rvGateways;

  @NonNull
  public final TextView tvEmptyTxt;

  @NonNull
  public final TextView tvWarningTxt;

  /**
   * Takes the views in a fixed parameter order. The subclass casts each one from a numbered slot,
   * so this order must match the casts there or views land in the wrong fields.
   */
  public ActivityGatewayAutoBindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AutoStepView autoStep, Button btnFirst, Button btnRetry,
      Button btnSecond, CounterView counter, HorHeaderView horHeader, LinearLayout layoutEmpty,
      FrameLayout layoutLoading, LinearLayout layoutRebootSuccess, FrameLayout layoutRoot,
      LinearLayout layoutScanCircle, RecyclerView rvGateways, TextView tvEmptyTxt,
      TextView tvWarningTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoStep = autoStep;
    this.btnFirst = btnFirst;
    this.btnRetry = btnRetry;
    this.btnSecond = btnSecond;
    this.counter = counter;
    this.horHeader = horHeader;
    this.layoutEmpty = layoutEmpty;
    this.layoutLoading = layoutLoading;
    this.layoutRebootSuccess = layoutRebootSuccess;
    this.layoutRoot = layoutRoot;
    this.layoutScanCircle = layoutScanCircle;
    this.rvGateways = rvGateways;
    this.tvEmptyTxt = tvEmptyTxt;
    this.tvWarningTxt = tvWarningTxt;
  }

  /**
   * Attaches to a view already inflated from this layout, using the default binding component set
   * on DataBindingUtil.
   */
  public static ActivityGatewayAutoBindingBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true the new tree is added to root; root may be null, and then the tree
   * is returned unattached.
   */
  @NonNull
  public static ActivityGatewayAutoBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGatewayAutoBindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityGatewayAutoBindingBinding)bind(component, view, R.layout.activity_gateway_auto_binding);
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayAutoBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityGatewayAutoBindingBinding)inflateInternal(inflater, R.layout.activity_gateway_auto_binding, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so no parent layout params are applied and the tree is left
   * unattached.
   */
  @NonNull
  public static ActivityGatewayAutoBindingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGatewayAutoBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityGatewayAutoBindingBinding)inflateInternal(inflater, R.layout.activity_gateway_auto_binding, null, false, component);
  }
}
