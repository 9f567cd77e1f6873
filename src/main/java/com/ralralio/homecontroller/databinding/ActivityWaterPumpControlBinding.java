package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.ExpandIconView;
import com.ralralio.homecontroller.view.TextViewMarquee;

/**
 * Holds direct references to the views of R.layout.activity_water_pump_control plus one bindable
 * click listener. Instances are obtained through the static inflate and bind methods below.
 * setListener is left to a concrete subclass.
 */
public abstract class ActivityWaterPumpControlBinding extends ViewDataBinding {
  /**
   * Every view field is final and assigned exactly once in the constructor. The non-null
   * annotation means callers can use these fields without null checks. Each field name follows a
   * view id in the layout, so renaming an id there changes the field name here.
   */
  @NonNullAnnotation
  public final ImageView activityZwaveHotpumpexecutorLineStatusIv;

  @NonNullAnnotation
  public final TextView activityZwaveHotpumpexecutorLineStatusTv;

  @NonNullAnnotation
  public final TextView antifreezingIlte;

  @NonNullAnnotation
  public final ImageView antifreezingIv;

  @NonNullAnnotation
  public final LinearLayout antifreezingLlyt;

  @NonNullAnnotation
  public final ImageView auxiliaryHeatingIv;

  @NonNullAnnotation
  public final LinearLayout auxiliaryHeatingLlyt;

  @NonNullAnnotation
  public final ImageView auxiliaryHeatingStatusIv;

  @NonNullAnnotation
  public final TextView auxiliaryHeatingTilte;

  /**
   * Typed as plain View, so only View methods are available through this field without a cast.
   */
  @NonNullAnnotation
  public final View btnSw;

  @NonNullAnnotation
  public final ConstraintLayout deviceManagementHotpumpRlyt;

  /**
   * Switch state read or set through this field is independent of mListener; the listener is only
   * what the layout binds to clicks.
   */
  @NonNullAnnotation
  public final SwitchCompat deviceManagementHotpumpSw;

  @NonNullAnnotation
  public final View divLine;

  @NonNullAnnotation
  public final RelativeLayout equipmentStatusRlyt;

  @NonNullAnnotation
  public final AppCompatImageView errorMsgCloseIv;

  @NonNullAnnotation
  public final TextViewMarquee errorMsgContenrTv;

  @NonNullAnnotation
  public final RelativeLayout errorMsgRylt;

  @NonNullAnnotation
  public final LinearLayout heatingControllerLlyt;

  @NonNullAnnotation
  public final ImageView heatingIv;

  @NonNullAnnotation
  public final TextView heatingTv;

  @NonNullAnnotation
  public final ImageView hostMachineIv;

  @NonNullAnnotation
  public final LinearLayout hostMachineLlyt;

  @NonNullAnnotation
  public final ImageView hostMachineStatusIv;

  @NonNullAnnotation
  public final TextView hostMachineTilte;

  @NonNullAnnotation
  public final TextView hotPumpStateTilte;

  @NonNullAnnotation
  public final TextView hotSwitchTv;

  @NonNullAnnotation
  public final ImageView hotWaterCirculationClosetimeArrowIv;

  @NonNullAnnotation
  public final View hotWaterCirculationClosetimeLine;

  @NonNullAnnotation
  public final RelativeLayout hotWaterCirculationClosetimeRlyt;

  @NonNullAnnotation
  public final TextView hotWaterCirculationClosetimeTilte;

  @NonNullAnnotation
  public final TextView hotWaterCirculationClosetimeTv;

  @NonNullAnnotation
  public final ImageView hotWaterCirculationIv;

  @NonNullAnnotation
  public final RelativeLayout hotWaterCirculationRlyt;

  @NonNullAnnotation
  public final ImageView hotWaterCirculationStarttimeArrowIv;

  @NonNullAnnotation
  public final View hotWaterCirculationStarttimeLine;

  @NonNullAnnotation
  public final RelativeLayout hotWaterCirculationStarttimeRlyt;

