/*
 * Holds typed references to the views of the activity_new_energy layout, mixing several
 * app-specific view types with Android and AndroidX widgets. The constructor passes the binding
 * component, root view and observed-field count to ViewDataBinding, then stores one view per final
 * field. The static bind and inflate overloads load or attach activity_new_energy through
 * ViewDataBinding and cast the result. The overloads without a component pass DataBindingUtil's
 * default one.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.ExpandIconView;
import com.ralralio.homecontroller.view.FaultBannerView;
import com.ralralio.homecontroller.view.IndicatorSeekBar;
import com.ralralio.homecontroller.view.OnlineStateView;
import com.ralralio.homecontroller.view.RingGradientView;
import com.ralralio.homecontroller.view.UnitTextView;

/**
 * Abstract, so the views reach these fields only through a subclass calling the constructor.
 */
public abstract class ActivityNewEnergyBinding extends ViewDataBinding {
  /**
   * Fields are final and non-null: each is set once in the constructor and only read afterwards.
   */
  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnDec;

  @NonNull
  public final LinearLayout btnMode;

  @NonNull
  public final LinearLayout btnRoomMode;

  @NonNull
  public final Button btnSwitch;

  @NonNull
  public final LinearLayout btnTimer;

  /**
   * guide is a ConstraintLayout Guideline, a positioning helper rather than a visible widget.
   */
  @NonNull
  public final Guideline guide;

  /**
   * The item* fields are CardViews, while btnMode, btnRoomMode and btnTimer are LinearLayouts, so
   * the matching item and btn names refer to separate views.
   */
  @NonNull
  public final CardView itemMode;

  @NonNull
  public final CardView itemRoomMode;

  @NonNull
  public final CardView itemTimer;

  @NonNull
  public final ImageView ivModeIcon;

  @NonNull
  public final ImageView ivModeMenu;

  @NonNull
  public final ImageView ivRoomMode;

  @NonNull
  public final ImageView ivTimerIcon;

  @NonNull
  public final FrameLayout layoutAction;

  /**
   * layoutFault is typed as the app's FaultBannerView, so callers get that class's methods without
   * a cast.
   */
  @NonNull
  public final FaultBannerView layoutFault;

  @NonNull
  public final CardView layoutHotWater;

  @NonNull
  public final LinearLayout layoutInoutWaterTemp;

  @NonNull
  public final FrameLayout layoutRing;

  @NonNull
  public final LinearLayout layoutRoomTemp;

  @NonNull
  public final ImageView navigationBackImg;

  @NonNull
  public final RelativeLayout navigationBar;

  @NonNull
  public final ImageView navigationRightIv;

  @NonNull
  public final TextView navigationTitle;

  @NonNull
  public final ExpandIconView navigationTitleEiv;

  @NonNull
  public final LinearLayout navigationTitleLlyt;

  @NonNull
  public final OnlineStateView onlineState;

  @NonNull
  public final RingGradientView ring;

  @NonNull
  public final IndicatorSeekBar seekbar;

  @NonNull
  public final TextView tvModeName;

  /**
   * tvRoomTemp, tvTempHotWater, tvTempIn, tvTempOut and tvTempWater use the app's UnitTextView,
   * while their title labels are plain TextViews.
   */
  @NonNull
  public final UnitTextView tvRoomTemp;

  @NonNull
  public final TextView tvRoomTempTitle;

  @NonNull
  public final TextView tvStandby;

  @NonNull
  public final UnitTextView tvTempHotWater;

  @NonNull
  public final UnitTextView tvTempIn;

  @NonNull
  public final UnitTextView tvTempOut;

  @NonNull
  public final TextView tvTempTitle;

  @NonNull
  public final UnitTextView tvTempWater;

  /**
   * vDiv is a plain View, so only View methods are reachable on it.
   */
  @NonNull
  public final View vDiv;

