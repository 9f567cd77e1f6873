/*
 * Drives the control screen for one thermostat device: it shows the device's state and turns user
 * taps into data point writes. Device values arrive through refreshView and setDeviceNewData,
 * which copy them into the short and float fields and redraw the views. Taps change those same
 * fields first, send one USHORT data point through the base class, and redraw at once. Target
 * temperature and fan speed changes use Handler delays. The delays keep device echoes from
 * overwriting a value the user has just set. onPause copies the local power, mode and target
 * temperature back into the device's cached data points.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ralralio.homecontroller.devicemanage.setting.PhnixThermostatSettingActivity;
import com.ralralio.homecontroller.utils.LTools;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.BlueTootheHermostatModePickerPopWin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Layout and navigation mode come from this annotation, read by NavigationActivity. online,
 * deviceId, pid, device, initData, TAG and xLinkTaskListener are inherited from
 * BaseDeviceControlActivity.
 */
@NavigationActivity.ActivityParams(mode = 0, layout = R.layout.activity_thermostat_bluetooth_devicecontrol)
public class PhnixThermostatBluetoothControlActivity extends BaseDeviceControlActivity {
    /**
     * Its background image is swapped by power state and hotMode, in setViewMode and in
     * refreshView case 1.
     */
    private RelativeLayout background_rllyt;
    /**
     * Opens the settings screen, unless the app runs in demo mode.
     */
    private View right_text;
    private ImageView back_img;
    private RelativeLayout center_llyt;
    private ImageView reduce_iv;
    private ImageView plus_iv;
    /**
     * Shows CurrentTemperature followed by ℃; it is hidden while switchMachine is 0.
     */
    private TextView temperature_tv;
    private TextView indoorTemperature_tv;
    private TextView indoorHumidity_tv;
    /**
     * Visible only while the device is off. Its text is also set by the connection listener, to
     * the off text or the unconnected text.
     */
    private TextView close_tv;
    /**
     * Rebuilt on each mode tap in showPopWindow2, so it always carries the current hotMode and
     * machineType.
     */
    public BlueTootheHermostatModePickerPopWin tHermostatModePickerPopWin;
    /**
     * windSpeed_llyt holds the four-level fan group and windSpeed2_llyt the six-level group;
     * setWindViewType decides which one is visible.
     */
    private LinearLayout windSpeed_llyt, mode_llyt, sleepmode_llyt, windSpeed2_llyt;
    private RadioGroup windSpeed_rg,windSpeed2_rg;
    /**
     * Both groups are checked together from windSpeed, so whichever group is visible matches the
     * device. Values 4 and 5 exist only in the second group.
     */
    private RadioButton windSpeedAuto, windSpeedHigh, windSpeedMid, windSpeedLow,windSpeed2Auto, windSpeed2First, windSpeed2Second,windSpeed2Thrid,windSpeed2Forth,windSpeed2Fifth;
    private ImageView mode_iv;
    private TextView modeName_tv;
    /**
     * Online or offline indicator, updated only by the connection listener built in initData.
     */
    private LinearLayout offlineLlyt;
    private ImageView offlineIv;
    private TextView offlineTv;

    private AppCompatCheckBox switchBtn_cb, sleepMode_cb;
    private ImageView on_btn;
    /**
     * switchMachine is 0 for off and anything else for on. hotMode starts at 2, which setViewMode
     * handles in its last branch. machineType picks the fan layout and the step size.
     */
    private short switchMachine = 0; private short hotMode = 2,machineType = 0;
    /**
     * mode indexes the 0 to 11 cases of setModeView. modelimit stays -1 until the device reports
     * data point 5.
     */
    private short mode = 0, sleepMode = 0, modelimit = -1;
    /**
     * Fan level: 0 is auto, 1 to 5 are the levels. This matches the values written to data point
     * 6.
     */
    private short windSpeed = 1;
    /**
     * Target temperature in degrees. The device stores tenths, so 26.0 here travels as 260.
     */
    private float CurrentTemperature = 26 ;private float dehumidificationTemperature = 0  ;
    /**
     * Clamp range for the plus and minus buttons. Data points 23 and 24 replace it, and machine
     * type 80 fixes it at 16 to 32.
     */
    private float minTep = 5.0f,maxTep = 35.0f;
    /**
     * Filled from data points 116 and 117 in refreshView, or by getTemperatureOrHumiture.
     */
    private float  indoorTemperature = 0,humidity = 0;// 室内温湿度
    @Override
    public void initCreate() {
        initView();
        initListener();
        initData();
    }
    /**
     * True while a target temperature write is waiting. While it is set, refreshView keeps the
     * local CurrentTemperature and ignores the value the device reports.
     */
    private boolean isRunning = false;
    /**
     * Ticks left before the pending temperature write fires. delaySetData resets it to 2 on every
     * tap.
     */
    public volatile int counting = 3;//倒数计时
    /**
     * Built during construction on the main thread, so the runnables below run on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Each tick either counts down and re-posts itself 500 ms later, or, once counting is below
     * zero, clears isRunning and writes CurrentTemperature in tenths to data point 7.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (counting < 0) {
                isRunning = false;
                // 定时修改温度值
                short temp = (short) (CurrentTemperature * 10);
                setModeDataPoint(7,temp,false);
            } else {
                counting--;
                handler.postDelayed(this, 500);
            }
        }
    };
    /**
     * True for 2.5 s after a fan tap. During that window refreshView keeps the local windSpeed
     * instead of the reported one.
     */
    private boolean isWindRunning = false;
    /**
     * Only ends the fan-tap grace window started by delayWindData.
     */
    private Runnable widnRunnable = new Runnable() {
        @Override
        public void run() {
            isWindRunning = false;
        }
    };

