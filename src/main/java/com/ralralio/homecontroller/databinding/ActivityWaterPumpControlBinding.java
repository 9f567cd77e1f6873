/*
 * Holds typed references to the views of the activity_water_pump_control layout, plus one bindable
 * click listener, so screen code reaches each view as a field instead of looking it up by id.
 * Instances normally come from the static inflate and bind factories. Each factory picks a binding
 * component, the default one unless a component is passed, and hands the layout id to
 * ViewDataBinding, which builds the concrete binding and runs the constructor here. The
 * constructor stores every view once, and those references never change after that. The listener
 * is the only state that changes: a concrete subclass writes it through the abstract setListener,
 * and getListener reads it.
 */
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.ExpandIconView;
import com.ralralio.homecontroller.view.TextViewMarquee;

public abstract class ActivityWaterPumpControlBinding extends ViewDataBinding {
  /**
   * Every view field is public and final. It is fixed when the binding is built, so callers read
   * it directly and it stays tied to this one inflated layout instance; a second inflation yields
   * a separate binding with its own views.
   */
  @NonNull
  public final ImageView activityZwaveHotpumpexecutorLineStatusIv;

  @NonNull
  public final TextView activityZwaveHotpumpexecutorLineStatusTv;

  @NonNull
  public final TextView antifreezingIlte;

  @NonNull
  public final ImageView antifreezingIv;

  @NonNull
  public final LinearLayout antifreezingLlyt;

  @NonNull
  public final ImageView auxiliaryHeatingIv;

  @NonNull
  public final LinearLayout auxiliaryHeatingLlyt;

  @NonNull
  public final ImageView auxiliaryHeatingStatusIv;

  @NonNull
  public final TextView auxiliaryHeatingTilte;

  /**
   * btnSw is declared as plain View, so only View methods are reachable on it without a cast,
   * whatever concrete widget the layout actually uses.
   */
  @NonNull
  public final View btnSw;

  @NonNull
  public final ConstraintLayout deviceManagementHotpumpRlyt;

  /**
   * Both SwitchCompat fields, this one and hotWaterCirculationSw, expose checked-state getters and
   * setters directly. Listeners attached to them are separate from the click listener held in
   * mListener.
   */
  @NonNull
  public final SwitchCompat deviceManagementHotpumpSw;

  @NonNull
  public final View divLine;

  @NonNull
  public final RelativeLayout equipmentStatusRlyt;

  /**
   * Declared as AppCompatImageView rather than ImageView, so AppCompat's support tint methods can
   * be called on it without a cast.
   */
  @NonNull
  public final AppCompatImageView errorMsgCloseIv;

  /**
   * Keeps the app's own TextViewMarquee type so that class's methods are callable directly;
   * changing the field to a wider type would force casts at every use.
   */
  @NonNull
  public final TextViewMarquee errorMsgContenrTv;

  @NonNull
  public final RelativeLayout errorMsgRylt;

  @NonNull
  public final LinearLayout heatingControllerLlyt;

  @NonNull
  public final ImageView heatingIv;

  @NonNull
  public final TextView heatingTv;

  @NonNull
  public final ImageView hostMachineIv;

  @NonNull
  public final LinearLayout hostMachineLlyt;

  @NonNull
  public final ImageView hostMachineStatusIv;

  @NonNull
  public final TextView hostMachineTilte;

  @NonNull
  public final TextView hotPumpStateTilte;

  @NonNull
  public final TextView hotSwitchTv;

  @NonNull
  public final ImageView hotWaterCirculationClosetimeArrowIv;

  @NonNull
  public final View hotWaterCirculationClosetimeLine;

  @NonNull
  public final RelativeLayout hotWaterCirculationClosetimeRlyt;

  @NonNull
  public final TextView hotWaterCirculationClosetimeTilte;

  @NonNull
  public final TextView hotWaterCirculationClosetimeTv;

  @NonNull
  public final ImageView hotWaterCirculationIv;

  @NonNull
  public final RelativeLayout hotWaterCirculationRlyt;

  @NonNull
  public final ImageView hotWaterCirculationStarttimeArrowIv;

  @NonNull
  public final View hotWaterCirculationStarttimeLine;