  @NonNullAnnotation
  public final TextView hotWaterCirculationStarttimeTv;

  @NonNullAnnotation
  public final SwitchCompat hotWaterCirculationSw;

  @NonNullAnnotation
  public final ImageView hotWaterCirculationTemperatureArrowIv;

  @NonNullAnnotation
  public final View hotWaterCirculationTemperatureLine;

  @NonNullAnnotation
  public final RelativeLayout hotWaterCirculationTemperatureRlyt;

  @NonNullAnnotation
  public final TextView hotWaterCirculationTemperatureTilte;

  @NonNullAnnotation
  public final TextView hotWaterCirculationTemperatureTv;

  @NonNullAnnotation
  public final TextView hotWaterCirculationTilte;

  @NonNullAnnotation
  public final TextView hotWaterCirculationTv;

  @NonNullAnnotation
  public final ImageView hotWaterPumpIv;

  @NonNullAnnotation
  public final LinearLayout hotWaterPumpLlyt;

  @NonNullAnnotation
  public final ImageView hotWaterPumpStatusIv;

  @NonNullAnnotation
  public final TextView hotWaterPumpTilte;

  @NonNullAnnotation
  public final View hotpumpRankLine;

  @NonNullAnnotation
  public final TextView intermittentStartTimeTilte;

  @NonNullAnnotation
  public final ConstraintLayout itemTimer;

  @NonNullAnnotation
  public final View line;

  @NonNullAnnotation
  public final LinearLayout lineStatusLlyt;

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
  public final CardView operatingModeCv;

  @NonNullAnnotation
  public final LinearLayout operatingModeLlyt;

  @NonNullAnnotation
  public final LinearLayout outdoorTemperatureLlyt;

  @NonNullAnnotation
  public final TextView outdoorTemperatureTilte;

  @NonNullAnnotation
  public final TextView outdoorTemperatureTv;

  @NonNullAnnotation
  public final LinearLayout refrigerationControllerLlyt;

  @NonNullAnnotation
  public final ImageView refrigerationIv;

  @NonNullAnnotation
  public final TextView refrigerationTv;

  @NonNullAnnotation
  public final ImageView secondaryPumpIv;

  @NonNullAnnotation
  public final LinearLayout secondaryPumpLlyt;

  @NonNullAnnotation
  public final ImageView secondaryPumpStatusIv;

  @NonNullAnnotation
  public final TextView secondaryPumpTilte;

  @NonNullAnnotation
  public final ImageView tankTemperatureArrowIv;

  @NonNullAnnotation
  public final RelativeLayout tankTemperatureRlyt;

  @NonNullAnnotation
  public final TextView tankTemperatureTilte;

  @NonNullAnnotation
  public final TextView tankTemperatureTv;

  @NonNullAnnotation
  public final ImageView temperatureCycleWorkingTimeArrowIv;

  @NonNullAnnotation
  public final View temperatureCycleWorkingTimeLine;

  @NonNullAnnotation
  public final RelativeLayout temperatureCycleWorkingTimeRlyt;

  @NonNullAnnotation
  public final TextView temperatureCycleWorkingTimeTilte;

  @NonNullAnnotation
  public final TextView temperatureCycleWorkingTimeTv;

  @NonNullAnnotation
  public final LinearLayout temperatureLlyt;

  @NonNullAnnotation
  public final View timeRemainingLine;

  @NonNullAnnotation
  public final RelativeLayout timeRemainingRlyt;

  @NonNullAnnotation
  public final TextView timeRemainingTilte;

  @NonNullAnnotation
  public final TextView timeRemainingTv;

  @NonNullAnnotation
  public final View timerLoopLine;

  @NonNullAnnotation
  public final LinearLayout timerLoopSettingRlyt;

  @NonNullAnnotation
  public final TextView toColdIlte;

  @NonNullAnnotation
  public final ImageView toColdIv;

  @NonNullAnnotation
  public final LinearLayout toColdLlyt;

  @NonNullAnnotation
  public final TextView tvTimerMinutes;

  @NonNullAnnotation
  public final TextView waterLoopTv;