    /**
     * Debounces the plus and minus buttons. Starting from 2, the ticks at 500, 1000 and 1500 ms
     * count down to -1, and the tick at 2000 ms sends. So one write goes out about 2 s after the
     * last tap, carrying the final value.
     */
    private void delaySetData() {
        // Resetting here lets a tap during an already running countdown push the send back again.
        counting = 2;
        // Only one runnable chain may run, or the same temperature would be written more than
        // once.
        if (!isRunning){
            isRunning = true;
            handler.postDelayed(runnable, 500);
        }
    }
    /**
     * Restarts the 2.5 s window on every fan tap, so rapid taps keep the device's older echoes
     * from flicking the radio buttons back.
     */
    private void delayWindData() {
        isWindRunning = true;
        // Drops the earlier end-of-window callback, so the window is counted from the latest tap.
        handler.removeCallbacks(widnRunnable);
        handler.postDelayed(widnRunnable, 2500);
    }
    /**
     * Reads stored device snapshots over REST and shows one data point as room temperature (type
     * 1) or humidity (type 2). index is the data point key in each snapshot map. Values are in
     * tenths, so "235" becomes 23.5.
     */
    private void getTemperatureOrHumiture(final String index, final TextView tv, final int type) {
        DeviceApi.DeviceSnapshotRequest request = new DeviceApi.DeviceSnapshotRequest();
        request.offset = 0;
        // Asks for up to 2000 snapshots in one page, starting from the first.
        request.limit = 2000;
        // Newest first, so the first value in range that is found is the most recent one.
        request.sortByDate = XLinkRestfulEnum.Sort.DESC;
        request.ruleId = "6016b821d8af2f3bedccf886";
        // Time window ending now. Snapshots older than its start are not returned.
        request.date = new DeviceApi.DeviceSnapshotRequest.QueryDate(System.currentTimeMillis() - 23328000000L, System.currentTimeMillis());
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getDeviceSnapshot(pid, deviceId, request), new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceSnapshotResponse>() {
            @Override
            public void onSucceed(DeviceApi.DeviceSnapshotResponse data) {
                // Looks at every snapshot and every key until a value matches both the key and the
                // accepted range for the requested type.
                for (DeviceApi.DeviceSnapshotResponse.Snapshot snapshot : data.list) {
                    Map<String, String> dataPoints = snapshot.dataPoints;
                    for (String s : dataPoints.keySet()) {
                        String val = dataPoints.get(s);
                        if (s.equals(index) && !TextUtils.isEmpty(val)) {
                            // Temperature is accepted only from 0.1 to 50 and humidity only from 5
                            // to 100, both after scaling by 0.1. A value out of range is skipped,
                            // and the search moves on to older snapshots.
                            if (0.1f <= Float.parseFloat(val) * 0.1f && Float.parseFloat(val) * 0.1f <= 50f && type == 1) {
                                indoorTemperature = Float.parseFloat(val) * 0.1f;
                                tv.setText(getString(R.string.thermostatcontrol_room_temperature) + indoorTemperature + "℃");
                                // Returning leaves the whole callback, so only the newest valid
                                // reading is shown.
                                return;
                            } else if (5f <= Float.parseFloat(val) * 0.1f && Float.parseFloat(val) * 0.1f <= 100f && type == 2) {
                                humidity = Float.parseFloat(val) * 0.1f;
                                tv.setText(getString(R.string.thermostatcontrol_humidity) + humidity + "%");
                                return;//湿度
                            }
                        }
                    }
                }
            }

            // Both failure callbacks are empty, so on an API error or a network failure the text
            // view keeps its previous content.
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int errorCode, String msg) {
            }
        });
    }
    /**
     * Sets up the connection listener and then asks for the connection. On success the status
     * shows online; on an XLinkCoreException it shows offline and unconnected.
     */
    private void initData() {
        // 监听回调
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(XDevice xDevice) {
                close_tv.setText(R.string.add_device_new_air_off);
                offlineIv.setImageResource(R.drawable.circle_device_online_green_point);
                offlineTv.setText(getString(R.string.online));
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                close_tv.setText(getString(R.string.device_management_unconnected));
                offlineIv.setImageResource(R.drawable.circle_device_offline_point);
                offlineTv.setText(getString(R.string.offline));
            }
        };
        // 请求连接设备
        connectDevice();
    }

    /**
     * Every control except back, settings and mode first checks online. When offline, a checkable
     * control is unchecked again and a toast asks the user to connect first.
     */
    private void initListener() {
        back_img.setOnClickListener(view -> finish());
        right_text.setOnClickListener(view -> {
            // In demo mode the settings screen is never opened.
            if (Configs.DEMO){
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }else {
                Intent intent = new Intent(this, PhnixThermostatSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                // Passes deviceId to the settings screen and waits for a result with request code
                // 103.
                startActivityForResult(intent, 103);
            }
        });
        // Toggles power locally, writes data point 0 through the delayed path, then redraws
        // without waiting for the device to confirm.
        switchBtn_cb.setOnClickListener(view -> {
            if (online) {

                // Any positive value counts as on, so a value of 2 read from the device also
                // toggles to 0.
                if (switchMachine > 0) {
                    switchMachine = 0;
                } else {
                    switchMachine = 1;
                }
                setModeDelayDataPoint(0, switchMachine ,false);
                setViewMode();
                setModeView();
            } else {
                // The checkbox has already flipped itself on the tap, so it is reset to unchecked
                // while offline.
                switchBtn_cb.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        // Lowers the target by 1 degree on machine type 80 and by 0.5 otherwise, clamps it, shows
        // it, and queues the debounced write. For example, on type 80 with minTep 16, pressing at
        // 16 gives 15, which is clamped back to 16 and shows the minimum toast.
        reduce_iv.setOnClickListener(view -> {
            if (!online) {
                return;
            }
            if (machineType == 80) {
                CurrentTemperature --;
            } else {
                CurrentTemperature -= 0.5f;
            }
            // Bounds that are out of range fall back to 5 and 50 before clamping, so a bad 23 or
            // 24 data point cannot lock the buttons.
            if (minTep > 27 || minTep < 0) {
                minTep = 5;
            }
            if (maxTep > 50 || maxTep < 0) {
                maxTep = 50;
            }
            // Hitting the floor shows a toast; hitting the ceiling here is clamped without one.
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
                showToast(getString(R.string.thermostatcontrol_set_min_toast));
            }
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
            }
            temperature_tv.setText(CurrentTemperature + "℃");
            // The value shown is updated now, but the device write happens about 2 s after the
            // last tap.
            delaySetData();
        });
        // Mirrors the minus button. For example, 26.0 plus 0.5 gives 26.5, and above maxTep it is
        // clamped with the maximum toast.
        plus_iv.setOnClickListener(view -> {
            if (!online) {
                return;
            }
            if (minTep > 27 || minTep < 0) {
                minTep = 5;
            }
            if (maxTep > 50 || maxTep < 0) {
                maxTep = 50;
            }
            if (machineType == 80) {
                CurrentTemperature ++;
            } else {
                CurrentTemperature += 0.5f;
            }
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
        // Each fan button sets windSpeed, opens the 2.5 s grace window, then writes data point 6.
        // The window must start before the write so that the device's echo cannot undo the choice.
        windSpeedAuto.setOnClickListener(view -> {
            if (online) {
                windSpeed = 0;
                // Called before the write so isWindRunning is already true when the first refresh
                // arrives.
                delayWindData();
                setModeDelayDataPoint(6, (short) 0 ,false);
            } else {
                windSpeedAuto.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeedLow.setOnClickListener(view -> {
            if (online) {
                windSpeed = 1;
                delayWindData();
                setModeDelayDataPoint(6, (short) 1 ,false);
            } else {
                windSpeedLow.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeedMid.setOnClickListener(view -> {
            if (online) {
                windSpeed= 2;
                delayWindData();
                setModeDelayDataPoint(6, (short) 2 ,false);
            } else {
                windSpeedMid.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeedHigh.setOnClickListener(view -> {
            if (online) {
                windSpeed = 3;
                delayWindData();
                setModeDelayDataPoint(6, (short) 3 ,false);
            } else {
                windSpeedHigh.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        // The second group writes the same data point 6 values, 0 to 5, as the first group for 0
        // to 3.
        windSpeed2Auto.setOnClickListener(view -> {
            if (online) {
                windSpeed = 0;
                delayWindData();
                setModeDelayDataPoint(6, (short) 0 ,false);
            } else {
                windSpeed2Auto.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeed2First.setOnClickListener(view -> {
            if (online) {
                windSpeed = 1;
                delayWindData();
                setModeDelayDataPoint(6, (short) 1 ,false);
            } else {
                windSpeed2First.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeed2Second.setOnClickListener(view -> {
            if (online) {
                windSpeed = 2;
                delayWindData();
                setModeDelayDataPoint(6, (short) 2 ,false);
            } else {
                windSpeed2Second.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeed2Thrid.setOnClickListener(view -> {
            if (online) {
                windSpeed = 3;
                delayWindData();
                setModeDelayDataPoint(6, (short) 3 ,false);
            } else {
                windSpeed2Thrid.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeed2Forth.setOnClickListener(view -> {
            if (online) {
                windSpeed = 4;
                delayWindData();
                setModeDelayDataPoint(6, (short) 4 ,false);
            } else {
                windSpeed2Forth.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeed2Fifth.setOnClickListener(view -> {
            if (online) {
                windSpeed = 5;
                delayWindData();
                setModeDelayDataPoint(6, (short) 5 ,false);
            } else {
                windSpeed2Fifth.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        // The checkbox has already toggled, so its new state is sent as 1 or 0 to data point 4
        // straight away, with no delay.
        sleepMode_cb.setOnClickListener(view -> {
            if (online) {
                setModeDataPoint(4,sleepMode_cb.isChecked() ? (short) 1 :(short) 0 ,false);// 设置睡眠模式
            } else {
                sleepMode_cb.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        // The mode picker has no online check here; showPopWindow2 does that check itself.
        mode_llyt.setOnClickListener(view -> showPopWindow2());
    }

    /**
     * Every field used by the listeners and by the refresh code is bound here, so this must run
     * before initListener.
     */
    private void initView() {
        background_rllyt = findViewById(R.id.activity_thermostat_background_rllyt);
        right_text = findViewById(R.id.navigation_right_iv);
        back_img = findViewById(R.id.navigation_back_img);
        center_llyt = findViewById(R.id.activity_thermostat_center);
        reduce_iv = findViewById(R.id.activity_thermostat_reduce);
        plus_iv = findViewById(R.id.activity_thermostat_plus);
        temperature_tv = findViewById(R.id.activity_thermostat_temperature);
        indoorTemperature_tv = findViewById(R.id.activity_thermostat_indoor_temperature_tv);// 室内温度
        indoorHumidity_tv = findViewById(R.id.activity_thermostat_indoor_humidity_tv);// 室内湿度
        close_tv = findViewById(R.id.activity_thermostat_close_tv);
        windSpeed_llyt = findViewById(R.id.activity_thermostat_windspeed_llyt);
        windSpeed_rg = findViewById(R.id.activity_thermostat_windspeed_rg);
        windSpeedAuto = findViewById(R.id.activity_thermostat_windspeed_auto_rb);
        windSpeedHigh = findViewById(R.id.activity_thermostat_windspeed_high_rb);
        windSpeedMid = findViewById(R.id.activity_thermostat_windspeed_mid_rb);
        windSpeedLow = findViewById(R.id.activity_thermostat_windspeed_low_rb);
        sleepmode_llyt = findViewById(R.id.activity_thermostat_sleepmode_llyt);
        windSpeed2_llyt = findViewById(R.id.activity_thermostat_windspeed2_llyt);
        windSpeed2_rg = findViewById(R.id.activity_thermostat_windspeed2_rg);
        windSpeed2Auto = findViewById(R.id.activity_thermostat_windspeed2_auto_rb);
        windSpeed2First = findViewById(R.id.activity_thermostat_windspeed_first_rb);
        windSpeed2Second = findViewById(R.id.activity_thermostat_windspeed_second_rb);
        windSpeed2Thrid = findViewById(R.id.activity_thermostat_windspeed_third_rb);
        windSpeed2Forth = findViewById(R.id.activity_thermostat_windspeed_forth_rb);
        windSpeed2Fifth = findViewById(R.id.activity_thermostat_windspeed_fifth_rb);
        mode_llyt = findViewById(R.id.activity_thermostat_mode_llyt);
        mode_iv = findViewById(R.id.activity_thermostat_mode_iv);
        modeName_tv = findViewById(R.id.activity_thermostat_mode_name_tv);
        switchBtn_cb = findViewById(R.id.activity_thermostat_on_cb);
        sleepMode_cb = findViewById(R.id.activity_thermostat_sleepmode_cb);
        offlineLlyt = findViewById(R.id.activity_thermostat_offline_llyt);
        offlineIv = findViewById(R.id.activity_thermostat_offline_status_iv);
        offlineTv = findViewById(R.id.activity_thermostat_offline_status_tv);
    }

    /**
     * Wraps one value as a single USHORT data point at the given index and hands it to the base
     * class write. tips is passed through unchanged.
     */
    private void setModeDataPoint(int index,Object value ,boolean tips) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index+"value="+value);
        List<XLinkDataPoint> dataPoints = new ArrayList();
        // Every write from this screen uses USHORT, so callers pass short values such as 255 for
        // 25.5 degrees.
        XLinkDataPoint point = new XLinkDataPoint(index, DataPointValueType.USHORT);
        point.setValue(value);
        dataPoints.add(point);
        setDataPoiont(index,value,dataPoints,tips);

    }
    /**
     * Same as setModeDataPoint, but uses the five-argument setDataPoiont overload with an extra
     * true flag. Power and fan writes go this way.
     */
    private void setModeDelayDataPoint(int index,Object value ,boolean tips) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index+"value="+value);
        List<XLinkDataPoint> dataPoints = new ArrayList();
        XLinkDataPoint point = new XLinkDataPoint(index, DataPointValueType.USHORT);
        point.setValue(value);
        dataPoints.add(point);
        setDataPoiont(index,value,dataPoints,true,tips);

    }
    /**
     * Shows the icon and name for mode 0 to 11. The _sel icons and the blue text are used when the
     * device is on, the _unable icons and grey text when it is off.
     */
    private void setModeView() {
        // The text color is set before the switch, so it follows the power state even for a mode
        // outside 0 to 11.
        modeName_tv.setTextColor(getResources().getColor(switchMachine > 0 ? R.color.BLUE_20 : R.color.text_grey_color));
        switch (mode) {
            case 0:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_lengfeng_sel: R.mipmap.icon_lengfeng_unable);
                modeName_tv.setText(getString(R.string.device_control_lengfeng));
                break;
            case 1:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dileng_sel :R.mipmap.icon_dileng_unable);
                modeName_tv.setText(getString(R.string.device_control_dileng));
                break;
            case 2:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_lengfengdileng_sel : R.mipmap.icon_lengfengdileng_unable);
                modeName_tv.setText(getString(R.string.device_control_lengfeng_and_dileng));
                break;
            case 3:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_chushi_sel : R.mipmap.icon_chushi_unable);
                modeName_tv.setText(getString(R.string.device_control_chushi));
                break;
            case 4:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_nuanfeng_sel : R.mipmap.icon_nuanfeng_unable);
                modeName_tv.setText(getString(R.string.device_control_nuanfeng));
                break;
            case 5:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dinuan_sel : R.mipmap.icon_dinuan_unable);
                modeName_tv.setText(getString(R.string.device_control_dinuan));
                break;
            case 6:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_nuanfengdinuan_sel : R.mipmap.icon_nuanfengdinuan_unable);
                modeName_tv.setText(getString(R.string.device_control_nuanfenganddinuan));
                break;
            case 7:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_tongfeng_sel : R.mipmap.icon_tongfeng_unable);
                modeName_tv.setText(getString(R.string.device_control_tongfeng));
                break;
            case 8:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dingleng_sel :R.mipmap.icon_dingleng_unable);
                modeName_tv.setText(getString(R.string.device_control_dingleng));
                break;
            case 9:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dinglengdileng_sel : R.mipmap.icon_dinglengdileng_unable);
                modeName_tv.setText(getString(R.string.device_control_dingleng_and_dileng));
                break;
            case 10:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dingnuan_sel : R.mipmap.icon_dingnuan_unable);
                modeName_tv.setText(getString(R.string.device_control_headnuan));
                break;
            case 11:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dingnuandinuan_sel :R.mipmap.icon_dingnuandinuan_unable);
                modeName_tv.setText(getString(R.string.device_control_dingnuananddinuan));
                break;
            // For a mode outside 0 to 11, the icon and name keep whatever was shown before.
            default:
                break;
        }
    }
    /**
     * Switches the whole screen between off and on. Off hides the plus and minus buttons and the
     * target, and disables every fan button and sleep mode. On reverses all of that.
     */
    private void setViewMode() {
        if (switchMachine == 0) {
            switchBtn_cb.setChecked(false);
            background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
            reduce_iv.setVisibility(View.INVISIBLE);
            plus_iv.setVisibility(View.INVISIBLE);
            close_tv.setVisibility(View.VISIBLE);
            temperature_tv.setVisibility(View.GONE);
            windSpeedAuto.setEnabled(false);
            windSpeedHigh.setEnabled(false);
            windSpeedMid.setEnabled(false);
            windSpeedLow.setEnabled(false);
            windSpeed2Auto.setEnabled(false);
            windSpeed2First.setEnabled(false);
            windSpeed2Second.setEnabled(false);
            windSpeed2Thrid.setEnabled(false);
            windSpeed2Forth.setEnabled(false);
            windSpeed2Fifth.setEnabled(false);
            sleepMode_cb.setEnabled(false);
        } else {
            switchBtn_cb.setChecked(true);
            // Only hotMode 1 gets its own background. 0 and every other value, including the
            // starting value 2, share the normal on background.
            if (hotMode == 1) {
                // 制热
                background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
            } else if (hotMode == 0) {
                // 暖风
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            } else {
                // 制冷
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            }
            reduce_iv.setVisibility(View.VISIBLE);
            plus_iv.setVisibility(View.VISIBLE);
            close_tv.setVisibility(View.GONE);
            temperature_tv.setVisibility(View.VISIBLE);
            windSpeedAuto.setEnabled(true);
            windSpeedHigh.setEnabled(true);
            windSpeedMid.setEnabled(true);
            windSpeedLow.setEnabled(true);
            windSpeed2Auto.setEnabled(true);
            windSpeed2First.setEnabled(true);
            windSpeed2Second.setEnabled(true);
            windSpeed2Thrid.setEnabled(true);
            windSpeed2Forth.setEnabled(true);
            windSpeed2Fifth.setEnabled(true);
            sleepMode_cb.setEnabled(true);

        }
    }
    /**
     * Chooses which fan group is visible from machineType, mode and hotMode. It runs again
     * whenever any of these three arrives in refreshView, because their order of arrival is not
     * fixed.
     */
    private void setWindViewType() {
        switch (machineType) {
            case 0:
            case 4:
            case 5:
            case 15:
                // For these types, mode 5 hides the fan group completely.
                if(mode == 5 ) {
                    windSpeed_llyt.setVisibility(View.GONE);
                }else {
                    windSpeed_llyt.setVisibility(View.VISIBLE);
                }
                windSpeed2_llyt.setVisibility(View.GONE);
                break;
            case 3:
                // Type 3 shows the four-level group only when hotMode is 0 or mode is 7.
                if (hotMode == 0) {
                    windSpeed_llyt.setVisibility(View.VISIBLE);
                }else if (mode== 7){
                    windSpeed_llyt.setVisibility(View.VISIBLE);
                }else {
                    windSpeed_llyt.setVisibility(View.GONE);
                }
                windSpeed2_llyt.setVisibility(View.GONE);
                break;
            case 1:
            case 7:
            case 8:
            case 16:
                windSpeed_llyt.setVisibility(View.GONE);
                if(mode == 5 ){
                    windSpeed2_llyt.setVisibility(View.GONE);
                }else {
                    windSpeed2_llyt.setVisibility(View.VISIBLE);
                }

                break;
            // Type 80 fixes the range to 16 to 32, hides sleep mode and the auto fan button, and
            // uses the four-level group. Its plus and minus buttons step by 1.
            case 80:
                maxTep = 32;
                minTep = 16;
                sleepmode_llyt.setVisibility(View.GONE);
                windSpeedAuto.setVisibility(View.GONE);
                windSpeed_llyt.setVisibility(View.VISIBLE);
                windSpeed2_llyt.setVisibility(View.GONE);
                break;
            // Type 6 follows the same rule as type 3, but with the six-level group.
            case 6:

                if (hotMode == 0) {
                    windSpeed2_llyt.setVisibility(View.VISIBLE);
                }else if (mode== 7){
                    windSpeed2_llyt.setVisibility(View.VISIBLE);
                }else {
                    windSpeed2_llyt.setVisibility(View.GONE);
                }
                windSpeed_llyt.setVisibility(View.GONE);
                break;
            // Unknown machine types show no fan controls.
            default:
                windSpeed_llyt.setVisibility(View.GONE);
                windSpeed2_llyt.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * With isInitData true, stores the given value and redraws some views. With it false, only
     * redraws from the values already stored.
     */
    @Override
    public void setDeviceNewData(int index, Object obj, boolean isInitData) {
        if (isInitData) {
            switch (index) {
                case 0:
                    switchMachine = (short) obj ;
                    setViewMode();//开关机
                    setModeView();
                    break;
                case 1:
                    // Stored without a redraw; the background updates on the next setViewMode or
                    // refreshView call.
                    hotMode = (short) obj;
                    break;
                case 3:
                    mode = (short) obj ;//工作模式
                    setModeView();
                    break;
                case 4:
                    sleepMode = (short) obj ;// 睡眠模式
                    break;
                case 5:
                    modelimit = (short) obj ;// 工作模式限制
                    break;
                // Checks the matching button in both groups. For example, 3 checks High and the
                // third level.
                case 6:
                    windSpeed = (short) obj;//风速
                    if (windSpeed == 0) {
                        windSpeedAuto.setChecked(true);
                        windSpeed2Auto.setChecked(true);
                    } else if (windSpeed == 1) {
                        windSpeedLow.setChecked(true);
                        windSpeed2First.setChecked(true);
                    } else if (windSpeed == 2) {
                        windSpeedMid.setChecked(true);
                        windSpeed2Second.setChecked(true);
                    } else if (windSpeed == 3) {
                        windSpeedHigh.setChecked(true);
                        windSpeed2Thrid.setChecked(true);
                    }else if (windSpeed == 4) {
                        windSpeed2Forth.setChecked(true);
                    }else if (windSpeed == 5) {
                        windSpeed2Fifth.setChecked(true);
                    }
                    break;
                case 7:
                    // Device tenths to degrees, so 255 becomes 25.5. The text view is updated only
                    // by the non-initial branch, case 7.
                    CurrentTemperature = (short) obj / 10.0f;// 目标温度

                    break;

            }
        } else {
            // Redraw-only branch; it reads the current fields and touches no device data.
            switch (index) {
                case 0:
                    setViewMode();//开关机
                    setModeView();
                    break;
                // Index 2 here redraws only the mode icon and name.
                case 2:
                    setModeView();
                    break;
                case 6:
                    if (windSpeed == 0) {
                        windSpeedAuto.setChecked(true);
                        windSpeed2Auto.setChecked(true);
                    } else if (windSpeed == 1) {
                        windSpeedLow.setChecked(true);
                        windSpeed2First.setChecked(true);
                    } else if (windSpeed == 2) {
                        windSpeedMid.setChecked(true);
                        windSpeed2Second.setChecked(true);
                    } else if (windSpeed == 3) {
                        windSpeedHigh.setChecked(true);
                        windSpeed2Thrid.setChecked(true);
                    }else if (windSpeed == 4) {
                        windSpeed2Forth.setChecked(true);
                    }else if (windSpeed == 5) {
                        windSpeed2Fifth.setChecked(true);
                    }
                    break;
                case 7:
                    // 目标温度
                   temperature_tv.setText(CurrentTemperature + "℃");

                    break;
            }
        }
    }
    /**
     * Opens the mode picker only when the device is online and on. The chosen mode is written to
     * data point 3 with tips set to true.
     */
    private void showPopWindow2() {
        if (!online) {
            showToast(getString(R.string.device_management_contral_after_con));
            return;
        } else {
            // While the device is off the tap does nothing, with no toast.
            if (switchMachine <= 0) return;
            // hotMode and machineType are passed in, so the picker is built for the current device
            // state.
            tHermostatModePickerPopWin = new BlueTootheHermostatModePickerPopWin(this,hotMode,machineType, new BlueTootheHermostatModePickerPopWin.OnModePickListener() {
                @Override
                public void onMOdePickCompleted(short mode) {
                    // mode is not changed locally here; it updates when the device reports data
                    // point 3 back through refreshView.
                    setModeDataPoint(3,mode,true);
                }

                @Override
                public void onWindowDismiss() {
                }
            });
        }
        // Reached only after the picker has just been built in the else branch, because every
        // other path returns.
        tHermostatModePickerPopWin.showPopWin(PhnixThermostatBluetoothControlActivity.this);
    }

    /**
     * Empty, so demo mode changes nothing on this screen.
     */
    @Override
    public void demoView() {//演示中心的展示方式
    }

    /**
     * Closes the screen when the device is deleted.
     */
    @Override
    public void deviceDelete() {
        finish();
    }

    /**
     * Runs only after the base class has set initData and the device has a data point list. Only
     * indices 0, 3 and 7 are written back.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 把本地的开关、模式和目标温度写回设备缓存的数据点
        if (initData) {
            if (device != null && device.getDataPoints() != null) {
                for (XLinkDataPoint point : this.device.getDataPoints()) {
                    switch (point.getIndex()) {
                        case 0:
                            point.setValue(switchMachine);
                            break;
                        case 3:
                            point.setValue(mode);
                            break;
                        case 7:
                            // Converts back to tenths, so 25.5 is stored as 255.
                            point.setValue((short) (CurrentTemperature * 10));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Applies each reported data point to the fields and views. Values that are not Short become
     * 0. The two grace flags keep a pending local target temperature or fan speed from being
     * overwritten.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isReconnect) {//刷新的页面跟进底层传过来的值
        for(XLinkDataPoint data : dataPointList) {
            // Any non-Short value, including null, is treated as 0, which means off, auto fan or
            // 0.0 degrees depending on the index.
            short value = 0;
            if (data.getValue() instanceof Short) {
                value = (short) data.getValue() ;
            }
            LogUtils.e("TAG", "onComplete: getIndex=" + data.getIndex() + "getValue=" + data.getValue());
            switch (data.getIndex()) {
                case 0:
                    switchMachine = value;
                    setViewMode();//开关机
                    setModeView();
                    break;
                case 1:
                    // 暖风/制冷
                    hotMode = value;
                    // Power is checked first, so a hotMode report never puts an on background onto
                    // a device that is off.
                    if (switchMachine == 0) {// 关机
                        background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
                    } else {// 开机
                        if (value == 1) {// 制热
                            background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
                        } else if (value == 0) {// 暖风
                            background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                        } else {// 制冷
                            background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                        }
                    }
                    // hotMode changes which fan group types 3 and 6 show, so the layout is
                    // computed again.
                    setWindViewType();
                    break;
                case 2 :
                    // Sets machineType and redraws the fan group. The step size and the fixed 80
                    // range follow from this value.
                    machineType = value;
                    setWindViewType();
                    break;
                     // Updates mode and redraws the mode view. It also recomputes the fan layout,
                     // because mode 5 and mode 7 change what is visible.
                     case 3:
                    mode = value;
                    setModeView();
                    setWindViewType();
                    break;
                case 4:
                    // 睡眠模式
                    sleepMode = value;
                    sleepMode_cb.setChecked(sleepMode > 0);
                    break;

                case 5:
                    // 工作模式限制
                    modelimit = value;
                    break;
                // During the 2.5 s after a fan tap the reported speed is ignored, but the buttons
                // are still checked again from the local windSpeed.
                case 6:
                    //风速
                    if (!isWindRunning) {
                        windSpeed = value;
                    }
                    if (windSpeed == 0) {
                        windSpeedAuto.setChecked(true);
                        windSpeed2Auto.setChecked(true);
                    } else if (windSpeed == 1) {
                        windSpeedLow.setChecked(true);
                        windSpeed2First.setChecked(true);
                    } else if (windSpeed == 2) {
                        windSpeedMid.setChecked(true);
                        windSpeed2Second.setChecked(true);
                     } else if (windSpeed == 3) {
                        windSpeedHigh.setChecked(true);
                        windSpeed2Thrid.setChecked(true);
                    }else if (windSpeed == 4) {
                        windSpeed2Forth.setChecked(true);
                    }else if (windSpeed == 5) {
                        windSpeed2Fifth.setChecked(true);
                    }
                    break;
                // While a debounced write is pending, the reported target is ignored, so a tap
                // does not jump back to the old value. For example, 260 becomes 26.0 once no write
                // is pending.
                case 7:
                    // 目标温度
                    if (!isRunning) {
                        CurrentTemperature = value / 10.0f;
                    }
                    temperature_tv.setText(CurrentTemperature + "℃");
                    break;
               // Minimum target from the device in tenths. Only values above 1 are used, so 160
               // gives 16.0. Type 80 always keeps 16 to 32.
               case 23:
                   if (machineType == 80) {
                       maxTep = 32;
                       minTep = 16;
                       break;
                   }
                   // A report of 0 or 1 leaves the current minimum unchanged.
                   if (value > 1) {
                       minTep = value / 10.0f;
                   }
                   break;
                // Maximum target in tenths. Only values above 10 are used, so 350 gives 35.0. Type
                // 80 again forces 16 to 32.
                case 24:
                    if (machineType == 80) {
                        maxTep = 32;
                        minTep = 16;
                        break;
                    }
                    if (value > 10) {
                        maxTep = value / 10.0f;
                    }
                    break;
                // Room temperature and humidity arrive in tenths. They are scaled, passed through
                // LTools, and shown with one decimal.
                case 116 :
                  indoorTemperature = LTools.formatIndoorTemp(value/10f);
                  // Locale.CHINA fixes the decimal separator to a point, whatever the phone's
                  // locale is.
                  indoorTemperature_tv.setText(String.format(Locale.CHINA,"室温%.1f℃",indoorTemperature));
                  break;
                case 117 :
                    humidity = LTools.formatIndoorHumidity(value/10f) ;
                    indoorHumidity_tv.setText(String.format(Locale.CHINA,"湿度%.1f%%",humidity));
                  break;
            }
        }
    }

}