  @NonNull
  public final RelativeLayout hotWaterCirculationStarttimeRlyt;

  @NonNull
  public final TextView hotWaterCirculationStarttimeTv;

  @NonNull
  public final SwitchCompat hotWaterCirculationSw;

  @NonNull
  public final ImageView hotWaterCirculationTemperatureArrowIv;

  @NonNull
  public final View hotWaterCirculationTemperatureLine;

  @NonNull
  public final RelativeLayout hotWaterCirculationTemperatureRlyt;

  @NonNull
  public final TextView hotWaterCirculationTemperatureTilte;

  @NonNull
  public final TextView hotWaterCirculationTemperatureTv;

  @NonNull
  public final TextView hotWaterCirculationTilte;

  @NonNull
  public final TextView hotWaterCirculationTv;

  @NonNull
  public final ImageView hotWaterPumpIv;

  @NonNull
  public final LinearLayout hotWaterPumpLlyt;

  @NonNull
  public final ImageView hotWaterPumpStatusIv;

  @NonNull
  public final TextView hotWaterPumpTilte;

  @NonNull
  public final View hotpumpRankLine;

  @NonNull
  public final TextView intermittentStartTimeTilte;

  /**
   * itemTimer is a ConstraintLayout, so code that adjusts its children's positions must use
   * ConstraintLayout layout params.
   */
  @NonNull
  public final ConstraintLayout itemTimer;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout lineStatusLlyt;

  @NonNull
  public final ImageView navigationBackImg;

  @NonNull
  public final RelativeLayout navigationBar;

  @NonNull
  public final ImageView navigationRightIv;

  @NonNull
  public final TextView navigationTitle;

  /**
   * Typed as the app's ExpandIconView so its own API is reachable from the binding without a cast.
   */
  @NonNull
  public final ExpandIconView navigationTitleEiv;

  @NonNull
  public final LinearLayout navigationTitleLlyt;

  /**
   * Held as a CardView, so card-specific properties such as elevation and corner radius can be
   * changed through this field.
   */
  @NonNull
  public final CardView operatingModeCv;

  @NonNull
  public final LinearLayout operatingModeLlyt;

  @NonNull
  public final LinearLayout outdoorTemperatureLlyt;

  @NonNull
  public final TextView outdoorTemperatureTilte;

  @NonNull
  public final TextView outdoorTemperatureTv;

  @NonNull
  public final LinearLayout refrigerationControllerLlyt;

  @NonNull
  public final ImageView refrigerationIv;

  @NonNull
  public final TextView refrigerationTv;

  @NonNull
  public final ImageView secondaryPumpIv;

  @NonNull
  public final LinearLayout secondaryPumpLlyt;

  @NonNull
  public final ImageView secondaryPumpStatusIv;

  @NonNull
  public final TextView secondaryPumpTilte;

  @NonNull
  public final ImageView tankTemperatureArrowIv;

  @NonNull
  public final RelativeLayout tankTemperatureRlyt;

  @NonNull
  public final TextView tankTemperatureTilte;

  @NonNull
  public final TextView tankTemperatureTv;

  @NonNull
  public final ImageView temperatureCycleWorkingTimeArrowIv;

  @NonNull
  public final View temperatureCycleWorkingTimeLine;

  @NonNull
  public final RelativeLayout temperatureCycleWorkingTimeRlyt;

  @NonNull
  public final TextView temperatureCycleWorkingTimeTilte;

  @NonNull
  public final TextView temperatureCycleWorkingTimeTv;

  @NonNull
  public final LinearLayout temperatureLlyt;

  @NonNull
  public final View timeRemainingLine;

  @NonNull
  public final RelativeLayout timeRemainingRlyt;

  @NonNull
  public final TextView timeRemainingTilte;

  @NonNull
  public final TextView timeRemainingTv;

  @NonNull
  public final View timerLoopLine;

  @NonNull
  public final LinearLayout timerLoopSettingRlyt;

  @NonNull
  public final TextView toColdIlte;

  @NonNull
  public final ImageView toColdIv;

  @NonNull
  public final LinearLayout toColdLlyt;

  @NonNull
  public final TextView tvTimerMinutes;

  @NonNull
  public final TextView waterLoopTv;

  @NonNull
  public final LinearLayout waterRankControllerLlyt;

