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

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.ExpandIconView;
import com.ralralio.homecontroller.view.FaultBannerView;
import com.ralralio.homecontroller.view.IndicatorSeekBar;
import com.ralralio.homecontroller.view.OnlineStateView;
import com.ralralio.homecontroller.view.RingGradientView;
import com.ralralio.homecontroller.view.UnitTextView;

/**
 * Typed access to the views of the activity_new_energy layout. Each public field is final and
 * assigned once, so it points to the same view for the lifetime of this binding.
 */
public abstract class ActivityNewEnergyBinding extends ViewDataBinding {
  @NonNullAnnotation
  public final Button btnAdd;

  @NonNullAnnotation
  public final Button btnDec;

  @NonNullAnnotation
  public final LinearLayout btnMode;

  @NonNullAnnotation
  public final LinearLayout btnRoomMode;

  @NonNullAnnotation
  public final Button btnSwitch;

  @NonNullAnnotation
  public final LinearLayout btnTimer;

  /**
   * A Guideline is a view in the tree that draws nothing. It is exposed only so its position can
   * be read or changed from code.
   */
  @NonNullAnnotation
  public final Guideline guide;

  @NonNullAnnotation
  public final CardView itemMode;

  @NonNullAnnotation
  public final CardView itemRoomMode;

  @NonNullAnnotation
  public final CardView itemTimer;

  @NonNullAnnotation
  public final ImageView ivModeIcon;

  @NonNullAnnotation
  public final ImageView ivModeMenu;

  @NonNullAnnotation
  public final ImageView ivRoomMode;

  @NonNullAnnotation
  public final ImageView ivTimerIcon;

  @NonNullAnnotation
  public final FrameLayout layoutAction;

  @NonNullAnnotation
  public final FaultBannerView layoutFault;

  @NonNullAnnotation
  public final CardView layoutHotWater;

  @NonNullAnnotation
  public final LinearLayout layoutInoutWaterTemp;

  @NonNullAnnotation
  public final FrameLayout layoutRing;

  @NonNullAnnotation
  public final LinearLayout layoutRoomTemp;

  @NonNullAnnotation
  public final ImageView navigationBackImg;

  @NonNullAnnotation
  public final RelativeLayout navigationBar;

  @NonNullAnnotation
  public final ImageView navigationRightIv;

  @NonNullAnnotation
  public final TextView navigationTitle;

  @NonNullAnnotation
  public final ExpandIconView navigationTitleEiv;

  @NonNullAnnotation
  public final LinearLayout navigationTitleLlyt;

  @NonNullAnnotation
  public final OnlineStateView onlineState;

  @NonNullAnnotation
  public final RingGradientView ring;

  @NonNullAnnotation
  public final IndicatorSeekBar seekbar;

  @NonNullAnnotation
  public final TextView tvModeName;

  @NonNullAnnotation
  public final UnitTextView tvRoomTemp;

  @NonNullAnnotation
  public final TextView tvRoomTempTitle;

  @NonNullAnnotation
  public final TextView tvStandby;

  @NonNullAnnotation
  public final UnitTextView tvTempHotWater;

  @NonNullAnnotation
  public final UnitTextView tvTempIn;

  @NonNullAnnotation
  public final UnitTextView tvTempOut;

  @NonNullAnnotation
  public final TextView tvTempTitle;

  @NonNullAnnotation
  public final UnitTextView tvTempWater;

  @NonNullAnnotation
  public final View vDiv;

  /**
   * Views are supplied in this fixed order by the subclass. Several parameters share a type, such
   * as Button, CardView and UnitTextView, so a reordering would still compile but would bind the
   * wrong view to a field. _localFieldCount is how many observable fields the binding watches.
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
    // ViewDataBinding keeps the root and field count, and the view fields are assigned after it.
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
   * Binds an existing view from this layout with the default component.
   */
  public static ActivityNewEnergyBinding bind(@NonNullAnnotation View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A non-null root supplies the parent for resolving the top-level layout params. attachToRoot
   * decides whether the tree is also added to that parent.
   */
  @NonNullAnnotation
  public static ActivityNewEnergyBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast is valid only for a view inflated from activity_new_energy, because that layout id
   * chooses the binding class.
   */
  @Deprecated
  public static ActivityNewEnergyBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    return (ActivityNewEnergyBinding)bind(component, view, R.layout.activity_new_energy);
  }

  /**
   * Inflates activity_new_energy with the given parent and attach choice, under a caller-supplied
   * component.
   */
  @Deprecated
  @NonNullAnnotation
  public static ActivityNewEnergyBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot,
      @NullableAnnotation Object component) {
    return (ActivityNewEnergyBinding)inflateInternal(inflater, R.layout.activity_new_energy, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent. The layout's top-level layout params are therefore not applied.
   */
  @NonNullAnnotation
  public static ActivityNewEnergyBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses a null parent and false for attachToRoot. The returned tree is detached, and the caller
   * must add it to a container or set it as content.
   */
  @Deprecated
  @NonNullAnnotation
  public static ActivityNewEnergyBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    return (ActivityNewEnergyBinding)inflateInternal(inflater, R.layout.activity_new_energy, null, false, component);
  }
}
