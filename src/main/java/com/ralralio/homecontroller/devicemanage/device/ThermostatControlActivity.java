/*
 * Runs the control screen for one thermostat. It shows target temperature, power, mode, heating
 * style, sleep, quiet and fan speed, and turns taps into JSON data-point writes. It also reads
 * incoming data points back into its fields and views. A user action changes local fields such as
 * onOff, hotMode and CurrentTemperature, sends a point through setModeDataPoint or
 * setModeDelayDataPoint, and then redraws with setViewMode followed by setHotStyle. Device updates
 * arrive in refreshView and setDeviceNewData, which write the same fields and redraw in the same
 * order. Temperature and fan taps start short Handler timers, and while a timer runs, incoming
 * values for that point do not overwrite the local one; demoView fills state from a shared demo
 * record, and onPause writes it back when Configs.DEMO is set.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.content.res.ColorStateList;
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
import com.ralralio.homecontroller.devicemanage.setting.ThermostatSettingActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;
import com.ralralio.homecontroller.timesetting2.singledev.SingleTimerSettingListActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LTools;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single thermostat. The layout and navigation mode come from the annotation, while
 * deviceId, pid, online, device and the setDataPoiont methods are inherited.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_thermostat_devicecontrol, mode = 0)
public class ThermostatControlActivity extends BaseDeviceControlActivity {

    private RelativeLayout background_rllyt;
    private View right_text;
    private ImageView back_img;
    private RelativeLayout center_llyt;
    private ImageView reduce_iv;
    private ImageView plus_iv;
    private TextView temperature_tv;
    private TextView indoorTemperature_tv;
    private TextView indoorHumidity_tv;
    private ImageView on_btn;
    private TextView close_tv;
    private LinearLayout windSpeed_llyt;
    private RadioGroup windSpeed_rg;
    private RadioButton windSpeedAuto, windSpeedHigh, windSpeedMid, windSpeedLow;
    private TextView windSpeedTitle;
    private LinearLayout quiet_llyt;
    private TextView quietTitle_tv;
    private SwitchButton quiet_sw;
    private ColorStateList quietTitleColors;
    private LinearLayout mode_llyt;
    private ImageView mode_iv;
    private TextView modeName_tv;
    private LinearLayout timer_llyt;
    private ImageView offlineIv;
    private TextView offlineTv;

    private AppCompatCheckBox switchBtn_cb;
    private AppCompatCheckBox sleepMode_cb;
    @Deprecated
    private short switchMachine = 0;//是否开机
    /**
     * 温度可以保留到小数点后 0.5度
     */
    private float minTep = 5;                                    //最低温度(默认5℃)
    /**
     * Before each step, the plus and minus handlers reset minTep to 5 if it lies outside 0 to 27,
     * and maxTep to 35 if it lies outside 0 to 35.
     */
    private float maxTep = 35;                                   //最高温度(默认35℃)
    private float CurrentTemperature = 26;                         //当前温度(26℃)
    /**
     * The switch and device updates set this to 0 or 5. setDeviceNewData can also copy
     * RefrigeratingHeat into it, and onOff equal to exactly 1 is what makes intToString mark
     * temperature writes as type 1.
     */
    private int onOff = 0;//存设备状态值：0关机，大于0开机
    private int hotMode = 2;//模式 LengFeng = 2, NuanFeng = 1, TongFeng = 6, ChuShi = 8
    /**
     * The sleep checkbox writes 0 or 2, and any value above 0 is shown as checked.
     */
    private int sleepMode = 0;//睡眠模式
    private int hotStyle = 0;//制热方式：0暖风，1地暖，2暖风+地暖
    private int masterSlave = 0;//主从关系
    /**
     * Last quiet value from the device or from a fan-speed store; the quiet switch listener
     * compares against it before sending.
     */
    private int quite = 0;//静音
    /**
     * Fan speed codes used throughout are 4 auto, 3 high, 5 mid and 1 low.
     */
    private int windSpeed = 1;//风速
    /**
     * The indoor temperature and humidity are display values, filled from snapshots, from point
     * 100 and 101 reports, or from demo data.
     */
    private float indoorTemperature = 0;
    private float humidity = 0;
    /**
     * refreshView copies the type field of point 1 into this until it first becomes 0, after which
     * it stays 0; -1 means no type has been read yet.
     */
    private int RefrigeratingHeat = -1;//制冷热    0制冷 1制热

    private int antiFreezing_temp = 5;                              //防冻保护
    private int thermalProtection_temp = 35;                      //高温保护

    /**
     * Ticks left before the delayed temperature write; delaySetData sets it back to 2 on every
     * tap.
     */
    public volatile int counting = 3;
    /**
     * True while the temperature countdown is pending; refreshView then keeps the local
     * CurrentTemperature, so an older device report cannot undo a tap.
     */
    private boolean isRunning = false;

    /**
     * Bound to the looper of the thread that builds the activity, so both runnables run on the UI
     * thread alongside the click handlers.
     */
    public Handler handler = new Handler();

    /**
     * Debounce for temperature taps. Starting from counting 2, the runs go 2 to 1, 1 to 0, 0 to
     * -1, and the fourth run sends, about 2 seconds after the last tap.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (counting < 0) {//当计数小于0时，停止计数，并下发当前温度CurrentTemperature
                isRunning = false;
                // Only the final value is sent as point 1, after all the 0.5 degree steps have
                // been applied.
                setModeDataPoint(1, CurrentTemperature, false);
                return;
            }
            counting--;
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Every tap resets the countdown, but the runnable is posted only when none is pending, so a
     * burst of taps yields a single write.
     */
    private void delaySetData() {
        counting = 2;
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(runnable, 500);
        }
    }

    //风速也是延迟更新设备
    private boolean isWindRunning = false;
    /**
     * Clears the fan hold flag; while the flag is set, refreshView ignores incoming point 7
     * values.
     */
    private Runnable widnRunnable = new Runnable() {
        @Override
        public void run() {
            isWindRunning = false;
        }
    };

    /**
     * Removing the pending runnable before reposting moves the end of the hold to 2.5 seconds
     * after the latest fan tap rather than the first.
     */
    private void delayWindData() {
        isWindRunning = true;
        handler.removeCallbacks(widnRunnable);
        handler.postDelayed(widnRunnable, 2500);
    }

    /**
     * 从设备快照中读取最近的室温(type 1)或湿度(type 2)并显示
     */
    private void getTemperatureOrHumiture(String index, TextView textView, int type) {
        // Asks for up to 2000 snapshots, newest first, over a fixed window ending now. The first
        // value under the given key that passes the range check for the type wins, because return
        // leaves onSucceed.
        DeviceApi.DeviceSnapshotRequest request = new DeviceApi.DeviceSnapshotRequest();
        request.offset = 0;
        request.limit = 2000;
        request.sortByDate = XLinkRestfulEnum.Sort.DESC;
        request.ruleId = "5b77812ba493ae524a26f0e0";
        request.date = new DeviceApi.DeviceSnapshotRequest.QueryDate(System.currentTimeMillis() - 23328000000L,
                System.currentTimeMillis());
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getDeviceSnapshot(pid, deviceId, request),
                new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceSnapshotResponse>() {
                    @Override
                    public void onSucceed(DeviceApi.DeviceSnapshotResponse response) {
                        for (DeviceApi.DeviceSnapshotResponse.Snapshot snapshot : response.list) {
                            Map<String, String> dataPoints = snapshot.dataPoints;
                            for (String key : dataPoints.keySet()) {
                                String value = dataPoints.get(key);
                                // Empty values are skipped. A value outside its range (0.1 to 50
                                // for temperature, 5 to 100 for humidity) falls through, and older
                                // entries are scanned; for example, a newest 0.0 followed by 24.5
                                // shows 24.5.
                                if (key.equals(index) && !TextUtils.isEmpty(value)) {
                                    try {
                                        float parsedValue = Float.parseFloat(value.toString());
                                        if (0.1f <= parsedValue && parsedValue <= 50 && type == 1) {
                                            indoorTemperature = parsedValue;
                                            textView.setText(getString(R.string.thermostatcontrol_room_temperature) + parsedValue + "℃");
                                            return;
                                        }
                                        if (5 <= parsedValue && parsedValue <= 100 && type == 2) {
                                            humidity = parsedValue;
                                            textView.setText(getString(R.string.thermostatcontrol_humidity) + parsedValue + "%");
                                            return;
                                        }
                                    } catch (Exception e) {
                                        // A value that is not a number is logged and skipped, so
                                        // one snapshot cannot stop the scan.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    // Request errors and failures are ignored, which leaves the text view as it
                    // was.
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
    }

    @Override
    public void deviceDelete() {
        // Closes the screen once the device has been deleted.
        finish();
    }

    @Override
    public void initCreate() {
        // pid is set first so that any request built later on this screen reads it.
        pid = "160fa8b4d04e03e9160fa8b4d04ee001";
        // initView must run before initListener, which attaches handlers to those views; initData
        // starts the connection last.
        initView();
        initListener();
        initData();
    }

    /**
     * 根据数据点位生成下发的JSON内容
     *
     * @param position 数据点位
     * @param data     数据值
     */

    private String intToString(int position, Object data) {
        // Positions outside 1 to 7, such as the indoor readings 100 and 101, return the empty
        // string.
        String content = "";
        switch (position) {
            case 1:
                // Temperature payload whose type is 1 only when onOff is exactly 1 and 2
                // otherwise; for example, onOff 5 and data 26.5 give {"value":26.5,
                // "type":2,"unit":0,"use_default":22}.
                content = (onOff == 1) ? "{\"value\":" + data
                        + ", \"type\":1,\"unit\":0,\"use_default\":22}"
                        : "{\"value\":" + data + ", \"type\":2,\"unit\":0,\"use_default\":22}";
                break;
            case 2:
                // data is concatenated without quotes, so numbers go out as JSON numbers.
                content = "{\"value\":" + data + ",\"use_default\":0}";
                break;
            case 3:
                content = "{\"value\":" + data + ",\"size\":2,\"use_default\":0}";
                break;
            case 4:
                content = "{\"value\":" + data + ",\"size\":2,\"use_default\":0}";
                break;
            case 5:
                content = "{\"value\":" + data + ",\"size\":2,\"use_default\":0}";
                break;
            case 6:
                content = "{\"value\":" + data + ",\"size\":2,\"use_default\":0}";
                break;
            case 7:
                content = "{\"value\":" + data + ",\"use_default\":4}";
                break;
        }
        return content;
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
        windSpeedTitle = findViewById(R.id.activity_thermostat_windspeed_title_tv);

        quiet_llyt = findViewById(R.id.activity_thermostat_quiet_llyt);
        quiet_sw = findViewById(R.id.activity_thermostat_quiet_sw);
        quietTitle_tv = findViewById(R.id.activity_thermostat_quiet_title_tv);
        // Keeps the layout's original color list so that setViewMode can restore it after greying
        // the quiet title.
        quietTitleColors = quietTitle_tv.getTextColors();

        mode_llyt = findViewById(R.id.activity_thermostat_mode_llyt);
        mode_iv = findViewById(R.id.activity_thermostat_mode_iv);
        modeName_tv = findViewById(R.id.activity_thermostat_mode_name_tv);

        switchBtn_cb = findViewById(R.id.activity_thermostat_on_cb);
        sleepMode_cb = findViewById(R.id.activity_thermostat_sleepmode_cb);

        timer_llyt = findViewById(R.id.activity_thermostat_timer_llyt);
        timer_llyt.setVisibility(View.GONE);//定时功能隐藏

        offlineIv = findViewById(R.id.activity_thermostat_offline_status_iv);
        offlineTv = findViewById(R.id.activity_thermostat_offline_status_tv);
    }

    private void initData() {
        // The listener is assigned before connectDevice runs. An error switches the status texts
        // to offline, and completion switches them to online.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                close_tv.setText(getString(R.string.device_management_unconnected));
                offlineIv.setImageResource(R.drawable.circle_device_offline_point);
                offlineTv.setText(getString(R.string.offline));
            }

            @Override
            public void onComplete(XDevice result) {
                close_tv.setText(R.string.add_device_new_air_off);
                offlineIv.setImageResource(R.drawable.circle_device_online_green_point);
                offlineTv.setText(getString(R.string.online));
            }
        };
        connectDevice();
    }

    private void initListener() {
        back_img.setOnClickListener(v -> finish());
        right_text.setOnClickListener(v -> {
            // In demo mode the settings screen is not opened.
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            Intent intent = new Intent(this, ThermostatSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivityForResult(intent, 103);
        });
        reduce_iv.setOnClickListener(v -> {
            // Steps down 0.5 degrees and then clamps. For example, at 5.0 a tap gives 4.5, which
            // is clamped back to 5.0 and shows the minimum toast.
            CurrentTemperature -= 0.5f;
            //确定最新的最大最小值
            if (minTep > 27 || minTep < 0) {
                minTep = 5;
            }
            if (maxTep > 35 || maxTep < 0) {
                maxTep = 35;
            }
            //处理当前溫度
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
                showToast(getString(R.string.thermostatcontrol_set_min_toast));
            }
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
            }
            temperature_tv.setText(CurrentTemperature + "℃");
            //开启或重置延时定时器
            delaySetData();
        });
        // Works like the minus button, except the limits are checked before the step and only the
        // upper clamp toasts: 35.0 plus 0.5 is 35.5, clamped to 35.0.
        plus_iv.setOnClickListener(v -> {
            if (minTep > 27 || minTep < 0) {
                minTep = 5;
            }
            if (maxTep > 35 || maxTep < 0) {
                maxTep = 35;
            }
            CurrentTemperature += 0.5f;
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
            }
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
                showToast(getString(R.string.thermostatcontrol_set_max_toast));
            }
            temperature_tv.setText(CurrentTemperature + "℃");

            delaySetData();
        });

        // Sends only when the switch differs from quite. refreshView and setDeviceNewData update
        // quite before calling setChecked, so their changes do not echo a write back.
        quiet_sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //需要判断开关状态与最新设备状态是否一致，若不一致，将调用设置
            if ((quiet_sw.isChecked() && quite == 0)
                    || (!quiet_sw.isChecked() && quite == 1)) {
                // Point 6 is written as 1 or 0, and only while the device is on, because
                // setModeDataPoint drops non-power points when onOff is 0.
                setModeDataPoint(6, quiet_sw.isChecked() ? 1 : 0, false);
            }
        });
        // Each fan button sets the local code and starts the 2.5 second hold, so device reports
        // cannot flip the radio back, then sends point 7 through the delayed path.
        windSpeedAuto.setOnClickListener(v -> {
            windSpeed = 4;
            delayWindData();
            setModeDelayDataPoint(7, 4, false);
        });
        windSpeedHigh.setOnClickListener(v -> {
            windSpeed = 3;
            delayWindData();
            setModeDelayDataPoint(7, 3, false);
        });
        windSpeedMid.setOnClickListener(v -> {
            windSpeed = 5;
            delayWindData();
            setModeDelayDataPoint(7, 5, false);
        });
        windSpeedLow.setOnClickListener(v -> {
            windSpeed = 1;
            delayWindData();
            setModeDelayDataPoint(7, 1, false);
        });
        sleepMode_cb.setOnClickListener((buttonView) -> {
            // Sleep is sent as 2 when checked and 0 when not, which matches refreshView treating
            // any value above 0 as on.
            setModeDataPoint(3, sleepMode_cb.isChecked() ? 2 : 0, false);
        });
        // Tapping the title shows the collected log only when logging is on; the extra dialog
        // button replaces logsB with an empty builder.
        setTitleListener(v -> {
            if (isLogOpen) {
                DialogUtil.showLogDialog(this, getString(R.string.dialog_title), logsB.toString(),
                        getString(R.string.confirm), null, "清除", () -> {
                            logsB = new StringBuilder();
                        });
            }
        });
        // Opens the timer list for this device, though initView hides this row.
        timer_llyt.setOnClickListener(v -> {
            Intent intent = new Intent(this, SingleTimerSettingListActivity.class);
            intent.putExtra("deviceid", deviceId);
            intent.putExtra("pid", "160fa8b4d04e03e9160fa8b4d04ee001");
            startActivity(intent);
        });

        switchBtn_cb.setOnClickListener(v -> {
            // A tap while offline undoes the checkbox's own toggle and shows a hint instead of
            // sending.
            if (online) {
                int valueFlag = 0;
                if (onOff > 0) {
                    valueFlag = 0;
                    onOff = 0;
                } else {
                    // Power on is sent as point 2 with value 5, and power off as 0. onOff flips
                    // locally right away, so the panel redraws without waiting for the device.
                    valueFlag = 5;
                    onOff = 5;
                }
                setModeDelayDataPoint(2, valueFlag, false);
                // setViewMode runs first because it enables every fan button when the device is
                // on; setHotStyle then disables them again for floor heating.
                setViewMode();
                setHotStyle();
            } else {
                switchBtn_cb.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
    }

    /**
     * Picks the icon, the label and whether the fan buttons are enabled, using hotMode and, when
     * heating, hotStyle. A hotMode other than 1, 2, 6 or 8 changes only the label color.
     */
    private void setHotStyle() {
        modeName_tv.setTextColor(onOff > 0 ? getResources().getColor(R.color.BLUE_20) : getResources().getColor(R.color.text_grey_color));
        if (hotMode == 2) {
            //制冷，开机时放开
            mode_iv.setImageResource(onOff > 0 ? R.mipmap.icon_lengfeng_sel : R.mipmap.icon_lengfeng_unable);
            modeName_tv.setText(R.string.device_control_lengfeng);
            windSpeedAuto.setEnabled(onOff > 0);
            windSpeedHigh.setEnabled(onOff > 0);
            windSpeedMid.setEnabled(onOff > 0);
            windSpeedLow.setEnabled(onOff > 0);
        } else if (hotMode == 1) {
            if (hotStyle == 0) {
                mode_iv.setImageResource(onOff > 0 ? R.mipmap.icon_nuanfeng_sel : R.mipmap.icon_nuanfeng_unable);
                modeName_tv.setText(R.string.device_control_nuanfeng);
                windSpeedAuto.setEnabled(onOff > 0);
                windSpeedHigh.setEnabled(onOff > 0);
                windSpeedMid.setEnabled(onOff > 0);
                windSpeedLow.setEnabled(onOff > 0);
            } else if (hotStyle == 1) {
                //地暖时风速不可用
                mode_iv.setImageResource(onOff > 0 ? R.mipmap.icon_dinuan_sel : R.mipmap.icon_dinuan_unable);
                modeName_tv.setText(R.string.device_control_dinuan);
                // Floor heating disables the fan buttons even while the device is on.
                windSpeedAuto.setEnabled(false);
                windSpeedHigh.setEnabled(false);
                windSpeedMid.setEnabled(false);
                windSpeedLow.setEnabled(false);
            } else if (hotStyle == 2) {
                mode_iv.setImageResource(onOff > 0 ? R.mipmap.icon_nuanfengdinuan_sel : R.mipmap.icon_nuanfengdinuan_unable);
                modeName_tv.setText(R.string.device_control_nuanfenganddinuan);
                windSpeedAuto.setEnabled(onOff > 0);
                windSpeedHigh.setEnabled(onOff > 0);
                windSpeedMid.setEnabled(onOff > 0);
                windSpeedLow.setEnabled(onOff > 0);
            }
        } else if (hotMode == 6) {
            mode_iv.setImageResource(onOff > 0 ? R.mipmap.icon_tongfeng_sel : R.mipmap.icon_tongfeng_unable);
            modeName_tv.setText(R.string.device_control_tongfeng);
            windSpeedAuto.setEnabled(onOff > 0);
            windSpeedHigh.setEnabled(onOff > 0);
            windSpeedMid.setEnabled(onOff > 0);
            windSpeedLow.setEnabled(onOff > 0);
        }else if (hotMode == 8) {
            mode_iv.setImageResource(onOff > 0 ? R.mipmap.icon_chushi_sel : R.mipmap.icon_chushi_unable);
            modeName_tv.setText(R.string.device_control_chushi);
            windSpeedAuto.setEnabled(onOff > 0);
            windSpeedHigh.setEnabled(onOff > 0);
            windSpeedMid.setEnabled(onOff > 0);
            windSpeedLow.setEnabled(onOff > 0);
        }
    }

    /**
     * Packs one point as a JSON string through intToString and passes the point, the raw value,
     * the list and isReresh to the inherited setDataPoiont. Points other than 2 are dropped while
     * onOff is 0, so an off device can only receive the power point.
     */
    private void setModeDataPoint(int point, Object value, boolean isReresh) {
        if (point == 2 || onOff != 0) {
            String content = intToString(point, value);
            List<XLinkDataPoint> updataList = new ArrayList<>();
            XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(point, DataPointValueType.STRING);
            xLinkDataPoint.setValue(content);
            updataList.add(xLinkDataPoint);
            setDataPoiont(point, value, updataList, isReresh);
        }
    }

    /**
     * Uses the same packing and guard as setModeDataPoint, but calls the five-argument
     * setDataPoiont with true and isDelay.
     */
    private void setModeDelayDataPoint(int point, Object value, boolean isDelay) {
        if (point == 2 || onOff != 0) {
            String content = intToString(point, value);
            List<XLinkDataPoint> updataList = new ArrayList<>();
            XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(point, DataPointValueType.STRING);
            xLinkDataPoint.setValue(content);
            updataList.add(xLinkDataPoint);
            setDataPoiont(point, value, updataList, true, isDelay);
        }
    }

    /**
     * Applies the power state to the whole panel. onOff 0 greys and locks the controls and removes
     * the mode picker listener, and a positive value unlocks them and attaches the picker; a
     * negative onOff matches neither branch and leaves the views as they were.
     */
    private void setViewMode() {
        LogUtils.e("TAG", "setViewMode: onOff=" + onOff + "==" + (onOff == 0));

        if (onOff == 0) {
            switchBtn_cb.setChecked(false);
            background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
            reduce_iv.setVisibility(View.INVISIBLE);
            plus_iv.setVisibility(View.INVISIBLE);
            close_tv.setVisibility(View.VISIBLE);
            temperature_tv.setVisibility(View.GONE);
            windSpeed_rg.setEnabled(false);
            windSpeedAuto.setClickable(false);
            windSpeedHigh.setClickable(false);
            windSpeedMid.setClickable(false);
            windSpeedLow.setClickable(false);
            windSpeedAuto.setEnabled(false);
            windSpeedHigh.setEnabled(false);
            windSpeedMid.setEnabled(false);
            windSpeedLow.setEnabled(false);
            quiet_sw.setClickable(false);
            quietTitle_tv.setTextColor(getResources().getColor(R.color.text_grey_color));
            sleepMode_cb.setEnabled(false);
            mode_llyt.setOnClickListener(null);
        } else if (onOff > 0) {
            switchBtn_cb.setChecked(true);
            // Heating uses its own background, and cooling and every other mode share the same
            // one.
            if (hotMode == 1) {
                background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
            } else if (hotMode == 2) {
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            } else {
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            }
            reduce_iv.setVisibility(View.VISIBLE);
            plus_iv.setVisibility(View.VISIBLE);
            close_tv.setVisibility(View.GONE);
            temperature_tv.setVisibility(View.VISIBLE);
            windSpeed_rg.setEnabled(true);
            windSpeedAuto.setClickable(true);
            windSpeedHigh.setClickable(true);
            windSpeedMid.setClickable(true);
            windSpeedLow.setClickable(true);
            windSpeedAuto.setEnabled(true);
            windSpeedHigh.setEnabled(true);
            windSpeedMid.setEnabled(true);
            windSpeedLow.setEnabled(true);

            quiet_sw.setClickable(true);
            quietTitle_tv.setTextColor(quietTitleColors);
            sleepMode_cb.setEnabled(true);

            mode_llyt.setOnClickListener(v -> {
                showPopWindow();
            });
        }
    }

    /**
     * Builds a new popup each time it opens. hotMode 1 shows the heating group and 2 or 8 the
     * cooling group; for 6, neither visibility is changed, so the layout's own values apply.
     */
    private void showPopWindow() {
        View picker = null;
        View containerView = null;

        containerView = LayoutInflater.from(this).inflate(R.layout.layout_thermostmode, background_rllyt, false);
        picker = containerView.findViewById(R.id.poupwindow_thermostat_container_picker);

        RadioGroup hot_rg = containerView.findViewById(R.id.poupwindow_thermostat_hot_rg);
        RadioGroup cool_Rg = containerView.findViewById(R.id.poupwindow_thermostat_cool_rg);

        if (hotMode == 1) {
            hot_rg.setVisibility(View.VISIBLE);
            cool_Rg.setVisibility(View.GONE);
        } else if (hotMode == 2||hotMode == 8) {
            hot_rg.setVisibility(View.GONE);
            cool_Rg.setVisibility(View.VISIBLE);
        }


        // A focusable popup with the background's height and 10 pixels less width, anchored at the
        // bottom.
        PopupWindow mPopupWindow = new PopupWindow(containerView, background_rllyt.getWidth() - 10, background_rllyt.getHeight(), true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Only the picker fades in, over 400 ms, with an accelerate-decelerate curve.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        mPopupWindow.showAtLocation(background_rllyt, Gravity.BOTTOM, 0, 0);

        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        picker.startAnimation(alphaAnimation);
        // Tapping the container view closes the popup without sending anything.
        containerView.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });

        // A heating choice writes point 4 with 0, 1 or 2 and updates the icon and label at once;
        // the popup closes after any selection.
        hot_rg.setOnCheckedChangeListener((group, checkedId) -> {
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.poupwindow_thermostat_nuanfeng_rb:
                            mode_iv.setImageResource(R.mipmap.icon_nuanfeng_sel);
                            modeName_tv.setText(R.string.device_control_nuanfeng);
                            setModeDataPoint(4, 0, true);
                            break;
                        case R.id.poupwindow_thermostat_dinuan_rb:
                            mode_iv.setImageResource(R.mipmap.icon_dinuan_sel);
                            modeName_tv.setText(R.string.device_control_dinuan);
                            setModeDataPoint(4, 1, true);
                            break;
                        case R.id.poupwindow_thermostat_nuanfengdinuan_rb:
                            mode_iv.setImageResource(R.mipmap.icon_nuanfengdinuan_sel);
                            modeName_tv.setText(R.string.device_control_nuanfenganddinuan);
                            setModeDataPoint(4, 2, true);
                            break;
                        default:
                            break;
                    }
                    mPopupWindow.dismiss();
                }
        );
        // A cooling-side choice writes point 2 as 2, 6 or 8, and cooling also writes point 3 with
        // 0. hotMode is not changed here and only moves when point 2 is read back in refreshView
        // or setDeviceNewData.
        cool_Rg.setOnCheckedChangeListener((group, checkedId) -> {
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.poupwindow_thermostat_lengfeng_rb:
                            mode_iv.setImageResource(R.mipmap.icon_lengfeng_sel);
                            modeName_tv.setText(R.string.device_control_lengfeng);
                            setModeDataPoint(2, 2, true);
                            setModeDataPoint(3, 0, false);
                            break;
                        case R.id.poupwindow_thermostat_tongfeng_rb:
                            mode_iv.setImageResource(R.mipmap.icon_tongfeng_sel);
                            modeName_tv.setText(R.string.device_control_tongfeng);
                            setModeDataPoint(2, 6, true);
                            break;
                        case R.id.poupwindow_thermostat_chuxhi_rb:
                            mode_iv.setImageResource(R.mipmap.icon_chushi_sel);
                            modeName_tv.setText(R.string.device_control_chushi);
                            setModeDataPoint(2, 8, true);
                            break;
                        default:
                            break;
                    }
                    mPopupWindow.dismiss();
                }
        );
    }


    @Override
    public void demoView() {
        // Loads the shared demo record, and any switch value above 0 becomes onOff 5. Device ids
        // 1, 4 and 5 get fixed titles and room readings, while other ids keep the current field
        // values.
        DemoDataBean dataBean = DemoLinkManager.getInstance().getDemoData(deviceId);
        hotMode = dataBean.getMode();
        CurrentTemperature = dataBean.getTemperature();
        onOff = dataBean.getSwitchVale() > 0 ? 5 : 0;
        sleepMode = dataBean.getSleep();
        windSpeed = dataBean.getSpeed();
        hotStyle = dataBean.getHotStyle();
        if (deviceId == 1) {
            setDeviceTitle(Configs.getDevTypeName("160fa8b4d04e03e9160fa8b4d04ee001"), "一楼客厅");
            masterSlave = 0;
            quite = 0;
            indoorTemperature = 32;
            humidity = 60;
        } else if (deviceId == 4) {
            setDeviceTitle(Configs.getDevTypeName("160fa8b4d04e03e9160fa8b4d04ee001"), "二楼客厅");
            masterSlave = 0;
            quite = 0;
            indoorTemperature = 23.7f;
            humidity = 77.3f;
        } else if (deviceId == 5) {
            setDeviceTitle(Configs.getDevTypeName("160fa8b4d04e03e9160fa8b4d04ee001"), "三楼活动室");
            masterSlave = 0;
            quite = 0;
            indoorTemperature = 24.7f;
            humidity = 75.5f;
        }

        switchBtn_cb.setEnabled(true);
        temperature_tv.setText(CurrentTemperature + "℃");
        sleepMode_cb.setChecked(sleepMode > 0);

        // Codes 4, 1, 5 and 3 select auto, low, mid and high; any other code leaves the radio
        // group unchanged.
        if (windSpeed == 4) {
            windSpeedAuto.setChecked(true);
        } else if (windSpeed == 1) {
            windSpeedLow.setChecked(true);
        } else if (windSpeed == 5) {
            windSpeedMid.setChecked(true);
        } else if (windSpeed == 3) {
            windSpeedHigh.setChecked(true);
        }
        setViewMode();
        setHotStyle();

        indoorTemperature_tv.setText(getString(R.string.thermostatcontrol_room_temperature) + indoorTemperature + "℃");
        indoorHumidity_tv.setText(getString(R.string.thermostatcontrol_humidity) + humidity + "%");

        // In demo mode the power button only toggles onOff between 0 and 5 and redraws, sending
        // nothing; it replaces whatever listener the button had before.
        switchBtn_cb.setOnClickListener(v -> {
            if (onOff > 0) {
                onOff = 0;
            } else {
                onOff = 5;
            }
            setViewMode();
            setHotStyle();
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Demo state is saved on every pause, so demoView can restore it when the screen is opened
        // again.
        if (Configs.DEMO) {
            DemoDataBean dataBean = DemoLinkManager.getInstance().getDemoData(deviceId);
            dataBean.setTemperature(CurrentTemperature);
            dataBean.setMode(hotMode);
            dataBean.setSwitchVale(onOff);
            dataBean.setSleep(sleepMode);
            dataBean.setSpeed(windSpeed);
            dataBean.setHotStyle(hotStyle);
        }


        // Writes the current state into the device's cached points, in the same JSON form that
        // intToString builds for sending, so the cache matches what the screen last showed.
        if (initData) {
            if (device != null && device.getDataPoints() != null) {
                for (XLinkDataPoint dataPoint : device.getDataPoints()) {
                    switch (dataPoint.getIndex()) {
                        case 1:
                            dataPoint.setValue(intToString(1, CurrentTemperature));
                            break;
                        case 2:
                            // Point 2 holds 0 when off and hotMode when onOff is 5. Any other
                            // onOff leaves it untouched, and so do indexes not listed here,
                            // including 5.
                            if (onOff == 0) {
                                dataPoint.setValue(intToString(2, onOff));
                            } else if (onOff == 5) {
                                dataPoint.setValue(intToString(2, hotMode));
                            }
                            break;
                        case 3:
                            dataPoint.setValue(intToString(3, sleepMode));
                            break;
                        case 4:
                            dataPoint.setValue(intToString(4, hotStyle));
                            break;
                        case 6:
                            dataPoint.setValue(intToString(6, quite));
                            break;
                        case 7:
                            dataPoint.setValue(intToString(7, windSpeed));
                            break;
                    }
                }
            }
        }
    }

    /*************************
     * 控制界面更新
     ********************/

    @Override
    public void refreshView(List<XLinkDataPoint> dataPointEntityList, boolean isBindUpdata) {
        // Each value is parsed as JSON. If the value is not JSON, valueT stays 0, stringValue
        // stays empty and valueTU stays -1, so point 2 reads as off and point 1 falls back to 26
        // unless the countdown is running.
        for (XLinkDataPoint pointEntity : dataPointEntityList) {
            int valueT = 0;
            int valueTU = -1;
            String stringValue = "";
            try {
                String dValue = pointEntity.getValue().toString();
                JSONObject object = new JSONObject(dValue);
                valueT = object.optInt("value");
                stringValue = object.optString("value");
                if (pointEntity.getIndex() == 1) {
                    valueTU = object.optInt("type");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (pointEntity.getIndex()) {
                case 1:
                    //需要进行设备更新延时判断
                    try {
                        // Quotes are stripped so that a value sent as a JSON string still parses
                        // as a float.
                        stringValue = stringValue.replaceAll("\"", "");
                        if (!isRunning) {//延时更新数值时的状态判断修正
                            CurrentTemperature = Float.parseFloat(stringValue);
                        }
                    } catch (Exception e) {
                        CurrentTemperature = 26;
                    }

                    // Once type 0 has been read it is kept; otherwise each report overwrites it,
                    // so types 1, then 0, then 1 leave 0.
                    if (RefrigeratingHeat != 0) { //制冷热读 1制热 -1未设置
                        RefrigeratingHeat = valueTU;
                    }
                    temperature_tv.setText(CurrentTemperature + "℃");
                    break;
                // Value 5 turns the device on but keeps the previous hotMode. Values not listed
                // leave onOff and hotMode unchanged, though the panel is still redrawn.
                case 2:
                    //开启状态开启具体模式，关闭状态设置开机关机
                    if (valueT == 0) {
                        onOff = 0;
                    } else if (valueT == 1) {
                        onOff = 5;
                        hotMode = 1;
                    } else if (valueT == 2) {
                        onOff = 5;
                        hotMode = 2;
                    } else if (valueT == 5) {
                        onOff = 5;
                    } else if (valueT == 6) {
                        onOff = 5;
                        hotMode = 6;
                    }else if (valueT == 8) {
                        onOff = 5;
                        hotMode = 8;
                    }
                    setViewMode();
                    setHotStyle();
                    break;
                case 3:
                    //0睡眠关闭，2启用睡眠
                    sleepMode = valueT;
                    sleepMode_cb.setChecked(valueT > 0);
                    break;
                case 4:
                    //制热方式
                    hotStyle = valueT;
                    setHotStyle();
                    break;
                case 6:
                    //静音
                    quite = valueT;
                    // quite is set before setChecked, so the switch listener sees no difference
                    // and sends nothing.
                    quiet_sw.setChecked(valueT != 0);
                    break;
                // During the 2.5 second hold after a fan tap, the device value is ignored and the
                // radio is checked again from the local code.
                case 7:
                    //风速
                    if (!isWindRunning) {
                        windSpeed = valueT;
                    }
                    if (windSpeed == 4) {
                        windSpeedAuto.setChecked(true);
                    } else if (windSpeed == 1) {
                        windSpeedLow.setChecked(true);
                    } else if (windSpeed == 5) {
                        windSpeedMid.setChecked(true);
                    } else if (windSpeed == 3) {
                        windSpeedHigh.setChecked(true);
                    }
                    break;
                // Indoor readings are formatted through LTools; humidity is shown with one
                // decimal, so 77.3 is shown as 77.3%.
                case 100:
                    //温度
                    indoorTemperature = LTools.formatIndoorTemp(stringValue);
                    indoorTemperature_tv.setText(String.format(Locale.CHINA, "室温%s℃", indoorTemperature));
                    break;
                case 101:
                    //湿度
                    humidity = LTools.formatIndoorHumidity(stringValue);
                    indoorHumidity_tv.setText(String.format(Locale.CHINA, "湿度%.1f%%", humidity));
                    break;
            }
        }
    }

    /**
     * Called in two passes per point. With isBindUpdata true the value is only stored, and with
     * false the stored state is drawn; points 1, 3 and 6 follow this exactly.
     */
    @Override
    public void setDeviceNewData(int position, Object data, boolean isBindUpdata) {
        switch (position) {
            case 1:
                if (isBindUpdata) {
                    CurrentTemperature = (float) data;
                } else {
                    temperature_tv.setText(CurrentTemperature + "℃");
                }
                break;
            case 2:
                if (isBindUpdata) {
                    // A stored value other than 0 or 5 is taken as the mode and leaves onOff as it
                    // was.
                    if ((int) data == 0) {
                        onOff = 0;
                    } else if ((int) data == 5) {
                        onOff = 5;
                    } else {
                        hotMode = (int) data;
                    }
                } else {
                    // On the drawing pass, 5 is mapped through RefrigeratingHeat: 0 gives onOff 5,
                    // while 1 gives onOff 1, which makes later temperature writes from intToString
                    // carry type 1.
                    if ((int) data == 0) {
                        onOff = 0;
                    } else if ((int) data == 5) {
                        //降频需要修正下onoff值
                        if (RefrigeratingHeat == 0) {
                            onOff = 5;
                        } else {
                            onOff = RefrigeratingHeat;
                        }
                    } else {
                        // Any other value is stored directly as onOff.
                        onOff = (int) data;
                    }
                }
                // The checkbox follows onOff on both passes, and then the panel is redrawn.
                if (onOff == 0) {
                    switchBtn_cb.setChecked(false);
                } else {
                    switchBtn_cb.setChecked(true);
                }
                setViewMode();
                setHotStyle();
                break;
            case 3:
                if (isBindUpdata) {
                    sleepMode = (int) data;
                } else {
                    sleepMode_cb.setChecked(sleepMode > 0);
                }
                break;
            case 4:
                // Point 4 redraws immediately on the store pass and does nothing on the drawing
                // pass.
                if (isBindUpdata) {
                    hotStyle = (int) data;
                    setHotStyle();
                }
                break;
            case 6:
                if (isBindUpdata) {
                    quite = (int) data;
                } else {
                    quiet_sw.setChecked(quite != 0);
                }
                break;
            case 7:
                if (isBindUpdata) {
                    //风速更新时，设置静音状态
                    windSpeed = (int) data;
                    // Storing high (3) or mid (5) also clears quiet. quite is zeroed before the
                    // switch changes, so the switch listener does not send.
                    if (windSpeed == 3 || windSpeed == 5) {
                        quite = 0;
                        quiet_sw.setChecked(false);
                    }
                } else {
                    //此处需要用户面板当前视图View的风速状态先确定，由于内涵判定，不能有效状态不能用windSpeed
                    if (windSpeed == 4) {
                        windSpeedAuto.setChecked(true);
                    } else if (windSpeed == 1) {
                        windSpeedLow.setChecked(true);
                    } else if (windSpeed == 5) {
                        windSpeedMid.setChecked(true);
                    } else if (windSpeed == 3) {
                        windSpeedHigh.setChecked(true);
                    }
                }
                break;
        }
    }
}