  @NonNull
  public final ImageView waterRankIv;

  @NonNull
  public final View waterRankLine;

  @NonNull
  public final RelativeLayout waterRankRlyt;

  @NonNull
  public final TextView waterRankTilte;

  @NonNull
  public final TextView waterRankTv;

  @NonNull
  public final LinearLayout waterTankControllerRlyt;

  @NonNull
  public final ImageView winterIv;

  @NonNull
  public final LinearLayout winterLlyt;

  @NonNull
  public final TextView winterTilte;

  @NonNull
  public final ImageView workPatternArrowIv;

  @NonNull
  public final RelativeLayout workPatternLlyt;

  @NonNull
  public final TextView workPatternTilte;

  @NonNull
  public final TextView workPatternTv;

  @Bindable
  public View.OnClickListener mListener;

  /**
   * All arguments are positional and many share a type. Swapping two TextView or ImageView
   * arguments still compiles but wires the wrong view to a field, so parameter list, field list
   * and assignments must be kept in the same order when a view is added or removed.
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
    // Java requires this call first. The base class keeps the component and root view, and
    // _localFieldCount sizes its table of observed fields, so it must match the number of
    // observable locals the concrete binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument is stored exactly as passed, with no null check. @NonNull only documents the
    // contract, so a null view here would be kept and would fail only when a caller first uses
    // that field.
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
   * Abstract, so the concrete binding decides how the listener is stored and applied to views.
   * Passing null is allowed by the annotation and clears the listener.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  /**
   * Returns the field as last stored by setListener, or null if no listener has been set yet.
   */
  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  /**
   * Use this overload when a parent is known, for example inside a fragment or adapter. With root
   * set and attachToRoot false, the inflated root gets the parent's layout params but is not added
   * to it, and the caller adds it later.
   */
  @NonNull
  public static ActivityWaterPumpControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the process-wide default component. That
    // component is null unless one was installed earlier through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated because it takes the component per call. It is still the path that does the actual
   * inflation for the three-argument overload, so it must not be removed while that overload
   * delegates here.
   */
  @NonNull
  @Deprecated
  public static ActivityWaterPumpControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout resource through DataBindingUtil and returns the
    // binding for its root. If root is null, LayoutInflater ignores attachToRoot and the root's
    // layout_ attributes are not resolved against any parent.
    return (ActivityWaterPumpControlBinding)ViewDataBinding.<ActivityWaterPumpControlBinding>inflateInternal(inflater, R.layout.activity_water_pump_control, root, attachToRoot, component);
  }

  /**
   * Suited to an activity calling setContentView with getRoot(). No parent is given, so the
   * layout's root layout_ attributes take effect only once the view is placed.
   */
  @NonNull
  public static ActivityWaterPumpControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the same default-component lookup as the other non-deprecated overloads, so all of them
    // behave alike with respect to a globally installed component.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated form of the parentless inflate that takes an explicit component. The one-argument
   * overload reaches it with the default component.
   */
  @NonNull
  @Deprecated
  public static ActivityWaterPumpControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Fixed null parent and false attach, so the result is a detached view tree whose root carries
    // no parent-derived layout params; the caller owns attaching it.
    return (ActivityWaterPumpControlBinding)ViewDataBinding.<ActivityWaterPumpControlBinding>inflateInternal(inflater, R.layout.activity_water_pump_control, null, false, component);
  }

  /**
   * Binds to a view that already exists instead of inflating a new one, for example a root
   * inflated elsewhere from this same layout. It goes through the default component like the
   * inflate overloads.
   */
  public static ActivityWaterPumpControlBinding bind(@NonNull View view) {
    // Delegates with the default component, so an explicit component is needed only through the
    // deprecated overload below.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated variant that takes the component explicitly. The non-deprecated bind delegates to
   * it, so the two stay paired.
   */
  @Deprecated
  public static ActivityWaterPumpControlBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Calls the base-class bind with this layout's id. That lookup goes through DataBindingUtil
    // and expects view to be the root of a layout inflated from activity_water_pump_control; the
    // result is cast to this type.
    return (ActivityWaterPumpControlBinding)bind(component, view, R.layout.activity_water_pump_control);
  }
}
