/*
 * Shows and controls one thermostat channel of a device through a single string data point at
 * index pointFirst, plus a JSON name point at roomIndex. onCreate derives both indexes from the
 * intent, binds the views and listeners, then fetches the data points. Device state arrives as
 * space-separated letter:value tokens. refreshView1 parses these tokens both from the initial
 * fetch and from pushed reports in onMessage. Every user action goes through setModeDataPoint as a
 * single "X:n;" token, and setDeviceNewData applies or rolls back its effect. Setpoint taps are
 * debounced by handler, runnable, counting and isRunning, which all share the cached state fields.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.os.Bundle;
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

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkConnectDeviceTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.devicemanage.DeviceManageActivity;
import com.ralralio.homecontroller.devicemanage.setting.EngerThermostatSettingActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.view.SwitchButton;
import com.ralralio.homecontroller.view.pickerview.popwindow.THermostatModePickerPopWin;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 温控器控制Activity
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_thermostat_devicecontrol, mode = 0)
public class EngerThermostatControlActivity extends NavigationActivity {
    private RelativeLayout background_rllyt;
    private View right_text;
    private ImageView back_img;
    private RelativeLayout center_llyt;
    private ImageView reduce_iv;
    private ImageView plus_iv;
    private TextView temperature_tv;
    /**
     * Taken from the launching intent. It selects the Device from DeviceManager and is echoed back
     * to the caller and to the settings screen.
     */
    public int deviceId;
    //开关机状态
    private int switchMachine = 0;
    private RadioGroup windSpeed_rg;
    /**
     * Lower bound for the setpoint in the minus/plus handlers. The handlers reset it to 5 whenever
     * it falls outside 0 to 27.
     */
    private float minTep = 5;
    /**
     * Upper bound for the setpoint. The handlers reset it to 35 whenever it falls outside 0 to 35.
     */
    private float maxTep = 35;
    /**
     * Setpoint in degrees, moved in 0.5 steps. It is sent as CurrentTemperature * 2 + 60 and
     * decoded with the inverse, so 26.0 travels as 112.
     */
    private float CurrentTemperature = 26;
    /**
     * Mode code, read from token B. setHotStyle draws codes 0 to 5, and setViewMode picks the
     * heater background for codes 1 to 3.
     */
    private int mode = 0;
    /**
     * Read from token E and passed to the mode picker. A value of 1 hides the whole wind-speed
     * row.
     */
    private int hotStyle = 0;
    /**
     * Read from token G. Any value above 0 checks the sleep-mode box.
     */
    private int sleepMode = 0;
    /**
     * Wind speed from token C, mapped to the radio buttons as 0 auto, 1 low, 2 mid and 3 high.
     */
    private int windSpeed = 1;
    /**
     * Read from token D and passed unchanged to the mode picker popup.
     */
    private int modelimit = -1;
    private int quite = 1;
    private LinearLayout windSpeed_llyt;
    private RadioButton windSpeedAuto;
    private RadioButton windSpeedHigh;
    private RadioButton windSpeedMid;
    private RadioButton windSpeedLow;
    private TextView close_tv;
    private LinearLayout quiet_llyt;
    private LinearLayout timer_llyt;
    private SwitchButton quiet_sw;
    private TextView indoorTemperature_tv;
    private TextView indoorHumidity_tv;
    private AppCompatCheckBox switchBtn_cb;
    private AppCompatCheckBox sleepMode_cb;
    private float indoorTemperature = 0;
    private float humidity = 0;
    private Device device;
    private TextView windSpeedTitle;
    private TextView quietTitle_tv;
    private LinearLayout mode_llyt;
    private ImageView mode_iv;
    private TextView modeName_tv;
    public THermostatModePickerPopWin tHermostatModePickerPopWin;
    private boolean isLogOpen = false;
    /**
     * Index of the state data point, set in onCreate to positionInParent * 4. Every control token
     * is sent to this index.
     */
    private int pointFirst = 0;
    private ImageView on_btn;
    /**
     * Index of the JSON point that holds the device and room names, set in onCreate to
     * positionInParent + 136.
     */
    private int roomIndex = 0;
    /**
     * Kept so the settings screen can be opened with the current names. Refreshes and settings
     * results update it.
     */
    private String deviceName = "";
    private String roomName = "";
    //离线标识
    private TextView offlineTv;
    private ImageView offlineIv;

    /**
     * Connects to the device with a 5-second timeout and connection flags 2. On success it fetches
     * the data points. On failure it marks the screen unconnected and makes the power switch only
     * show a hint toast.
     */
    @Deprecated
    private void connectDevice() {
        // The dialog is dismissed in both callbacks, so it never outlives the task.
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkSDK.startTask(XLinkConnectDeviceTask.newBuilder()
            .setXDevice(device.getXDevice())
            .setTimeout(5 * 1000)
            .setConnectionFlags(2)
            .setListener(new XLinkTaskListener<XDevice>() {
                @Override public void onStart() {

                }

                @Override public void onComplete(XDevice xDevice) {
                    LogUtils.e("TAG", "onComplete:设备 连接成功 ");
                    // This listener only logs the opposite of the cached power state. The listener
                    // installed by refreshView1 replaces it and actually sends the toggle.
                    switchBtn_cb.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            int temp = 0;
                            if (switchMachine > 0) {
                                temp = 0;
                            } else {
                                temp = 1;
                            }
                            LogUtils.e(TAG, "refreshView2:temp= " + temp);
                            LogUtils.e(TAG, "refreshView2:switchBtn_cb= " + switchBtn_cb.isChecked());
                        }
                    });
                    loadingDialog.dismissAllowingStateLoss();
                    // Fetching only after the connection succeeds means the first refresh runs
                    // against a connected device.
                    getDeviceDataPoint();
                }

                @Override public void onError(XLinkCoreException throwable) {
                    loadingDialog.dismissAllowingStateLoss();
                    LogUtils.e("TAG", "onError: " + throwable.getErrorCode());
                    showToast(getString(R.string.device_management_connect_fail));
                    close_tv.setText(getString(R.string.device_management_unconnected));
                    // Replaces any earlier switch listener, so taps give feedback instead of
                    // sending commands while unconnected.
                    switchBtn_cb.setOnClickListener(v -> showToast(getString(R.string.device_management_contral_after_con)));
                }
            })
            .build());
    }

    /**
     * 延时发送设定温度，连续点击时只发送一次
     */
    private void delaySetData() {
        // Every call resets the countdown, but only the first call while idle posts the runnable.
        // Rapid taps therefore produce a single send, roughly 1.5 to 2 seconds after the last tap.
        // Tracing it: the runnable runs every 500 ms and takes counting 2 to 1, then to 0, then to
        // -1, and sends on the following run.
        counting = 2;
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(runnable, 500);
        }
    }

    /**
     * 获取设备下点位
     */
    private void getDeviceDataPoint() {
        // 获取设备点位数据
        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder().setXDevice(device.getXDevice()).setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
            @Override public void onStart() {

            }

            @Override public void onComplete(List<XLinkDataPoint> dataPoints) {
                offlineIv.setImageResource(R.drawable.circle_device_online_green_point);
                offlineTv.setText(getString(R.string.online));
                // The fetched list is handed to the shared Device before the views are redrawn
                // from it.
                device.clearAndSetDataPoints(dataPoints);
                refreshView1(dataPoints);
            }

            @Override public void onError(XLinkCoreException throwable) {
                LogUtils.e("TAG", "XLinkGetDataPointTask onError() called with: " + "errorCode = [" + throwable.getMessage() + "]");
                offlineIv.setImageResource(R.drawable.circle_device_offline_point);
                offlineTv.setText(getString(R.string.offline));
            }
        }).build());
    }

    /**
     * 根据控件特征发送对应二进制
     */
    private short getSendData(int flag, short un_edit_content) {
        short temp = 0;
        String short_string = "0";
        switch (flag) {
            //设置模式，带上开关机
            case 0:
                // Pads the mode to three binary digits. Mode 0 becomes "000", mode 1 becomes
                // "001", modes 2 and 3 become "010" and "011", and modes 4 and 5 stay "100" and
                // "101".
                if (mode > 3) {
                    short_string = "";
                } else if (mode <= 1) {
                    short_string = "00";
                }
                // Layout from high to low bits: wind speed, five zero bits, the 3-bit mode, then a
                // trailing bit. With windSpeed 1, mode 0 and content 1 the string is "100000001",
                // which gives 257.
                String key1 = Integer.toBinaryString(windSpeed) + "00000" + short_string + Integer.toBinaryString(mode) + un_edit_content;
                temp = (short) Integer.parseInt(key1, 2);
                break;
            //设置风速
            case 2:
                if (un_edit_content > 3) {
                    short_string = "";
                } else if (un_edit_content <= 1) {
                    short_string = "00";
                }
                // Same layout as case 0, but the passed value takes the mode position and the
                // cached power state is the final bit.
                String key2 = Integer.toBinaryString(windSpeed) + "00000" + short_string + Integer.toBinaryString(un_edit_content) + switchMachine;
                temp = (short) Integer.parseInt(key2, 2);
                break;
            //设置温度
            case 1:
                // Scales the content by 2/10, adds 60, and shifts the result left by 8 bits.
                // Content 260 gives 520/10 + 60 = 112, then 112 << 8 = 28672.
                String key3 = Integer.toBinaryString((int) ((float) (un_edit_content * 2) / 10) + 60) + "00000000";
                temp = (short) Integer.parseInt(key3, 2);
                break;
            case 6:
                // Shifts the content left by 10 bits, so 1 becomes 1024.
                String key4 = Integer.toBinaryString(un_edit_content) + "0000000000";
                temp = (short) Integer.parseInt(key4, 2);
                break;
            case 7:
                //设置模式/开机状态
                if (mode > 3) {
                    short_string = "";
                } else if (mode <= 1) {
                    short_string = "00";
                }
                // Same layout as case 0, except the passed value fills the top bits and the cached
                // power state fills the lowest bit.
                String key5 = Integer.toBinaryString(un_edit_content) + "00000" + short_string + Integer.toBinaryString(mode) + switchMachine;
                temp = (short) Integer.parseInt(key5, 2);
                break;
            default:
                break;
        }

        return temp;
    }

    /**
     * 设备数据缺失时弹出错误提示
     */
    @Deprecated
    private void initData() {
        if (device == null || device.getXDevice() == null) {
            DialogUtil.showDialog(this, getString(R.string.data_error));
            return;
        }
    }

    /**
     * Wires every control. Temperature taps update the display immediately and defer the send.
     * Wind and sleep taps send at once and rely on setDeviceNewData to undo the view change if the
     * send fails.
     */
    private void initListener() {
        back_img.setOnClickListener(v -> {
            finish();
        });
        //设置页面
        right_text.setOnClickListener(view -> {
            // Opens settings with request code 103. onActivityResult acts on the result code and
            // the returned names, not on this request code.
            Intent intent = new Intent(this, EngerThermostatSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("roomIndex", roomIndex);
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("roomName", roomName);
            startActivityForResult(intent, 103);
        });
        //点击降温
        reduce_iv.setOnClickListener(v -> {
            // Steps down first and clamps afterwards. At 5.0 the step gives 4.5, which is below
            // minTep, so the value snaps back to 5.0 and a minimum toast is shown.
            CurrentTemperature = CurrentTemperature - (float) (0.5);

            if (minTep > 27 || minTep < 0) {
                minTep = 5;
            }
            if (maxTep > 35 || maxTep < 0) {
                maxTep = 35;
            }
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
                showToast(getString(R.string.thermostatcontrol_set_min_toast));
            }
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
            }
            // The display shows the new value at once, while the actual send waits for the
            // debounce.
            temperature_tv.setText(CurrentTemperature + "℃");
            delaySetData();
        });
        //点击升温
        plus_iv.setOnClickListener(v -> {
            if (minTep > 27 || minTep < 0) {
                minTep = 5;
            }
            if (maxTep > 35 || maxTep < 0) {
                maxTep = 35;
            }
            // Steps up, then clamps. At 35.0 the step gives 35.5, which is capped to 35.0 with a
            // maximum toast.
            CurrentTemperature = CurrentTemperature + (float) (0.5);
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
                showToast(getString(R.string.thermostatcontrol_set_max_toast));
            }
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
            }
            //延时设置数据
            delaySetData();
            temperature_tv.setText(CurrentTemperature + "℃");
        });
        //风速
        windSpeedAuto.setOnClickListener(v -> setModeDataPoint(pointFirst, "C:" + 0 + ";"));
        windSpeedHigh.setOnClickListener(v -> setModeDataPoint(pointFirst, "C:" + 3 + ";"));
        windSpeedMid.setOnClickListener(v -> setModeDataPoint(pointFirst, "C:" + 2 + ";"));
        windSpeedLow.setOnClickListener(v -> setModeDataPoint(pointFirst, "C:" + 1 + ";"));
        //保温：选中发2，未选中发0
        sleepMode_cb.setOnClickListener(v -> setModeDataPoint(pointFirst, "G:" + (sleepMode_cb.isChecked() ? 2 : 0) + ";"));
    }

    /**
     * 初始化视图
     */
    private void initView() {
        background_rllyt = (RelativeLayout) findViewById(R.id.activity_thermostat_background_rllyt);
        right_text = findViewById(R.id.navigation_right_iv);
        back_img = (ImageView) findViewById(R.id.navigation_back_img);
        center_llyt = (RelativeLayout) findViewById(R.id.activity_thermostat_center);
        reduce_iv = (ImageView) findViewById(R.id.activity_thermostat_reduce);
        plus_iv = (ImageView) findViewById(R.id.activity_thermostat_plus);
        temperature_tv = (TextView) findViewById(R.id.activity_thermostat_temperature);
        indoorTemperature_tv = (TextView) findViewById(R.id.activity_thermostat_indoor_temperature_tv);
        indoorHumidity_tv = (TextView) findViewById(R.id.activity_thermostat_indoor_humidity_tv);
        close_tv = (TextView) findViewById(R.id.activity_thermostat_close_tv);
        windSpeed_llyt = (LinearLayout) findViewById(R.id.activity_thermostat_windspeed_llyt);
        windSpeed_rg = (RadioGroup) findViewById(R.id.activity_thermostat_windspeed_rg);
        windSpeedAuto = (RadioButton) findViewById(R.id.activity_thermostat_windspeed_auto_rb);
        windSpeedHigh = (RadioButton) findViewById(R.id.activity_thermostat_windspeed_high_rb);
        windSpeedMid = (RadioButton) findViewById(R.id.activity_thermostat_windspeed_mid_rb);
        windSpeedLow = (RadioButton) findViewById(R.id.activity_thermostat_windspeed_low_rb);
        windSpeedTitle = (TextView) findViewById(R.id.activity_thermostat_windspeed_title_tv);
        //安静
        quiet_llyt = (LinearLayout) findViewById(R.id.activity_thermostat_quiet_llyt);
        quiet_sw = (SwitchButton) findViewById(R.id.activity_thermostat_quiet_sw);
        quietTitle_tv = (TextView) findViewById(R.id.activity_thermostat_quiet_title_tv);
        //下面 mode
        mode_llyt = (LinearLayout) findViewById(R.id.activity_thermostat_mode_llyt);
        mode_iv = (ImageView) findViewById(R.id.activity_thermostat_mode_iv);
        modeName_tv = (TextView) findViewById(R.id.activity_thermostat_mode_name_tv);
        //开关机
        switchBtn_cb = (AppCompatCheckBox) findViewById(R.id.activity_thermostat_on_cb);
        sleepMode_cb = (AppCompatCheckBox) findViewById(R.id.activity_thermostat_sleepmode_cb);
        timer_llyt = (LinearLayout) findViewById(R.id.activity_thermostat_timer_llyt);
        // The timer row is always hidden on this screen.
        timer_llyt.setVisibility(View.GONE);
        offlineIv = (ImageView) findViewById(R.id.activity_thermostat_offline_status_iv);
        offlineTv = (TextView) findViewById(R.id.activity_thermostat_offline_status_tv);
    }

    /**
     * 解析二进制点位数据并刷新视图
     *
     * @deprecated
     */
    @Deprecated
    private void refreshView(List<XLinkDataPoint> list) {
        for (XLinkDataPoint dataPoint : list) {
            //补齐前置0
            String temp = "";
            int shortLength = 0;
            if (dataPoint.getValue() instanceof Short) {
                temp = Integer.toBinaryString(((Short) dataPoint.getValue()).shortValue());
                if (temp.length() > 16) {
                    temp = temp.substring(temp.length() - 16, temp.length());
                } else {
                    temp = "000000000000" + temp;
                }
                shortLength = temp.length();
            }
            // Bit 0 holds power, bits 1 to 7 the mode, bits 9 to 11 the wind speed, bits 12 and 13
            // the mode limit, and bits 14 and 15 the heating style. Bit 8 is not read.
            if (dataPoint.getIndex() == pointFirst) {
                //获取开机状态
                switchMachine = (short) Integer.parseInt(temp.substring(shortLength - 1, shortLength), 2);
                //模式
                mode = (short) Integer.parseInt(temp.substring(shortLength - 8, shortLength - 1), 2);
                //风速
                windSpeed = (short) Integer.parseInt(temp.substring(shortLength - 12, shortLength - 9), 2);
                //模式限制
                modelimit = (short) Integer.parseInt(temp.substring(shortLength - 14, shortLength - 12), 2);
                //制热方式
                hotStyle = (short) Integer.parseInt(temp.substring(shortLength - 16, shortLength - 14), 2);
                LogUtils.e(TAG, "refreshView: 开机" + switchMachine + "mode=" + mode + "windSpeed=" + windSpeed);
                LogUtils.e(TAG, "refreshView: 冷热模式限制" + modelimit + "制热方式=" + hotStyle);
                if (hotStyle == 1) {
                    windSpeed_llyt.setVisibility(View.GONE);
                } else {
                    windSpeed_llyt.setVisibility(View.VISIBLE);
                }
                //设置风速
                if (windSpeed == 0) {
                    windSpeedAuto.setChecked(true);
                } else if (windSpeed == 1) {
                    windSpeedLow.setChecked(true);
                } else if (windSpeed == 2) {
                    windSpeedMid.setChecked(true);
                } else if (windSpeed == 3) {
                    windSpeedHigh.setChecked(true);
                }
                //设置开机还是关机
                setViewMode();
                setHotStyle();
                switchBtn_cb.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        int temp = 0;
                        if (switchMachine > 0) {
                            temp = 0;
                        } else {
                            temp = 1;
                        }
                        // The listener reads switchMachine at click time and sends the opposite
                        // value as an A token.
                        setModeDataPoint(pointFirst, "A:" + temp + ";");
                    }
                });
            }
            //室内温度和设定温度
            if (dataPoint.getIndex() == pointFirst) {
                indoorTemperature = ((Integer.parseInt(temp.substring(shortLength - 8, shortLength), 2)) - 60) / (float) 2;
                indoorTemperature_tv.setText(getString(R.string.thermostatcontrol_room_temperature) + indoorTemperature + "℃");
                int tempCurrent = Integer.parseInt(temp.substring(0, shortLength - 8), 2);
                // While a debounced send is pending, incoming data does not overwrite the value
                // the user is still adjusting.
                if (!isRunning) {
                    tempCurrent = tempCurrent - 60;
                    CurrentTemperature = (tempCurrent / (float) 2);
                }
                temperature_tv.setText(CurrentTemperature + "℃");

                LogUtils.e(TAG, "refreshView: 室温=" + indoorTemperature + "设定温度=" + CurrentTemperature);
            }
            //湿度和保温
            if (dataPoint.getIndex() == pointFirst) {
                humidity = (Integer.parseInt(temp.substring(shortLength - 10, shortLength), 2)) * (float) (0.1);
                String humiDecs = new DecimalFormat(".0").format(humidity);
                indoorHumidity_tv.setText(getString(R.string.thermostatcontrol_humidity) + humiDecs + "%");
                sleepMode = (short) Integer.parseInt(temp.substring(shortLength - 12, shortLength - 10), 2);
                //设置保温选中
                sleepMode_cb.setChecked(sleepMode > 0 ? true : false);
            }
            //设备名和房间名点位
            if (dataPoint.getIndex() == roomIndex) {
                //解析JSON
                String json = dataPoint.getValue().toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optString returns an empty string for a missing key, so an absent name
                    // clears the cached name instead of failing.
                    String deviveName = jsonObject.optString("dn");
                    String roomName = jsonObject.optString("rn");
                    this.deviceName = deviveName;
                    this.roomName = roomName;
                    setDeviceTitle(deviveName, roomName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(deviceName)) {
                    // The fallback is applied after the title has been set, so it only affects the
                    // name later passed to the settings screen.
                    deviceName = "温控器";
                }
            }
        }
    }

    /**
     * 获取设备实时数据后刷新视图
     */
    private void refreshView1(List<XLinkDataPoint> list) {
        for (XLinkDataPoint dataPoint : list) {
            if (dataPoint.getIndex() == pointFirst) {
                if (dataPoint.getValue() instanceof String) {
                    String key = (String) dataPoint.getValue();
                    String[] ary = key.split(" ");
                    if (ary.length > 0) {
                        for (String keyTemp : ary) {
                            // Tokens are tested with contains in A-to-H order, so each token is
                            // handled by the first of these letters it contains.
                            if (keyTemp.contains("A")) {
                                this.switchMachine = Integer.parseInt(keyTemp.replace("A:", "").trim());
                            } else if (keyTemp.contains("B")) {
                                this.mode = Integer.parseInt(keyTemp.replace("B:", "").trim());
                            } else if (keyTemp.contains("C")) {
                                this.windSpeed = Integer.parseInt(keyTemp.replace("C:", "").trim());
                            } else if (keyTemp.contains("D")) {
                                this.modelimit = Integer.parseInt(keyTemp.replace("D:", "").trim());
                            } else if (keyTemp.contains("E")) {
                                this.hotStyle = Integer.parseInt(keyTemp.replace("E:", "").trim());
                            } else if (keyTemp.contains("F")) {
                                if (!isRunning) {
                                    // The setpoint formula is (F - 60) * 0.5, so F 113 gives 26.5.
                                    // The text is refreshed even when a pending send blocks the
                                    // update.
                                    this.CurrentTemperature = (Integer.parseInt(keyTemp.replace("F:", "").trim()) - 60) * (float) (0.5);
                                }
                                temperature_tv.setText(CurrentTemperature + "℃");
                            } else if (keyTemp.contains("G")) {
                                {
                                    this.sleepMode = Integer.parseInt(keyTemp.replace("G:", "").trim());
                                    sleepMode_cb.setChecked(sleepMode > 0 ? true : false);
                                }
                            } else if (keyTemp.contains("H")) {
                                // H carries two comma-separated numbers, room temperature then
                                // humidity, and a trailing semicolon is stripped first. Both
                                // numbers must be present for the index read of str[1].
                                String str[] = keyTemp.replace("H:", "").replace(";", "").split(",");
                                if (str != null && str.length > 0) {
                                    int tempCurrentTemp = Integer.parseInt(str[0]);
                                    int humTemp = Integer.parseInt(str[1]);
                                    this.indoorTemperature = (tempCurrentTemp - 60) * (float) (0.5);
                                    this.humidity = humTemp * (float) (0.1);
                                    String humiDecs = new DecimalFormat(".0").format(humidity);
                                    indoorTemperature_tv.setText(getString(R.string.thermostatcontrol_room_temperature) + indoorTemperature + "℃");
                                    indoorHumidity_tv.setText(getString(R.string.thermostatcontrol_humidity) + humiDecs + "%");
                                }
                            }
                        }
                        // The views that depend on several fields are redrawn only after the whole
                        // token list is parsed, so they see a consistent state.
                        if (hotStyle == 1) {
                            windSpeed_llyt.setVisibility(View.GONE);
                        } else {
                            windSpeed_llyt.setVisibility(View.VISIBLE);
                        }
                        //设置风速
                        if (windSpeed == 0) {
                            windSpeedAuto.setChecked(true);
                        } else if (windSpeed == 1) {
                            windSpeedLow.setChecked(true);
                        } else if (windSpeed == 2) {
                            windSpeedMid.setChecked(true);
                        } else if (windSpeed == 3) {
                            windSpeedHigh.setChecked(true);
                        }
                        //设置开机还是关机
                        setViewMode();
                        setHotStyle();
                        // The listener is reinstalled on every report. It reads switchMachine at
                        // click time and sends the opposite value as an A token.
                        switchBtn_cb.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                int temp = 0;
                                if (switchMachine > 0) {
                                    temp = 0;
                                } else {
                                    temp = 1;
                                }
                                setModeDataPoint(pointFirst, "A:" + temp + ";");
                            }
                        });
                    }
                }
            }
            //设备名和房间名点位
            if (dataPoint.getIndex() == roomIndex) {
                //解析JSON
                String json = dataPoint.getValue().toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String deviveName = jsonObject.optString("dn");
                    String roomName = jsonObject.optString("rn");
                    this.deviceName = deviveName;
                    this.roomName = roomName;
                    setDeviceTitle(deviceName, roomName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(deviceName)) {
                    // Same fallback as the older parser, but taken from a string resource.
                    deviceName = getString(R.string.device_type_thermostat);
                }
            }
        }
    }

    /**
     * 延迟发送设定温度，避免频繁发送
     */
    public volatile int counting = 3; // 剩余的倒计时次数
    /**
     * True from the first debounced tap until the runnable sends. refreshView, refreshView1 and
     * setDeviceNewData all check it before overwriting CurrentTemperature.
     */
    private boolean isRunning = false;
    /**
     * A Handler built with no arguments binds to the looper of the constructing thread. Here that
     * is the main thread, so the runnable runs on the UI thread next to the click handlers.
     */
    public Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override public void run() {
            // Sends only once the countdown has passed zero. A setpoint of 26.5 is sent as
            // "F:113;".
            if (counting < 0) {
                isRunning = false;
                setModeDataPoint(pointFirst, "F:" + (int) (CurrentTemperature * 2 + 60) + ";");
                return;
            }
            --counting;
            // Posts itself again while counting is still zero or above. delaySetData can raise
            // counting meanwhile, which keeps extending the wait.
            handler.postDelayed(runnable, 500);
        }
    };
    public StringBuilder logsB = new StringBuilder();

    /**
     * 设置数据
     */
    private void setDataPoiont(final int index, final Object content, List<XLinkDataPoint> dataPoints) {
        XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder().setXDevice(device.getXDevice()).setDataPoints(dataPoints).setListener(new XLinkTaskListener<XDevice>() {
            @Override public void onStart() {
            }

            @Override public void onComplete(XDevice device) {
                setDeviceNewData(index, content, true);
                if (loadingDialog != null) loadingDialog.dismissAllowingStateLoss();
            }

            @Override public void onError(XLinkCoreException throwable) {
                // The failure message is turned into user text by PasserErrorCode, and the local
                // state is then rolled back.
                final String errorMsg = PasserErrorCode.getErrMsg(throwable);
                showToast(errorMsg);
                if (loadingDialog != null) loadingDialog.dismissAllowingStateLoss();
                setDeviceNewData(index, content, false);
            }
        }).build());
    }

    /**
     * 设置设备的最新数据
     */
    private void setDeviceNewData(int dataIndex, Object content, boolean isSuccess) {
        if (isSuccess) {
            //下发的数据也是string
            if (dataIndex == pointFirst) {
                String constarnt = content.toString().replace(";", "");
                if (constarnt.contains("A")) {
                    this.switchMachine = Integer.parseInt(constarnt.replace("A:", "").trim());
                } else if (constarnt.contains("B")) {
                    this.mode  = Integer.parseInt(constarnt.replace("B:", "").trim());
                } else if (constarnt.contains("C")) {
                    this.windSpeed  = Integer.parseInt(constarnt.replace("C:", "").trim());
                } else if (constarnt.contains("D")) {
                    this.modelimit  = Integer.parseInt(constarnt.replace("D:", "").trim());
                } else if (constarnt.contains("E")) {
                    this.hotStyle  = Integer.parseInt(constarnt.replace("E:", "").trim());
                } else if (constarnt.contains("F")) {
                    int tempcurrent  = Integer.parseInt(constarnt.replace("F:", "").trim());
                    // The sent setpoint is adopted only if no newer debounced change is pending,
                    // otherwise the pending value stays visible.
                    if (!isRunning) {
                        tempcurrent = tempcurrent - 60;
                        this.CurrentTemperature  = (tempcurrent) * (float) (0.5);
                    }

                    temperature_tv.setText(CurrentTemperature + "℃");
                } else if (constarnt.contains("G")) {
                    this.sleepMode  = Integer.parseInt(constarnt.replace("G:", "").trim());
                    sleepMode_cb.setChecked(sleepMode > 0 ? true : false);
                }
                setViewMode();
                setHotStyle();
            }
        } else {
            if (dataIndex == pointFirst) {
                // This redraw restores the switch checkbox and the mode views after a failed A or
                // B token.
                setViewMode();
                setHotStyle();
                // The radio group has already moved to the tapped button, so it is re-checked from
                // the unchanged windSpeed.
                if (content.toString().contains("C")) {
                    //恢复风速
                    if (windSpeed == 0) {
                        windSpeedAuto.setChecked(true);
                    } else if (windSpeed == 1) {
                        windSpeedLow.setChecked(true);
                    } else if (windSpeed == 2) {
                        windSpeedMid.setChecked(true);
                    } else if (windSpeed == 3) {
                        windSpeedHigh.setChecked(true);
                    }
                }
                // The text is restored to the cached setpoint, which the pending-send guard may
                // have kept.
                if (content.toString().contains("F")) {
                    temperature_tv.setText(CurrentTemperature + "℃");
                }
                //设置保温选中
                if (content.toString().contains("G")) {
                    sleepMode_cb.setChecked(sleepMode > 0 ? true : false);
                }
            }

        }
    }

    /**
     * 根据设备状态和模式替换样式
     */
    private void setHotStyle() {
        modeName_tv.setTextColor(getResources().getColor(switchMachine > 0 ? R.color.BLUE_20 : R.color.text_grey_color));
        if (mode == 0) {
            mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_lengfeng_sel : R.mipmap.icon_lengfeng_unable);
            modeName_tv.setText(getString(R.string.device_control_zhileng));
        } else if (mode == 1) {
            mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_nuanfeng_sel : R.mipmap.icon_nuanfeng_unable);
            modeName_tv.setText(getString(R.string.device_control_nuanfeng));
        } else if (mode == 2) {
            mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dinuan_sel : R.mipmap.icon_dinuan_unable);
            modeName_tv.setText(getString(R.string.device_control_dinuan));
        } else if (mode == 3) {
            mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_nuanfengdinuan_sel : R.mipmap.icon_nuanfengdinuan_unable);
            modeName_tv.setText(getString(R.string.device_control_nuanfenganddinuan));
        } else if (mode == 4) {
            mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_chushi_sel : R.mipmap.icon_chushi_unable);
            modeName_tv.setText(getString(R.string.device_control_chushi));
        } else if (mode == 5) {
            mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_tongfeng_sel : R.mipmap.icon_tongfeng_unable);
            modeName_tv.setText(getString(R.string.device_control_huanqi));
            // Only mode 5 also sets the background here, using the same on/off images that
            // setViewMode applies.
            background_rllyt.setBackgroundResource(switchMachine > 0 ? R.mipmap.bg_kaiji : R.mipmap.bg_guanji);
        }
        //开机时才能设置风速
        if (switchMachine > 0) {
            windSpeedAuto.setEnabled(true);
            windSpeedHigh.setEnabled(true);
            windSpeedMid.setEnabled(true);
            windSpeedLow.setEnabled(true);
        } else {
            windSpeedAuto.setEnabled(false);
            windSpeedHigh.setEnabled(false);
            windSpeedMid.setEnabled(false);
            windSpeedLow.setEnabled(false);
        }
    }

    /**
     * 设置数据点位
     */
    private void setModeDataPoint(int dataIndex, Object data) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + dataIndex + "value=" + data);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint temp = new XLinkDataPoint(dataIndex, DataPointValueType.STRING);
        temp.setValue(data);
        dataPoints.add(temp);
        setDataPoiont(dataIndex, data, dataPoints);
    }
    //开关机界面
    private void setViewMode() {
            if (switchMachine == 0){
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
                sleepMode_cb.setEnabled(false);
                mode_llyt.setOnClickListener(null);
            }else{
                switchBtn_cb.setChecked(true);
                //根据冷热
                if (mode == 1 || mode == 2 || mode == 3){
                    background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
                }else {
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
                sleepMode_cb.setEnabled(true);
                // The picker can only be opened while powered on, because the off branch clears
                // this listener.
                mode_llyt.setOnClickListener(view -> showPopWindow2());
            }
    }

    /**
     * 模式选择弹框
     */

    private void showPopWindow2() {
        tHermostatModePickerPopWin = new THermostatModePickerPopWin(this, hotStyle, modelimit, new THermostatModePickerPopWin.OnModePickListener() {
            @Override public void onMOdePickCompleted(short set_mode) {
                setModeDataPoint(pointFirst, "B:" + set_mode + ";");
            }

            @Override public void onWindowDismiss() {
            }
        });

        //showing popupWindow
        tHermostatModePickerPopWin.showPopWin(EngerThermostatControlActivity.this);
    }

    /**
     * A delete result is forwarded to the caller with the id under "deviceid" and closes this
     * screen. Otherwise the returned names are applied only when both are non-empty.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == DeviceManageActivity.DELETE_DEVICE_RESULT_CODE) {
            Intent intent = new Intent();
            intent.putExtra("deviceid", deviceId);
            setResult(DeviceManageActivity.DELETE_DEVICE_RESULT_CODE, intent);
            finish();
        } else if (data != null){
            String deviceName = data.getStringExtra("deviceName");
            String roomName = data.getStringExtra("roomName");
            if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(roomName)){
                this.deviceName = deviceName;
                this.roomName = roomName;
                setDeviceTitle(deviceName, roomName);
            }
        }
    }

    /**
     * Order matters here. The indexes must be computed before any fetch, and views must exist
     * before the listeners and callbacks touch them. A positionInParent of 2 gives pointFirst 8
     * and roomIndex 138.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId", 0);
        positionInParent = getIntent().getIntExtra("positionInparent", 0);
        device = DeviceManager.getInstance().getDevice(deviceId);
        pointFirst = positionInParent * 4;
        roomIndex = positionInParent + 136;
        initView();
        initListener();
        getDeviceDataPoint();
    }
    private int positionInParent;

    /**
     * Handles reports only for event code 106 and this deviceId. The event data is cast to a
     * data-point list and parsed exactly like a fetch result.
     */
    @Override public void onMessage(BaseEventBusBean event) {
        super.onMessage(event);
        if (event.getEventCode() == 106) {
            if (event.getDeviceId() == deviceId) {
                LogUtils.e(TAG, "onMessage: 收到设备上报数据" + ((List<XLinkDataPoint>)event.getData()).get(0).getValue());
                List<XLinkDataPoint> list = (List<XLinkDataPoint>) event.getData();
                refreshView1(list);
            }
        }
    }

    /**
     * Only calls the superclass.
     */
    @Override public void onPause() {
        super.onPause();
    }
}
