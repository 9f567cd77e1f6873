/*
 * Drives a thermostat control screen that shows the device's power, target temperature, working
 * mode, fan speed, fresh-air switch, indoor temperature and humidity and fault flags, and turns
 * taps into data-point writes. Device values arrive through refreshView and setDeviceNewData,
 * which decode each data-point index into fields such as switchMachine, mode, windSpeed and
 * CurrentTemperature; setViewMode and setHotStyle then repaint the views from those fields. User
 * edits change the same fields first and are sent through setModeDataPoint or
 * setModeDelayDataPoint. Temperature and fan-speed edits open a short window (isRunning,
 * isWindRunning) during which incoming values for those indexes do not overwrite the local choice.
 * Out-of-range readings for indexes 51 and 52 fall back to the cloud snapshot history, and onPause
 * copies the fields back into the device's data points, and in demo mode into the demo store.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.SeveralDegreeSpaceThermostatSettingActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.timesetting2.singledev.SingleTimerSettingListActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NavigationActivity.ActivityParams(layout = R.layout.activity_severdegreespace_thermostatcontrol, mode = 0)
public class SeveralDegreeSpaceThermostatControlActivity extends BaseDeviceControlActivity {
    /**
     * Set once the user closes the fault banner; from then on refreshView keeps the banner hidden
     * for as long as this activity lives, even when new fault bits arrive.
     */
    private boolean isHideTips;
    private TextView windSpeedTitle;
    private ImageView back_img;
    private View right_text;
    private ImageView offlineIv;
    private TextView offlineTv;
    private RelativeLayout center_llyt;
    private RelativeLayout background_rllyt;

    private TextView temperature_tv;
    private ImageView reduce_iv, plus_iv;
    private TextView indoorTemperature_tv, indoorHumidity_tv, close_tv;

    /**
     * Row holding the six fan-speed buttons; setHotStyle and the mode popup hide it for mode 3 and
     * show it for every other mode.
     */
    private LinearLayout windSpeed2_llyt;
    private RadioGroup windSpeed_rg, windSpeed2_rg;
    private RadioButton windSpeed2Auto, windSpeed2First, windSpeed2Second, windSpeed2Thrid, windSpeed2Forth, windSpeed2Fifth;

    private ImageView mode_iv;
    private TextView modeName_tv;
    private LinearLayout mode_llyt;

    private AppCompatCheckBox switchBtn_cb;
    private AppCompatCheckBox newair_cb;
    private ImageView on_btn;
    private LinearLayout timer_llyt;
    private TextView errorTv;
    private ImageView errorIv;
    private RelativeLayout errorMsgRlyt;

    /**
     * Power state from index 0: the click handler and setHotStyle treat any value above 0 as on,
     * while setViewMode tests for exactly 0 and the mode popup opens only for exactly 1.
     */
    private short switchMachine = 0;
    /**
     * Allowed target range in ℃. Indexes 10 and 11 overwrite these from tenths of a degree, and
     * the +/- handlers reset them to 5 and 50 when they fall outside 0–27 and 0–50.
     */
    private float minTep = 5, maxTep = 35;
    /**
     * Target temperature in ℃, changed in 0.5 steps by the buttons; on the wire it is sent and
     * read as tenths, so 26.5 travels as 265.
     */
    private float CurrentTemperature = 26;
    /**
     * mode is the working mode painted by setHotStyle (0 to 3, each with its own icon and label);
     * hotMode comes from index 1 and selects the heater background only when it is 1, so the
     * starting value 2 gives the normal on background; newairMode mirrors index 3; windSpeed is 0
     * for auto or 1 to 5 for the fixed levels.
     */
    private short mode = 0, hotMode = 2, newairMode = 0, windSpeed = 1;
    private float indoorTemperature = 0;
    private float humidity = 0;
    private short antiFreezing_temp = 5;//防冻设定温度
    private short thermalProtection_temp = 35;//高温设定温度
    /**
     * Ticks left before the debounced temperature write fires; delaySetData sets it to 2 on every
     * tap, so the starting value of 3 is replaced before the runnable ever reads it.
     */
    public volatile int counting = 3;
    /**
     * True while the temperature countdown is pending; refreshView and setDeviceNewData then leave
     * CurrentTemperature alone, so the value being dialled in is not replaced by an older device
     * report.
     */
    private boolean isRunning = false;
    /**
     * Handler shared by the temperature countdown and the wind window, so both runnables run on
     * the thread that created the activity.
     */
    public Handler handler = new Handler();
    private String nuanFengName;
    /**
     * Debounces temperature writes. Each tap resets counting to 2, but only the first tap posts
     * the runnable, so repeated taps lengthen the countdown instead of stacking extra posts.
     */
    private void delaySetData() {
        counting = 2;
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(runnable, 500);
        }
    }

    /**
     * Runs every 500 ms. Starting from 2 it ticks 2→1→0→-1 over three runs and sends on the
     * fourth, so the write goes out about 1.5 to 2 s after the last tap; for example, a target of
     * 24.5 is sent to index 5 as (short) 245.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (counting < 0) {
                isRunning = false;
                // The short cast drops any fraction left in the tenths value.
                short doubleValue = (short) (CurrentTemperature * 10);
                setModeDataPoint(5, doubleValue, false);
            } else {
                counting--;
                handler.postDelayed(runnable, 500);
            }
        }
    };

    /**
     * Set for 2.5 s after the last fan-speed tap, so incoming index 4 reports during that time do
     * not move the radio buttons back to a previous speed.
     */
    private boolean isWindRunning = false;

    /**
     * Removing the pending callback before posting restarts the 2.5 s window on every tap, instead
     * of letting it end at the first tap's deadline.
     */
    private void delayWindData() {
        isWindRunning = true;
        handler.removeCallbacks(widnRunnable);
        handler.postDelayed(widnRunnable, 2500);
    }

    /**
     * Only clears the flag; the speed was already written when the button was tapped, so nothing
     * is sent when the window ends.
     */
    private Runnable widnRunnable = new Runnable() {
        @Override
        public void run() {
            isWindRunning = false;
        }
    };

    /**
     * Views are bound before listeners are attached to them, and initData, which starts the device
     * connection and touches the status views, runs only after both.
     */
    @Override
    public void initCreate() {
        initView();
        initListener();
        initData();
        // The log dialog behind the title is only enabled when the user setting returns 1.
        isLogOpen = UserManager.getInstance().getIsLog() == 1;
        nuanFengName = getString(R.string.device_control_nuanfeng);
    }

    private void initView() {
        background_rllyt = (RelativeLayout) findViewById(R.id.activity_thermostat_background_rllyt);
        right_text = findViewById(R.id.navigation_right_iv);
        back_img = (ImageView) findViewById(R.id.navigation_back_img);
        center_llyt = findViewById(R.id.activity_thermostat_center);
        reduce_iv = (ImageView) findViewById(R.id.activity_thermostat_reduce);
        plus_iv = (ImageView) findViewById(R.id.activity_thermostat_plus);
        temperature_tv = (TextView) findViewById(R.id.activity_thermostat_temperature);
        indoorTemperature_tv = (TextView) findViewById(R.id.activity_thermostat_indoor_temperature_tv);
        indoorHumidity_tv = (TextView) findViewById(R.id.activity_thermostat_indoor_humidity_tv);
        close_tv = (TextView) findViewById(R.id.activity_thermostat_close_tv);
        windSpeed2_llyt = (LinearLayout) findViewById(R.id.activity_thermostat_windspeed_llyt);
        windSpeed2_rg = (RadioGroup) findViewById(R.id.activity_thermostat_windspeed2_rg);
        windSpeed2Auto = (RadioButton) findViewById(R.id.activity_thermostat_windspeed2_auto_rb);
        windSpeed2First = (RadioButton) findViewById(R.id.activity_thermostat_windspeed_first_rb);
        windSpeed2Second = (RadioButton) findViewById(R.id.activity_thermostat_windspeed_second_rb);
        windSpeed2Thrid = (RadioButton) findViewById(R.id.activity_thermostat_windspeed_third_rb);
        windSpeed2Forth = (RadioButton) findViewById(R.id.activity_thermostat_windspeed_forth_rb);
        windSpeed2Fifth = (RadioButton) findViewById(R.id.activity_thermostat_windspeed_fifth_rb);
        mode_llyt = (LinearLayout) findViewById(R.id.activity_thermostat_mode_llyt);
        mode_iv = (ImageView) findViewById(R.id.activity_thermostat_mode_iv);
        modeName_tv = (TextView) findViewById(R.id.activity_thermostat_mode_name_tv);
        switchBtn_cb = (AppCompatCheckBox) findViewById(R.id.activity_thermostat_on_cb);
        newair_cb = (AppCompatCheckBox) findViewById(R.id.activity_thermostat_newair_cb);
        timer_llyt = (LinearLayout) findViewById(R.id.activity_thermostat_timer_llyt);
        // The timer row is hidden from the start, so its click handler only matters if the row is
        // made visible again.
        timer_llyt.setVisibility(View.GONE);
        errorTv = (TextView) findViewById(R.id.error_msg_contenr_tv);
        errorIv = (ImageView) findViewById(R.id.error_msg_close_iv);
        errorMsgRlyt = (RelativeLayout) findViewById(R.id.error_msg_rylt);
        offlineIv = (ImageView) findViewById(R.id.activity_thermostat_offline_status_iv);
        offlineTv = (TextView) findViewById(R.id.activity_thermostat_offline_status_tv);

    }

    private void initListener() {
        back_img.setOnClickListener(view -> finish());
        // In demo mode the settings screen is replaced by a toast; otherwise the device id is
        // handed to the settings activity, which is started with request code 103.
        right_text.setOnClickListener(view -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent settingIntent = new Intent(SeveralDegreeSpaceThermostatControlActivity.this, SeveralDegreeSpaceThermostatSettingActivity.class);
                settingIntent.putExtra("deviceId", deviceId);
                startActivityForResult(settingIntent, 103);
            }
        });

        // Lowers the target by 0.5 ℃ and clamps it to the range before the debounced send.
        // Example: at 5.0 with minTep 5 the step gives 4.5, which is raised back to 5.0 and the
        // minimum toast is shown.
        reduce_iv.setOnClickListener(view -> {
            CurrentTemperature -= 0.5f;
            // Bounds from the device are checked on each tap: a minimum above 27 or below 0 falls
            // back to 5, a maximum above 50 or below 0 falls back to 50.
            if (minTep > 27 || minTep < 0) {
                minTep = 5;
            }
            if (maxTep > 50 || maxTep < 0) {
                maxTep = 50;
            }
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
                showToast(getString(R.string.thermostatcontrol_set_min_toast));
            }
            // Covers a target already above the maximum, for instance after index 11 lowered
            // maxTep.
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
            }
            // The label changes at once; the device only receives the value when the countdown
            // ends.
            temperature_tv.setText(CurrentTemperature + "℃");
            delaySetData();
        });
        // Mirrors the minus handler with +0.5 ℃. With maxTep 35, 34.5 becomes 35.0, and a tap at
        // 35.0 gives 35.5, which is clamped back to 35.0 with the maximum toast.
        plus_iv.setOnClickListener(view -> {
            if (minTep > 27 || minTep < 0) {
                minTep = 5;
            }
            if (maxTep > 50 || maxTep < 0) {
                maxTep = 50;
            }
            CurrentTemperature += 0.5f;
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
                showToast(getString(R.string.thermostatcontrol_set_max_toast));
            }
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
            }
            temperature_tv.setText(CurrentTemperature + "℃");
            delaySetData();
        });
        // Each fan-speed button stores its level in windSpeed, opens the wind window and writes
        // the same level to index 4 through setModeDelayDataPoint; 0 is auto and 1 to 5 are the
        // fixed levels.
        windSpeed2Auto.setOnClickListener(view -> {
            windSpeed = 0;
            delayWindData();
            setModeDelayDataPoint(4, (short) 0, false);
        });
        windSpeed2First.setOnClickListener(view -> {
            windSpeed = 1;
            delayWindData();
            setModeDelayDataPoint(4, (short) 1, false);
        });
        windSpeed2Second.setOnClickListener(view -> {
            windSpeed = 2;
            delayWindData();
            setModeDelayDataPoint(4, (short) 2, false);
        });
        windSpeed2Thrid.setOnClickListener(view -> {
            windSpeed = 3;
            delayWindData();
            setModeDelayDataPoint(4, (short) 3, false);
        });
        windSpeed2Forth.setOnClickListener(view -> {
            windSpeed = 4;
            delayWindData();
            setModeDelayDataPoint(4, (short) 4, false);
        });
        windSpeed2Fifth.setOnClickListener(view -> {
            windSpeed = 5;
            delayWindData();
            setModeDelayDataPoint(4, (short) 5, false);
        });

        // Online, index 3 is written as 1 or 0 from the box's new checked state. Offline, the box
        // is forced unchecked and a toast says control needs a connection first.
        newair_cb.setOnClickListener(view -> {
            if (online){
            setModeDataPoint(3, newair_cb.isChecked() ? (short) 1 : (short) 0, false);
            }else{
                newair_cb.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        // A title tap shows the accumulated log text; the dialog's clear action replaces logsB
        // with an empty builder.
        setTitleListener(view -> {
            if (isLogOpen) {
                DialogUtil.showLogDialog(this, getString(R.string.dialog_title), logsB.toString(),
                        getString(R.string.confirm), null, "清除", () -> logsB = new StringBuilder());
            }
        });

        // Opens the per-device timer list, passing the device id and a fixed pid value as extras.
        timer_llyt.setOnClickListener(view -> {
            Intent timerIntent = new Intent(SeveralDegreeSpaceThermostatControlActivity.this, SingleTimerSettingListActivity.class);
            timerIntent.putExtra("deviceid", deviceId);
            timerIntent.putExtra("pid", "160fa8b5470d03e9160fa8b5470d5601");
            startActivity(timerIntent);
        });

        switchBtn_cb.setOnClickListener(view -> {
            // When offline, the checkbox has already toggled itself on click, so it is reverted to
            // the last known power state.
            if (online){
                // The local state flips first, so setViewMode and setHotStyle repaint for the new
                // state right away, before any device report; the write goes to index 0.
                if (switchMachine > 0) {
                    switchMachine = 0;
                } else {
                    switchMachine = 1;
                }
                setModeDelayDataPoint(0, switchMachine, true);
                setViewMode();
                setHotStyle();
            }else{
                switchBtn_cb.setChecked(switchMachine > 0);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });

        // The mode popup opens only when the device is online and switchMachine is exactly 1.
        mode_llyt.setOnClickListener(view -> {
            if (online && switchMachine == 1) {
                showPopWindow();
            }
        });

        // Closing is sticky: isHideTips stops later fault reports in refreshView from reopening
        // the banner.
        errorIv.setOnClickListener(view -> {
            isHideTips = true;
            errorMsgRlyt.setVisibility(View.GONE);
        });
    }

    /**
     * Installs the connection listener, then calls connectDevice(). onError marks the device
     * offline and disables the fresh-air box, onComplete shows the online indicator and re-enables
     * the box, and onStart does nothing.
     */
    private void initData() {
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(XLinkCoreException e) {
                offlineTv.setText(getString(R.string.offline));
                offlineIv.setImageResource(R.drawable.circle_device_offline_point);
                online = false;
                newair_cb.setEnabled(false);
            }

            @Override
            public void onComplete(XDevice ignored) {
                //连接成功
                offlineIv.setImageResource(R.drawable.circle_device_online_green_point);
                offlineTv.setText(getString(R.string.online));
                newair_cb.setEnabled(true);

            }
        };
        connectDevice();
    }

    /**
     * Fallback for an out-of-range live reading. It asks the cloud for up to 2000 snapshots from
     * the last 270 days, newest first, and shows the first stored value for indexStr that parses
     * and falls in range. type 1 is temperature and accepts 0.1–50, and type 2 is humidity and
     * accepts 5–100; snapshot values are read as plain units, not tenths.
     */
    private void getTemperatureOrHumiture(String indexStr, TextView textView, int type) {
        //获取设备历史数据
        DeviceApi.DeviceSnapshotRequest request = new DeviceApi.DeviceSnapshotRequest();
        request.offset = 0;
        request.limit = 2000;
        request.sortByDate = XLinkRestfulEnum.Sort.DESC;
        request.ruleId = "60f4e80b00fa43537453a81c";
        long endTime = System.currentTimeMillis();
        // 270 days in milliseconds, 270 × 24 × 3600 × 1000 = 23,328,000,000; the L suffix keeps
        // the product in long arithmetic, because that result exceeds the int range.
        long startTime = endTime - 270L *24 * 3600 * 1000;
        request.date = new DeviceApi.DeviceSnapshotRequest.QueryDate(startTime, endTime);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getDeviceSnapshot(pid, deviceId, request), new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceSnapshotResponse>() {
            @Override
            public void onSucceed(DeviceApi.DeviceSnapshotResponse data) {
                List<DeviceApi.DeviceSnapshotResponse.Snapshot> list = data.list;
                // Because the list is newest first, returning on the first accepted value shows
                // the latest valid reading; values outside the range for their type are skipped
                // and the search goes on.
                for (DeviceApi.DeviceSnapshotResponse.Snapshot snapshot : list) {
                    Map<String, String> dataPoints = snapshot.dataPoints;
                    Set<String> keys = dataPoints.keySet();
                    for (String key : keys) {
                        String valueStr = dataPoints.get(key);
                        if (key.equals(indexStr) && !TextUtils.isEmpty(valueStr)) {
                            try {
                                // Text that does not parse as a float is caught below and skipped.
                                float value = Float.parseFloat(valueStr.toString());
                                if (0.1f <= value && value <= 50f && type == 1) {
                                    indoorTemperature = value;
                                    textView.setText(getString(R.string.thermostatcontrol_room_temperature) + indoorTemperature + "℃");
                                    return;
                                } else if (5f <= value && value <= 100f && type == 2) {
                                    humidity = value;
                                    textView.setText(getString(R.string.thermostatcontrol_humidity) + humidity + "%");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Failures leave the label showing whatever text it already had.
            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        });
    }

    /**
     * Wraps one value as an unsigned-short data point at the given index, logs it, and passes both
     * the raw value and the list to setDataPoiont. Callers pass boxed shorts such as
     * switchMachine, mode or a cast tenths value.
     */
    private void setModeDataPoint(int index, Object value, boolean updateView) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.USHORT);
        dataPoint.setValue(value);
        dataPoints.add(dataPoint);
        setDataPoiont(index, value, dataPoints, updateView);
    }

    /**
     * Packs the value the same way as setModeDataPoint but without the log line, and calls the
     * setDataPoiont overload with an extra true argument; power and fan-speed writes use it.
     */
    private void setModeDelayDataPoint(int index, Object value, boolean updateView) {
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.USHORT);
        dataPoint.setValue(value);
        dataPoints.add(dataPoint);
        setDataPoiont(index, value, dataPoints, true, updateView);
    }

    /**
     * Paints the mode area from mode and switchMachine. When power is off, the label turns grey,
     * the icon uses its disabled variant and all six fan-speed buttons are disabled. Mode 3 hides
     * the fan row and every other mode shows it; a mode outside 0–3 leaves the icon and label
     * unchanged.
     */
    private void setHotStyle() {
        boolean flag = switchMachine > 0;
        modeName_tv.setTextColor(flag ? getResources().getColor(R.color.BLUE_20) : getResources().getColor(R.color.text_grey_color));
        windSpeed2_llyt.setVisibility(View.VISIBLE);
        if (mode == 0) {
            mode_iv.setImageResource(flag ? R.mipmap.icon_lengfeng_sel : R.mipmap.icon_lengfeng_unable);
            modeName_tv.setText(getString(R.string.device_control_zhileng));
        } else if (mode == 1) {
            mode_iv.setImageResource(flag ? R.mipmap.icon_nuanfeng_sel : R.mipmap.icon_nuanfeng_unable);
            modeName_tv.setText(getString(R.string.public_mode_heat));
        } else if (mode == 2) {
            mode_iv.setImageResource(flag ? R.mipmap.icon_chushi_sel : R.mipmap.icon_chushi_unable);
            modeName_tv.setText(getString(R.string.device_control_chushi));
        } else if (mode == 3) {
            mode_iv.setImageResource(flag ? R.mipmap.icon_dinuan_sel : R.mipmap.icon_dinuan_unable);
            modeName_tv.setText(getString(R.string.device_control_dinuan));
            windSpeed2_llyt.setVisibility(View.GONE);
        }
        if (flag) {
            windSpeed2Auto.setEnabled(true);
            windSpeed2First.setEnabled(true);
            windSpeed2Second.setEnabled(true);
            windSpeed2Thrid.setEnabled(true);
            windSpeed2Forth.setEnabled(true);
            windSpeed2Fifth.setEnabled(true);
        } else {
            windSpeed2Auto.setEnabled(false);
            windSpeed2First.setEnabled(false);
            windSpeed2Second.setEnabled(false);
            windSpeed2Thrid.setEnabled(false);
            windSpeed2Forth.setEnabled(false);
            windSpeed2Fifth.setEnabled(false);
        }
        // Only in demo mode does this method set the background and derive hotMode from mode:
        // modes 1 and 3 give 1 with the heater background, and modes 0 and 2 give 0. Otherwise the
        // background comes from setViewMode and from index 1 in refreshView.
        if (Configs.DEMO) {
            if (switchMachine == 0) {
                background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
            } else {
                if (mode == 1 || mode == 3) {
                    hotMode = 1;
                    background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
                } else {
                    background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                    hotMode = 0;
                }
            }
        }
    }

    /**
     * Switches the main panel between off and on from switchMachine alone. Off shows the closed
     * text in place of the temperature and +/- buttons and disables fan speed and fresh air; on
     * restores them and uses the heater background only when hotMode is 1.
     */
    private void setViewMode() {
        if (switchMachine == 0) {
            // Keeps the power box in line with switchMachine when the change came from the device
            // rather than a tap.
            switchBtn_cb.setChecked(false);
            background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
            reduce_iv.setVisibility(View.INVISIBLE);
            plus_iv.setVisibility(View.INVISIBLE);
            close_tv.setVisibility(View.VISIBLE);
            temperature_tv.setVisibility(View.GONE);
            windSpeed2Auto.setEnabled(false);
            windSpeed2First.setEnabled(false);
            windSpeed2Second.setEnabled(false);
            windSpeed2Thrid.setEnabled(false);
            windSpeed2Forth.setEnabled(false);
            windSpeed2Fifth.setEnabled(false);
            newair_cb.setEnabled(false);
        } else {
            switchBtn_cb.setChecked(true);
            if (hotMode == 1) {
                background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
            } else if (hotMode == 0) {
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            } else {
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            }
            reduce_iv.setVisibility(View.VISIBLE);
            plus_iv.setVisibility(View.VISIBLE);
            close_tv.setVisibility(View.GONE);
            temperature_tv.setVisibility(View.VISIBLE);
            windSpeed2Auto.setEnabled(true);
            windSpeed2First.setEnabled(true);
            windSpeed2Second.setEnabled(true);
            windSpeed2Thrid.setEnabled(true);
            windSpeed2Forth.setEnabled(true);
            windSpeed2Fifth.setEnabled(true);
            newair_cb.setEnabled(true);
        }

    }

    /**
     * Shows the mode chooser as a focusable popup the size of the background layout, fading in
     * over 400 ms. The first radio group selects modes 2, 0 and 1 and the second selects mode 3;
     * each choice sets mode, writes index 2, repaints through setHotStyle and closes the popup. A
     * tap on the popup's own content background closes it with no change.
     */
    private void showPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_severaldegreespacethermostatmode, background_rllyt, false);
        RadioGroup modeRg = contentView.findViewById(R.id.poupwindow_thermostat_lite_mode_rg);
        RadioGroup modeRg1 = contentView.findViewById(R.id.poupwindow_thermostat_lite_mode1_rg);
        //创建PopupWindow
        PopupWindow mPopupWindow = new PopupWindow(contentView, background_rllyt.getWidth(), background_rllyt.getHeight(), true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        mPopupWindow.showAtLocation(background_rllyt, Gravity.BOTTOM, 0, 0);
        aa.setDuration(400);
        aa.setInterpolator(new AccelerateDecelerateInterpolator());
        contentView.startAnimation(aa);
        contentView.setOnClickListener(view -> mPopupWindow.dismiss());
        modeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // These three modes use the fan row, so it is shown before the mode is applied.
                windSpeed2_llyt.setVisibility(View.VISIBLE);
                switch (id) {
                    case R.id.poupwindow_thermostat_lite_chuxhi_rb:
                        mode = 2;
                        setModeDataPoint(2, mode, false);
                        setHotStyle();
                        break;
                    case R.id.poupwindow_thermostat_lite_lengfeng_rb:
                        mode = 0;
                        setModeDataPoint(2, mode, false);
                        setHotStyle();
                        break;
                    case R.id.poupwindow_thermostat_lite_zhire_rb:
                        mode = 1;
                        setModeDataPoint(2, mode, false);
                        setHotStyle();
                        break;
                    default:
                        break;
                }
                mPopupWindow.dismiss();
            }
        });

        modeRg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.poupwindow_thermostat_lite_dinuan_rb:
                        mode = 3;
                        setModeDataPoint(2, mode, false);
                        setHotStyle();
                        windSpeed2_llyt.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                mPopupWindow.dismiss();
            }
        });


    }

    /**
     * Fills the screen from the stored demo record instead of the device. Mode, target, power,
     * fresh-air and fan speed come from DemoLinkManager, the indoor readings are fixed values, and
     * the title uses a fixed device type id and room name.
     */
    @Override
    public void demoView() {
        DemoDataBean demoData = DemoLinkManager.getInstance().getDemoData(deviceId);
        mode = (short) demoData.getMode();
        CurrentTemperature = demoData.getTemperature();
        switchMachine = (short) demoData.getSwitchVale();
        newairMode = (short) demoData.getSleep();
        windSpeed = (short) demoData.getSpeed();

        String devTypeName = Configs.getDevTypeName("16048cc1ca2303e916048cc1ca238201");
        setDeviceTitle(devTypeName, "三楼家庭影院");
        indoorTemperature = 23.6f;
        humidity = 78.5f;
        temperature_tv.setText(CurrentTemperature + "℃");

        setViewMode();
        setHotStyle();
        // Sets the background from hotMode after setHotStyle, which in demo mode has just derived
        // hotMode from mode, so both paths give the same picture.
        if (switchMachine == 0) {
            background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
        } else {
            if (hotMode == 1) {
                background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
            } else if (hotMode == 0) {
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            } else {
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            }
        }
        newair_cb.setChecked(newairMode > 0);
        // Checks the fan radio that matches windSpeed; a value outside 0–5 leaves every button as
        // it was.
        if (windSpeed == 0) {
            windSpeed2Auto.setChecked(true);
        } else if (windSpeed == 1) {
            windSpeed2First.setChecked(true);
        } else if (windSpeed == 2) {
            windSpeed2Second.setChecked(true);
        } else if (windSpeed == 3) {
            windSpeed2Thrid.setChecked(true);
        } else if (windSpeed == 4) {
            windSpeed2Forth.setChecked(true);
        } else if (windSpeed == 5) {
            windSpeed2Fifth.setChecked(true);
        }
        indoorTemperature_tv.setText(getString(R.string.thermostatcontrol_room_temperature) + indoorTemperature + "℃");
        indoorHumidity_tv.setText(getString(R.string.thermostatcontrol_humidity) + humidity + "%");
        // setOnClickListener replaces whatever handler the power box had. This demo handler flips
        // power and writes index 0 with updateView true, with no online check and no direct
        // repaint here.
        switchBtn_cb.setOnClickListener(view -> {
            if (switchMachine > 0) {
                switchMachine = 0;
            } else {
                switchMachine = 1;
            }
            setModeDataPoint(0, switchMachine, true);
        });
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    /**
     * Copies the local fields back when the screen pauses: into the demo record in demo mode, and,
     * once initData is set and the device has data points, into those data points by index.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Configs.DEMO) {
            DemoDataBean demoData = DemoLinkManager.getInstance().getDemoData(deviceId);
            demoData.setSwitchVale(switchMachine);
            demoData.setTemperature(CurrentTemperature);
            demoData.setMode(mode);
            demoData.setSpeed(windSpeed);
            demoData.setSleep(newairMode);
        }
        if (initData && device != null && device.getDataPoints() != null) {
            for (XLinkDataPoint dataPoint : device.getDataPoints()) {
                int index = dataPoint.getIndex();
                switch (index) {
                    case 0://开关机
                        dataPoint.setValue(switchMachine);
                        break;
                    case 1://冷暖模式
                        dataPoint.setValue(hotMode);
                        break;
                    case 2://工作模式
                        dataPoint.setValue(mode);
                        break;
                    case 3://新风开
                        dataPoint.setValue(newairMode);
                        break;
                    case 4://风速
                        dataPoint.setValue(windSpeed);
                        break;
                    case 5://设置温度
                        // Stored in tenths to match what index 5 carries, for example 26.0 becomes
                        // 260.
                        dataPoint.setValue((short) (CurrentTemperature * 10));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Applies a batch of device data points to the fields and views. A value is read as a short
     * only when it is boxed as Short, and any other type counts as 0; index 60 parses the value's
     * text itself.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isOnline) {
        //更新数据
        for (XLinkDataPoint dataPoint : dataPoints) {
            short value = 0;
            if (dataPoint.getValue() instanceof Short) {
                value = (short) dataPoint.getValue();
            }
            LogUtils.e("TAG", "onComplete: getIndex=" + dataPoint.getIndex() + "getValue=" + dataPoint.getValue());
            switch (dataPoint.getIndex()) {
                case 0://开关机
                    switchMachine = value;
                    setViewMode();
                    setHotStyle();
                    break;
                case 1://冷暖模式
                    hotMode = value;
                    // With power off the off background is used whatever the reported mode.
                    if (switchMachine == 0) {
                        background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
                    } else {
                        if (value == 1) {
                            background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
                        } else if (value == 0) {
                            background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                        } else {
                            background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                        }
                    }
                    break;
                case 2://工作模式
                    mode = value;
                    setHotStyle();
                    break;
                case 3://新风开
                    newairMode = value;
                    newair_cb.setChecked(value > 0);
                    break;
                case 4://风速
                    // Inside the wind window the reported speed is ignored and the radios are
                    // re-synced to the locally chosen windSpeed.
                    if (!isWindRunning) {
                        windSpeed = value;
                    }
                    if (windSpeed == 0) {
                        windSpeed2Auto.setChecked(true);
                    } else if (windSpeed == 1) {
                        windSpeed2First.setChecked(true);
                    } else if (windSpeed == 2) {
                        windSpeed2Second.setChecked(true);
                    } else if (windSpeed == 3) {
                        windSpeed2Thrid.setChecked(true);
                    } else if (windSpeed == 4) {
                        windSpeed2Forth.setChecked(true);
                    } else if (windSpeed == 5) {
                        windSpeed2Fifth.setChecked(true);
                    }
                    break;
                case 5://设置温度
                    // While a temperature send is pending, the report is ignored and the label
                    // re-shows the local value. Otherwise a report of 240 gives 24.0 ℃.
                    if (!isRunning) {
                        CurrentTemperature = value / 10f;
                    }
                    temperature_tv.setText(CurrentTemperature + "℃");

                    break;
                case 10://设置最低温度
                    // Bounds arrive in tenths, so 50 becomes 5.0 ℃. A minimum of 1 or less and a
                    // maximum of 10 or less are ignored, and the fields keep their previous
                    // values.
                    if (value > 1) {
                        minTep = value / 10f;
                    }
                    break;
                case 11://设置最高温度
                    if (value > 10) {
                        maxTep = value / 10f;
                    }
                    break;
                case 60://异常信息
                    // The fault flags become a binary string normalised to exactly 9 characters,
                    // keeping the lowest 9 bits or left-padding with zeros. Position 0 is bit 8
                    // and position 8 is bit 0, and each set position appends its fixed message
                    // with no separator. Example: 5 → "101" → "000000101", so positions 6 and 8
                    // add their messages.
                    String valueString = Integer.toBinaryString(Integer.parseInt(dataPoint.getValue().toString()));
                    StringBuilder zeroPadding = new StringBuilder();
                    // A value with no set bit at all, such as 0, hides the banner.
                    if (TextUtils.isEmpty(valueString) || !valueString.contains("1")) {
                        errorMsgRlyt.setVisibility(View.GONE);
                    } else {
                        // A negative value gives a 32-character string, and only its last 9
                        // characters are kept.
                        if (valueString.length() > 9) {
                            valueString = valueString.substring(valueString.length() - 9, valueString.length());
                        } else if (valueString.length() < 9) {
                            for (int i = 0; i < 9 - valueString.length(); i++) {
                                zeroPadding.append("0");
                            }
                            zeroPadding.append(valueString);
                            valueString = zeroPadding.toString();
                        }
                        StringBuilder warm_tip = new StringBuilder();
                        for (int i = 0; i < valueString.length(); i++) {
                            String v = String.valueOf(valueString.charAt(i));
                            if (i == 0 && v.equals("1")) {
                                warm_tip.append("室内温度已达到高温条件！");
                            } else if (i == 1 && v.equals("1")) {
                                warm_tip.append("室内温度已达到防冻条件！");
                            } else if (i == 2 && v.equals("1")) {
                                warm_tip.append("室内湿度已达到结露告警条件！");
                            } else if (i == 3 && v.equals("1")) {
                                warm_tip.append("室内露点温度已达到结露警告条件！");
                            } else if (i == 4 && v.equals("1")) {
                                warm_tip.append("送风机故障！");
                            } else if (i == 5 && v.equals("1")) {
                                warm_tip.append("送风机故障！");
                            } else if (i == 6 && v.equals("1")) {
                                warm_tip.append("冷凝水槽水位已满！");
                            } else if (i == 7 && v.equals("1")) {
                                warm_tip.append("外置传感器故障！");
                            } else if (i == 8 && v.equals("1")) {
                                warm_tip.append("室内传感器故障！");
                            }
                        }
                        // When the user has closed the banner, or all set bits lie above bit 8
                        // (512 trims to "000000000"), the banner stays hidden and return leaves
                        // refreshView, so data points after this one in the batch are not applied.
                        if (!isHideTips && !TextUtils.isEmpty(warm_tip.toString())) {
                            errorMsgRlyt.setVisibility(View.VISIBLE);
                            errorTv.setText(warm_tip.toString());
                        } else {
                            errorMsgRlyt.setVisibility(View.GONE);
                            return;
                        }
                    }
                    break;
                case 51://温度传感器
                    // Live reading in tenths: 1–500 shows 0.1–50.0 ℃ (236 → 23.6). Anything else,
                    // including the 0 given to a non-Short value, falls back to the snapshot
                    // history.
                    if ((1 <= value && value <= 500)) {
                        indoorTemperature = value / 10f;
                        indoorTemperature_tv.setText(getString(R.string.thermostatcontrol_room_temperature) + indoorTemperature + "℃");
                    } else {
                        getTemperatureOrHumiture("51", indoorTemperature_tv, 1);
                    }
                    break;
                case 52://湿度传感器
                    // Humidity in tenths: 5–1000 shows 0.5–100.0 %; outside that range the
                    // snapshot history is queried instead.
                    if ((5 <= value && value <= 1000)) {
                        humidity = value / 10f;
                        indoorHumidity_tv.setText(getString(R.string.thermostatcontrol_humidity) + humidity + "%");
                    } else {
                        getTemperatureOrHumiture("52", indoorHumidity_tv, 2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles one index/value change. From the cloud, the value is stored in the matching field
     * and indexes 0, 2 and 4 are also repainted; otherwise the fields stay as they are and only
     * the views for that index are redrawn from them.
     */
    @Override
    public void setDeviceNewData(int index, Object value, boolean isFromCloud) {
        if (isFromCloud){
            switch (index) {
                case 0://开关机
                    // The direct (short) casts on this path need the value boxed as Short, while
                    // index 2 parses the value's text and so accepts other numeric types.
                    switchMachine = (short) value;
                    setViewMode();
                    setHotStyle();
                    break;
                case 1://冷暖模式
                    hotMode = (short) value;
                    break;
                case 2://工作模式
                    mode = Short.parseShort(value.toString());
                    setHotStyle();
                    break;
                case 3://新风开
                    newairMode = (short) value;
                    break;
                case 4://风速
                    // Same wind-window rule as in refreshView: during the window the local speed
                    // is kept and the radios are re-synced to it.
                    if (!isWindRunning) {
                        windSpeed = (short) value;
                    }
                    if (windSpeed == 0) {
                        windSpeed2Auto.setChecked(true);
                    } else if (windSpeed == 1) {
                        windSpeed2First.setChecked(true);
                    } else if (windSpeed == 2) {
                        windSpeed2Second.setChecked(true);
                    } else if (windSpeed == 3) {
                        windSpeed2Thrid.setChecked(true);
                    } else if (windSpeed == 4) {
                        windSpeed2Forth.setChecked(true);
                    } else if (windSpeed == 5) {
                        windSpeed2Fifth.setChecked(true);
                    }
                    break;
                case 5://设置温度
                    // A pending temperature send keeps the local value; this path does not update
                    // the temperature label.
                    if (!isRunning) {
                        CurrentTemperature = ((short) value) / 10f;
                    }
                    break;
                case 6://当前湿度
                    // The value is stored without scaling, and no view is updated here.
                    humidity = (short) value;
                    break;
                case 10://设置最低温度

                    break;
                case 11://设置最高温度
                    break;
                case 51://温度传感器
                    break;
                case 52://湿度传感器
                    break;
                default:
                    break;
            }
        }else {
            // Local path: no field changes, and the views for the index are redrawn from the
            // current fields.
            switch (index) {
                case 0://开关机
                    setViewMode();
                    setHotStyle();
                    break;
                case 1://冷暖模式

                    break;
                case 2://工作模式
                    setHotStyle();
                    break;
                case 3://新风开

                    break;
                case 4://风速
                    if (windSpeed == 0) {
                        windSpeed2Auto.setChecked(true);
                    } else if (windSpeed == 1) {
                        windSpeed2First.setChecked(true);
                    } else if (windSpeed == 2) {
                        windSpeed2Second.setChecked(true);
                    } else if (windSpeed == 3) {
                        windSpeed2Thrid.setChecked(true);
                    } else if (windSpeed == 4) {
                        windSpeed2Forth.setChecked(true);
                    } else if (windSpeed == 5) {
                        windSpeed2Fifth.setChecked(true);
                    }
                    break;
                case 5://设置温度
                    temperature_tv.setText(CurrentTemperature + "℃");
                    break;
                case 10://设置最低温度
                    break;
                case 11://设置最高温度
                    break;
                case 51://温度传感器
                    // The indoor labels here are built from inline text rather than the string
                    // resources that refreshView uses.
                    indoorTemperature_tv.setText(indoorTemperature + "室温℃");
                    break;
                case 52://湿度传感器
                    indoorHumidity_tv.setText("湿度" + humidity + "%");
                    break;
                default:
                    break;
            }
        }


    }
}