  /**
   * The arguments after the first three are matched by position to the fields. Many share a type,
   * such as Button, CardView or UnitTextView, so a caller that swaps two of them still compiles
   * but binds each view to the wrong field.
   */
  public ActivityNewEnergyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAdd, Button btnDec, LinearLayout btnMode, LinearLayout btnRoomMode,
      Button btnSwitch, LinearLayout btnTimer, Guideline guide, CardView itemMode,
      CardView itemRoomMode, CardView itemTimer, ImageView ivModeIcon, ImageView ivModeMenu,
      ImageView ivRoomMode, ImageView ivTimerIcon, FrameLayout layoutAction,
      FaultBannerView layoutFault, CardView layoutHotWater, LinearLayout layoutInoutWaterTemp,
      FrameLayout layoutRing, LinearLayout layoutRoomTemp, ImageView navigationBackImg,
      RelativeLayout navigationBar, ImageView navigationRightIv, TextView navigationTitle,
      ExpandIconView navigationTitleEiv, LinearLayout navigationTitleLlyt,
      OnlineStateView onlineState, RingGradientView ring, IndicatorSeekBar seekbar,
      TextView tvModeName, UnitTextView tvRoomTemp, TextView tvRoomTempTitle, TextView tvStandby,
      UnitTextView tvTempHotWater, UnitTextView tvTempIn, UnitTextView tvTempOut,
      TextView tvTempTitle, UnitTextView tvTempWater, View vDiv) {
    // Hands the component, root and observed-field count to ViewDataBinding before any view field
    // is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.btnDec = btnDec;
    this.btnMode = btnMode;
    this.btnRoomMode = btnRoomMode;
    this.btnSwitch = btnSwitch;
    this.btnTimer = btnTimer;
    this.guide = guide;
    this.itemMode = itemMode;
    this.itemRoomMode = itemRoomMode;
    this.itemTimer = itemTimer;
    this.ivModeIcon = ivModeIcon;
    this.ivModeMenu = ivModeMenu;
    this.ivRoomMode = ivRoomMode;
    this.ivTimerIcon = ivTimerIcon;
    this.layoutAction = layoutAction;
    this.layoutFault = layoutFault;
    this.layoutHotWater = layoutHotWater;
    this.layoutInoutWaterTemp = layoutInoutWaterTemp;
    this.layoutRing = layoutRing;
    this.layoutRoomTemp = layoutRoomTemp;
    this.navigationBackImg = navigationBackImg;
    this.navigationBar = navigationBar;
    this.navigationRightIv = navigationRightIv;
    this.navigationTitle = navigationTitle;
    this.navigationTitleEiv = navigationTitleEiv;
    this.navigationTitleLlyt = navigationTitleLlyt;
    this.onlineState = onlineState;
    this.ring = ring;
    this.seekbar = seekbar;
    this.tvModeName = tvModeName;
    this.tvRoomTemp = tvRoomTemp;
    this.tvRoomTempTitle = tvRoomTempTitle;
    this.tvStandby = tvStandby;
    this.tvTempHotWater = tvTempHotWater;
    this.tvTempIn = tvTempIn;
    this.tvTempOut = tvTempOut;
    this.tvTempTitle = tvTempTitle;
    this.tvTempWater = tvTempWater;
    this.vDiv = vDiv;
  }

  /**
   * Uses DataBindingUtil's default component, which is null if none has been set.
   */
  public static ActivityNewEnergyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot follows LayoutInflater: when true, the inflated view is added to root; when
   * false, root only supplies layout parameters.
   */
  @NonNull
  public static ActivityNewEnergyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewEnergyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with the activity_new_energy id; the cast assumes the view
    // is the root of that layout.
    return (ActivityNewEnergyBinding)bind(component, view, R.layout.activity_new_energy);
  }

  @Deprecated
  @NonNull
  public static ActivityNewEnergyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflates the fixed layout id, which is why the cast to this type holds.
    return (ActivityNewEnergyBinding)inflateInternal(inflater, R.layout.activity_new_energy, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewEnergyBinding inflate(@NonNull LayoutInflater inflater) {
    // Trace: inflate(inflater) calls inflate(inflater, default component), which calls
    // inflateInternal with a null parent and attachToRoot false, so the returned root is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNewEnergyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root gets no parent layout parameters, and the caller must add the
    // view to a window or container itself.
    return (ActivityNewEnergyBinding)inflateInternal(inflater, R.layout.activity_new_energy, null, false, component);
  }
}