  @NonNullAnnotation
  public final LinearLayout waterRankControllerLlyt;

  @NonNullAnnotation
  public final ImageView waterRankIv;

  @NonNullAnnotation
  public final View waterRankLine;

  @NonNullAnnotation
  public final RelativeLayout waterRankRlyt;

  @NonNullAnnotation
  public final TextView waterRankTilte;

  @NonNullAnnotation
  public final TextView waterRankTv;

  @NonNullAnnotation
  public final LinearLayout waterTankControllerRlyt;

  @NonNullAnnotation
  public final ImageView winterIv;

  @NonNullAnnotation
  public final LinearLayout winterLlyt;

  @NonNullAnnotation
  public final TextView winterTilte;

  @NonNullAnnotation
  public final ImageView workPatternArrowIv;

  @NonNullAnnotation
  public final RelativeLayout workPatternLlyt;

  @NonNullAnnotation
  public final TextView workPatternTilte;

  @NonNullAnnotation
  public final TextView workPatternTv;

  @Bindable
  public View.OnClickListener mListener;

  /**
   * Subclasses call this constructor with positional arguments, and many neighbouring parameters
   * share a type (ImageView, TextView, View, RelativeLayout). Reordering parameters here without
   * reordering the call would compile and silently swap views, so parameter order must stay in
   * step with the caller.
   */
  public ActivityWaterPumpControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView activityZwaveHotpumpexecutorLineStatusIv,
      TextView activityZwaveHotpumpexecutorLineStatusTv, TextView antifreezingIlte,
      ImageView antifreezingIv, LinearLayout antifreezingLlyt, ImageView auxiliaryHeatingIv,
      LinearLayout auxiliaryHeatingLlyt, ImageView auxiliaryHeatingStatusIv,
      TextView auxiliaryHeatingTilte, View btnSw, ConstraintLayout deviceManagementHotpumpRlyt,
      SwitchCompat deviceManagementHotpumpSw, View divLine, RelativeLayout equipmentStatusRlyt,
      AppCompatImageView errorMsgCloseIv, TextViewMarquee errorMsgContenrTv,
      RelativeLayout errorMsgRylt, LinearLayout heatingControllerLlyt, ImageView heatingIv,
      TextView heatingTv, ImageView hostMachineIv, LinearLayout hostMachineLlyt,
      ImageView hostMachineStatusIv, TextView hostMachineTilte, TextView hotPumpStateTilte,
      TextView hotSwitchTv, ImageView hotWaterCirculationClosetimeArrowIv,
      View hotWaterCirculationClosetimeLine, RelativeLayout hotWaterCirculationClosetimeRlyt,
      TextView hotWaterCirculationClosetimeTilte, TextView hotWaterCirculationClosetimeTv,
      ImageView hotWaterCirculationIv, RelativeLayout hotWaterCirculationRlyt,
      ImageView hotWaterCirculationStarttimeArrowIv, View hotWaterCirculationStarttimeLine,
      RelativeLayout hotWaterCirculationStarttimeRlyt, TextView hotWaterCirculationStarttimeTv,
      SwitchCompat hotWaterCirculationSw, ImageView hotWaterCirculationTemperatureArrowIv,
      View hotWaterCirculationTemperatureLine,
      RelativeLayout hotWaterCirculationTemperatureRlyt,
      TextView hotWaterCirculationTemperatureTilte, TextView hotWaterCirculationTemperatureTv,
      TextView hotWaterCirculationTilte, TextView hotWaterCirculationTv, ImageView hotWaterPumpIv,
      LinearLayout hotWaterPumpLlyt, ImageView hotWaterPumpStatusIv, TextView hotWaterPumpTilte,
      View hotpumpRankLine, TextView intermittentStartTimeTilte, ConstraintLayout itemTimer,
      View line, LinearLayout lineStatusLlyt, ImageView navigationBackImg,
      RelativeLayout navigationBar, ImageView navigationRightIv, TextView navigationTitle,
      ExpandIconView navigationTitleEiv, LinearLayout navigationTitleLlyt,
      CardView operatingModeCv, LinearLayout operatingModeLlyt,
      LinearLayout outdoorTemperatureLlyt, TextView outdoorTemperatureTilte,
      TextView outdoorTemperatureTv, LinearLayout refrigerationControllerLlyt,
      ImageView refrigerationIv, TextView refrigerationTv, ImageView secondaryPumpIv,
      LinearLayout secondaryPumpLlyt, ImageView secondaryPumpStatusIv, TextView secondaryPumpTilte,
      ImageView tankTemperatureArrowIv, RelativeLayout tankTemperatureRlyt,
      TextView tankTemperatureTilte, TextView tankTemperatureTv,
      ImageView temperatureCycleWorkingTimeArrowIv, View temperatureCycleWorkingTimeLine,
      RelativeLayout temperatureCycleWorkingTimeRlyt,
      TextView temperatureCycleWorkingTimeTilte, TextView temperatureCycleWorkingTimeTv,
      LinearLayout temperatureLlyt, View timeRemainingLine, RelativeLayout timeRemainingRlyt,
      TextView timeRemainingTilte, TextView timeRemainingTv, View timerLoopLine,
      LinearLayout timerLoopSettingRlyt, TextView toColdIlte, ImageView toColdIv,
      LinearLayout toColdLlyt, TextView tvTimerMinutes, TextView waterLoopTv,
      LinearLayout waterRankControllerLlyt, ImageView waterRankIv, View waterRankLine,
      RelativeLayout waterRankRlyt, TextView waterRankTilte, TextView waterRankTv,
      LinearLayout waterTankControllerRlyt, ImageView winterIv, LinearLayout winterLlyt,
      TextView winterTilte, ImageView workPatternArrowIv, RelativeLayout workPatternLlyt,
      TextView workPatternTilte, TextView workPatternTv) {
    // Java requires the superclass call first. The local field count passed up sizes the base
    // class's tracking of observable variables for this layout, so it has to match what the
    // concrete subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain reference copies with no checks. Null arrives here only if the caller passes it,
    // despite the field annotations.
    this.activityZwaveHotpumpexecutorLineStatusIv = activityZwaveHotpumpexecutorLineStatusIv;
    this.activityZwaveHotpumpexecutorLineStatusTv = activityZwaveHotpumpexecutorLineStatusTv;
    this.antifreezingIlte = antifreezingIlte;
    this.antifreezingIv = antifreezingIv;
    this.antifreezingLlyt = antifreezingLlyt;
    this.auxiliaryHeatingIv = auxiliaryHeatingIv;
    this.auxiliaryHeatingLlyt = auxiliaryHeatingLlyt;
    this.auxiliaryHeatingStatusIv = auxiliaryHeatingStatusIv;
    this.auxiliaryHeatingTilte = auxiliaryHeatingTilte;
    this.btnSw = btnSw;
    this.deviceManagementHotpumpRlyt = deviceManagementHotpumpRlyt;
    this.deviceManagementHotpumpSw = deviceManagementHotpumpSw;
    this.divLine = divLine;
    this.equipmentStatusRlyt = equipmentStatusRlyt;
    this.errorMsgCloseIv = errorMsgCloseIv;
    this.errorMsgContenrTv = errorMsgContenrTv;
    this.errorMsgRylt = errorMsgRylt;
    this.heatingControllerLlyt = heatingControllerLlyt;
    this.heatingIv = heatingIv;
    this.heatingTv = heatingTv;
    this.hostMachineIv = hostMachineIv;
    this.hostMachineLlyt = hostMachineLlyt;
    this.hostMachineStatusIv = hostMachineStatusIv;
    this.hostMachineTilte = hostMachineTilte;
    this.hotPumpStateTilte = hotPumpStateTilte;
    this.hotSwitchTv = hotSwitchTv;
    this.hotWaterCirculationClosetimeArrowIv = hotWaterCirculationClosetimeArrowIv;
    this.hotWaterCirculationClosetimeLine = hotWaterCirculationClosetimeLine;
    this.hotWaterCirculationClosetimeRlyt = hotWaterCirculationClosetimeRlyt;
    this.hotWaterCirculationClosetimeTilte = hotWaterCirculationClosetimeTilte;
    this.hotWaterCirculationClosetimeTv = hotWaterCirculationClosetimeTv;
    this.hotWaterCirculationIv = hotWaterCirculationIv;
    this.hotWaterCirculationRlyt = hotWaterCirculationRlyt;
    this.hotWaterCirculationStarttimeArrowIv = hotWaterCirculationStarttimeArrowIv;
    this.hotWaterCirculationStarttimeLine = hotWaterCirculationStarttimeLine;
    this.hotWaterCirculationStarttimeRlyt = hotWaterCirculationStarttimeRlyt;
    this.hotWaterCirculationStarttimeTv = hotWaterCirculationStarttimeTv;
    this.hotWaterCirculationSw = hotWaterCirculationSw;
    this.hotWaterCirculationTemperatureArrowIv = hotWaterCirculationTemperatureArrowIv;
    this.hotWaterCirculationTemperatureLine = hotWaterCirculationTemperatureLine;
    this.hotWaterCirculationTemperatureRlyt = hotWaterCirculationTemperatureRlyt;
    this.hotWaterCirculationTemperatureTilte = hotWaterCirculationTemperatureTilte;
    this.hotWaterCirculationTemperatureTv = hotWaterCirculationTemperatureTv;
    this.hotWaterCirculationTilte = hotWaterCirculationTilte;
    this.hotWaterCirculationTv = hotWaterCirculationTv;
    this.hotWaterPumpIv = hotWaterPumpIv;
    this.hotWaterPumpLlyt = hotWaterPumpLlyt;
    this.hotWaterPumpStatusIv = hotWaterPumpStatusIv;
    this.hotWaterPumpTilte = hotWaterPumpTilte;
    this.hotpumpRankLine = hotpumpRankLine;
    this.intermittentStartTimeTilte = intermittentStartTimeTilte;
    this.itemTimer = itemTimer;
    this.line = line;
    this.lineStatusLlyt = lineStatusLlyt;
    this.navigationBackImg = navigationBackImg;
    this.navigationBar = navigationBar;
    this.navigationRightIv = navigationRightIv;
    this.navigationTitle = navigationTitle;
    this.navigationTitleEiv = navigationTitleEiv;
    this.navigationTitleLlyt = navigationTitleLlyt;
    this.operatingModeCv = operatingModeCv;
    this.operatingModeLlyt = operatingModeLlyt;
    this.outdoorTemperatureLlyt = outdoorTemperatureLlyt;
    this.outdoorTemperatureTilte = outdoorTemperatureTilte;
    this.outdoorTemperatureTv = outdoorTemperatureTv;
    this.refrigerationControllerLlyt = refrigerationControllerLlyt;
    this.refrigerationIv = refrigerationIv;
    this.refrigerationTv = refrigerationTv;
    this.secondaryPumpIv = secondaryPumpIv;
    this.secondaryPumpLlyt = secondaryPumpLlyt;
    this.secondaryPumpStatusIv = secondaryPumpStatusIv;
    this.secondaryPumpTilte = secondaryPumpTilte;
    this.tankTemperatureArrowIv = tankTemperatureArrowIv;
    this.tankTemperatureRlyt = tankTemperatureRlyt;
    this.tankTemperatureTilte = tankTemperatureTilte;
    this.tankTemperatureTv = tankTemperatureTv;
    this.temperatureCycleWorkingTimeArrowIv = temperatureCycleWorkingTimeArrowIv;
    this.temperatureCycleWorkingTimeLine = temperatureCycleWorkingTimeLine;
    this.temperatureCycleWorkingTimeRlyt = temperatureCycleWorkingTimeRlyt;
    this.temperatureCycleWorkingTimeTilte = temperatureCycleWorkingTimeTilte;
    this.temperatureCycleWorkingTimeTv = temperatureCycleWorkingTimeTv;
    this.temperatureLlyt = temperatureLlyt;
    this.timeRemainingLine = timeRemainingLine;
    this.timeRemainingRlyt = timeRemainingRlyt;
    this.timeRemainingTilte = timeRemainingTilte;
    this.timeRemainingTv = timeRemainingTv;
    this.timerLoopLine = timerLoopLine;
    this.timerLoopSettingRlyt = timerLoopSettingRlyt;
    this.toColdIlte = toColdIlte;
    this.toColdIv = toColdIv;
    this.toColdLlyt = toColdLlyt;
    this.tvTimerMinutes = tvTimerMinutes;
    this.waterLoopTv = waterLoopTv;
    this.waterRankControllerLlyt = waterRankControllerLlyt;
    this.waterRankIv = waterRankIv;
    this.waterRankLine = waterRankLine;
    this.waterRankRlyt = waterRankRlyt;
    this.waterRankTilte = waterRankTilte;
    this.waterRankTv = waterRankTv;
    this.waterTankControllerRlyt = waterTankControllerRlyt;
    this.winterIv = winterIv;
    this.winterLlyt = winterLlyt;
    this.winterTilte = winterTilte;
    this.workPatternArrowIv = workPatternArrowIv;
    this.workPatternLlyt = workPatternLlyt;
    this.workPatternTilte = workPatternTilte;
    this.workPatternTv = workPatternTv;
  }

  /**
   * Abstract so the concrete subclass decides how a new listener is stored and applied. Code that
   * writes mListener directly skips whatever that subclass does here, so callers should go through
   * this setter. Null is accepted.
   */
  public abstract void setListener(@NullableAnnotation View.OnClickListener listener);

  @NullableAnnotation
  public View.OnClickListener getListener() {
    // Returns null until setListener has been called with a non-null listener, and again after it
    // is called with null.
    return mListener;
  }

  @NonNullAnnotation
  public static ActivityWaterPumpControlBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component from DataBindingUtil, which may be null when
    // none has been installed.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overloads take an explicit component object. The component is passed through
   * unchanged, and null is allowed.
   */
  @NonNullAnnotation
  @Deprecated
  public static ActivityWaterPumpControlBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation ViewGroup root, boolean attachToRoot, @NullableAnnotation Object component) {
    // The layout id is fixed here, so this method can only produce bindings for
    // activity_water_pump_control. As with LayoutInflater, root supplies layout parameters, and
    // the inflated view is added to root only when attachToRoot is true.
    return (ActivityWaterPumpControlBinding)ViewDataBinding.<ActivityWaterPumpControlBinding>inflateInternal(inflater, R.layout.activity_water_pump_control, root, attachToRoot, component);
  }

  @NonNullAnnotation
  public static ActivityWaterPumpControlBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
    // Delegates with no parent and no attachment. The returned root view still needs to be placed
    // by the caller.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNullAnnotation
  @Deprecated
  public static ActivityWaterPumpControlBinding inflate(@NonNullAnnotation LayoutInflater inflater,
      @NullableAnnotation Object component) {
    // With no parent and attachToRoot false, the root's layout attributes are not resolved against
    // any container. The caller must add getRoot() to a parent, or use it as content, before it is
    // shown.
    return (ActivityWaterPumpControlBinding)ViewDataBinding.<ActivityWaterPumpControlBinding>inflateInternal(inflater, R.layout.activity_water_pump_control, null, false, component);
  }

  public static ActivityWaterPumpControlBinding bind(@NonNullAnnotation View view) {
    // Same as the two-argument form, using the default component from DataBindingUtil.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWaterPumpControlBinding bind(@NonNullAnnotation View view,
      @NullableAnnotation Object component) {
    // This binds to a view hierarchy that already exists instead of inflating a new one. The
    // layout id tells the library which layout the view is expected to come from, so the view
    // passed in should be the root of activity_water_pump_control.
    return (ActivityWaterPumpControlBinding)bind(component, view, R.layout.activity_water_pump_control);
  }
}
