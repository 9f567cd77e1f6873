/*
 * Holds typed references to the views of the activity_new_air_lite_controller_vc301 layout, so
 * screen code can reach each widget through a field instead of looking it up by id. A subclass
 * walks the inflated view tree and passes each view to the constructor, which stores it once in a
 * final field. The static bind and inflate methods are the entry points. The short overloads fill
 * in DataBindingUtil's default binding component and forward to the overloads that take a
 * component, which resolve this layout's id and cast the result to this type.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.TextViewMarquee;

/**
 * Abstract, so the view fields are filled only through the constructor, and a concrete subclass
 * decides which view goes into each one.
 */
public abstract class ActivityNewAirLiteControllerVc301Binding extends ViewDataBinding {
  /**
   * Every field is final and marked non-null, so the constructor must supply a view for each, and
   * none is replaced after construction.
   */
  @NonNull
  public final ImageButton ibAdd;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageButton ibDec;

  @NonNull
  public final LinearLayout itemDegerming;

  @NonNull
  public final LinearLayout itemMode;

  @NonNull
  public final LinearLayout itemPower;

  @NonNull
  public final LinearLayout itemSpeedMode;

  @NonNull
  public final ImageView ivDegermingIcon;

  @NonNull
  public final ImageView ivModeIcon;

  @NonNull
  public final ImageView ivPowerIcon;

  @NonNull
  public final ImageView ivSpeedIcon;

  @NonNull
  public final LinearLayout layoutCo2;

  @NonNull
  public final LinearLayout layoutHumidity;

  @NonNull
  public final LinearLayout layoutPm25;

  /**
   * layoutQuality is a FlexboxLayout from the Google flexbox library, unlike the plain
   * LinearLayout containers around it.
   */
  @NonNull
  public final FlexboxLayout layoutQuality;

  @NonNull
  public final ConstraintLayout layoutSettings;

  @NonNull
  public final LinearLayout layoutTvoc1;

  @NonNull
  public final ConstraintLayout layoutVal;

  @NonNull
  public final LinearLayout layoutWarningTips;

  @NonNull
  public final TextView tvCo2Quality;

  @NonNull
  public final TextView tvCo2Value;

  @NonNull
  public final TextView tvDebug;

  @NonNull
  public final TextView tvDegermingName;

  /**
   * tvErrorMsg is typed as the app's TextViewMarquee, so code reading it gets that subclass
   * without a cast.
   */
  @NonNull
  public final TextViewMarquee tvErrorMsg;

  @NonNull
  public final TextView tvHumidity;

  @NonNull
  public final TextView tvHumidityTitle;

  @NonNull
  public final TextView tvModeName;

  @NonNull
  public final TextView tvOnlineStatus;

  @NonNull
  public final TextView tvPm25Value;

  @NonNull
  public final TextView tvPowerState;

  @NonNull
  public final TextView tvSetType;

  @NonNull
  public final TextView tvSetUnit;

  @NonNull
  public final TextView tvSetValue;

  @NonNull
  public final TextView tvSpeedName;

  @NonNull
  public final TextView tvTemperature;

  @NonNull
  public final TextView tvTemperatureTitle;

  @NonNull
  public final TextView tvTemperatureUnit;

  @NonNull
  public final TextView tvTvocValue1;

  /**
   * The v-prefixed fields are typed as plain View, so only View methods are reachable on them
   * without a cast.
   */
  @NonNull
  public final View vDivPm25;

  @NonNull
  public final View vOnlineStatus;

  @NonNull
  public final View vPm25Quality;

  @NonNull
  public final View vTvocQuality1;

