/*
 * Runs one thermostat's control screen: device data points come in, the screen shows them, and
 * user changes go back out as data points. refreshView and setDeviceNewData write the latest
 * reported state into plain fields and redraw. The click handlers change those same fields and
 * send one USHORT data point each. Setpoint and humidity changes are delayed by a handler chain
 * that restarts on every press. Wind-speed taps start a 2.5 s guard so that device reports do not
 * undo them. initCreate binds views, then listeners, then connects, and onPause copies the edited
 * values back into the device's cached points.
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

import cn.zennelin.base.log.CLog;
import cn.zennelin.base.utils.SPUtils;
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
import com.ralralio.homecontroller.devicemanage.chart.SleepingCurveActivity;
import com.ralralio.homecontroller.devicemanage.setting.ThermostatBlueToothSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LTools;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.BlueTootheHermostatModePickerPopWin;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Supplies the hooks that BaseDeviceControlActivity calls: refreshView, setDeviceNewData,
 * deviceDelete, initCreate, demoView and onPause. device, pid, deviceId, initData,
 * xLinkTaskListener, connectDevice, checkOnline, checkDeviceOn, showToast and setDataPoiont are
 * all used here without being declared, so they come from the superclass chain.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_thermostat_bluetooth, mode = 0)
public class ThermostatBlueToothControlActivity extends BaseDeviceControlActivity
{
    /**
     * Log tag for the send logs in setModeDataPoint and setModeDelayDataPoint, and for the catch
     * block in refreshView.
     */
    private static final String TAG = "青春版蓝牙温控器测试";

    /**
     * Point 0. isOn and the other checks treat any value above 0 as on, while the power button
     * only ever writes 0 or 1.
     */
    private short switchMachine = (short) 0;// 开关机
    /**
     * Point 1. It chooses the background: 1 gives the heater image, and every other value gives
     * the plain powered-on image. It is also handed to the mode picker. The default of 2 falls
     * into the plain-background branch.
     */
    private short hotMode = (short) 2;// 冷暖模式
    /**
     * Point 2. It selects which wind-speed row setWindViewType shows. The value 80 fixes the
     * setpoint range at 16–32 °C with a 1 °C step.
     */
    private short machineType = (short) 0;// 公司版模式
    /**
     * Point 3. Mode 3 turns the centre value and the plus/minus buttons from a temperature
     * setpoint into a target humidity. Mode 7 also sets the background inside setModeView.
     */
    private short mode = (short) 0;// 模式
    /**
     * Point 4. Any value above 0 lights the sleep item through setSleepButtonChecked.
     */
    private short sleepMode = (short) 0;//睡眠模式
    private short modelimit = -1;
    /**
     * 0 means auto and 1–5 are levels. The first radio row covers 0–3 and the second covers 0–5. A
     * value outside 0–5 leaves both rows as they were.
     */
    private short windSpeed = (short) 1;
    /**
     * The setpoint in °C that plus/minus change when tempSensorType is not 2. It arrives as point
     * 7 in tenths (265 becomes 26.5) and is sent back multiplied by ten.
     */
    private float CurrentTemperature = 26;
    private float dehumidificationTemperature = 0;
    /**
     * These two bound CurrentTemperature for the buttons. They are loaded from points 23 and 24,
     * then checked against range on every refreshView. They become 16 and 32 when machineType is
     * 80 or modelVariant is 12.
     */
    private float minTep = 5.0f;
    private float maxTep = 50.0f;
    /**
     * Reset on every refreshView: 1.0 for machineType 80 or modelVariant 12, otherwise 0.5.
     */
    private float tempStep = 0.5f;// 温度加减一次的温度
    /**
     * Indoor humidity in percent. It comes from point 117, whose tenths value goes through
     * LTools.formatIndoorHumidity, or from the type 2 branch of the snapshot lookup.
     */
    private float humidity = 0;
    /**
     * Filled from point 134 only when that point carries a String. setV24 parses it.
     */
    private String version = "";// 版本号
    /**
     * The setpoint used in place of CurrentTemperature when tempSensorType is 2. It arrives as
     * point 28 in tenths, the buttons keep it within 5–60, and it is sent back rounded to tenths.
     */
    private double outdoorTemperature = 0;
    /**
     * Target humidity in percent for mode 3. It is loaded from point 8, kept within 40–75 by the
     * buttons, and sent as point 8 when the delay chain finishes.
     */
    private int humSum = 0;

    private short ban;

    // --- view 声明 ---
    private LinearLayout offlineLlyt;
    private ImageView offlineIv;
    private TextView offlineTv;
    private TextView indoorTemperature_tv, indoorHumidity_tv;
    private AppCompatCheckBox switchBtn_cb;
    private ImageView mode_iv;
    private TextView modeName_tv;
    private ImageView reduce_iv, plus_iv;
    private TextView temperature_tv;
    private TextView close_tv;
    private RelativeLayout center_llyt;
    private LinearLayout windSpeed_llyt;
    private RadioGroup windSpeed_rg;
    private RadioButton windSpeedAuto, windSpeedHigh, windSpeedMid, windSpeedLow;
    private View item_sleep_mode;
    private ImageView iv_sleep_mode;
    private TextView tv_sleep_mode;
    private LinearLayout windSpeed2_llyt;
    private RadioGroup windSpeed2_rg;
    private RadioButton windSpeed2Auto, windSpeed2First, windSpeed2Second, windSpeed2Thrid, windSpeed2Forth,
            windSpeed2Fifth;
    private RelativeLayout background_rllyt;

    private View right_text;
    private ImageView back_img;
    private LinearLayout mode_llyt, sleepmode_llyt;
    /**
     * Replaced by a new popup every time showPopWindow2 runs.
     */
    public BlueTootheHermostatModePickerPopWin tHermostatModePickerPopWin;

    /**
     * Each press resets counting to 2, but only the first press of a burst posts the runnable.
     * Trace for one press at 0 ms: ticks at 500, 1000 and 1500 take counting from 2 to 1, 0 and
     * -1, and the tick at 2000 sends. A press in the middle of the chain resets counting, so a
     * burst of presses produces one send, roughly 1.5–2 s after the last press.
     */
    private void delaySetData() {
        this.counting = 2;

        if (!this.isRunning) {
            this.isRunning = true;
            this.handler.postDelayed(this.runnable, 500L);
        }
    }

    /**
     * removeCallbacks drops any pending clear, so the 2.5 s guard always counts from the latest
     * tap, not the first.
     */
    private void delayWindData() {
        this.isWindRunning = true;
        this.handler.removeCallbacks(this.widnRunnable);
        this.handler.postDelayed(this.widnRunnable, 2500L);
    }

    /**
     * Searches the device's stored snapshots (rule id fixed, newest first, up to 2000) for data
     * point key index. The first value in range fills tv. type 1 writes the room label, type 3 the
     * external label, and type 2 the humidity label and field.
     */
    private void getTemperatureOrHumiture(final String index, final TextView tv, final int type) {
        DeviceApi.DeviceSnapshotRequest request = new DeviceApi.DeviceSnapshotRequest();
        request.offset = 0;
        request.limit = 2000;
        request.sortByDate = XLinkRestfulEnum.Sort.DESC;
        request.ruleId = "6016b821d8af2f3bedccf886";
        // The window is the last 270 days. 270*24*60*60 is 23,328,000 and still fits in an int,
        // but the 1000L turns the product into a long. The result, 23,328,000,000 ms, would
        // overflow an int.
        request.date = new DeviceApi.DeviceSnapshotRequest.QueryDate(System.currentTimeMillis() - 270 * 24 * 60 * 60
                * 1000L, System.currentTimeMillis());
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getDeviceSnapshot(pid, deviceId, request),
                new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceSnapshotResponse>() {
                    public void onSucceed(DeviceApi.DeviceSnapshotResponse model) {
                        // Snapshots are walked newest first and each return ends the whole
                        // callback. A value that is missing, empty or out of range for the
                        // requested type does not stop the scan, which moves on to older
                        // snapshots.
                        for (DeviceApi.DeviceSnapshotResponse.Snapshot snapshot : model.list) {
                            Map<String, String> datas = snapshot.dataPoints;
                            for (String key : datas.keySet()) {
                                String value = datas.get(key);
                                if ((key.equals(index)) && (!TextUtils.isEmpty(value))) {
                                    // Stored values are tenths: "265" becomes 26.5, which passes
                                    // the 0.1–50 check for type 1 and shows as 室温26.5℃. A
                                    // non-numeric string throws inside the callback.
                                    float temper = Float.parseFloat(value) * 0.1F;
                                    if ((0.1F <= temper) && (temper <= 50.0F) && (type == 1)) {
                                        tv.setText(String.format(Locale.CHINA, "室温%.1f℃", new Object[]{Float.valueOf(temper)}));
                                        return;
                                    }
                                    if ((0.1F <= temper) && (temper <= 50.0F) && (type == 3)) {
                                        tv.setText(String.format(Locale.CHINA, "外置温度%.1f℃", new Object[]{Float.valueOf(temper)}));
                                        return;
                                    }
                                    if ((5.0F <= temper) && (temper <= 100.0F) && (type == 2)) {
                                        ThermostatBlueToothControlActivity.this.humidity = temper;
                                        tv.setText(getString(R.string.thermostatcontrol_humidity) + temper + "%");
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // Network and API failures are ignored, so tv keeps whatever text it had
                    // before.
                    public void onFail(int code, String errMsg) {
                    }

                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    }
                });
    }

    /**
     * Applies one batch of reported points in order, then redraws the centre value and the
     * room-temperature label from all the fields together. Points the switch does not list are
     * ignored. Any exception is logged and the rest of the batch is dropped.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> datapoins, boolean iscache) {
        try {
            for (XLinkDataPoint point : datapoins) {
                short value = 0;
                String tmpVersion = "";
                // Only Short and String values are read. For any other type value stays 0, so the
                // matching case stores 0. A String leaves value at 0 as well and is kept only for
                // point 134.
                if ((point.getValue()) instanceof Short)
                    value = (Short) (point.getValue());

                else if (point.getValue() instanceof String) {
                    tmpVersion = (String) point.getValue();
                }
                switch (point.getIndex()) {
                    case 0:// 开关
                        this.switchMachine = value;
                        setViewMode();
                        setModeView();
                        break;
                    case 69:
                        this.tempSensorType = value;
                        break;
                    case 28:// 户外温度
                        this.outdoorTemperatureRaw = value;
                        // While a setpoint send is pending, the reported value is not allowed to
                        // overwrite the edited one. The raw value is still stored.
                        if (!this.isRunning) {
                            this.outdoorTemperature = (value) / 10.0f;
                        }
                        break;
                    case 1:// 冷暖模式
                        this.hotMode = value;
                        // Writes hotMode back into the device's cached point 1 so later cache
                        // reads agree with the screen.
                        device.updateDataPoint(1, Short.valueOf(value));

                        // Same background choice as setViewMode: off first, then hotMode 1 for
                        // heater, and every other case the plain powered-on image.
                        if (this.switchMachine == (short) 0) {
                            this.background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
                        } else if (this.hotMode == (short) 1) {
                            this.background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
                        } else if (this.hotMode == (short) 0) {
                            this.background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                        } else if (mode == 7) {
                            this.background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                        } else {
                            this.background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                        }
                        setWindViewType();

                        break;
                    case 3:// 模式
                        this.mode = value;
                        setModeView();
                        setWindViewType();
                        break;
                    case 4:// 睡眠
                        this.sleepMode = value;
                        this.setSleepButtonChecked(this.sleepMode > 0);
                        break;
                    case 5:
                        this.modelimit = value;
                        break;
                    case 6:
                        //风速
                        if (!this.isWindRunning) {
                            windSpeed = value;
                        }
                        // Both rows are updated, so whichever row setWindViewType has made visible
                        // shows the choice. Levels 4 and 5 exist only in the second row.
                        if (this.windSpeed == (short) 0) {
                            // 自动
                            windSpeedAuto.setChecked(true);
                            windSpeed2Auto.setChecked(true);
                        } else if (this.windSpeed == (short) 1) {
                            // 低
                            windSpeedLow.setChecked(true);
                            windSpeed2First.setChecked(true);
                        } else if (this.windSpeed == (short) 2) {
                            // 中
                            windSpeedMid.setChecked(true);
                            windSpeed2Second.setChecked(true);
                        } else if (this.windSpeed == (short) 3) {
                            // 高
                            windSpeedHigh.setChecked(true);
                            windSpeed2Thrid.setChecked(true);
                        } else if (this.windSpeed == (short) 4) {
                            windSpeed2Forth.setChecked(true);
                        } else if (this.windSpeed == (short) 5) {
                            windSpeed2Fifth.setChecked(true);
                        }
                        break;
                    case 7:
                        if (!this.isRunning) {
                            CurrentTemperature = (value) / 10.0f;
                        }
                        this.currentTemperatureRaw = value;
                        break;
                    case 116:
                        this.temperatureIndoor = value;
                        break;
                    case 117:
                        // 655 becomes 65.5 before formatting. %% prints a literal percent sign.
                        this.humidity = LTools.formatIndoorHumidity((value) / 10.0f);
                        indoorHumidity_tv.setText(String.format(Locale.CHINA, "湿度%.1f%%", this.humidity));
                        break;
                    case 174:
                        this.rollWindFlag = value;
                        break;
                    case 175:
                        temperatureRollWind = value;
                        break;
                    case 10:
                        outdoorSensorValue = value;
                        break;
                    case 119:
                        this.temperatureOutdoor = value;
                        this.outdoorSensorValue = value;
                        break;
                    case 2:// 公司版功能模式
                        this.machineType = value;
                        setWindViewType();
                        break;
                    case 87:
                        this.modelVariant = value;
                        break;
                    case 8:
                        if (!this.isRunning) {
                            humSum = value;
                        }
                        break;
                    case 9:
                        tempDisplayFlag = value;
                        break;
                    case 24:
                        // 350 sets maxTep to 35.0. Values of 10 or below leave it unchanged, and
                        // the range check below still applies.
                        if (value > 10) { maxTep = value / 10.0f; }
                        break;
                    case 23:
                        // 160 sets minTep to 16.0. Values of 1 or below are ignored.
                        if (value > 1) { minTep = value / 10.0f; }
                        break;
                    case 134:
                        ban = value;
                        // ban and version are read from the same point, but version is filled only
                        // when the value is a String, in which case ban is 0.
                        version = tmpVersion;
                        setV24(version);
                        break;
                    default:
                        break;
                }
            }
            // The centre shows humidity in mode 3. Otherwise sensor type 2 shows the outdoor
            // setpoint, any type other than 1 shows CurrentTemperature, and type 1 picks between
            // the two using tempDisplayFlag.
            if (this.mode == 3) {
                this.temperature_tv.setText(this.humSum + "%");
            } else {
                if (this.tempSensorType == 2) {
                    // 外置温度
                    this.temperature_tv.setText(this.outdoorTemperature + "℃");
                } else if (this.tempSensorType != 1) {
                    this.temperature_tv.setText(this.CurrentTemperature + "℃");
                } else if (this.tempDisplayFlag == 1) {
                    this.temperature_tv.setText(this.outdoorTemperature + "℃");
                } else {
                    this.temperature_tv.setText(this.CurrentTemperature + "℃");
                }
            }
            // Runs after the whole batch, so points 23 and 24 in the same batch cannot lift the
            // 16–32 range of these models.
            if (machineType == 80 || modelVariant == 12) {
                this.maxTep = 32.0f;
                this.minTep = 16.0f;
                this.tempStep = 1.0f;
            } else  {
                // Brings device-supplied bounds back to defaults when they are out of range. For
                // example, minTep 30.0 becomes 5.0, and maxTep 60.0 becomes 50.0.
                if (this.minTep > 27.0f || this.minTep < 0.0f) { this.minTep = 5.0f; }
                if (this.maxTep > 50.0f || this.maxTep < 0.0f) { this.maxTep = 50.0f; }
                this.tempStep = 0.5f;
            }
            // Whenever tempDisplayFlag is 1, the label shows the external sensor (points 10/119)
            // in tenths. 235 shows 外置温度23.5℃, and values below -30 or above 99 show dashes.
            if (this.tempSensorType == 2 && tempDisplayFlag == 1) {
                float temper = outdoorSensorValue / 10.0f;
                if ((temper < -30.0F) || (temper > 99.0F)) {
                    indoorTemperature_tv.setText("外置温度--℃");
                    return;
                }
                indoorTemperature_tv.setText(String.format(Locale.CHINA, "外置温度%.1f℃", temper));
            } else if (this.tempDisplayFlag == 1) {
                float temper = outdoorSensorValue / 10.0f;
                if ((temper < -30.0F) || (temper > 99.0F)) {
                    indoorTemperature_tv.setText("外置温度--℃");
                    return;
                }
                indoorTemperature_tv.setText(String.format(Locale.CHINA, "外置温度%.1f℃", temper));
            } else {
                boolean isIndoor;
                int rawTemp;
                if (this.tempDisplayFlag == 1 && this.tempSensorType ==2) {
                    isIndoor = false;
                    rawTemp = temperatureOutdoor;
                } else {
                    if (this.tempDisplayFlag != 1) {
                        // For modelVariant 12 with rollWindFlag 1, point 175 replaces point 116 as
                        // the room temperature, with the same -30 to 99 bounds.
                        if (this.modelVariant == 12 && this.rollWindFlag == 1) {
                            float temper = temperatureRollWind / 10.0f;
                            if ((temper < -30.0F) || (temper > 99.0F)) {
                                indoorTemperature_tv.setText("室温--℃");
                                return;
                            }
                            indoorTemperature_tv.setText(String.format(Locale.CHINA, "室温%.1f℃", temper));
                            return;
                        }
                        isIndoor = true;
                        rawTemp = temperatureIndoor;
                    }
                    else {
                        isIndoor = false;
                        rawTemp = temperatureOutdoor;
                    }
                }
                // Tenths are scaled before LTools.formatIndoorTemp. 248 gives 24.8 before
                // formatting.
                float temper = LTools.formatIndoorTemp(rawTemp / 10.0f);
                indoorTemperature_tv.setText(
                        String.format(Locale.CHINA,
                                isIndoor ? "室温%.1f℃" : "外置温度%.1f℃",
                                temper
                        )
                );
            }
        } catch (Exception e) {
            // For example, a failed cast or a view not yet bound ends the batch here, leaving any
            // later points and labels unapplied.
            CLog.e(TAG, "蓝牙温控器点位2: 报错了 ", e);
        }
    }

    /**
     * With isCache true, value is stored into the field for its index and a few views are redrawn.
     * With isCache false, value is ignored and only views are redrawn from the current fields. The
     * casts require value to be a boxed Short for these indices.
     */
    @Override
    public void setDeviceNewData(int index, Object value, boolean isCache) {
        if (isCache){
            switch (index){
                case 0:
                    this.switchMachine = (short) value;
                    setViewMode();
                    setModeView();
                    break;
                case 1:
                    this.hotMode = (short) value;
                    break;
                case 3:
                    this.mode = (short) value;
                    setModeView();
                    break;
                case 4:
                    this.sleepMode = (short) value;
                    break;
                case 5:
                    this.modelimit = (short) value;
                    break;
                case 6:
                    this.windSpeed = (short) value;
                    if (this.windSpeed == (short) 0) {
                        // 自动
                        windSpeedAuto.setChecked(true);
                        windSpeed2Auto.setChecked(true);
                    } else if (this.windSpeed == (short) 1) {
                        // 低
                        windSpeedLow.setChecked(true);
                        windSpeed2First.setChecked(true);
                    } else if (this.windSpeed == (short) 2) {
                        // 中
                        windSpeedMid.setChecked(true);
                        windSpeed2Second.setChecked(true);
                    } else if (this.windSpeed == (short) 3) {
                        // 高
                        windSpeedHigh.setChecked(true);
                        windSpeed2Thrid.setChecked(true);
                    } else if (this.windSpeed == (short) 4) {
                        windSpeed2Forth.setChecked(true);
                    } else if (this.windSpeed == (short) 5) {
                        windSpeed2Fifth.setChecked(true);
                    }
                    break;
                case 7:
                    // Cached tenths, so 265 gives 26.5. Nothing is redrawn here; the centre text
                    // changes on the non-cache call for index 7.
                    this.CurrentTemperature = (short) value / 10.0f;
                    break;
                case 28:
                    this.outdoorTemperature = (short) value / 10.0f;
                    break;
            }
        }else {
            // Redraws only. Index 2 redraws the mode view but not the wind rows, and indices 7, 28
            // and 8 each overwrite the centre text with their own value whatever the mode or
            // sensor type.
            switch (index) {
                case 0:
                    setViewMode();
                    setModeView();
                    break;
                case 2:
                    setModeView();
                    break;
                case 6:
                    if (this.windSpeed == (short) 0) {
                        // 自动
                        windSpeedAuto.setChecked(true);
                        windSpeed2Auto.setChecked(true);
                    } else if (this.windSpeed == (short) 1) {
                        // 低
                        windSpeedLow.setChecked(true);
                        windSpeed2First.setChecked(true);
                    } else if (this.windSpeed == (short) 2) {
                        // 中
                        windSpeedMid.setChecked(true);
                        windSpeed2Second.setChecked(true);
                    } else if (this.windSpeed == (short) 3) {
                        // 高
                        windSpeedHigh.setChecked(true);
                        windSpeed2Thrid.setChecked(true);
                    } else if (this.windSpeed == (short) 4) {
                        windSpeed2Forth.setChecked(true);
                    } else if (this.windSpeed == (short) 5) {
                        windSpeed2Fifth.setChecked(true);
                    }
                    break;
                case 7:
                    this.temperature_tv.setText(this.CurrentTemperature + "℃");
                    break;
                case 28:
                    this.temperature_tv.setText(this.outdoorTemperature + "℃");
                    break;
                case 8:
                    this.temperature_tv.setText(this.humSum + "%");
                    break;
            }
        }
    }

    @Override
    public void deviceDelete() {
        finish();

    }

    @Override
    public void initCreate() {
        initView();
        initListener();
        initData();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.initData) {
            if (device != null && device.getDataPoints() != null) {
                // 把当前界面上的值写回缓存点位
                for (XLinkDataPoint dataPoint : this.device.getDataPoints()) {
                    int index = dataPoint.getIndex();
                    switch (index) {
                        case 0:
                            dataPoint.setValue(this.switchMachine);
                            break;
                        case 3:
                            dataPoint.setValue(this.mode);
                            break;
                        case 7:
                            dataPoint.setValue((short) (this.CurrentTemperature * 10.0f));
                            break;
                        case 28:
                            dataPoint.setValue((short) Math.round(this.outdoorTemperature * 10.0));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void demoView() {

    }

    // 设置数据间隔0.5s
    public volatile int counting = 3;

    /**
     * True while a debounce chain is pending, and cleared only by the run that sends. While it is
     * true, point 7, 28 and 8 reports do not overwrite the value being adjusted, so it is not
     * pulled back to an older one.
     */
    private boolean isRunning = false;

    /**
     * Created with no arguments, so it uses the Looper of the thread that builds the activity,
     * which is the main thread. Both runnables therefore run on the UI thread alongside the click
     * handlers.
     */
    public Handler handler = new Handler();

    /**
     * Each tick either sends or posts itself again 500 ms later. It reads the fields at send time,
     * so only the last value of a burst reaches the device, and isRunning is cleared just before
     * sending.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (counting < 0) {
                isRunning = false;
                // The point chosen follows the same tests the buttons use: mode 3 sends humSum as
                // point 8, sensor type 2 sends the outdoor setpoint as point 28, and everything
                // else sends point 7.
                if (mode == 3) {
                    ThermostatBlueToothControlActivity.this.setModeDataPoint(8, humSum, false);
                } else if (tempSensorType == 2) {
                    // Rounding keeps steps of 0.5 exact: 23.5 becomes 235.
                    short a = (short) Math.round(outdoorTemperature * 10.0);
                    ThermostatBlueToothControlActivity.this.setModeDataPoint(28, a, false);
                } else {
                    short a = (short) (CurrentTemperature * 10.0f);
                    ThermostatBlueToothControlActivity.this.setModeDataPoint(7, a, false);
                }
            } else {
                counting--;
                handler.postDelayed(runnable, 500L);
            }
        }
    };

    /**
     * True for 2.5 s after any wind-speed tap, and cleared only by widnRunnable.
     */
    private boolean isWindRunning = false;

    private Runnable widnRunnable = new Runnable() {

        @Override
        public void run() {
            isWindRunning = false;
        }
    };

    /**
     * Set by setV24. When false, and the product is not the one named in the sleep handler,
     * tapping sleep toggles point 4 instead of opening the sleep curve.
     */
    private boolean isV24 = false; //是否V2.4以上版本
    /**
     * Point 69. Value 2 moves the setpoint to outdoorTemperature and point 28, and value 1 lets
     * tempDisplayFlag choose the centre value. Until it is reported it stays -1, which uses the
     * CurrentTemperature path.
     */
    private short tempSensorType = -1;
    private short outdoorTemperatureRaw = -1;
    private short currentTemperatureRaw = -1;

    /**
     * External sensor reading in tenths. Points 10 and 119 both write it, and whichever comes
     * later in the batch wins.
     */
    private short outdoorSensorValue = -1;

    /**
     * Point 9. Value 1 makes the room label show the external sensor.
     */
    private short tempDisplayFlag = -1;

    /**
     * Points 174 and 175 and point 87. Together with modelVariant 12 they switch the room label to
     * point 175.
     */
    private short rollWindFlag = -1;
    private short modelVariant = -1;

    /**
     * Raw tenths from points 116 and 119. They stay -1 until reported.
     */
    private short temperatureIndoor = -1;
    private short temperatureOutdoor = -1;
    private short temperatureRollWind = -1;

    private void initData() {
        // The connection result changes the online indicator. On error, the closed text also reads
        // unconnected, and it reads 关机 again once the device is back.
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
        connectDevice();
    }

    /**
     * Every control handler is wired here. Temperature, humidity, wind and mode controls pass
     * isOn() to checkDeviceOn, which decides whether the action runs. Power goes through
     * checkOnline instead.
     */
    private void initListener() {
        // 返回
        back_img.setOnClickListener(v ->
        {
            finish();
        });

        // 更多
        this.right_text.setOnClickListener(v -> {
            // In demo mode the settings screen is not opened. Otherwise it opens with deviceId
            // under request code 103.
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent intent = new Intent(ThermostatBlueToothControlActivity.this, ThermostatBlueToothSettingActivity.class);
                intent.putExtra("deviceId", this.deviceId);
                this.startActivityForResult(intent, 103);
            }

        });

        // 开关机
        this.switchBtn_cb.setOnClickListener(v -> checkOnline(() -> {
            // A checkbox flips itself on click, so the failure callback below puts it back to
            // unchecked. On success the new state is sent as point 0 through the delayed variant
            // and the views are redrawn at once, without waiting for the device.
            if (switchMachine > (short) 0) {
                switchMachine = 0;
            } else {
                switchMachine = 1;
            }
            ThermostatBlueToothControlActivity.this.setModeDelayDataPoint(0, switchMachine, false);

            setViewMode();
            setModeView();
        }, () -> switchBtn_cb.setChecked(false)));

        reduce_iv.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
                    // One percent per press, kept within 40–75. From 40, a press gives 39, which
                    // is raised back to 40 with a toast. The upper check also pulls a reported
                    // value above 75 into range.
                    if (mode == 3) {
                        this.humSum--;
                        if (humSum < 40) {
                            // 到达最低目标湿度设定
                            showToast("已到最低湿度设定");
                            humSum = 40;
                        }
                        if (humSum > 75) {
                            humSum = 75;
                        }
                        temperature_tv.setText(this.humSum + "%");
                        delaySetData();
                    } else {

                            // The value stepped is the one the runnable will send. With sensor
                            // type 2, 5.0 - 0.5 gives 4.5, which is raised to 5 with a toast.
                            // Otherwise, with minTep 16 and step 1, 16 becomes 15 and is raised
                            // back to 16.
                            if (tempSensorType == 2) {
                                outdoorTemperature -= tempStep;
                            }else {
                                CurrentTemperature -= this.tempStep;
                            }
                            if (this.tempSensorType == 2) {
                                if (this.outdoorTemperature < 5) {
                                    outdoorTemperature = 5;
                                    showToast(getString(R.string.thermostatcontrol_set_min_toast));
                                }
                                if (this.outdoorTemperature > 60) {
                                    this.outdoorTemperature = 60;
                                }
                            }else {
                                if (this.CurrentTemperature < this.minTep) {
                                    this.CurrentTemperature = this.minTep;
                                    showToast(getString(R.string.thermostatcontrol_set_min_toast));
                                }
                                if (this.CurrentTemperature > this.maxTep) {
                                    this.CurrentTemperature = this.maxTep;
                                }
                            }

                            if (this.tempSensorType == 2) {
                                temperature_tv.setText(outdoorTemperature + "℃");
                                delaySetData();
                            }else {
                                temperature_tv.setText(CurrentTemperature + "℃");
                                delaySetData();
                            }
                    }
                }
        ));

        plus_iv.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
                    // Mirrors the minus handler. With maxTep 32 and step 1, 32 becomes 33 and is
                    // lowered to 32 with the max toast. The outdoor setpoint stops at 60.
                    if (mode == 3) {
                        this.humSum++;
                        if (humSum > 75) {
                            // 到达最高目标湿度设定
                            showToast("已到最高湿度设定");
                            humSum = 75;
                        }
                        if (humSum < 40) {
                            humSum = 40;
                        }
                        temperature_tv.setText(this.humSum + "%");
                        delaySetData();
                    } else {

                            if (tempSensorType == 2) {
                                outdoorTemperature += tempStep;
                            }else {
                                CurrentTemperature += this.tempStep;
                            }
                            if (this.tempSensorType == 2) {
                                if (this.outdoorTemperature > 60) {
                                    outdoorTemperature = 60;
                                    showToast(getString(R.string.thermostatcontrol_set_max_toast));
                                }
                                if (this.outdoorTemperature < 5) {
                                    outdoorTemperature = 5;
                                }
                            }else{
                                if (this.CurrentTemperature > this.maxTep) {
                                    this.CurrentTemperature = this.maxTep;
                                    showToast(getString(R.string.thermostatcontrol_set_max_toast));
                                }
                                if (this.CurrentTemperature < this.minTep) {
                                    this.CurrentTemperature = this.minTep;
                                }
                            }

                            if (this.tempSensorType == 2) {
                                temperature_tv.setText(outdoorTemperature + "℃");
                                delaySetData();
                            }else {
                                temperature_tv.setText(CurrentTemperature + "℃");
                                delaySetData();
                            }
                    }
                }
        ));

        // windSpeed and the guard are set before sending, so a report that arrives during the send
        // cannot move the radio back.
        windSpeedAuto.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
                    windSpeed = 0;
                    delayWindData();
                    setModeDelayDataPoint(6, (short) 0, false);
                }
        ));
        windSpeedLow.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
                    windSpeed = 1;
                    delayWindData();
                    setModeDelayDataPoint(6, (short) 1, false);
                }
        ));
        windSpeedMid.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
                    windSpeed = 2;
                    delayWindData();
                    setModeDelayDataPoint(6, (short) 2, false);
                }
        ));
        windSpeedHigh.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
                    windSpeed = 3;
                    delayWindData();
                    setModeDelayDataPoint(6, (short) 3, false);
                }
        ));

        // The second row sends the same point 6 values, with levels 4 and 5 available only here.
        windSpeed2Auto.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
                    windSpeed = 0;
                    delayWindData();
                    setModeDelayDataPoint(6, (short) 0, false);
                }
        ));
        windSpeed2First.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
                    windSpeed = 1;
                    delayWindData();
                    setModeDelayDataPoint(6, (short) 1, false);
                }
        ));
        windSpeed2Second.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
                    windSpeed = 2;
                    delayWindData();
                    setModeDelayDataPoint(6, (short) 2, false);
                }
        ));
        windSpeed2Thrid.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
                    windSpeed = 3;
                    delayWindData();
                    setModeDelayDataPoint(6, (short) 3, false);
                }
        ));
        windSpeed2Forth.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
                    windSpeed = 4;
                    delayWindData();
                    setModeDelayDataPoint(6, (short) 4, false);
                }
        ));
        windSpeed2Fifth.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
                    windSpeed = 5;
                    delayWindData();
                    setModeDelayDataPoint(6, (short) 5, false);
                }
        ));

        // 睡眠调节
        item_sleep_mode.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
                    // A fixed product id that gets the sleep curve screen whatever the parsed
                    // firmware version.
                    boolean isYK = ("160898c835f003e9160898c835f0d601".equals(device.getXDevice().getProductId()));
                    if (!isV24&&!isYK) {
                        // 旧版本: 只切换睡眠开关
                        showNewVerTips();
                        // Old path: shows the one-time tip, flips the highlight at once and sends
                        // point 4 as 0 or 1. sleepMode itself changes only when point 4 is
                        // reported back.
                        int t = sleepMode > 0 ? 0 : 1;
                        setSleepButtonChecked(t > 0);
                        setModeDataPoint(4, (short) t, false);
                    } else {
                        // Reuses this screen's own intent, so the sleep curve screen receives the
                        // same extras.
                        startActivity(getIntent().setClass(ThermostatBlueToothControlActivity.this, SleepingCurveActivity.class));
                    }
                }
        ));

        // 模式
        this.mode_llyt.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
            // A new picker each time. Its choice is sent as point 3, and the local mode changes
            // only through reported data.
            ThermostatBlueToothControlActivity.this.showPopWindow2();
        }));
    }

    // 初始化控件
    private void initView() {
        this.background_rllyt = (RelativeLayout) this.findViewById(R.id.activity_thermostat_background_rllyt);
        this.right_text = this.findViewById(R.id.navigation_right_iv);
        this.back_img = this.<ImageView>findViewById(R.id.navigation_back_img);
        this.center_llyt = (RelativeLayout) this.findViewById(R.id.activity_thermostat_center);
        this.reduce_iv = (ImageView) this.findViewById(R.id.activity_thermostat_reduce);
        this.plus_iv = (ImageView) this.findViewById(R.id.activity_thermostat_plus);
        this.temperature_tv = (TextView) this.findViewById(R.id.activity_thermostat_temperature);
        this.indoorTemperature_tv = (TextView) this.findViewById(R.id.activity_thermostat_indoor_temperature_tv);
        this.indoorHumidity_tv = (TextView) this.findViewById(R.id.activity_thermostat_indoor_humidity_tv);
        this.close_tv = (TextView) this.findViewById(R.id.activity_thermostat_close_tv);
        this.windSpeed_llyt = (LinearLayout) this.findViewById(R.id.activity_thermostat_windspeed_llyt);
        this.windSpeed_rg = (RadioGroup) this.findViewById(R.id.activity_thermostat_windspeed_rg);
        this.windSpeedAuto = (RadioButton) this.findViewById(R.id.activity_thermostat_windspeed_auto_rb);
        this.windSpeedHigh = (RadioButton) this.findViewById(R.id.activity_thermostat_windspeed_high_rb);
        this.windSpeedMid = (RadioButton) this.findViewById(R.id.activity_thermostat_windspeed_mid_rb);
        this.windSpeedLow = (RadioButton) this.findViewById(R.id.activity_thermostat_windspeed_low_rb);
        this.item_sleep_mode = this.findViewById(R.id.item_sleep_mode);
        this.iv_sleep_mode = this.findViewById(R.id.iv_sleep_mode);
        this.tv_sleep_mode = this.findViewById(R.id.tv_sleep_mode);
        this.windSpeed2_llyt = (LinearLayout) this.findViewById(R.id.activity_thermostat_windspeed2_llyt);
        this.windSpeed2_rg = (RadioGroup) this.findViewById(R.id.activity_thermostat_windspeed2_rg);
        this.windSpeed2Auto = (RadioButton) this.findViewById(R.id.activity_thermostat_windspeed2_auto_rb);
        this.windSpeed2First = (RadioButton) this.findViewById(R.id.activity_thermostat_windspeed_first_rb);
        this.windSpeed2Second = (RadioButton) this.findViewById(R.id.activity_thermostat_windspeed_second_rb);
        this.windSpeed2Thrid = (RadioButton) this.findViewById(R.id.activity_thermostat_windspeed_third_rb);
        this.windSpeed2Forth = (RadioButton) this.findViewById(R.id.activity_thermostat_windspeed_forth_rb);
        this.windSpeed2Fifth = (RadioButton) this.findViewById(R.id.activity_thermostat_windspeed_fifth_rb);
        this.mode_llyt = (LinearLayout) this.findViewById(R.id.activity_thermostat_mode_llyt);
        this.mode_iv = (ImageView) this.findViewById(R.id.activity_thermostat_mode_iv);
        this.modeName_tv = (TextView) this.findViewById(R.id.activity_thermostat_mode_name_tv);
        this.switchBtn_cb = (AppCompatCheckBox) this.findViewById(R.id.activity_thermostat_on_cb);
        this.offlineLlyt = findViewById(R.id.activity_thermostat_offline_llyt);
        this.offlineIv = findViewById(R.id.activity_thermostat_offline_status_iv);
        this.offlineTv = findViewById(R.id.activity_thermostat_offline_status_tv);
        setSleepButtonEnable(false);

    }


    /**
     * Any positive point 0 counts as on.
     */
    private boolean isOn() {
        return switchMachine > (short) 0;
    }

    /**
     * 设置设备数据点
     */
    private void setModeDataPoint(int inDex, Object value, boolean isPull) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + inDex + "value=" + value);

        List<XLinkDataPoint> datapoints = new ArrayList<>();
        XLinkDataPoint newData = new XLinkDataPoint(inDex, DataPointValueType.USHORT);
        newData.setValue(value);
        datapoints.add(newData);
        setDataPoiont(inDex, value, datapoints, isPull);
    }

    /**
     * 延时设置设备数据点
     */
    private void setModeDelayDataPoint(int index, Object value, boolean isPull) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> datapoints = new ArrayList<>();
        XLinkDataPoint newData = new XLinkDataPoint(index, DataPointValueType.USHORT);
        newData.setValue(value);
        datapoints.add(newData);
        setDataPoiont(index, value, datapoints, true, isPull);
    }

    //设置模式
    private void setModeView() {
        // 模式
        this.modeName_tv.setTextColor(getResources().getColor(this.switchMachine > (short) 0 ? R.color.BLUE_20 : R.color.text_grey_color));
        switch (this.mode) {
            case 0:// 冷风
                this.mode_iv.setImageResource(this.switchMachine > (short) 0 ? R.mipmap.icon_lengfeng_sel : R.mipmap.icon_lengfeng_unable);
                this.modeName_tv.setText(getString(R.string.device_control_lengfeng));
                break;
            case 1:// 滴冷
                this.mode_iv.setImageResource(this.switchMachine > (short) 0 ? R.mipmap.icon_dileng_sel : R.mipmap.icon_dileng_unable);
                this.modeName_tv.setText(getString(R.string.device_control_dileng));
                break;
            case 2:// 冷风+滴冷
                this.mode_iv.setImageResource(this.switchMachine > (short) 0 ? R.mipmap.icon_lengfengdileng_sel : R.mipmap.icon_lengfengdileng_unable);
                this.modeName_tv.setText(getString(R.string.device_control_lengfeng_and_dileng));
                break;
            case 3:// 除湿
                this.mode_iv.setImageResource(this.switchMachine > (short) 0 ? R.mipmap.icon_chushi_sel : R.mipmap.icon_chushi_unable);
                this.modeName_tv.setText(getString(R.string.device_control_chushi));
                break;
            case 4:// 暖风
                this.mode_iv.setImageResource(this.switchMachine > (short) 0 ? R.mipmap.icon_nuanfeng_sel : R.mipmap.icon_nuanfeng_unable);
                this.modeName_tv.setText(getString(R.string.device_control_nuanfeng));
                break;
            case 5:// 滴暖
                this.mode_iv.setImageResource(this.switchMachine > (short) 0 ? R.mipmap.icon_dinuan_sel : R.mipmap.icon_dinuan_unable);
                this.modeName_tv.setText(getString(R.string.device_control_dinuan));
                break;
            case 6:// 暖风+滴暖
                this.mode_iv.setImageResource(this.switchMachine > (short) 0 ? R.mipmap.icon_nuanfengdinuan_sel : R.mipmap.icon_nuanfengdinuan_unable);
                this.modeName_tv.setText(getString(R.string.device_control_nuanfenganddinuan));
                break;
            case 7:// 通风
                this.mode_iv.setImageResource(this.switchMachine > (short) 0 ? R.mipmap.icon_tongfeng_sel : R.mipmap.icon_tongfeng_unable);
                this.modeName_tv.setText(getString(R.string.device_control_tongfeng));
                this.background_rllyt.setBackgroundResource(switchMachine > (short) 0 ? R.mipmap.bg_kaiji : R.mipmap.bg_guanji);
                break;
            case 8: //顶冷
                this.mode_iv.setImageResource(this.switchMachine > (short) 0 ? R.mipmap.icon_dingleng_sel : R.mipmap.icon_dingleng_unable);
                this.modeName_tv.setText(getString(R.string.device_control_dingleng));
                break;
            case 9: //顶冷+滴冷
                this.mode_iv.setImageResource(this.switchMachine > (short) 0 ? R.mipmap.icon_dinglengdileng_sel : R.mipmap.icon_dinglengdileng_unable);
                this.modeName_tv.setText(getString(R.string.device_control_dingleng_and_dileng));
                break;
            case 10: //顶暖
                this.mode_iv.setImageResource(this.switchMachine > (short) 0 ? R.mipmap.icon_dingnuan_sel : R.mipmap.icon_dingnuan_unable);
                this.modeName_tv.setText(getString(R.string.device_control_headnuan));
                break;
            case 11: //顶暖+滴暖
                this.mode_iv.setImageResource(this.switchMachine > (short) 0 ? R.mipmap.icon_dingnuandinuan_sel : R.mipmap.icon_dingnuandinuan_unable);
                this.modeName_tv.setText(getString(R.string.device_control_dingnuananddinuan));
                break;
            case 12: //冷风+滴冷+除湿
                this.mode_iv.setImageResource(this.switchMachine > (short) 0 ? R.mipmap.ic_qcb_csdllf1 : R.mipmap.ic_qcb_csdllf2);
                this.modeName_tv.setText(getString(R.string.device_control_lengfeng_and_dileng_and_chushi));
                break;
            default:
                break;
        }
    }

    /**
     * Uses the activated state, not checked, so the icon and text drawables can show on and off
     * independently of enabled.
     */
    private void setSleepButtonChecked(boolean isChecked) {
        this.iv_sleep_mode.setActivated(isChecked);
        this.tv_sleep_mode.setActivated(isChecked);
    }

    /**
     * Called with false until setViewMode sees the device powered on.
     */
    private void setSleepButtonEnable(boolean isEnable) {
        this.iv_sleep_mode.setEnabled(isEnable);
        this.tv_sleep_mode.setEnabled(isEnable);
    }

    /**
     * Needs a 'V', digits, any one character, then digits. "V2.4" gives 2 and 4, which sets true.
     * "V1.9" sets false and "V3.0" sets true. A version containing "833" is also treated as new
     * enough. When nothing matches or parsing fails, isV24 keeps its earlier value.
     */
    private void setV24(final String version) {
        if (version == null) {
            return;
        }
        try {
            Pattern p = Pattern.compile("(.*)V(\\d+).(\\d+)(.*)");
            Matcher m = p.matcher(version);
            if (m.find()) {
                String versionStr1 = m.group(2);
                String versionStr3 = m.group(3);
                int v1, v3;
                v1 = Integer.parseInt(versionStr1);
                v3 = Integer.parseInt(versionStr3);
                isV24 = (v1 > 2 || (v1 == 2 && v3 >= 4)) || version.contains("833");
            }
        } catch (Exception e) {
            // 版本号解析失败时保持原值
        }
    }

    /**
     * Off shows the closed text, hides the setpoint, and disables all ten wind buttons and sleep.
     * On reverses this and picks the background from hotMode. Mode 7's background is set
     * separately by setModeView.
     */
    private void setViewMode() {
        if (switchMachine == (short) 0) {
            // 关机
            this.switchBtn_cb.setChecked(false);
            this.background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
            this.close_tv.setVisibility(View.VISIBLE);
            this.temperature_tv.setVisibility(View.GONE);
            this.windSpeedAuto.setEnabled(false);
            this.windSpeedHigh.setEnabled(false);
            this.windSpeedMid.setEnabled(false);
            this.windSpeedLow.setEnabled(false);
            this.windSpeed2Auto.setEnabled(false);
            this.windSpeed2First.setEnabled(false);
            this.windSpeed2Second.setEnabled(false);
            this.windSpeed2Thrid.setEnabled(false);
            this.windSpeed2Forth.setEnabled(false);
            this.windSpeed2Fifth.setEnabled(false);
            this.setSleepButtonEnable(false);
        } else {
            // 开机
            this.switchBtn_cb.setChecked(true);

            if (this.hotMode == (short) 1) {
                this.background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
            } else if (this.hotMode == (short) 0) {
                this.background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            } else if (mode == 7) {
                // 通风
                this.background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            } else {
                this.background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            }

            this.close_tv.setVisibility(View.GONE);
            this.temperature_tv.setVisibility(View.VISIBLE);
            this.windSpeedAuto.setEnabled(true);
            this.windSpeedHigh.setEnabled(true);
            this.windSpeedMid.setEnabled(true);
            this.windSpeedLow.setEnabled(true);
            this.windSpeed2Auto.setEnabled(true);
            this.windSpeed2First.setEnabled(true);
            this.windSpeed2Second.setEnabled(true);
            this.windSpeed2Thrid.setEnabled(true);
            this.windSpeed2Forth.setEnabled(true);
            this.windSpeed2Fifth.setEnabled(true);
            this.setSleepButtonEnable(true);
        }
    }

    /**
     * Puts each machineType into one of two wind layouts: 0 shows the four-button row and 1 the
     * six-button row. Unlisted types, and modes 1, 5 and 8–11, hide both. For example, machineType
     * 6 in mode 0 shows the six-button row.
     */
    private void setWindViewType() {
        int windType = -1; //风速切换: 0, 1, -1代表都不是
        switch (this.machineType) {
            case 1:
            case 6:
            case 7:
            case 8:
            case 16:
            case 19:
                windType = 1;
                break;
            case 0:
            case 3:
            case 4:
            case 5:
            case 15:
            case 18:
                windType = 0;
                break;
            default:
                break;
        }
        boolean b = this.mode == 1 || this.mode == 5 || this.mode == 8 || this.mode == 9 || this.mode == 10 || this.mode == 11;
        if (!b && windType != -1) {
            windSpeed_llyt.setVisibility(windType == 0 ? View.VISIBLE : View.GONE);
            windSpeed2_llyt.setVisibility(windType == 0 ? View.GONE : View.VISIBLE);
        } else {
            windSpeed_llyt.setVisibility(View.GONE);
            windSpeed2_llyt.setVisibility(View.GONE);
        }

        // Type 80 overrides the above: a 16–32 range, no sleep item, no auto speed, and always the
        // four-button row even in modes that hide it otherwise.
        if (this.machineType == 80) {
            maxTep = 32.0f;
            minTep = 16.0f;
            item_sleep_mode.setVisibility(View.GONE);
            windSpeedAuto.setVisibility(View.GONE);
            windSpeed_llyt.setVisibility(View.VISIBLE);
            windSpeed2_llyt.setVisibility(View.GONE);
        } else {
            item_sleep_mode.setVisibility(View.VISIBLE);
            windSpeedAuto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown at most once. The "isShowed" flag is saved only when the dialog's confirm action runs,
     * so a dismissed dialog appears again next time.
     */
    private void showNewVerTips() {
        boolean b = SPUtils.getInstance().getBoolean("isShowed");
        if (b) return;
        DialogUtil.showDialog(this,
                "新功能上线了",
                "睡眠调节功能上线，只支持2.4或以上版本，请到【设置】升级体验",
                "确定",
                () -> SPUtils.getInstance().putBoolean("isShowed", true));
    }


    /**
     * 模式选择
     */
    private void showPopWindow2() {
        this.tHermostatModePickerPopWin = new BlueTootheHermostatModePickerPopWin(this, this.hotMode,
                this.machineType, new BlueTootheHermostatModePickerPopWin.OnModePickListener() {

            @Override
            public void onMOdePickCompleted(short sMode) {
                ThermostatBlueToothControlActivity.this.setModeDataPoint(3, sMode, true);
            }

            @Override
            public void onWindowDismiss() {
            }
        });
        this.tHermostatModePickerPopWin.showPopWin(this);
    }

}
