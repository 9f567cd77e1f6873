/*
 * Drives the control screen of a floor-heating thermostat: it shows the device's data points,
 * sends power and set-temperature changes back, and opens the settings and chart screens.
 * initCreate looks up the views, installs the connection listener and connects, then wires the
 * click handlers. refreshView applies a full list of data points, and setDeviceNewData applies
 * single values that arrive with a true flag. Both share the mode, unit, limit and temperature
 * fields with the +/- handlers. A debounce made of handler, runnable, counting and isRunning holds
 * back the temperature write until clicking stops, and keeps incoming reports from overwriting the
 * value being edited.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.zennelin.base.log.CLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.chart.LowEndThermpstatChartAtivity;
import com.ralralio.homecontroller.devicemanage.setting.LowEndThermostatSettingActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(mode = 0, layout = R.layout.activity_lowend_thermostat_devicecontrol)
public class LowEndThermostatControlActivity extends BaseDeviceControlActivity {
    private static final String TAG = "单地暖测试";
    private ImageView add_iv;
    private TextView childLock_tv, errorTv, indor_temperature_tv, status_tv, tipsTv, tv_line_type, underfloorheating_tv;
    private RelativeLayout background_rllyt, errorMsgRlyt;
    private AppCompatCheckBox switchBox;
    private ImageView sub_iv, childLock_iv, back_iv, errorIv;
    private LinearLayout chart_llyt;
    private ImageView humidity_iv, status_iv, timer_iv;
    private TextView humidity_tv;
    private View right_text;
    private TextView temperature_tv;
    /**
     * switchMachine is 0 for off and anything else for on; temperatureUnit, tempMode and workMode
     * stay -1 until a data point supplies them, and -1 matches none of the mode checks, which
     * compare with 0 or 1.
     */
    private short switchMachine = 0, temperatureUnit = -1, tempMode = -1, workMode = -1;
    /**
     * Limits and temperature are in display units, while the device sends and receives tenths, so
     * 235 on the wire is 23.5 here.
     */
    private float minTep = 5.0f, maxTep = 35.0f, temperature;
    /**
     * Ticks left before the pending temperature is sent; delaySetData resets it to 2 before each
     * use, so the initial 3 is never counted down.
     */
    public volatile int counting = 3;
    /**
     * True while a debounce chain is scheduled; refreshView and setDeviceNewData check it so
     * device reports don't replace a temperature the user is still changing.
     */
    private boolean isRunning = false;
    /**
     * Set once the user closes the error bar, and never cleared in this class, so fault messages
     * stay hidden for the rest of this activity's life.
     */
    private boolean isHideTips;
    /**
     * Starts true, so the chart screen is told the model has humidity until a version string at
     * index 27 says otherwise.
     */
    private boolean isST1800 = true;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity (the main
     * thread), so the runnable's UI and send calls run there.
     */
    public Handler handler = new Handler();
    // Sends the set temperature once no further +/- clicks arrived for the countdown period
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace after one click: counting is 2; ticks at 500, 1000 and 1500 ms take it to 1, 0
            // and -1, and the tick at 2000 ms sends. A click during the chain only resets
            // counting, so the send comes 1.5 to 2 s after the last click. For 22.5, the value
            // sent is 225.
            if (counting < 0) {
                isRunning = false;
                // The cast truncates toward zero, so a float such as 22.49999 would become 224
                // rather than 225.
                short setTemperature = (short) (temperature * 10);
                setModeDataPoint(1, setTemperature, false);
            } else {
                counting--;
                handler.postDelayed(this, 500);
            }

        }

    };

    /**
     * Each click restarts the countdown, but only the first click of a burst posts the runnable,
     * so just one chain runs and just one write goes out for the whole burst.
     */
    private void delaySetData() {
        counting = 2;
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(runnable, 500);
        }
    }

    /**
     * Used when the connection fails. It decides humidity visibility from the cached version
     * string at index 27, which must contain "1800". A missing point or a failed read hides the
     * humidity views. Nothing changes when the device or its data points are null.
     */
    private void setHumidityViewOffline() {
        boolean isVisible = false;
        if (device != null && device.getDataPoints() != null) {
            XLinkDataPoint point = device.getDataPointByIndex(27, DataPointValueType.STRING);
            if (point != null) {
                try {
                    String ver = point.getValue().toString();
                    new StringBuilder().append("setHumidityViewOffline: ver = ").append(ver);
                    isST1800 = ver.contains("1800");
                    isVisible = isST1800;
                } catch (Exception ignored) {
                }

            }
            setHumidityVisible(isVisible);
        }
    }

    /**
     * Shows or hides the humidity text and icon together, and switches the chart caption between
     * "temperature and humidity curve" and "temperature curve" to match.
     */
    private void setHumidityVisible(boolean isVisible) {
        humidity_tv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        humidity_iv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        tv_line_type.setText(isVisible ? "温湿度曲线图" : "温度曲线图");
    }

    /**
     * Wraps a single value as a USHORT data point and passes it to the base class's setDataPoiont.
     * The power switch passes true for flag, and the debounced temperature write passes false.
     */
    private void setModeDataPoint(int index, Object value, boolean flag) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.USHORT);
        dataPoint.setValue(value);
        dataPoints.add(dataPoint);
        setDataPoiont(index, value, dataPoints, flag);
    }

    /**
     * Applies power state to the screen. When off, it dims the backgrounds and greys the
     * temperature, and disables the plus, minus and timer controls; the switch stays enabled so
     * the device can be turned back on. When on, it restores the colours and enables all four
     * controls.
     */
    private void setViewMode() {

        if (switchMachine == 0) {
            switchBox.setChecked(false);
            findViewById(R.id.activity_lowend_thermostat_center).setBackgroundResource(R.mipmap.icon_lowend_thermostat_offline);
            background_rllyt.setBackgroundResource(R.mipmap.bg_lowend_thermostat_offline);
            add_iv.setEnabled(false);
            sub_iv.setEnabled(false);
            timer_iv.setEnabled(false);
            temperature_tv.setTextColor(getResources().getColor(R.color.text_grey99_color));
            status_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point_orange);
            status_tv.setText(R.string.setting_newair_executor_close);
        } else {
            switchBox.setChecked(true);
            findViewById(R.id.activity_lowend_thermostat_center).setBackgroundResource(R.mipmap.icon_lowend_thermostat_bg);
            status_iv.setBackgroundResource(R.drawable.circle_device_online_green_point);
            background_rllyt.setBackgroundResource(R.mipmap.bg_lowend_thermostat);
            temperature_tv.setTextColor(Color.parseColor("#E06E3C"));
            status_tv.setText(R.string.online);
            add_iv.setEnabled(true);
            sub_iv.setEnabled(true);
            timer_iv.setEnabled(true);
            switchBox.setEnabled(true);
        }
    }

    @Override
    public void demoView() {
        status_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point_orange);
        background_rllyt.setBackgroundResource(R.mipmap.bg_lowend_thermostat_offline);
        status_tv.setText(R.string.offline);
    }

    @Override
    public void deviceDelete() {
        this.finish();
    }

    @Override
    public void initCreate() {
        // initView must run first, because the listener installed by initData and the handlers set
        // by initListener all use the view fields it fills.
        initView();
        initData();
        initListener();
    }

    public void initData() {
        // Assigned before connectDevice is called, so the callbacks are already in place when the
        // connection attempt runs.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                // On failure it sets offline, clears the readings to "--" and disables the adjust
                // controls. It clears online, which the chart, switch and timer handlers check
                // before acting.
                status_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point_orange);
                background_rllyt.setBackgroundResource(R.mipmap.bg_lowend_thermostat_offline);
                findViewById(R.id.activity_lowend_thermostat_center).setBackgroundResource(R.mipmap.icon_lowend_thermostat_offline);
                status_tv.setText(R.string.offline);
                online = false;
                add_iv.setEnabled(false);
                sub_iv.setEnabled(false);
                timer_iv.setEnabled(false);
                humidity_tv.setText("--");
                temperature_tv.setTextColor(getResources().getColor(R.color.text_grey99_color));
                childLock_tv.setText("--");
                temperature_tv.setText("--");
                indor_temperature_tv.setText("--");
                setHumidityViewOffline();
            }

            @Override
            public void onComplete(XDevice xDevice) {
                // On success it restores the online look and enables the adjust controls and the
                // switch. The off styling from setViewMode is applied only when a power data point
                // arrives.
                status_iv.setBackgroundResource(R.drawable.circle_device_online_green_point);
                findViewById(R.id.activity_lowend_thermostat_center).setBackgroundResource(R.mipmap.icon_lowend_thermostat_bg);
                status_tv.setText(R.string.online);
                underfloorheating_tv.setText("地暖");
                add_iv.setEnabled(true);
                sub_iv.setEnabled(true);
                timer_iv.setEnabled(true);
                switchBox.setEnabled(true);
            }
        };
        connectDevice();
    }


    public void initListener() {

        right_text.setOnClickListener(view -> {
            if (Configs.DEMO)

                showToast(getString(R.string.app_demo_center_not_open));
            else {
                Intent intent = new Intent(this, LowEndThermostatSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                // Request code 103 identifies the settings screen's result for the base activity's
                // result handling.
                startActivityForResult(intent, 103);
            }
        });

        // Minus lowers by 1 degree, then clamps. A minTep outside 0..27 resets to 5, and a maxTep
        // outside 0..50 resets to 50. Example: at 5.0 with minTep 5, the result 4.0 is raised back
        // to 5.0 and the minimum toast shows. The device is written only through the debounce.
        sub_iv.setOnClickListener(view -> {
            temperature -= 1;
            if (minTep > 27 || minTep < 0) {
                minTep = 5;
            }
            if (maxTep > 50 || maxTep < 0) {
                maxTep = 50;
            }
            if (temperature < minTep) {
                temperature = minTep;
                showToast(getString(R.string.thermostatcontrol_set_min_toast));
            }
            if (temperature > maxTep) {
                temperature = maxTep;
            }
            temperature_tv.setText(temperature + "");
            delaySetData();
        });

        // Mirror of the minus handler. With maxTep 35 and the temperature at 35.0, a click gives
        // 36.0, which is clamped to 35.0 and shows the maximum toast.
        add_iv.setOnClickListener(view -> {
            temperature += 1;
            if (minTep > 27 || minTep < 0) {
                minTep = 5;
            }
            if (maxTep > 50 || maxTep < 0) {
                maxTep = 50;
            }
            if (temperature > maxTep) {
                temperature = maxTep;
                showToast(getString(R.string.thermostatcontrol_set_max_toast));
            }
            if (temperature < minTep) {
                temperature = minTep;
            }
            temperature_tv.setText(temperature + "");
            delaySetData();
        });

        chart_llyt.setOnClickListener(view -> {
            if (!online)
                showToast(getString(R.string.device_management_contral_after_con));
            else
                LowEndThermpstatChartAtivity.to(this, device, "YOUR_PRODUCT_ID", "20", "21", isST1800);
        });

        errorIv.setOnClickListener(view -> {
            isHideTips = true;
            errorMsgRlyt.setVisibility(View.GONE);
        });

        // Any non-zero power value becomes 0 and 0 becomes 1. The value is sent at once without
        // debounce, and the screen is restyled by the following call to setDeviceNewData or
        // refreshView. Offline, the box is reset to unchecked, because the click has already
        // toggled it.
        switchBox.setOnClickListener(view -> {
            if (online) {
                if (switchMachine > 0)
                    switchMachine = 0;
                else
                    switchMachine = 1;
                setModeDataPoint(0, switchMachine, true);
            } else {
                switchBox.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });

        // Only acts when offline, where it shows the connect-first toast; online, a click does
        // nothing.
        findViewById(R.id.activity_lowend_thermostat_timer_llyt).setOnClickListener(view -> {
            if (!online)
                showToast(getString(R.string.device_management_contral_after_con));
        });

        back_iv.setOnClickListener(view -> {
            this.finish();
        });
    }


    public void initView() {
        background_rllyt = findViewById(R.id.activity_lowend_thermostat_background_rllyt);
        right_text = findViewById(R.id.navigation_right_iv);

        status_iv = findViewById(R.id.activity_newairlite_line_status_iv);
        status_tv = findViewById(R.id.activity_newairlite_line_status_tv);

        temperature_tv = findViewById(R.id.activity_lowend_thermostat_temperature);

        indor_temperature_tv = findViewById(R.id.activity_lowend_thermostat_temperature_tv);

        humidity_tv = findViewById(R.id.activity_lowend_thermostat_humidity_tv);

        humidity_iv = findViewById(R.id.activity_lowend_thermostat_humidity_iv);

        sub_iv = findViewById(R.id.activity_lowend_thermostat_reduce);

        add_iv = findViewById(R.id.activity_lowend_thermostat_plus);


        chart_llyt = findViewById(R.id.activity_lowend_thermostat_chart_llyt);

        underfloorheating_tv = findViewById(R.id.activity_lowend_thermostat_underfloorheating_tv);

        childLock_tv = findViewById(R.id.activity_lowend_thermostat_chlidlock_tv);

        errorTv = findViewById(R.id.error_msg_contenr_tv);
        errorIv = findViewById(R.id.error_msg_close_iv);
        errorMsgRlyt = findViewById(R.id.error_msg_rylt);

        tipsTv = findViewById(R.id.activity_lowend_thermostat_temperature_tips_tv);

        switchBox = findViewById(R.id.activity_lowend_thermostat_on_cb);

        timer_iv = findViewById(R.id.activity_lowend_thermostat_timer_iv);

        back_iv = findViewById(R.id.navigation_back_img);

        childLock_iv = findViewById(R.id.activity_lowend_thermostat_childlock_iv);

        tv_line_type = findViewById(R.id.tv_line_type);

        // Humidity stays hidden until a version string shows an 1800 model, so other models never
        // flash the humidity views.
        setHumidityVisible(false);
    }

    @Override
    public void refreshView(List<XLinkDataPoint> pointValueList, boolean flag) {
        try {
            if (pointValueList != null && pointValueList.size() > 0) {
                // A throwaway Device wraps the incoming list so that getDataPointByIndex can look
                // up points by index. The real device field is not touched.
                Device device = new Device(null);
                device.setDataPoints(pointValueList);

                // Modes and unit are read before the loop, so every case below sees them whatever
                // order the points come in. Index 18 sets tempMode here, and within the loop it
                // also toggles humidity.
                XLinkDataPoint dataPoint = device.getDataPointByIndex(18, DataPointValueType.USHORT);
                if (dataPoint != null) {
                    tempMode = (short) dataPoint.getValue();
                    if (tempMode == 1) {
                        minTep = 5.0f;
                    }
                }

                dataPoint = device.getDataPointByIndex(14, DataPointValueType.USHORT);
                if (dataPoint != null) {
                    workMode = (short) dataPoint.getValue();
                    if (workMode == 1) {
                        humidity_tv.setText("--");
                    }
                }

                dataPoint = device.getDataPointByIndex(31, DataPointValueType.USHORT);//温度单位
                if (dataPoint != null)
                    temperatureUnit = (short) dataPoint.getValue();

                XLinkDataPoint point = device.getDataPointByIndex(27, DataPointValueType.STRING);
                if (point != null) {
                    String ver = point.getValue().toString();
                    isST1800 = ver.contains("1800");
                    setHumidityVisible(isST1800);
                }
            }
            // Only Short values are decoded; any other type gives 0, except at index 25, which
            // parses the raw value's text. Any exception, including a non-numeric fault value,
            // ends the whole update and is logged.
            for (XLinkDataPoint point : pointValueList) {
                short value = 0;
                if (point.getValue() instanceof Short)
                    value = (short) point.getValue();
                switch (point.getIndex()) {

                    case 0://开关
                        switchMachine = value;
                        setViewMode();
                        break;

                    case 1://控制温度
                        // The user's pending value wins: while a debounce chain is scheduled, the
                        // device's reported set temperature is ignored, so the display doesn't
                        // jump back during rapid clicks.
                        if (tempMode == 0 || workMode == 0) {
                            if (!isRunning) {
                                temperature = value / 10.0f;
                                temperature_tv.setText(temperature + "");
                            }
                        }
                        break;

                    case 4: //设置地暖温度下限
                        // The check value > 1 skips 0 and 1 as limits, so 50 sets the floor to 5.0
                        // while 1 leaves minTep as it was.
                        if (value > 1 && workMode == 0) {
                            minTep = value / 10.0f;
                        }
                        break;

                    case 5: //设置地暖温度上限
                        if (value > 1 && workMode == 0) {
                            maxTep = value / 10.0f;
                        } else if (value > 1 && tempMode == 1) {
                            if (!isRunning) {
                                temperature = value / 10.0f;
                                temperature_tv.setText(temperature + "");
                            }
                        }
                        break;
                    case 7:
                        if (value > 1 && workMode == 1) {
                            if (!isRunning) {
                                temperature = value / 10.0f;
                                temperature_tv.setText(temperature + "");
                            }
                        }
                        break;
                    case 8:// 童锁
                        // 0 shows the "unlock child lock" label with the open-lock icon; any other
                        // value shows "enable child lock" with the closed icon.
                        childLock_tv.setText(value == 0 ? "解开童锁" : "启用童锁");
                        childLock_iv.setBackgroundResource(value == 0 ? R.mipmap.icon_lowend_thermostat_childlock : R.mipmap.icon_lowend_thermostat_childlock_close);
                        break;
                    case 9:
                        if (value > 1 && workMode == 1)
                            maxTep = value / 10.0f;
                        break;
                    case 18:
                        // On 1800 models, index 18 also toggles humidity: it is shown only when
                        // the value is 0.
                        if (isST1800) {
                            setHumidityVisible(value == 0);
                        }
                        break;
                    case 20://室内温度
                        if (workMode == 0) {
                            // workMode 0 shows indoor temperature from index 20 and workMode 1
                            // from index 22. Any unit other than 0, including -1 before the unit
                            // is known, gets the ℉ sign.
                            indor_temperature_tv.setText((value / 10.0f) + (temperatureUnit == 0 ? "℃" : "℉"));
                        }
                        break;
                    case 21://湿度
                        if (workMode == 0) {
                            humidity_tv.setText((value / 10.0f) + "%");
                        }
                        break;
                    case 22:
                        if (workMode == 1) {
                            indor_temperature_tv.setText((value / 10.0f) + (temperatureUnit == 0 ? "℃" : "℉"));
                        }
                        break;
                    case 25: {
                        // Fault bits, shown as a message in the error bar
                        String statusStr = Integer.toBinaryString(Integer.parseInt(point.getValue().toString()));
                        StringBuilder sb = new StringBuilder();
                        if (TextUtils.isEmpty(statusStr) || !statusStr.contains("1")) {
                            errorMsgRlyt.setVisibility(View.GONE);
                            break;
                        }
                        // Strings longer than 3 keep their last 3 characters, and shorter ones are
                        // left-padded to 3. For example, 2 becomes "10", then "010", which shows
                        // only the external sensor message. Higher bits have no message.
                        if (statusStr.length() > 3) {
                            statusStr = statusStr.substring(statusStr.length() - 3, statusStr.length());
                        } else if (statusStr.length() < 3) {
                            for (int i = 0; i < 3 - statusStr.length(); i++) {
                                sb.append("0");
                            }
                            statusStr = sb.append(statusStr).toString();
                        }
                        sb = new StringBuilder();
                        for (int i = 0; i < statusStr.length(); i++) {
                            String status = String.valueOf(statusStr.charAt(i));
                            if (i == 0 && status.equals("1")) {
                                sb.append("室内温度过低，已开启防冻模式！");
                            } else if (i == 1 && status.equals("1")) {
                                sb.append("外置传感器故障！");
                            } else if (i == 2 && status.equals("1")) {
                                sb.append("室内传感器故障！");
                            }
                        }
                        // The text is shown in the warning colour only if the user has not closed
                        // the bar. Otherwise the bar stays hidden, even while faults keep
                        // arriving.
                        if (!isHideTips && !TextUtils.isEmpty(sb.toString())) {
                            errorMsgRlyt.setVisibility(View.VISIBLE);
                            errorTv.setText(sb.toString());
                            errorTv.setTextColor(Color.parseColor("#E06E3C"));
                        } else {
                            errorMsgRlyt.setVisibility(View.GONE);
                            // This break leaves only the switch, so points after index 25 in
                            // the same list are still applied.
                            break;
                        }
                        break;
                    }
                    case 31:
                        // Relies on temperatureUnit from the pre-scan, so the label's unit matches
                        // the same list even though index 31 comes late in it.
                        tipsTv.setText("温度调节(" + (temperatureUnit == 0 ? "℃" : "℉") + ")");
                        break;
                }
            }
        } catch (Exception ex) {
            CLog.e(TAG, "refreshView: ", ex);
        }
    }

    @Override
    public void setDeviceNewData(int index, Object object, boolean flag) {
        // Only flagged updates are applied. Each object must be a Short, because every case casts
        // it directly. Index 14 is stored in tempMode here, and the cases below are gated on
        // tempMode, not on workMode.
        if (flag) {
            switch (index) {
                case 0:
                    switchMachine = (short) object;
                    setViewMode();
                    break;
                case 1:
                    if (tempMode == 0) {
                        // The guard only skips the assignment; the text is always refreshed and
                        // shows the temperature in use, which may be the user's pending value.
                        if (!isRunning)
                            temperature = (short) object / 10.0f;
                        temperature_tv.setText(temperature + "");
                    }
                    break;
                case 4:
                    if ((short) object > 1 && tempMode == 0) {
                        minTep = (short) object / 10.0f;
                    }
                    break;
                case 5:
                    if ((short) object > 1 && tempMode == 0) {
                        maxTep = (short) object / 10.0f;
                    } else if ((short) object > 1 && tempMode == 1) {
                        if (!isRunning)
                            temperature = (short) object / 10.0f;
                        temperature_tv.setText(temperature + "");
                    }
                    break;
                case 9:
                    if ((short) object > 1 && tempMode == 1)
                        maxTep = (short) object / 10.0f;
                    break;
                case 14:
                    tempMode = (short) object;
                    // Switching to mode 1 resets the floor to 5.0, so the limit from an earlier
                    // mode-0 index 4 no longer applies.
                    if (tempMode == 1)
                        minTep = 5.0f;
                    break;
                case 20:
                    if (tempMode == 0)
                        indor_temperature_tv.setText((short) object / 10.0f + (temperatureUnit == 0 ? "℃" : "℉"));
                    break;
                case 21:
                    if (tempMode == 0) {
                        humidity_tv.setText((short) object / 10.0f + "%");
                    }
                    break;
                case 22:
                    if (tempMode == 1)
                        indor_temperature_tv.setText((short) object / 10.0f + (temperatureUnit == 0 ? "℃" : "℉"));
                    break;

            }
        }
    }

}