  /**
   * The arguments after the first three are matched by position to the fields. Many share a type,
   * such as TextView, so a caller that swaps two of them still compiles but binds each widget to
   * the wrong field.
   */
  public ActivityNewAirLiteControllerVc301Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton ibAdd, ImageButton ibClose, ImageButton ibDec,
      LinearLayout itemDegerming, LinearLayout itemMode, LinearLayout itemPower,
      LinearLayout itemSpeedMode, ImageView ivDegermingIcon, ImageView ivModeIcon,
      ImageView ivPowerIcon, ImageView ivSpeedIcon, LinearLayout layoutCo2,
      LinearLayout layoutHumidity, LinearLayout layoutPm25, FlexboxLayout layoutQuality,
      ConstraintLayout layoutSettings, LinearLayout layoutTvoc1, ConstraintLayout layoutVal,
      LinearLayout layoutWarningTips, TextView tvCo2Quality, TextView tvCo2Value, TextView tvDebug,
      TextView tvDegermingName, TextViewMarquee tvErrorMsg, TextView tvHumidity,
      TextView tvHumidityTitle, TextView tvModeName, TextView tvOnlineStatus, TextView tvPm25Value,
      TextView tvPowerState, TextView tvSetType, TextView tvSetUnit, TextView tvSetValue,
      TextView tvSpeedName, TextView tvTemperature, TextView tvTemperatureTitle,
      TextView tvTemperatureUnit, TextView tvTvocValue1, View vDivPm25, View vOnlineStatus,
      View vPm25Quality, View vTvocQuality1) {
    // Hands the component, the root and the count of observed local fields to ViewDataBinding
    // before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.ibAdd = ibAdd;
    this.ibClose = ibClose;
    this.ibDec = ibDec;
    this.itemDegerming = itemDegerming;
    this.itemMode = itemMode;
    this.itemPower = itemPower;
    this.itemSpeedMode = itemSpeedMode;
    this.ivDegermingIcon = ivDegermingIcon;
    this.ivModeIcon = ivModeIcon;
    this.ivPowerIcon = ivPowerIcon;
    this.ivSpeedIcon = ivSpeedIcon;
    this.layoutCo2 = layoutCo2;
    this.layoutHumidity = layoutHumidity;
    this.layoutPm25 = layoutPm25;
    this.layoutQuality = layoutQuality;
    this.layoutSettings = layoutSettings;
    this.layoutTvoc1 = layoutTvoc1;
    this.layoutVal = layoutVal;
    this.layoutWarningTips = layoutWarningTips;
    this.tvCo2Quality = tvCo2Quality;
    this.tvCo2Value = tvCo2Value;
    this.tvDebug = tvDebug;
    this.tvDegermingName = tvDegermingName;
    this.tvErrorMsg = tvErrorMsg;
    this.tvHumidity = tvHumidity;
    this.tvHumidityTitle = tvHumidityTitle;
    this.tvModeName = tvModeName;
    this.tvOnlineStatus = tvOnlineStatus;
    this.tvPm25Value = tvPm25Value;
    this.tvPowerState = tvPowerState;
    this.tvSetType = tvSetType;
    this.tvSetUnit = tvSetUnit;
    this.tvSetValue = tvSetValue;
    this.tvSpeedName = tvSpeedName;
    this.tvTemperature = tvTemperature;
    this.tvTemperatureTitle = tvTemperatureTitle;
    this.tvTemperatureUnit = tvTemperatureUnit;
    this.tvTvocValue1 = tvTvocValue1;
    this.vDivPm25 = vDivPm25;
    this.vOnlineStatus = vOnlineStatus;
    this.vPm25Quality = vPm25Quality;
    this.vTvocQuality1 = vTvocQuality1;
  }

  /**
   * Same as bind(view, component) with DataBindingUtil's default component, which is null if none
   * has been set.
   */
  public static ActivityNewAirLiteControllerVc301Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot follows LayoutInflater: when true, the inflated view is added to root; when
   * false, root only supplies layout parameters.
   */
  @NonNull
  public static ActivityNewAirLiteControllerVc301Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewAirLiteControllerVc301Binding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout's id; the cast assumes the view is the
    // root of activity_new_air_lite_controller_vc301.
    return (ActivityNewAirLiteControllerVc301Binding)bind(component, view, R.layout.activity_new_air_lite_controller_vc301);
  }

  @Deprecated
  @NonNull
  public static ActivityNewAirLiteControllerVc301Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the fixed layout id and returns its binding, which is why the cast to this type
    // holds.
    return (ActivityNewAirLiteControllerVc301Binding)inflateInternal(inflater, R.layout.activity_new_air_lite_controller_vc301, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewAirLiteControllerVc301Binding inflate(
      @NonNull LayoutInflater inflater) {
    // Trace: inflate(inflater) calls inflate(inflater, default component), which calls
    // inflateInternal with a null parent and attachToRoot false. The returned root is therefore
    // detached and has no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNewAirLiteControllerVc301Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent to attach to, the caller must add the root view, for example through
    // setContentView, before it is shown.
    return (ActivityNewAirLiteControllerVc301Binding)inflateInternal(inflater, R.layout.activity_new_air_lite_controller_vc301, null, false, component);
  }
}
