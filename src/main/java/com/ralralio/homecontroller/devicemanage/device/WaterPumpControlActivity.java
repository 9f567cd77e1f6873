/*
 * Shows the live state of a networked water pump controller and sends the user's changes back to
 * it as numbered datapoints. initCreate binds the layout and wires the views in initView. It then
 * calls initData, which installs a connection listener and connects; that listener's onComplete
 * and onError switch the screen between its online and offline looks. Reported datapoints arrive
 * in refreshView, which stores each value in a field and redraws the matching views. Those fields
 * later gate what onClick allows, such as switching between cooling and heating. Every write goes
 * through setModeDelayDataPoint, and setHowWaterTankTemperature recomputes the tank setpoint label
 * after each batch and after a mode event.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import cn.zennelin.base.utils.SPUtils;
import cn.zennelin.base.utils.Tools;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.databinding.ActivityWaterPumpControlBinding;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.WaterPumpSettingActivity;
import com.ralralio.homecontroller.devicemanage.setting.timer.TimerListActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.ModeChoosseModePopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.WaterPumpTemperatureSettingPopWin;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Screen for one device of type Configs.WATER_PUMP_CONTROLLER. The device, deviceId, pid,
 * xLinkTaskListener, connectDevice and setDataPoiont members it uses come from
 * BaseDeviceControlActivity, and the activity is itself the click listener handed to the bound
 * layout.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_water_pump_control, mode = 0)
public class WaterPumpControlActivity extends BaseDeviceControlActivity implements View.OnClickListener {

  /**
   * Log tag, used only by the write log in setModeDelayDataPoint.
   */
  private static final String TAG = "水利中心测试";
  /**
   * Created in initCreate; every other method dereferences it, so none of them may run before
   * initCreate.
   */
  private ActivityWaterPumpControlBinding dataBinding;
  /**
   * Found by id in initView and hidden there; only refreshView shows it, when datapoint 53 is
   * non-zero.
   */
  private View device_management_hotpump_rlyt;
  /**
   * Held in a field so the confirm callback can read the text box of its own dialog; it is
   * assigned from the return value of showEdtDialog, before the user can press confirm.
   */
  private TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
  /**
   * Mirrors datapoint 1, with values 0 to 6 in the same order as the list in
   * showWorkPatternDialog. Value 5 keeps the hot water circulation switch unchecked and blocks
   * turning it on by hand.
   */
  private int workPattern = 0; //工作模式
  private int hotWaterCirculation = 0;//热水循环
  private int cycleWorkingTime = 120; //循环工作时间
  /**
   * Minutes from datapoint 4, shared by the timed loop picker and the temperature cycle picker to
   * preselect their row at workTime / 5 - 1; for example 120 gives index 23, the entry "120".
   */
  private int workTime;
  /**
   * Datapoint 54: 0 means cooling and any other value heating. It picks the icons, the range of
   * the tank setpoint picker and which setpoint datapoint setHowWaterTankTemperature reads.
   */
  private int mode = 0; //模式
  /**
   * Datapoint 25; 1 shows the hot water pump tile at full opacity, any other value dims it.
   */
  private int waterPumpStatus; //水泵状态
  private int intermittentStarTtime = 5;//间歇启动时间
  private int intermittentClosetime = 60;//间歇停止时间
  /**
   * Holds the same value as L06, both set from datapoint 53.
   */
  private int pumpLinkageMode;//水泵联动模式
  private float hotWaterCirculationTemperature;//热水循环温度
  /**
   * Minutes from datapoint 3, used to preselect the stop time picker at closeTime / 5 - 1.
   */
  private int closeTime; //循环停止时间
  /**
   * Datapoints 27 and 28 for the host machine and auxiliary heating tiles; each tile is bright at
   * 1 and dimmed to half opacity otherwise.
   */
  private int system1Status; //主机状态
  private int system2Status; //辅助加热状态
  /**
   * Datapoint 24, driving the secondary pump tile the same way.
   */
  private int pumpStatus; //二次泵状态
  /**
   * Datapoint 14; the winter tile is bright when either this or loopAntifreeze is 1.
   */
  private int secondaryPumpLoopAntifreeze; //二次泵回路防冻开关
  /**
   * Datapoint 35, driving the antifreeze tile.
   */
  private int antifreezeAlarm; //防冻保护
  private int hotpumpState;
  /**
   * Datapoint 29. Together with linkageMode it can block mode switching, and together with
   * waterTemperatureLinkage it decides whether the tank setpoint is read from S12/S13 or R01/R03.
   */
  private int rs485Status;//S11
  private int remainingRunningTime = 0;
  /**
   * system1 comes from datapoint 43 and system2 from 44; the tank temperature row is shown when
   * system1 is 1 or system2 is 1 or 2.
   */
  private int system1;
  private int system2;
  /**
   * Outdoor reading from datapoint 21, in degrees after the tenths-minus-30 conversion.
   */
  private float Out_Temp = 0;
  /**
   * Current tank setpoint in degrees; the 7 lasts only until setHowWaterTankTemperature first
   * runs. It is also the starting value of the tank setpoint picker.
   */
  private float Hot_water_Temp = 7;
  /**
   * Reading from datapoint 20 after the same conversion as the outdoor temperature.
   */
  private float howWaterTankTemperature;
  /**
   * Datapoint 40 in whole degrees, stored as a float so its label reads like "45.0°C"; it is also
   * the starting value of the circulation temperature picker.
   */
  private float hot_water_circulation = 0;
  /**
   * Reading from datapoint 19 after the tenths-minus-30 conversion.
   */
  private float Water_Temp = 0;
  /**
   * Datapoint 48, forced into 0 to 3. Values 1 to 3 block editing the tank setpoint and, when
   * rs485Status is not 0, move the setpoint source to S12/S13.
   */
  private int waterTemperatureLinkage = 0;//L01
  /**
   * L06 联动设置
   */
  private int L06 = -1;
  /**
   * Copy of datapoint 43, -1 until reported. A value of 2 here, or 6 in C03, blocks cooling and
   * heating switching and takes part in deciding whether btnSw is shown.
   */
  private int C02 = -1;
  /**
   * Copy of datapoint 44, the same value kept in system2.
   */
  private int C03 = -1;

  /**
   * 循环防冻
   */
  private int loopAntifreeze;
  /**
   * Set when the user closes the alarm banner and never cleared, so later faults stay hidden until
   * this screen is opened again.
   */
  private boolean isHideTips;

  /**
   * 联动模式
   */
  private int linkageMode;
  /**
   * Datapoint 55; the cooling tile is bright only when this is 3, system2 is 3 and rs485Status is
   * 1.
   */
  private int linkagePattern;

  /**
   * 一键开关相关参数
   */
  private int P01 = -1;
  private int P02 = -1;


  /**
   * 设置延时下发的点位
   */
  private void setModeDelayDataPoint(int dataPoiontId, Object value, boolean isEventHappen) {
    // Wraps a single value as one USHORT datapoint at the given index, whatever Java type the
    // caller passed: mode switches pass a short and pickers pass an int. The index, value and
    // one-item list then go to setDataPoiont in the base class with the caller's flag, and every
    // caller in this class passes true.
    LogUtils.e(TAG, "setModeDataPoint: index=" + dataPoiontId + "value=" + value);
    List<XLinkDataPoint> dataPoints = new ArrayList<>();
    XLinkDataPoint dataPoint = new XLinkDataPoint(dataPoiontId,
        DataPointValueType.USHORT);
    dataPoint.setValue(value);
    dataPoints.add(dataPoint);
    setDataPoiont(dataPoiontId, value, dataPoints, true, isEventHappen);
  }

  /**
   * Demo look: grey background and offline dot but "online" text, and unlit cooling, heating, tank
   * and circulation icons. The switch is unchecked, and the work pattern is fixed to intermittent
   * running with its start and stop rows shown.
   */
  @Override
  public void demoView() {
    dataBinding.activityZwaveHotpumpexecutorLineStatusIv.setBackgroundResource(
        R.drawable.circle_device_offline_cb_point);
    dataBinding.equipmentStatusRlyt.setBackgroundResource(R.drawable.bg_layout_grey_13r);
    dataBinding.activityZwaveHotpumpexecutorLineStatusTv.setText(getString(R.string.online));
    dataBinding.heatingIv.setBackgroundResource(R.mipmap.ic_heating_unline);
    dataBinding.refrigerationIv.setBackgroundResource(R.mipmap.ic_refrigeration_unline);
    dataBinding.hotWaterCirculationSw.setChecked(false);
    dataBinding.waterRankIv.setBackgroundResource(R.mipmap.ic_water_tank_unline);
    dataBinding.hotWaterCirculationIv.setBackgroundResource(R.mipmap.ic_hot_water_circulation_unline);
    dataBinding.workPatternTv.setText(
        PxIotApplication.getApplication().getString(R.string.device_management_device_executor_mode_intermittent_running));

    dataBinding.hotWaterCirculationStarttimeRlyt.setVisibility(View.VISIBLE);
    dataBinding.hotWaterCirculationClosetimeRlyt.setVisibility(View.VISIBLE);
  }

  /**
   * Base class hook for a deleted device; this screen just closes.
   */
  @Override
  public void deviceDelete() {
    finish();
  }

  /**
   * The order matters. The binding must exist before initView touches its views, and initData
   * comes last because it starts the connection whose callbacks redraw those views. setListener
   * hands this activity to the layout's listener variable; no other line in this class registers
   * onClick.
   */
  @Override
  public void initCreate() {
    pid = Configs.WATER_PUMP_CONTROLLER;
    dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_water_pump_control);
    dataBinding.setListener(this);
    initView();
    initData();
  }

  public void initData() {
    // Assigned before connectDevice so the listener is already in place when the connection result
    // comes back.
    xLinkTaskListener = new XLinkTaskListener<XDevice>() {
      @Override
      public void onStart() {
      }

      // Back online, initView puts back the online look and both tabs, and the rows onError
      // disabled take taps again; the data read that follows redraws the rest.
      @Override
      public void onComplete(XDevice xDevice) {
        initView();
        // initView leaves enabled state alone, so these five rows are re-enabled here. The
        // circulation switch stays disabled until datapoint 1 arrives and refreshView enables it.
        dataBinding.workPatternLlyt.setEnabled(true);
        dataBinding.hotWaterCirculationStarttimeRlyt.setEnabled(true);
        dataBinding.hotWaterCirculationClosetimeRlyt.setEnabled(true);
        dataBinding.heatingControllerLlyt.setEnabled(true);
        dataBinding.refrigerationControllerLlyt.setEnabled(true);
      }

      @Override
      public void onError(XLinkCoreException e) {
        // Offline look: every status dot and tile icon gets its offline drawable, the circulation
        // switch is unchecked and disabled, and the tank temperature row is hidden. The rows that
        // send commands are disabled below, so no write can be started from them while the link is
        // down.
        dataBinding.activityZwaveHotpumpexecutorLineStatusIv.setBackgroundResource(
            R.drawable.circle_device_offline_cb_point);
        dataBinding.equipmentStatusRlyt.setBackgroundResource(R.drawable.bg_layout_grey_13r);
        dataBinding.activityZwaveHotpumpexecutorLineStatusTv.setText(getString(R.string.offline));
        dataBinding.heatingIv.setBackgroundResource(R.mipmap.ic_hydraulic_hotmode3);
        dataBinding.refrigerationIv.setBackgroundResource(R.mipmap.ic_refrigeration_unline1);

        dataBinding.secondaryPumpStatusIv.setBackgroundResource(
            R.drawable.circle_device_offline_cb_point);
        dataBinding.hotWaterPumpStatusIv.setBackgroundResource(
            R.drawable.circle_device_offline_cb_point);
        dataBinding.hostMachineStatusIv.setBackgroundResource(
            R.drawable.circle_device_offline_cb_point);
        dataBinding.auxiliaryHeatingStatusIv.setBackgroundResource(
            R.drawable.circle_device_offline_cb_point);
        dataBinding.hotWaterCirculationSw.setChecked(false);
        dataBinding.tankTemperatureRlyt.setVisibility(View.GONE);

        dataBinding.secondaryPumpIv.setBackgroundResource(R.mipmap.ic_secondary_pump_unline);
        dataBinding.hotWaterPumpIv.setBackgroundResource(R.mipmap.ic_hot_water_pump_unline);
        dataBinding.hostMachineIv.setBackgroundResource(R.mipmap.ic_host_machine_unline);
        dataBinding.auxiliaryHeatingIv.setBackgroundResource(R.mipmap.ic_auxiliary_heating_unline);
        dataBinding.waterRankIv.setBackgroundResource(R.mipmap.ic_water_tank_unline);

        dataBinding.hotWaterCirculationIv.setBackgroundResource(R.mipmap.ic_hot_water_circulation_unline);
        // The work pattern label and rows are forced to intermittent running, whatever pattern was
        // last reported.
        dataBinding.workPatternTv.setText(
            PxIotApplication.getApplication().getString(
                R.string.device_management_device_executor_mode_intermittent_running));
        dataBinding.hotWaterCirculationStarttimeLine.setVisibility(View.VISIBLE);
        dataBinding.hotWaterCirculationClosetimeLine.setVisibility(View.VISIBLE);
        dataBinding.hotWaterCirculationStarttimeRlyt.setVisibility(View.VISIBLE);
        dataBinding.hotWaterCirculationClosetimeRlyt.setVisibility(View.VISIBLE);
        dataBinding.hotWaterCirculationSw.setEnabled(false);
        dataBinding.workPatternLlyt.setEnabled(false);
        dataBinding.hotWaterCirculationStarttimeRlyt.setEnabled(false);
        dataBinding.hotWaterCirculationClosetimeRlyt.setEnabled(false);
        dataBinding.heatingControllerLlyt.setEnabled(false);
        dataBinding.refrigerationControllerLlyt.setEnabled(false);
        // The tabs get their offline styling, the gradients with the 2 suffix and grey text. Both
        // tab listeners are replaced so switching tabs keeps that styling, and initView puts the
        // online listeners back on reconnect.
        dataBinding.waterLoopTv.setTextColor(getColor(R.color.color_white));
        dataBinding.waterLoopTv.setBackground(getDrawable(R.drawable.bg_layout_bule_gradient_left2));

        dataBinding.waterLoopTv.setOnClickListener(v -> {
          dataBinding.waterLoopTv.setTextColor(getColor(R.color.color_white));
          dataBinding.waterLoopTv.setBackground(getDrawable(R.drawable.bg_layout_bule_gradient_left2));
          dataBinding.hotSwitchTv.setTextColor(getColor(R.color.text_grey99_color));
          dataBinding.hotSwitchTv.setBackground(null);
          dataBinding.waterTankControllerRlyt.setVisibility(View.GONE);
          dataBinding.operatingModeCv.setVisibility(View.VISIBLE);
        });

        // Mirror image of the first tab: shows the water tank controller and hides the operating
        // mode card.
        dataBinding.hotSwitchTv.setOnClickListener(v -> {
          dataBinding.waterLoopTv.setTextColor(getColor(R.color.text_grey99_color));
          dataBinding.waterLoopTv.setBackground(null);
          dataBinding.hotSwitchTv.setTextColor(getColor(R.color.color_white));
          dataBinding.hotSwitchTv.setBackground(getDrawable(R.drawable.bg_layout_bule_gradient_right2));
          dataBinding.waterTankControllerRlyt.setVisibility(View.VISIBLE);
          dataBinding.operatingModeCv.setVisibility(View.GONE);
        });
      }
    };

    connectDevice();

  }

  /**
   * Called once from initCreate and again from onComplete on every reconnect, so each step must
   * tolerate repeating: listeners are replaced rather than added, and views are reset to the
   * online look. The location passed to setDeviceTitle is the zone name and the room name joined
   * with nothing between them.
   */
  @SuppressLint("UseCompatLoadingForDrawables")
  public void initView() {
    String name = device.getXDevice().getDeviceName();
    String where = device.getZoneName() + device.getRoomName();
    setDeviceTitle(name, where);


    // Hidden on each call, reconnects included, until datapoint 53 arrives non-zero.
    device_management_hotpump_rlyt = findViewById(R.id.device_management_hotpump_rlyt);
    device_management_hotpump_rlyt.setVisibility(View.GONE);


    // btnSw only explains that switching is not supported here; refreshView decides whether it is
    // visible at all.
    dataBinding.btnSw.setOnClickListener(v -> showToast("此状态下不支持开关设置"));
    // isPressed is true while the user touches the switch, not when refreshView calls setChecked
    // for datapoint 76, so device reports are not written back. A tap sends 1 or 0 to datapoint
    // 76.
    dataBinding.deviceManagementHotpumpSw.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (buttonView.isPressed()) {
        setModeDelayDataPoint(76, isChecked ? 1 : 0, true);
      }
    });

    //热水循环开关
    dataBinding.hotWaterCirculationSw.setOnCheckedChangeListener((buttonView, isChecked) -> {
      // The same isPressed filter keeps refreshView's setChecked calls from echoing to the device.
      // In work pattern 5 the tap is undone, a dialog is shown and nothing is sent; otherwise 1 or
      // 0 goes to datapoint 0.
      if (buttonView.isPressed()) {
        if (workPattern == 5) {
          dataBinding.hotWaterCirculationSw.setChecked(false);
          DialogUtil.showDialog(this, "跟随二次泵模不支持手动开启");
          return;
        }
        setModeDelayDataPoint(0, isChecked ? 1 : 0, true);
      }
    });


    // Online look: blue header and line dot, with green dots for the four status tiles.
    dataBinding.equipmentStatusRlyt.setBackgroundResource(R.drawable.bg_layout_bule_gradient_13r);
    dataBinding.activityZwaveHotpumpexecutorLineStatusIv.setBackgroundResource(
        R.drawable.circle_device_online_blue_point);
    dataBinding.activityZwaveHotpumpexecutorLineStatusTv.setText(getString(R.string.online));
    dataBinding.secondaryPumpStatusIv.setBackgroundResource(
        R.drawable.circle_device_online_green_point);
    dataBinding.hotWaterPumpStatusIv.setBackgroundResource(
        R.drawable.circle_device_online_green_point);
    dataBinding.hostMachineStatusIv.setBackgroundResource(
        R.drawable.circle_device_online_green_point);
    dataBinding.auxiliaryHeatingStatusIv.setBackgroundResource(
        R.drawable.circle_device_online_green_point);
    // Selects the first tab and shows the operating mode card; the water tank controller's
    // visibility is left to onResume and the tab taps.
    dataBinding.waterLoopTv.setTextColor(getColor(R.color.color_white));
    dataBinding.waterLoopTv.setBackground(getDrawable(R.drawable.bg_layout_bule_gradient_left));
    dataBinding.hotSwitchTv.setTextColor(getColor(R.color.BLACK_333333));
    dataBinding.hotSwitchTv.setBackground(null);
    dataBinding.operatingModeCv.setVisibility(View.VISIBLE);

    // These replace the offline tab listeners that onError may have installed, and they use the
    // gradients without the 2 suffix and dark grey text.
    dataBinding.waterLoopTv.setOnClickListener(v -> {
      dataBinding.waterLoopTv.setTextColor(getColor(R.color.color_white));
      dataBinding.waterLoopTv.setBackground(getDrawable(R.drawable.bg_layout_bule_gradient_left));
      dataBinding.hotSwitchTv.setTextColor(getColor(R.color.BLACK_333333));
      dataBinding.hotSwitchTv.setBackground(null);
      dataBinding.waterTankControllerRlyt.setVisibility(View.GONE);
      dataBinding.operatingModeCv.setVisibility(View.VISIBLE);
    });

    dataBinding.hotSwitchTv.setOnClickListener(v -> {
      dataBinding.waterLoopTv.setTextColor(getColor(R.color.BLACK_333333));
      dataBinding.waterLoopTv.setBackground(null);
      dataBinding.hotSwitchTv.setTextColor(getColor(R.color.color_white));
      dataBinding.hotSwitchTv.setBackground(getDrawable(R.drawable.bg_layout_bule_gradient_right));
      dataBinding.waterTankControllerRlyt.setVisibility(View.VISIBLE);
      dataBinding.operatingModeCv.setVisibility(View.GONE);
    });
  }

  @Override
  public void onClick(View v) {
    // Dispatches on the tapped view's id; an id that matches no branch is ignored.
    if (v.getId() == R.id.navigation_back_img) {
      finish();
    } else if (v.getId() == R.id.navigation_right_iv) {//设置
      // In demo builds settings are not opened. Otherwise the settings screen receives this
      // device's id and is started with request code 103.
      if (Configs.DEMO){
        showToast(getString(R.string.app_demo_center_not_open));
      } else {
        Intent intent = new Intent(this, WaterPumpSettingActivity.class);
        intent.putExtra("deviceId", deviceId);
        startActivityForResult(intent, 103);
      }
    } else if (v.getId() == R.id.refrigeration_controller_llyt) {//制冷
      // Checks run in order. Linkage mode 0 with rs485Status 1 shows a tip, C02 2 or C03 6 shows a
      // toast, and if the device is already cooling nothing happens. Only past those checks comes
      // the confirmation. mode is set to 0 before the write, so a repeat tap returns early without
      // waiting for datapoint 54 to be reported.
      if (linkageMode == 0 && rs485Status == 1) {
        DialogUtil.showDialog(this, getString(R.string.dialog_title),
            getString(R.string.device_management_device_choose_mode_tip));
      } else if (C02 == 2 || C03 == 6) {
        showToast("该模式下不支持切换");
      } else {
        if (mode == 0) return;
        DialogUtil.showDialog(this, "提示", "请确认是否切换制冷模式？", "确认", () -> {
          mode = 0;
          setModeDelayDataPoint(54, (short) 0, true);
        }, "取消", null);
      }
    } else if (v.getId() == R.id.heating_controller_llyt) {//制热
      // Same checks as for cooling; on confirm mode becomes 1 and a short 1 is written to
      // datapoint 54.
      if (linkageMode == 0 && rs485Status == 1) {
        DialogUtil.showDialog(this, getString(R.string.dialog_title),
            getString(R.string.device_management_device_choose_mode_tip));
      } else if (C02 == 2 || C03 == 6) {
        showToast("该模式下不支持切换");
      } else {
        if (mode == 1) return;
        DialogUtil.showDialog(this, "提示", "请确认是否切换制热模式？", "确认", () -> {
          mode = 1;
          setModeDelayDataPoint(54, (short) 1, true);
        }, "取消", null);
      }
    } else if (v.getId() == R.id.work_pattern_llyt) {

      showWorkPatternDialog();
    } else if (v.getId() == R.id.temperature_cycle_working_time_rlyt) {//循环工作时间
      showTemperatureCycleDialog();
    }
    //定时循环
    else if (v.getId() == R.id.timer_loop_setting_rlyt) {
      // The list holds 48 entries from 5 to 240 minutes in steps of 5, so position p maps to (p +
      // 1) * 5; workTime 30 preselects index 5, the entry "30". The choice goes to datapoint 4,
      // the same point as the temperature cycle time, and the label changes before the device
      // confirms.
      ArrayList<String> datas = new ArrayList<>();
      for (int i = 1; i <= 48; i++) {
        datas.add(String.valueOf(i * 5));
      }
      CommonPickerPopWin commonPickerPopWin = new CommonPickerPopWin.Builder(this, (position) -> {
            dataBinding.tvTimerMinutes.setText(datas.get(position) + "分钟");
            setModeDelayDataPoint(4, Integer.parseInt(datas.get(position)), true);
          })
          .textCancel(getString(R.string.cancel))
          .textConfirm(getString(R.string.confirm))
          .dataList(datas)
          .viewTextTitle("设置定时循环时间(分钟)")
          .setCommonPos(((workTime / 5)) - 1)
          .build();
      commonPickerPopWin.showPopWin(this);
    }
    else if (v.getId() == R.id.tank_temperature_rlyt) {//水箱温度
      // Linkage values 1 to 3 only show a tip. Because refreshView forces waterTemperatureLinkage
      // into 0 to 3, the else branch always sees 0. Cooling opens a 5 to 25 picker for datapoint
      // 36 and heating a 30 to 60 picker for 38, both with scale 10. A choice of 45.0 is therefore
      // sent as 450, the tenths that setHowWaterTankTemperature multiplies back by 0.1.
      if (waterTemperatureLinkage == 1 || waterTemperatureLinkage == 2
          || waterTemperatureLinkage == 3) {
        DialogUtil.showDialog(this, getString(R.string.dialog_title),
            getString(R.string.setting_water_pump_tank_temperature_executor_tips));
      } else {
        if (waterTemperatureLinkage == 0) {
          if (mode == 0) {
            showTemperatureSettingDialog(36,
                getString(R.string.setting_water_tank_temperature),
                25,
                5, Hot_water_Temp, 10, true);
          } else {
            showTemperatureSettingDialog(38,
                getString(R.string.setting_water_tank_temperature),
                60,
                30, Hot_water_Temp, 10,true);
          }
        }
      }
    } else if (v.getId() == R.id.hot_water_circulation_temperature_rlyt) {//热水循环温度
      // The circulation temperature picker covers 20 to 70 with scale 1, so the chosen value is
      // written to datapoint 40 unchanged.
      showTemperatureSettingDialog(40,
          getString(R.string.device_management_device_hot_water_circulation_temperature_executor),
          70,
          20, hot_water_circulation, 1, false);
    }
    //热水循环开启时间
    else if (v.getId() == R.id.hot_water_circulation_starttime_Rlyt) {
      // Empty or unparsable text is caught as NumberFormatException. That, or any value outside 1
      // to 60 minutes, shows the hint toast and sends nothing. A valid value updates the label and
      // is written to datapoint 2, and cancel does nothing.
      twoButtonEdtAlertDialog =
          DialogUtil.showEdtDialog(this, getString(R.string.setting__hot_water_circulation_starttime), null,
              getString(R.string.setting__hot_water_circulation_starttime_hint), InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm), () -> {
                int second;
                try {
                  second = Integer.parseInt(twoButtonEdtAlertDialog.message_edt.getText().toString());
                } catch (NumberFormatException e) {
                  showToast(getString(R.string.setting__hot_water_circulation_starttime_hint));
                  return;
                }
                if (second >= 1 && second <= 60) {
                  dataBinding.hotWaterCirculationStarttimeTv.setText(second + "分钟");
                  setModeDelayDataPoint(2, second, true);
                } else {
                  showToast(getString(R.string.setting__hot_water_circulation_starttime_hint));
                }
              }, getString(R.string.cancel), () -> {
              });
    }
    //热水循环停止时间
    else if (v.getId() == R.id.hot_water_circulation_closetime_rlyt) {
      // 18 entries from 5 to 90 minutes; closeTime 60 preselects index 11, the entry "60". The
      // choice is written to datapoint 3.
      ArrayList<String> datas = new ArrayList<>();
      for (int i = 1; i < 19; i++) {
        datas.add(String.valueOf(i * 5));
      }
      CommonPickerPopWin commonPickerPopWin = new CommonPickerPopWin.Builder(this, (position) -> {
            dataBinding.hotWaterCirculationClosetimeTv.setText(datas.get(position) + "分钟");
            setModeDelayDataPoint(3, Integer.parseInt(datas.get(position)), true);
          })
          .textCancel(getString(R.string.cancel))
          .textConfirm(getString(R.string.confirm))
          .dataList(datas)
          .viewTextTitle(getString(R.string.setting__hot_water_circulation_closetime))
          .setCommonPos(((closeTime / 5)) - 1)
          .build();
      commonPickerPopWin.showPopWin(this);
    }
    //告警信息关闭
    else if (v.getId() == R.id.error_msg_close_iv) {
      // Hides the banner now and, through isHideTips, for every later datapoint 34 as well.
      isHideTips = true;
      dataBinding.errorMsgRylt.setVisibility(View.GONE);
    } else if (v.getId() == R.id.item_timer) {
      // Opens the timer list for this device without waiting for a result.
      Intent intent = new Intent(this, TimerListActivity.class);
      intent.putExtra("deviceId", deviceId);
      startActivity(intent);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * The per-device preference key is "heatPumpWater" followed by deviceId, with a default of 2. A
   * value of 2 shows both the water tank controller and the operating mode section, 0 shows only
   * the tank controller, and any other value shows only the operating mode. It is read on every
   * resume, so a value changed while another screen was on top applies on return.
   */
  @Override
  public void onResume() {
    super.onResume();
    int heatPumpWater = SPUtils.getInstance().getInt("heatPumpWater" + deviceId, 2);
    if (heatPumpWater == 2) {
      //都显示
      dataBinding.waterTankControllerRlyt.setVisibility(View.VISIBLE);
      dataBinding.operatingModeLlyt.setVisibility(View.VISIBLE);
    } else if (heatPumpWater == 0) {
      dataBinding.waterTankControllerRlyt.setVisibility(View.VISIBLE);
      dataBinding.operatingModeLlyt.setVisibility(View.GONE);
    } else {
      dataBinding.waterTankControllerRlyt.setVisibility(View.GONE);
      dataBinding.operatingModeLlyt.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Last value of datapoint 0, kept so that a later datapoint 1 can recompute the switch. The
   * switch is checked only when this is true and workPattern is not 5.
   */
  private boolean isHotWaterLoopOn = false; //是否开机热水循环
  /**
   * Raw setpoints in tenths of a degree, -1 until reported. refreshView only stores them, and
   * setHowWaterTankTemperature picks one and scales it.
   */
  private int dp_30_S12 = -1;
  private int dp_31_S13 = -1;
  private int dp_36_R01 = -1;
  private int dp_38_R03 = -1;

  /**
   * Handles one batch of reported datapoints. Several cases combine their value with one set by
   * another case: 0 with 1, 11 with 14, 43 with 44, and 29, 44 and 55 together. Each of those
   * re-tests the combination with the partner's latest value, so the result does not depend on
   * which arrives first. After the loop, btnSw visibility and the tank setpoint label are
   * recomputed from the fields, and unknown indexes are skipped.
   */
  @Override
  public void refreshView(List<XLinkDataPoint> dataPoints, boolean isEventHappen) {
    // One decimal place for the converted temperatures, giving labels like "22.3°C".
    DecimalFormat df = new DecimalFormat("0.0");
    for (XLinkDataPoint dataPoint : dataPoints) {
      switch (dataPoint.getIndex()) {
        case 0://循环泵开关
          // Repeats the switch rule from case 1, so the switch is right whichever of datapoints 0
          // and 1 arrives last.
          isHotWaterLoopOn = Integer.parseInt(dataPoint.getValue().toString()) == 1;
          dataBinding.hotWaterCirculationSw.setChecked(
              workPattern != 5 && isHotWaterLoopOn);
          break;
        case 11: //循环防冻
          loopAntifreeze = Integer.parseInt(dataPoint.getValue().toString());
          if (loopAntifreeze == 1 || secondaryPumpLoopAntifreeze == 1) {
            dataBinding.winterLlyt.setAlpha(1.0f);
          } else {
            dataBinding.winterLlyt.setAlpha(0.5f);
          }
          break;
        case 1: //工作模式
          // Re-enables the circulation switch, undoing onError, then shows the rows each pattern
          // needs. Patterns 0, 5 and 6 hide them all, and 1 shows the start and stop times.
          // Pattern 2 shows the timed loop and the remaining time. Pattern 3 shows the cycle time,
          // circulation temperature, remaining time and the datapoint 20 reading, and 4 shows the
          // circulation temperature and that reading. A value above 6 changes only the switch.
          workPattern = Integer.parseInt(dataPoint.getValue().toString());
          //设置是否能执行
          dataBinding.hotWaterCirculationSw.setEnabled(true);
          dataBinding.hotWaterCirculationSw.setChecked(
              workPattern != 5 && isHotWaterLoopOn);
          if (workPattern == 0) {
            dataBinding.workPatternTv.setText(
                PxIotApplication.getApplication().getString(R.string.device_management_device_executor_mode_manual_control));
            dataBinding.timerLoopSettingRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationClosetimeRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationStarttimeRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTemperatureRlyt.setVisibility(View.GONE);
            dataBinding.temperatureCycleWorkingTimeRlyt.setVisibility(View.GONE);
            dataBinding.timeRemainingRlyt.setVisibility(View.GONE);
            dataBinding.timerLoopLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationClosetimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationStarttimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTemperatureLine.setVisibility(View.GONE);
            dataBinding.temperatureCycleWorkingTimeLine.setVisibility(View.GONE);
            dataBinding.timeRemainingLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTv.setVisibility(View.GONE);
          } else if (workPattern == 1) {
            dataBinding.workPatternTv.setText(PxIotApplication.getApplication().getString(
                R.string.device_management_device_executor_mode_intermittent_running));
            dataBinding.timerLoopSettingRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationStarttimeRlyt.setVisibility(View.VISIBLE);
            dataBinding.hotWaterCirculationClosetimeRlyt.setVisibility(View.VISIBLE);
            dataBinding.hotWaterCirculationTemperatureRlyt.setVisibility(View.GONE);
            dataBinding.temperatureCycleWorkingTimeRlyt.setVisibility(View.GONE);
            dataBinding.timeRemainingRlyt.setVisibility(View.GONE);
            dataBinding.timerLoopLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationClosetimeLine.setVisibility(View.VISIBLE);
            dataBinding.hotWaterCirculationStarttimeLine.setVisibility(View.VISIBLE);
            dataBinding.hotWaterCirculationTemperatureLine.setVisibility(View.GONE);
            dataBinding.temperatureCycleWorkingTimeLine.setVisibility(View.GONE);
            dataBinding.timeRemainingLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTv.setVisibility(View.GONE);
          } else if (workPattern == 2) {
            dataBinding.workPatternTv.setText(
                PxIotApplication.getApplication().getString(R.string.device_management_device_executor_mode_loop_for_five_minutes));
            dataBinding.timerLoopSettingRlyt.setVisibility(View.VISIBLE);
            dataBinding.timeRemainingRlyt.setVisibility(View.VISIBLE);
            dataBinding.hotWaterCirculationClosetimeRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationStarttimeRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTemperatureRlyt.setVisibility(View.GONE);
            dataBinding.temperatureCycleWorkingTimeRlyt.setVisibility(View.GONE);
            dataBinding.timerLoopLine.setVisibility(View.VISIBLE);
            dataBinding.timeRemainingLine.setVisibility(View.VISIBLE);
            dataBinding.hotWaterCirculationClosetimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationStarttimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTemperatureLine.setVisibility(View.GONE);
            dataBinding.temperatureCycleWorkingTimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTv.setVisibility(View.GONE);
          } else if (workPattern == 3) {
            dataBinding.workPatternTv.setText(PxIotApplication.getApplication().getString(
                R.string.device_management_device_executor_mode_timer_water_temperature_cycle));
            dataBinding.timerLoopSettingRlyt.setVisibility(View.GONE);
            dataBinding.timeRemainingRlyt.setVisibility(View.VISIBLE);
            dataBinding.temperatureCycleWorkingTimeRlyt.setVisibility(View.VISIBLE);
            dataBinding.hotWaterCirculationTemperatureRlyt.setVisibility(View.VISIBLE);
            dataBinding.hotWaterCirculationClosetimeRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationStarttimeRlyt.setVisibility(View.GONE);
            dataBinding.timerLoopLine.setVisibility(View.GONE);
            dataBinding.timeRemainingLine.setVisibility(View.VISIBLE);
            dataBinding.hotWaterCirculationTemperatureLine.setVisibility(View.VISIBLE);
            dataBinding.temperatureCycleWorkingTimeLine.setVisibility(View.VISIBLE);
            dataBinding.hotWaterCirculationClosetimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationStarttimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTv.setVisibility(View.VISIBLE);
          } else if (workPattern == 4) {
            dataBinding.workPatternTv.setText(PxIotApplication.getApplication().getString(
                R.string.device_management_device_executor_mode_water_temperature_cycle));
            dataBinding.timerLoopSettingRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTemperatureRlyt.setVisibility(View.VISIBLE);
            dataBinding.timeRemainingRlyt.setVisibility(View.GONE);
            dataBinding.temperatureCycleWorkingTimeRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationClosetimeRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationStarttimeRlyt.setVisibility(View.GONE);
            dataBinding.timerLoopLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTemperatureLine.setVisibility(View.VISIBLE);
            dataBinding.timeRemainingLine.setVisibility(View.GONE);
            dataBinding.temperatureCycleWorkingTimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationClosetimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationStarttimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTv.setVisibility(View.VISIBLE);
          } else if (workPattern == 5) {
            dataBinding.workPatternTv.setText(PxIotApplication.getApplication().getString(
                R.string.device_management_device_executor_mode_follow_twice_pump));
            dataBinding.timerLoopSettingRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationClosetimeRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationStarttimeRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTemperatureRlyt.setVisibility(View.GONE);
            dataBinding.temperatureCycleWorkingTimeRlyt.setVisibility(View.GONE);
            dataBinding.timeRemainingRlyt.setVisibility(View.GONE);
            dataBinding.timerLoopLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationClosetimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationStarttimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTemperatureLine.setVisibility(View.GONE);
            dataBinding.temperatureCycleWorkingTimeLine.setVisibility(View.GONE);
            dataBinding.timeRemainingLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTv.setVisibility(View.GONE);
          } else if (workPattern == 6) {
            dataBinding.workPatternTv.setText(PxIotApplication.getApplication()
                .getString(R.string.device_management_device_executor_mode_water_trigger));
            dataBinding.timerLoopSettingRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationClosetimeRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationStarttimeRlyt.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTemperatureRlyt.setVisibility(View.GONE);
            dataBinding.temperatureCycleWorkingTimeRlyt.setVisibility(View.GONE);
            dataBinding.timeRemainingRlyt.setVisibility(View.GONE);
            dataBinding.timerLoopLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationClosetimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationStarttimeLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTemperatureLine.setVisibility(View.GONE);
            dataBinding.temperatureCycleWorkingTimeLine.setVisibility(View.GONE);
            dataBinding.timeRemainingLine.setVisibility(View.GONE);
            dataBinding.hotWaterCirculationTv.setVisibility(View.GONE);
          }
          break;
        case 4: {//循环工作时间
          // Both the cycle time label and the timed loop label show this one value, since both
          // pickers write datapoint 4.
          workTime = Integer.parseInt(dataPoint.getValue().toString());
          dataBinding.temperatureCycleWorkingTimeTv.setText(dataPoint.getValue() + "分钟");
          dataBinding.tvTimerMinutes.setText(dataPoint.getValue() + "分钟");
          break;
        }
        case 2://间歇运行开启时间
          // The start time is only displayed; its editor is a text box with no preselection, so no
          // field keeps it.
          dataBinding.hotWaterCirculationStarttimeTv.setText(dataPoint.getValue() + "分钟");
          break;
        case 3://间歇运行停止时间
          closeTime = Integer.parseInt(dataPoint.getValue().toString());
          dataBinding.hotWaterCirculationClosetimeTv.setText(closeTime + "分钟");
          break;
        case 47://剩余运行时间
          dataBinding.timeRemainingTv.setText(dataPoint.getValue() + "分钟");
          break;
        case 19:
          // Empty text or a raw value above 2000 shows "--" before any conversion, and isEmpty is
          // tested first so parseInt never sees empty text. Otherwise the raw value is tenths
          // offset by 30 degrees: 523 becomes 52.3 - 30 = 22.3, shown as "22.3°C". A result
          // outside -30 to 99 also shows "--".
          if (TextUtils.isEmpty(dataPoint.getValue().toString()) || Integer.parseInt(dataPoint.getValue().toString()) > 2000) {
            dataBinding.waterRankTv.setText("--°C");
            break;
          }
          Water_Temp = Integer.parseInt(dataPoint.getValue().toString()) * 0.1f - 30;
          if (Water_Temp < -30 || Water_Temp > 99) {
            dataBinding.waterRankTv.setText("--°C");
          } else {
            String tagers = df.format(Water_Temp);
            dataBinding.waterRankTv.setText(tagers + "°C");
          }
          break;
        case 20:
          // Same conversion and limits as datapoint 19, for the reading shown beside the
          // circulation controls.
          if (TextUtils.isEmpty(dataPoint.getValue().toString()) || Integer.parseInt(dataPoint.getValue().toString()) > 2000) {
            dataBinding.hotWaterCirculationTv.setText("--°C");
            break;
          }
          howWaterTankTemperature = Integer.parseInt(dataPoint.getValue().toString()) * 0.1f - 30;
          if (howWaterTankTemperature < -30 || howWaterTankTemperature > 99) {
            dataBinding.hotWaterCirculationTv.setText("--°C");
          } else {
            String tagers = df.format(howWaterTankTemperature);
            dataBinding.hotWaterCirculationTv.setText(tagers + "°C");
          }
          break;
        case 21://室外环境温度查询
          // Same conversion again, this time for the outdoor reading.
          if (TextUtils.isEmpty(dataPoint.getValue().toString()) || Integer.parseInt(dataPoint.getValue().toString()) > 2000) {
            dataBinding.outdoorTemperatureTv.setText("--°C");
            break;
          }
          Out_Temp = Integer.parseInt(dataPoint.getValue().toString()) * 0.1f - 30;

          if (Out_Temp < -30 || Out_Temp > 99) {
            dataBinding.outdoorTemperatureTv.setText("--°C");
          } else {
            String tagers = df.format(Out_Temp);
            dataBinding.outdoorTemperatureTv.setText(tagers + "°C");
          }
          break;
        case 40:
          // Whole degrees with no offset, unlike the converted readings above.
          hot_water_circulation = Integer.parseInt(dataPoint.getValue().toString());
          dataBinding.hotWaterCirculationTemperatureTv.setText(hot_water_circulation + "°C");
          break;
        case 38:
          // Only stored; the label is drawn after the loop by setHowWaterTankTemperature.
          dp_38_R03 = Integer.parseInt(dataPoint.getValue().toString());
          break;
        case 36:
          dp_36_R01 = Integer.parseInt(dataPoint.getValue().toString());
          break;
        case 27://主机
          system1Status = Integer.parseInt(dataPoint.getValue().toString());
          if (system1Status == 1) {
            dataBinding.hostMachineLlyt.setAlpha(1.0f);
          } else {
            dataBinding.hostMachineLlyt.setAlpha(0.5f);
          }
          break;
        case 28://电辅助加热
          system2Status = Integer.parseInt(dataPoint.getValue().toString());
          if (system2Status == 1) {
            dataBinding.auxiliaryHeatingLlyt.setAlpha(1.0f);
          } else {
            dataBinding.auxiliaryHeatingLlyt.setAlpha(0.5f);
          }
          break;
        case 44:
          // One value feeds both system2 and C03. The cooling tile test is the same as in cases 29
          // and 55, and the tank row test the same as in case 43, so the last of those partners to
          // arrive decides the result.
          system2 = Integer.parseInt(String.valueOf(dataPoint.getValue()));
          C03 = Integer.parseInt(String.valueOf(dataPoint.getValue()));
          if (rs485Status == 1 && system2 == 3 && linkagePattern == 3) {
            dataBinding.toColdLlyt.setAlpha(1.0f);
          } else {
            dataBinding.toColdLlyt.setAlpha(0.5f);
          }

          if (system1 == 1 || system2 == 1 || system2 == 2) {
            dataBinding.tankTemperatureRlyt.setVisibility(View.VISIBLE);
            dataBinding.waterRankTv.setVisibility(View.VISIBLE);
          } else {
            dataBinding.tankTemperatureRlyt.setVisibility(View.GONE);
            dataBinding.waterRankTv.setVisibility(View.GONE);
          }
          break;
        case 43:
          // One value feeds both system1 and C02; the tank row rule matches case 44.
          system1 = Integer.parseInt(String.valueOf(dataPoint.getValue()));
          C02 = Integer.parseInt(String.valueOf(dataPoint.getValue()));
          if (system1 == 1 || system2 == 1 || system2 == 2) {
            dataBinding.tankTemperatureRlyt.setVisibility(View.VISIBLE);
            dataBinding.waterRankTv.setVisibility(View.VISIBLE);
          } else {
            dataBinding.tankTemperatureRlyt.setVisibility(View.GONE);
            dataBinding.waterRankTv.setVisibility(View.GONE);
          }
          break;
        case 35: {
          antifreezeAlarm = Integer.parseInt(dataPoint.getValue().toString());
          if (antifreezeAlarm == 1) {
            dataBinding.antifreezingLlyt.setAlpha(1.0f);
          } else {
            dataBinding.antifreezingLlyt.setAlpha(0.5f);
          }
          break;
        }
        case 24: //二次泵
          pumpStatus = Integer.parseInt(dataPoint.getValue().toString());
          if (pumpStatus == 1) {
            dataBinding.secondaryPumpLlyt.setAlpha(1.0f);
          } else {
            dataBinding.secondaryPumpLlyt.setAlpha(0.5f);
          }
          break;
        case 25://热水泵
          waterPumpStatus = Integer.parseInt(dataPoint.getValue().toString());
          if (waterPumpStatus == 1) {
            dataBinding.hotWaterPumpLlyt.setAlpha(1.0f);
          } else {
            dataBinding.hotWaterPumpLlyt.setAlpha(0.5f);
          }
          break;
        case 29://S11
          rs485Status = Integer.parseInt(dataPoint.getValue().toString());
          if (rs485Status == 1 && system2 == 3 && linkagePattern == 3) {
            dataBinding.toColdLlyt.setAlpha(1.0f);
          } else {
            dataBinding.toColdLlyt.setAlpha(0.5f);
          }
          break;
        case 30://S12
          dp_30_S12 = Integer.parseInt(dataPoint.getValue().toString());
          break;
        case 31://S13
          dp_31_S13 = Integer.parseInt(dataPoint.getValue().toString());
          break;
        case 34:
          // Tools.formatErrorCode turns the raw value into nine flags, read at indexes 0 to 8.
          // Each flag equal to 1 appends its message plus a "，" separator, in index order.
          int[] bloodCodes = Tools.formatErrorCode(Integer.parseInt(dataPoint.getValue().toString()), 9);
          StringBuilder errorMsg = new StringBuilder();
          boolean isFirst = false;
          if (bloodCodes[0] == 1) {
            errorMsg.append("缓冲水箱传感器故障，请检查传感器接线情况!");
            errorMsg.append("，");
            isFirst = true;
          }
          if (bloodCodes[1] == 1) {
            errorMsg.append("热水水箱传感器故障，请检查传感器接线情况！");
            errorMsg.append("，");
            isFirst = true;
          }
          if (bloodCodes[2] == 1) {
            errorMsg.append("室外环境温度传感器故障");
            errorMsg.append("，");
            isFirst = true;
          }
          if (bloodCodes[3] == 1) {
            errorMsg.append("室外环境温度传感器故障，请检查传感器接线情况！");
            errorMsg.append("，");
            isFirst = true;
          }
          if (bloodCodes[4] == 1) {
            errorMsg.append("RS485通信故障");
            errorMsg.append("，");
            isFirst = true;
          }
          if (bloodCodes[5] == 1) {
            errorMsg.append("二次水泵回路防冻已开启，请检查水管情况!");
            errorMsg.append("，");
            isFirst = true;
          }
          if (bloodCodes[6] == 1) {
            errorMsg.append("水流保护，请检查水泵或者水阀是否开启，可以重新开启热水循环恢复此故障！");
            errorMsg.append("，");
            isFirst = true;
          }
          if (bloodCodes[7] == 1) {
            errorMsg.append("热水回路防冻已开启，请检查水管情况！");
            errorMsg.append("，");
            isFirst = true;
          }
          if (bloodCodes[8] == 1) {
            errorMsg.append("缓冲水箱温度过低，等待热泵加热后再供水！");
            errorMsg.append("，");
            isFirst = true;
          }
          if ((bloodCodes[0] == 1 || bloodCodes[1] == 1 || bloodCodes[2] == 1
              || bloodCodes[3] == 1 || bloodCodes[4] == 1 || bloodCodes[5] == 1
              || bloodCodes[6] == 1 || bloodCodes[7] == 1 || bloodCodes[8] == 1)
              && isFirst) {
            // Removes the final character of the message. Every message is followed by a "，"
            // separator. The condition is true only when at least one message was
            // appended, so an empty builder is never trimmed.
            errorMsg.deleteCharAt(errorMsg.length() - 1);
          }
          // An empty builder means no flag was set, so the banner hides; it also stays hidden once
          // the user has closed it.
          if (isHideTips || TextUtils.isEmpty(errorMsg)) {
            dataBinding.errorMsgRylt.setVisibility(View.GONE);
          } else {
            dataBinding.errorMsgContenrTv.setText(errorMsg);
            dataBinding.errorMsgRylt.setVisibility(View.VISIBLE);
          }
          break;
        case 54://模式
          // 0 lights the cooling icon. Any other value lights heating and also dims the cooling
          // tile until case 29, 44 or 55 next re-tests it. The tank setpoint label follows after
          // the loop.
          mode = Integer.parseInt(dataPoint.getValue().toString());
          if (mode == 0) {//制冷模式
            dataBinding.refrigerationIv.setBackgroundResource(R.mipmap.ic_refrigeration_online);
            dataBinding.heatingIv.setBackgroundResource(R.mipmap.ic_heating_unline);
          } else {
            dataBinding.toColdLlyt.setAlpha(0.5f);
            dataBinding.refrigerationIv.setBackgroundResource(R.mipmap.ic_refrigeration_unline);
            dataBinding.heatingIv.setBackgroundResource(R.mipmap.ic_heating_online);
          }
          break;
        case 10://联动模式
          // Stored only; read by the cooling and heating checks in onClick.
          linkageMode = Integer.parseInt(dataPoint.getValue().toString());
          break;
        //ParameterL06
        case 53:
          // Non-zero shows the row holding the hotpump switch, and 0 hides it.
          L06 = Integer.parseInt(dataPoint.getValue().toString());
          pumpLinkageMode = Integer.parseInt(dataPoint.getValue().toString());
          if (pumpLinkageMode == 0) {
            //关
            device_management_hotpump_rlyt.setVisibility(View.GONE);
          } else {
            device_management_hotpump_rlyt.setVisibility(View.VISIBLE);
          }
          break;
        case 14://二次泵回路防冻
          // Same winter tile rule as case 11.
          secondaryPumpLoopAntifreeze = Integer.parseInt(dataPoint.getValue().toString());
          if (loopAntifreeze == 1 || secondaryPumpLoopAntifreeze == 1) {
            dataBinding.winterLlyt.setAlpha(1.0f);
          } else {
            dataBinding.winterLlyt.setAlpha(0.5f);
          }
          break;
        case 55:
          // Same cooling tile test as cases 29 and 44.
          linkagePattern = Integer.parseInt(dataPoint.getValue().toString());
          if (rs485Status == 1 && system2 == 3 && linkagePattern == 3) {
            dataBinding.toColdLlyt.setAlpha(1.0f);
          } else {
            dataBinding.toColdLlyt.setAlpha(0.5f);
          }
          break;
        case 48://L01
          // Any exception while parsing, or a value outside 0 to 3, becomes 0; for example 5
          // becomes 0. That allows tank editing and makes the setpoint come from R01/R03.
          try {
            waterTemperatureLinkage = Integer.parseInt(dataPoint.getValue().toString());
            if (waterTemperatureLinkage < 0 || waterTemperatureLinkage > 3) {
              waterTemperatureLinkage = 0;
            }
          } catch (Exception e) {
            e.printStackTrace();
            waterTemperatureLinkage = 0;
          }
          break;
        //P01
        case 6:
          // Stored only for the btnSw test after the loop.
          P01 = Integer.parseInt(dataPoint.getValue().toString());
          break;
        //P02
        case 7:
          P02 = Integer.parseInt(dataPoint.getValue().toString());
          break;
        case 66:
          // Datapoints 66 to 69 are shown as the titles of the four status tiles.
          dataBinding.secondaryPumpTilte.setText(dataPoint.getValue().toString());
          break;
        case 67:
          dataBinding.hotWaterPumpTilte.setText(dataPoint.getValue().toString());
          break;
        case 68:
          dataBinding.hostMachineTilte.setText(dataPoint.getValue().toString());
          break;
        case 69:
          dataBinding.auxiliaryHeatingTilte.setText(dataPoint.getValue().toString());
          break;
        case 76:
          // Set in code, so the isPressed filter in initView keeps it from being sent back to
          // datapoint 76.
          dataBinding.deviceManagementHotpumpSw.setChecked(
              Integer.parseInt(dataPoint.getValue().toString()) != 0);
          break;
      }
    }

    // && binds tighter than ||. btnSw therefore shows when P01 is 1, P02 is 2, L06 is 1 and C02 is
    // 2 all hold, or when C03 is 6 on its own.
    if (P01 == 1 && P02 == 2 && L06 == 1 && C02 == 2 || C03 == 6) {
      dataBinding.btnSw.setVisibility(View.VISIBLE);
    } else {
      dataBinding.btnSw.setVisibility(View.GONE);
    }

    // Runs after every batch, even one without setpoint datapoints, so the label also follows
    // changes to mode, rs485Status and linkage.
    setHowWaterTankTemperature();
  }


  /**
   * Only mode events, index 54 with the event flag, are handled here. They update mode and the
   * setpoint label but not the cooling and heating icons, which only refreshView redraws; any
   * other index is ignored.
   */
  @Override
  public void setDeviceNewData(int index, Object data, boolean isEventHappen) {
    if (isEventHappen){
      switch (index) {
        case 54://模式
          mode = Integer.parseInt(data.toString());
          setHowWaterTankTemperature();
          break;
      }
    }
  }

  /**
   * Two sources. When linkage is 0 or rs485Status is 0, the setpoint comes from R01 for cooling
   * (valid 5 to 25) or R03 for heating (valid 30 to 60); otherwise it comes from S12 or S13, valid
   * 0 to 99. Raw values are tenths: dp_38_R03 = 450 gives "45.0°C", while the initial -1 gives
   * -0.1 and shows "--". Hot_water_Temp is updated even when out of range, and the tank picker
   * starts from it.
   */
  public void setHowWaterTankTemperature(){
    if (waterTemperatureLinkage == 0 || rs485Status == 0) {
      if (mode == 0) {
        Hot_water_Temp = dp_36_R01 * 0.1f;
        if (Hot_water_Temp < 5 || Hot_water_Temp > 25) {
          dataBinding.tankTemperatureTv.setText("--");
        } else {
          dataBinding.tankTemperatureTv.setText(String.format(Locale.CHINA, "%.1f°C", Hot_water_Temp));
        }
      } else {
        Hot_water_Temp = dp_38_R03 * 0.1f;
        if (Hot_water_Temp < 30 || Hot_water_Temp > 60) {
          dataBinding.tankTemperatureTv.setText("--");
        } else {
          dataBinding.tankTemperatureTv.setText(String.format(Locale.CHINA, "%.1f°C", Hot_water_Temp));
        }
      }
    } else {
      if (mode == 0) {
        Hot_water_Temp = dp_30_S12 * 0.1f;
      } else {
        Hot_water_Temp = dp_31_S13 * 0.1f;
      }
      if (Hot_water_Temp < 0 || Hot_water_Temp > 99) {
        dataBinding.tankTemperatureTv.setText("--");
      } else {
        dataBinding.tankTemperatureTv.setText(String.format(Locale.CHINA, "%.1f°C", Hot_water_Temp));
      }
    }
  }


  /**
   * 定温循环对话框。
   */
  public void showTemperatureCycleDialog() {
    // Same 5 to 240 list and the same datapoint 4 as the timed loop picker, so changing either row
    // changes both labels.
    ArrayList<String> datas = new ArrayList<>();
    for (int i = 1; i <= 48; i++) {
      datas.add(String.valueOf(i * 5));
    }
    CommonPickerPopWin commonPickerPopWin = new CommonPickerPopWin.Builder(this, (position) -> {
          dataBinding.temperatureCycleWorkingTimeTv.setText(datas.get(position) + "分钟");
          setModeDelayDataPoint(4, Integer.parseInt(datas.get(position)), true);
        })
        .textCancel(getString(R.string.cancel))
        .textConfirm(getString(R.string.confirm))
        .dataList(datas)
        .viewTextTitle("定温循环工作时间(分钟)")
        .setCommonPos(((workTime / 5)) - 1)
        .build();
    commonPickerPopWin.showPopWin(this);
  }

  /**
   * The double default reaches the builder as a Float through its string form. The chosen value is
   * multiplied by scale and written to the given index through setModeDelayDataPoint. Scale 10
   * serves the tank setpoints kept in tenths and 1 the circulation temperature, and isTank is
   * passed straight to the pop-up.
   */
  public void showTemperatureSettingDialog(int index, String title, float max_temperature, float min_temperature, double TemperatureDefaultValue, int scale,boolean isTank) {
    WaterPumpTemperatureSettingPopWin temperatureSettingPopWin = new WaterPumpTemperatureSettingPopWin.Builder(this, title, max_temperature, min_temperature, Float.valueOf(String.valueOf(TemperatureDefaultValue)), (temperatureSetting) -> {
      setModeDelayDataPoint(index, temperatureSetting * scale, true);
    }, isTank).build();
    temperatureSettingPopWin.showPopWin(this);
  }

  /**
   * The list order is the datapoint 1 encoding, from position 0 for manual control to 6 for water
   * trigger, matching the branches of refreshView case 1. Reordering or inserting entries
   * therefore changes what is sent. The label and workPattern are updated before the write, and
   * the pop-up opens at the current pattern.
   */
  public void showWorkPatternDialog() {
    ArrayList<String> datas = new ArrayList<>();
    datas.add(getString(R.string.device_management_device_executor_mode_manual_control));
    datas.add(getString(R.string.device_management_device_executor_mode_intermittent_running));
    datas.add(getString(R.string.device_management_device_executor_mode_loop_for_five_minutes));
    datas.add(getString(R.string.device_management_device_executor_mode_timer_water_temperature_cycle));
    datas.add(getString(R.string.device_management_device_executor_mode_water_temperature_cycle));
    datas.add(getString(R.string.device_management_device_executor_mode_follow_twice_pump));
    datas.add(getString(R.string.device_management_device_executor_mode_water_trigger));
    ModeChoosseModePopWin modeChoosseModePopWin = new ModeChoosseModePopWin.Builder(this, datas, position -> {
      dataBinding.workPatternTv.setText(datas.get(position));
      workPattern = position;
      setModeDelayDataPoint(1, position, true);
    }).textCancel(getString(R.string.cancel))
        .textConfirm(getString(R.string.confirm))
        .setDataPos(workPattern)
        .setTitleName("工作模式")
        .build();
    modeChoosseModePopWin.showPopWin(this);
  }
}
