/*
 * Drives a thermostat control screen for one device: incoming data points are parsed into fields,
 * and taps on the screen are sent back to the device as data-point writes. refreshView and
 * setDeviceNewData fill shared state such as switchMachine, mode, hotMode, machineType, windSpeed
 * and CurrentTemperature. setViewMode, setModeView and setWindViewType then redraw from that
 * state. User actions go through setModeDelayDataPoint, which wraps each value in a small JSON
 * string before passing it to setDataPoiont. Two main-thread timers hold back incoming temperature
 * and wind values while the user is still adjusting them, so device echoes do not overwrite local
 * edits.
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
import com.ralralio.homecontroller.devicemanage.setting.ThermostatZwaweSettingActivity;
import com.ralralio.homecontroller.utils.LTools;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.BlueTootheHermostatModePickerPopWin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(layout = R.layout.activity_thermostat_bluetooth_devicecontrol, mode = 0)
public class ThermostatZwaweControlActivity extends BaseDeviceControlActivity {
    /**
     * View references found by id in initView; initCreate must call initView before initListener,
     * or every listener registration meets a null view.
     */
    private RelativeLayout background_rllyt, center_llyt;
    private View right_text;
    private ImageView back_img, reduce_iv, plus_iv, mode_iv, on_btn;

    private LinearLayout mode_llyt, windSpeed_llyt, windSpeed2_llyt, sleepmode_llyt;
    private RadioGroup windSpeed_rg, windSpeed2_rg;
    private RadioButton windSpeedAuto, windSpeedLow, windSpeedMid, windSpeedHigh, windSpeed2Auto, windSpeed2First, windSpeed2Second, windSpeed2Thrid, windSpeed2Forth, windSpeed2Fifth;
    private AppCompatCheckBox switchBtn_cb, sleepMode_cb;
    private TextView modeName_tv, temperature_tv, close_tv, indoorTemperature_tv,indoorHumidity_tv,offlineTv;
    private ImageView offlineIv;
    /**
     * Power state: 0 means off and any positive value means on. The switch button toggles it
     * between 0 and 5.
     */
    private short switchMachine = 0;
    /**
     * Selects the background in setViewMode and in data point 162 handling: 1 gives the heater
     * image, 2 and 5 the on image, 0 the off image. It also picks the first argument of the mode
     * picker.
     */
    private short hotMode = 2;
    /**
     * Device type from data point 2. It chooses which wind-speed row is shown, and the value 80
     * switches to whole-degree steps and a fixed 16–32 range.
     */
    private short machineType = 0;
    /**
     * Mode index 0–11 from data point 3. setModeView maps it to an icon and name, and
     * setWindViewType hides both wind rows for modes 1, 5, 8, 9, 10 and 11.
     */
    private short mode = 0;
    private short sleepMode = 0;
    /**
     * Stores data point 5; -1 until a value arrives.
     */
    private short modelimit = -1;
    /**
     * Wire code of the selected fan speed: 4 auto, 1 low/first, 5 mid/second, 3 high/third, 11
     * fourth, 12 fifth.
     */
    private int windSpeed = 1;
    private float CurrentTemperature = 26;
    private float dehumidificationTemperature = 0;
    /**
     * Bounds for the set-point buttons. They start at 5 and 35 and are replaced by data points 23
     * and 24, or forced to 16 and 32 for machine type 80.
     */
    private float minTep = 5, maxTep = 35;
    /**
     * Raw JSON of data point 3, kept only when its value is "1" or "2". It stays null until then,
     * and onPause writes it back as it stands.
     */
    private String modeValue;
    /**
     * Raw JSON of data point 7, written back by onPause.
     */
    private String temperatureValue;
    private float indoorTemperature=0;
    private float humidity=0;
    /**
     * Tick countdown for the debounced temperature send. It is volatile, but the shown code only
     * reads and writes it on the handler's thread.
     */
    public volatile int counting = 3;
    private boolean isRunning = false;
    /**
     * Created at field initialisation with the no-arg constructor, so it posts to the looper of
     * the thread that builds the activity.
     */
    public Handler handler = new Handler();
    /**
     * Runs every 500 ms while a set-point change is pending and sends data point 7 once counting
     * drops below zero. Starting from counting = 2, the ticks at 0.5, 1.0 and 1.5 s take it to 1,
     * 0 and -1, and the tick at 2.0 s sends. Each new tap resets counting to 2, so the send lands
     * 1.5–2 s after the last tap.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (counting < 0) {
                // Clearing isRunning lets refreshView accept device temperatures again.
                isRunning = false;
                setModeDelayDataPoint(7, CurrentTemperature);
            } else {
                counting--;
                handler.postDelayed(runnable, 500);
            }
        }
    };

    private boolean isWindRunning = false;
    /**
     * Ends the 2.5 s window that shields windSpeed from incoming data point 6.
     */
    private Runnable widnRunnable = new Runnable() {
        @Override
        public void run() {
            isWindRunning = false;
        }
    };


    /**
     * Restarts the countdown on every tap but posts the runnable only when no chain is already
     * running, so rapid taps produce one send carrying the final CurrentTemperature.
     */
    private void delaySetData() {
        counting = 2;
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(runnable, 500);
        }
    }

    /**
     * Removing any pending callback first makes the 2.5 s window count from the latest wind tap
     * rather than the first.
     */
    private void delayWindData() {
        isWindRunning = true;
        handler.removeCallbacks(widnRunnable);
        handler.postDelayed(widnRunnable, 2500);
    }


    private void initView() {
        background_rllyt = findViewById(R.id.activity_thermostat_background_rllyt);
        right_text = findViewById(R.id.navigation_right_iv);
        back_img = findViewById(R.id.navigation_back_img);
        center_llyt = findViewById(R.id.activity_thermostat_center);
        reduce_iv = findViewById(R.id.activity_thermostat_reduce);
        plus_iv = findViewById(R.id.activity_thermostat_plus);
        temperature_tv = findViewById(R.id.activity_thermostat_temperature);
        indoorTemperature_tv = findViewById(R.id.activity_thermostat_indoor_temperature_tv);
        indoorHumidity_tv = findViewById(R.id.activity_thermostat_indoor_humidity_tv);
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
        offlineIv = findViewById(R.id.activity_thermostat_offline_status_iv);
        offlineTv = findViewById(R.id.activity_thermostat_offline_status_tv);
    }

    /**
     * Wires every control. Most device actions first check the inherited online flag; when
     * offline, a checkable control is reset to unchecked and a toast is shown instead of sending.
     */
    private void initListener() {
        back_img.setOnClickListener(view -> finish());
        // In demo builds settings are blocked with a toast. Otherwise the settings screen opens
        // with deviceId and request code 103.
        right_text.setOnClickListener(view -> {
            if(Configs.DEMO){
                showToast(getString(R.string.app_demo_center_not_open));
            }else {
                Intent intent = new Intent(ThermostatZwaweControlActivity.this, ThermostatZwaweSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 103);
            }
        });
        // Toggles power locally, sends it as data point 1, then redraws at once without waiting
        // for the device to confirm.
        switchBtn_cb.setOnClickListener(view -> {
            if (online) {
                if (switchMachine > 0) {
                    switchMachine = 0;
                } else {
                    switchMachine = 5;
                }
                setModeDelayDataPoint(1, switchMachine);
                setViewMode();
                setModeView();
            } else {
                switchBtn_cb.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        // Lowers the set point by 1 for machine type 80 and by 0.5 otherwise. The result is then
        // clamped to the bounds and shown, and the send is left to the debounce timer.
        reduce_iv.setOnClickListener(view -> {
            if (!online) {
                return;
            }
            CurrentTemperature -= machineType == 80 ? 1 : 0.5f;
            // Bounds outside 0–27 (min) or 0–50 (max) are reset to 5 and 50 before clamping. For
            // example, a min of 0.3 from data point 23 passes, but a min of 30 becomes 5.
            if (minTep > 27 || minTep < 0) {
                minTep = 5;
            }
            if (maxTep > 50 || maxTep < 0) {
                maxTep = 50;
            }
            // Example: type 80, set point 16, min 16. Stepping down gives 15, which is clamped
            // back to 16 with the minimum toast.
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
                showToast(getString(R.string.thermostatcontrol_set_min_toast));
            }
            if (CurrentTemperature > maxTep)
                CurrentTemperature = maxTep;
            temperature_tv.setText(CurrentTemperature + "℃");
            delaySetData();
        });

        // Mirror of the reduce handler: the bounds are sanitised first, then the step is added,
        // and the maximum toast fires when clamped. Example: 34.5 + 0.5 = 35 stays, but 35 + 0.5
        // with max 35 is clamped and toasts.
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
            CurrentTemperature += machineType == 80 ? 1 : 0.5f;
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
                showToast(getString(R.string.thermostatcontrol_set_max_toast));
            }
            if (CurrentTemperature < minTep)
                CurrentTemperature = minTep;
            temperature_tv.setText(CurrentTemperature + "℃");
            delaySetData();
        });
        // Both wind rows send the same codes for the same position, so switching rows by machine
        // type changes only the layout. Each tap sets windSpeed locally, opens the shield window,
        // and sends data point 6.
        windSpeedAuto.setOnClickListener(view -> {
            if (online) {
                windSpeed = 4;
                delayWindData();
                setModeDelayDataPoint(6, 4);
            } else {
                windSpeedAuto.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeedLow.setOnClickListener(view -> {
            if (online) {
                windSpeed = 1;
                delayWindData();
                setModeDelayDataPoint(6, 1);
            } else {
                windSpeedLow.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeedMid.setOnClickListener(view -> {
            if (online) {
                windSpeed = 5;
                delayWindData();
                setModeDelayDataPoint(6, 5);
            } else {
                windSpeedMid.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeedHigh.setOnClickListener(view -> {
            if (online) {
                windSpeed = 3;
                delayWindData();
                setModeDelayDataPoint(6, 3);
            } else {
                windSpeedHigh.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });

        windSpeed2Auto.setOnClickListener(view -> {
            if (online) {
                windSpeed = 4;
                delayWindData();
                setModeDelayDataPoint(6, 4);
            } else {
                windSpeed2Auto.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeed2First.setOnClickListener(view -> {
            if (online) {
                windSpeed = 1;
                delayWindData();
                setModeDelayDataPoint(6, 1);
            } else {
                windSpeed2First.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeed2Second.setOnClickListener(view -> {
            if (online) {
                windSpeed = 5;
                delayWindData();
                setModeDelayDataPoint(6, 5);
            } else {
                windSpeed2Second.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeed2Thrid.setOnClickListener(view -> {
            if (online) {
                windSpeed = 3;
                delayWindData();
                setModeDelayDataPoint(6, 3);
            } else {
                windSpeed2Thrid.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeed2Forth.setOnClickListener(view -> {
            if (online) {
                windSpeed = 11;
                delayWindData();
                setModeDelayDataPoint(6, 11);
            } else {
                windSpeed2Forth.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        windSpeed2Fifth.setOnClickListener(view -> {
            if (online) {
                windSpeed = 12;
                delayWindData();
                setModeDelayDataPoint(6, 12);
            } else {
                windSpeed2Fifth.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        // Sends 1 or 0 as a short from the checkbox state after the click has already toggled it.
        sleepMode_cb.setOnClickListener(view -> {
            if (online) {
                setModeDelayDataPoint(4, (short) (sleepMode_cb.isChecked() ? 1 : 0));
            } else {
                sleepMode_cb.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        // The picker itself enforces the online and power-on conditions.
        mode_llyt.setOnClickListener(view -> {
            showPopWindow2();
        });

    }

    /**
     * Connection listener. onComplete marks the device online and puts 关机 back over the
     * unconnected text, and onError marks it offline and shows that text.
     */
    private void initData() {
        // Only the views are changed here; the online flag itself is not touched in this listener.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(XDevice device) {
                //设备重新上线
                close_tv.setText(R.string.add_device_new_air_off);
                offlineIv.setImageResource(R.drawable.circle_device_online_green_point);
                offlineTv.setText(getString(R.string.online));
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                //设备下线
                close_tv.setText(getString(R.string.device_management_unconnected));
                offlineIv.setImageResource(R.drawable.circle_device_offline_point);
                offlineTv.setText(getString(R.string.offline));
            }
        };
        // The listener is assigned before connectDevice is called, so it is in place for that
        // connection attempt.
        connectDevice();
    }

    /**
     * Fetches up to 2000 snapshots from the last 270 days, newest first, and shows the first
     * matching reading that falls in range. flag 1 accepts temperatures from 0.1 to 50 and flag 2
     * accepts humidity from 5 to 100. The return inside the loops ends onSucceed after the first
     * hit.
     */
    private void getTemperatureOrHumiture(String dataPoint,TextView tv,int flag){
        //获取最近270天内的温度或湿度历史快照
        DeviceApi.DeviceSnapshotRequest snapshotRequest = new DeviceApi.DeviceSnapshotRequest();
        snapshotRequest.offset = 0;
        snapshotRequest.limit = 2000;
        snapshotRequest.sortByDate = XLinkRestfulEnum.Sort.DESC;
        snapshotRequest.ruleId = "60f132dbd8af2f1a44506311";
        // The L suffix keeps the product in long arithmetic: 270·24·60·60·1000 = 23,328,000,000
        // ms, which exceeds the int range.
        snapshotRequest.date = new DeviceApi.DeviceSnapshotRequest.QueryDate(System.currentTimeMillis() - 270L*24*60*60*1000, System.currentTimeMillis());
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getDeviceSnapshot(pid, deviceId, snapshotRequest),
                new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceSnapshotResponse>() {
                    // API and network failures are ignored, leaving the text view unchanged.
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                    }

                    @Override
                    public void onFail(int code, String message) {

                    }

                    @Override
                    public void onSucceed(DeviceApi.DeviceSnapshotResponse response) {
                        for (DeviceApi.DeviceSnapshotResponse.Snapshot item : response.list) {
                            Map<String, String> map = item.dataPoints;
                            for (String key : map.keySet()) {
                                String value = map.get(key);
                                if (key.equals(dataPoint) && !TextUtils.isEmpty(value)) {
                                    float temperature;
                                    try {
                                        // Each snapshot value is itself a JSON string whose
                                        // "value" field holds the number. Parse failures are
                                        // printed, and the scan moves on to the next key.
                                        JSONObject jsonObject = new JSONObject(value.toString());
                                        temperature = Float.parseFloat(jsonObject.optString("value"));
                                        if (0.1f <= temperature
                                                && temperature <= 50f
                                                && flag == 1){
                                            indoorTemperature=temperature;
                                            tv.setText(getString(R.string.thermostatcontrol_room_temperature)+temperature+"℃");
                                            return;
                                        }
                                        if (5 <= temperature && temperature <= 100 && flag == 2) {
                                            humidity=temperature;
                                            tv.setText(getString(R.string.thermostatcontrol_humidity)+temperature+"%");
                                            return;
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds a one-element list holding an unsigned-short data point and hands it to setDataPoiont
     * with the devicePop flag.
     */
    private void setModeDataPoint(int dataPointIndex, Object value, boolean devicePop) {
        LogUtils.e(NavigationActivity.TAG, "setModeDataPoint: index=" + dataPointIndex + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(dataPointIndex, DataPointValueType.USHORT);
        dataPoint.setValue(value);
        dataPoints.add(dataPoint);
        setDataPoiont(dataPointIndex, value, dataPoints, devicePop);
    }

    /**
     * Same as setModeDataPoint but calls the five-argument setDataPoiont with true in fourth
     * place.
     */
    private void setModeDelayDataPoint(int dataPointIndex, Object value, boolean devicePop) {
        LogUtils.e(NavigationActivity.TAG, "setModeDataPoint: index=" + dataPointIndex + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(dataPointIndex, DataPointValueType.USHORT);
        dataPoint.setValue(value);
        dataPoints.add(dataPoint);
        setDataPoiont(dataPointIndex, value, dataPoints, true, devicePop);
    }

    /**
     * Text turns blue when the power is on and grey when off. The icon uses the _sel image when on
     * and _unable when off. A mode outside 0–11 leaves the icon and name as they were.
     */
    private void setModeView() {
        modeName_tv.setTextColor(switchMachine > 0 ? getResources().getColor(R.color.BLUE_20) : getResources().getColor(R.color.text_grey_color));
        switch (mode) {
            case 0:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_lengfeng_sel : R.mipmap.icon_lengfeng_unable);
                modeName_tv.setText(getString(R.string.device_control_lengfeng));
                break;
            case 1:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dileng_sel : R.mipmap.icon_dileng_unable);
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
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dingleng_sel : R.mipmap.icon_dingleng_unable);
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
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dingnuandinuan_sel : R.mipmap.icon_dingnuandinuan_unable);
                modeName_tv.setText(getString(R.string.device_control_dingnuananddinuan));
                break;
        }
    }

    /**
     * The off state hides the +/- buttons with INVISIBLE, keeping their layout space, shows the
     * off text in place of the set point, and disables every wind button and the sleep checkbox.
     * The on state reverses all of this.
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
            // A hotMode other than 0, 1, 2 or 5 keeps whatever background was set before.
            if (hotMode == 1) {
                background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
            } else if (hotMode == 2) {
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            } else if (hotMode == 0) {
                background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
            } else if (hotMode == 5) {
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

    // 更新风速等级的显示和隐藏
    private void setWindViewType() {
        // Machine types 0, 3, 4 and 5 use the first wind row; 1, 6, 7 and 8 use the second row;
        // any other type hides both.
        int type = -1;
        switch (machineType) {
            case 0:
            case 3:
            case 4:
            case 5:
                type = 0;
                break;
            case 1:
            case 6:
            case 7:
            case 8:
                type = 1;
                break;
        }
        boolean isModelWind2 = (mode == 1) ||
                (mode == 5) ||
                (mode == 8) ||
                (mode == 9) ||
                (mode == 10) ||
                (mode == 11);

        // Example: type 6 in mode 0 shows only the second row, while type 6 in mode 9 hides both
        // rows.
        if (isModelWind2 || type == -1) {
            windSpeed_llyt.setVisibility(View.GONE);
            windSpeed2_llyt.setVisibility(View.GONE);
        } else {
            windSpeed_llyt.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
            windSpeed2_llyt.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        }

        // Type 80 is checked last, so it overrides the logic above. Its type is -1, yet the first
        // row is forced visible without its auto button, sleep mode is hidden, and the range
        // becomes 16–32, even in modes that would hide the rows.
        if (machineType == 80) {
            maxTep = 32;
            minTep = 16;
            sleepmode_llyt.setVisibility(View.GONE);
            windSpeedAuto.setVisibility(View.GONE);
            windSpeed_llyt.setVisibility(View.VISIBLE);
            windSpeed2_llyt.setVisibility(View.GONE);
        } else {
            sleepmode_llyt.setVisibility(View.VISIBLE);
            windSpeedAuto.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deviceDelete() {
        finish();
    }


    /**
     * Opens the mode picker only when online and powered on. It passes 0 when hotMode is 2 and 1
     * otherwise, plus the machine type, and sends the picked value as data point 3 through the
     * string path.
     */
    private void showPopWindow2() {
        if (online) {
            if (switchMachine <= 0) {
                return;
            }
            tHermostatModePickerPopWin = new BlueTootheHermostatModePickerPopWin(this, hotMode == 2 ? 0 : 1, machineType, new BlueTootheHermostatModePickerPopWin.OnModePickListener() {
                @Override
                public void onMOdePickCompleted(short hotMode) {
                    setModeDelayDataPoint(3, hotMode);
                }

                @Override
                public void onWindowDismiss() {
                }
            });
            tHermostatModePickerPopWin.showPopWin(this);
        } else {
            showToast(getString(R.string.device_management_contral_after_con));
        }

    }

    public BlueTootheHermostatModePickerPopWin tHermostatModePickerPopWin;

    @Override
    public void initCreate() {
        initView();
        initListener();
        initData();
    }

    /**
     * 暂停时将当前状态写回设备数据点
     */
    @Override
    public void onPause() {
        // Only runs once the inherited initData flag is set and the device holds data points. It
        // writes the latest local power state into index 161 and the raw mode and temperature JSON
        // into indices 3 and 7 of the cached device.
        super.onPause();
        if (initData && device != null && device.getDataPoints() != null) {
            for (XLinkDataPoint dataPoint : device.getDataPoints()) {
                switch (dataPoint.getIndex()) {
                    case 161:
                        dataPoint.setValue(switchMachine);
                        break;
                    case 3:
                        dataPoint.setValue(modeValue);
                        break;
                    case 7:
                        dataPoint.setValue(temperatureValue);
                        break;
                }
            }
        }
    }

    /**
     * 刷新数据并设置显示
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isFirst) {
        // Most indices arrive as JSON text with a "value" field. Index 162 is parsed straight from
        // the raw value string, and index 5 uses the raw value only when it is a Short.
        for (XLinkDataPoint dataPoint : dataPoints) {
            short value = 0;
            // value stays 0 unless the raw value is a Short, so index 5 records 0 for
            // JSON-formatted input.
            if (dataPoint.getValue() instanceof Short) {
                value = (short) dataPoint.getValue();
            }
            LogUtils.e("TAG", "onComplete: getIndex=" + dataPoint.getIndex() + "getValue=" + dataPoint.getValue());
            JSONObject obj;
            switch (dataPoint.getIndex()) {
                case 1:
                    try {
                        obj = new JSONObject(dataPoint.getValue().toString());
                        switchMachine = Short.parseShort(obj.optString("value"));
                        setViewMode();
                        setModeView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        obj = new JSONObject(dataPoint.getValue().toString());
                        if (obj.optString("value").equals("1") || obj.optString("value").equals("2")) {
                            modeValue = dataPoint.getValue().toString();
                        }
                        // getDouble accepts "2" or "2.0" alike; the cast truncates, so "2.7" would
                        // give mode 2. A parse failure leaves mode unchanged, but the views below
                        // are still redrawn.
                        mode = (short) obj.getDouble("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setModeView();
                    setWindViewType();
                    break;
                case 4:
                    try {
                        obj = new JSONObject(dataPoint.getValue().toString());
                        sleepMode = Short.parseShort(obj.optString("value"));
                        sleepMode_cb.setChecked(sleepMode > 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    modelimit = value;
                    break;
                case 6:
                    try {
                        obj = new JSONObject(dataPoint.getValue().toString());
                        int tmp = obj.optInt("value");
                        // During the 2.5 s window after a wind tap, the incoming value is dropped
                        // so the local choice wins. The radio buttons are still set from whichever
                        // windSpeed stands.
                        if (!isWindRunning) {
                            windSpeed = tmp;
                        }
                        // Codes 4, 1, 5 and 3 check the matching button in both rows. Codes 11 and
                        // 12 exist only in the second row, and any other code leaves the checks
                        // alone.
                        if (windSpeed == 4) {
                            windSpeedAuto.setChecked(true);
                            windSpeed2Auto.setChecked(true);
                        } else if (windSpeed == 1) {
                            windSpeedLow.setChecked(true);
                            windSpeed2First.setChecked(true);
                        } else if (windSpeed == 5) {
                            windSpeedMid.setChecked(true);
                            windSpeed2Second.setChecked(true);
                        } else if (windSpeed == 3) {
                            windSpeedHigh.setChecked(true);
                            windSpeed2Thrid.setChecked(true);
                        } else if (windSpeed == 11) {
                            windSpeed2Forth.setChecked(true);
                        } else if (windSpeed == 12) {
                            windSpeed2Fifth.setChecked(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        temperatureValue = dataPoint.getValue().toString();
                        obj = new JSONObject(temperatureValue);
                        // While a debounced send is pending, the incoming set point is ignored and
                        // the text shows the local value.
                        if (!isRunning)
                            CurrentTemperature = Float.parseFloat(obj.optString("value"));
                        temperature_tv.setText(CurrentTemperature + "℃");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 162:
                    // Off power always wins and gives the off background. Any hotMode other than 1
                    // falls through to the on image.
                    hotMode = Short.parseShort(dataPoint.getValue().toString());
                    if (switchMachine == 0) {
                        background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
                    } else if (hotMode == 1) {
                        background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
                    } else if (hotMode == 2) {
                        background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                    } else {
                        background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                    }
                    setWindViewType();
                    break;
                case 24:
                    try {
                        String s = dataPoint.getValue().toString();
                        final JSONObject jsonObject = new JSONObject(s);
                        if (machineType == 80) {
                            maxTep = 32;
                            minTep = 16;
                        } else {
                            // The device reports limits in tenths of a degree; for example, "350"
                            // gives about 35.0. Type 80 ignores the reported value and uses the
                            // fixed 16–32 range. If type 80 is learned later from index 2,
                            // setWindViewType also forces that range.
                            maxTep = Float.parseFloat(jsonObject.optString("value")) * 0.1f;
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 23:
                    try {
                        String s = dataPoint.getValue().toString();
                        final JSONObject jsonObject = new JSONObject(s);
                        if (machineType == 80) {
                            maxTep = 32;
                            minTep = 16;
                        } else
                            minTep = Float.parseFloat(jsonObject.optString("value")) * 0.1f;
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //设备类型
                case 2:
                    try {
                        obj = new JSONObject(dataPoint.getValue().toString());
                        machineType = Short.parseShort(obj.optString("value"));
                        setWindViewType();
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 9: {
                    try {
                        String s = dataPoint.getValue().toString();
                        final JSONObject jsonObject = new JSONObject(s);
                        indoorTemperature = LTools.formatIndoorTemp(jsonObject.optString("value"));
                        // Formatted with one decimal under a fixed locale, so the separator is
                        // always a dot, after a fixed text prefix. Example: 23.46 shows as 23.5.
                        indoorTemperature_tv.setText(String.format(Locale.CHINA,"室温%.1f℃",indoorTemperature));
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 10: {
                    try {
                        String s = dataPoint.getValue().toString();
                        final JSONObject jsonObject = new JSONObject(s);
                        humidity = LTools.formatIndoorHumidity(jsonObject.optString("value"));
                        indoorHumidity_tv.setText(String.format(Locale.CHINA,"湿度%.1f%%",humidity));
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }


    @Override
    public void setDeviceNewData(int dpIndex, Object value, boolean b) {
        if (b) {
            switch (dpIndex) {
                case 1:
                case 161:
                    switchMachine = (short) value;
                    setViewMode();
                    setModeView();
                    break;
                case 3:
                    mode = (short) value;
                    setModeView();
                    break;
                case 4:
                    sleepMode = (short) value;
                    break;
                case 5:
                    modelimit = (short) value;
                    break;
                case 7:
                    CurrentTemperature = Float.valueOf(value.toString());
                    break;
            }
        } else {
            switch (dpIndex) {
                case 161:
                    setViewMode();
                    setModeView();
                    break;
                case 2:
                    setModeView();
                    break;
                case 7:
                    temperature_tv.setText(CurrentTemperature + "℃");
                    break;
            }
        }

    }

    /**
     * String variant used by every control: the value is formatted by intToString and sent as a
     * string data point through the five-argument setDataPoiont with both flags true. The raw
     * value is passed alongside.
     */
    private void setModeDelayDataPoint(int index, Object value) {
        LogUtils.e(NavigationActivity.TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        String format = intToString(index, value);
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.STRING);
        dataPoint.setValue(format);
        dataPoints.add(dataPoint);
        setDataPoiont(index, value, dataPoints, true, true);
    }

    /**
     * 将消息转为对应的格式
     *
     * @param value 设置的值
     */
    private String intToString(int index, Object value) {
        // Examples: index 7 with 26.5 gives {"value":26.5,"type":2,"ep":0}; index 1 with 5 gives
        // {"value":5,"ep":"0"}; index 6 with 3 gives {"value":3,"size":2}. value is inserted
        // unquoted, so it must print as a JSON number.
        String format = "";
        switch (index) {
            case 7:
                format = "{\"value\":" + value + ",\"type\":2,\"ep\":0}";
                break;
            case 1:
                format = "{\"value\":" + value.toString() + ",\"ep\":\"0\"}";
                break;
            default:
                format = "{\"value\":" + value.toString() + ",\"size\":2}";
                break;
        }
        return format;
    }

    @Override
    public void demoView() {
    }
}
