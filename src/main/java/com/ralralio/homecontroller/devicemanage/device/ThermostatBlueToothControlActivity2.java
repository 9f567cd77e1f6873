/*
 * Runs a thermostat control screen. Device data points arrive through refreshView and
 * setDeviceNewData, are kept in short and float fields, and are drawn as the power state,
 * background, mode icon, set value, wind speed buttons and room temperature line. User taps go
 * through checkOnline or checkDeviceOn, change the same fields, and are written back as one-point
 * USHORT lists through setModeDataPoint or setModeDelayDataPoint. Set-value writes wait on a
 * countdown on the shared handler, and wind taps raise a 2.5 s flag; while either is pending,
 * incoming reports do not overwrite the value being edited. initCreate finds the views before
 * attaching listeners and connecting, and onPause copies the edited fields back into the device's
 * cached data points.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The layout comes from this annotation, so every id looked up in initView must exist in
 * activity_thermostat_bluetooth.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_thermostat_bluetooth, mode = 0)
public class ThermostatBlueToothControlActivity2 extends BaseDeviceControlActivity {

    private final static String TAG = "青春版蓝牙温控器测试";

    /**
     * 整个页面的背景图片
     */
    private RelativeLayout background_rllyt;

    /**
     * 返回箭头
     */
    private ImageView back_img;

    private RelativeLayout center_llyt;
    /**
     * 添加或减小温度
     */
    private ImageView reduce_iv, plus_iv;
    /**
     * 温度框的显示文字和关闭的显示文字
     */
    private TextView temperature_tv, close_tv, indoorTemperature_tv,
            indoorHumidity_tv;
    /**
     * Two alternative wind speed groups. The first offers auto, low, mid and high (values 0 to 3),
     * the second auto plus five levels (0 to 5), and setWindViewType leaves at most one of them
     * visible.
     */
    private RadioGroup windSpeed_rg;
    private LinearLayout windSpeed_llyt;
    private RadioButton windSpeedAuto, windSpeedHigh, windSpeedMid, windSpeedLow;

    private RadioGroup windSpeed2_rg;
    private LinearLayout windSpeed2_llyt;
    private RadioButton windSpeed2Auto, windSpeed2First, windSpeed2Second, windSpeed2Thrid, windSpeed2Forth, windSpeed2Fifth;
    /**
     * 工作模式，显示工作模式名字，显示工作模式 大图标
     */
    private LinearLayout mode_llyt;

    private LinearLayout sleepmode_llyt;

    private ImageView mode_iv;
    private TextView modeName_tv;

    /**
     * Its checked state follows switchMachine through setViewMode, and a failed online check
     * unchecks it again.
     */
    private AppCompatCheckBox switchBtn_cb;

    /**
     * Navigation icon that opens the settings screen, unless Configs.DEMO is set.
     */
    private View right_text;

    /**
     * A new picker is built on each showPopWindow2 call, and this field holds the latest one.
     */
    public BlueTootheHermostatModePickerPopWin tHermostatModePickerPopWin;

    /**
     * 离线状态
     */
    private LinearLayout offlineLlyt;

    /**
     * Icon and text are switched between online and offline by the connection listener set up in
     * initData.
     */
    private ImageView offlineIv;
    private TextView offlineTv;

    /**
     * Tapping this row either opens the sleep curve screen or toggles data point 4. The row is
     * hidden for machine type 80 and disabled while the power is off.
     */
    private View item_sleep_mode;
    private ImageView iv_sleep_mode;
    private TextView tv_sleep_mode;
    /**
     * 开关机、热模式、机型、工作模式
     */
    private short switchMachine = 0x00, hotMode = 2, machineType = 0, mode = 0x00;

    //睡眠模式
    private short sleepMode = 0x00;
    /**
     * Mirrors data point 5 and stays -1 until a report arrives.
     */
    private short modelimit = -1;


    /**
     * 风速
     */
    private short windSpeed = 1;
    /**
     * 设定温度、最低温度、最高温度、温度步长、湿度
     */
    private float CurrentTemperature = 26, dehumidificationTemperature = 0, minTep = 5, maxTep = 50, tempStep = 0.5f, humidity = 0;

    /**
     * 设定外置温度
     */
    private double outdoorTemperature = 0;
    /**
     * 除湿数值
     */
    private int humSum = 0;
    /**
     * 延时计数
     */
    public volatile int counting = 3;
    /**
     * 是否正在延时
     */
    private boolean isRunning = false;

    /**
     * 延迟处理者
     */
    public Handler handler = new Handler();

    /**
     * Polls every 500 ms and counts down from the value delaySetData set. With counting = 2 it
     * goes 2→1→0→−1 and sends on the fourth run, about 2 s after the last tap. The point it writes
     * is chosen at send time: humidity (8) in mode 3, the external set temperature (28) when
     * temperatureSource is 2, otherwise the set temperature (7).
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // counting-1计时到小于0时
            if (counting < 0) {
                // Clearing isRunning before sending lets refreshView take device values for points
                // 7, 8 and 28 again, and lets the next tap start a new chain.
                isRunning = false;
                if (mode == 3) {
                    // Humidity goes out as the whole percent in humSum, for example 55, not in
                    // tenths.
                    setModeDataPoint(8, humSum, false);
                } else {
                    if (temperatureSource == 2) {
                        // Temperatures travel in tenths of a degree, so 26.5 becomes 265. The
                        // value is rounded to the nearest whole tenth, so float-to-double drift
                        // does not reach the device.
                        short data = (short) Math.round(outdoorTemperature * 10);
                        setModeDataPoint(28, data, false);
                    } else {
                        // The cast truncates toward zero: 26.5 becomes 265 and 16.0 becomes 160.
                        short data = (short) (int) (CurrentTemperature * 10);
                        setModeDataPoint(7, data, false);
                    }
                }
            } else {

                // 计时器-1，
                counting--;
                // The runnable re-posts itself, so only one chain is alive. A tap during the chain
                // only resets counting, which moves the send later instead of queuing a second
                // one.
                handler.postDelayed(runnable, 500);
            }
        }
    };


    /**
     * 延迟数据设置
     */
    private void delaySetData() {
        // Each tap resets the countdown, so a burst of taps produces one write. Only the first tap
        // posts the runnable, because isRunning stays true until the send.
        counting = 2; // 设置计时器
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(runnable, 500);
        }
    }

    /**
     * 风速 设置状态
     */
    private boolean isWindRunning = false;
    /**
     * Clears the wind flag 2.5 s after the last wind tap. While the flag is set, refreshView keeps
     * the tapped speed instead of the reported one, so an older report cannot flip the radio back.
     */
    private Runnable widnRunnable = new Runnable() {

        @Override
        public void run() {
            isWindRunning = false;
        }
    };
    /**
     * Set by setV24 from the version text in point 134. It chooses between opening the sleep curve
     * screen and the plain sleep toggle.
     */
    private boolean isV24 = false;

    private void delayWindData() {
        isWindRunning = true;
        // Removing the pending runnable before posting restarts the 2.5 s window on every tap, so
        // an earlier runnable cannot clear the flag too soon.
        handler.removeCallbacks(widnRunnable);
        handler.postDelayed(widnRunnable, 2500);
    }

    @Override
    public void initCreate() {
        // The order matters: the listeners use views found in initView, and initData starts the
        // connection once its listener is in place.
        initView();
        initListener();
        initData();
    }

    @Override
    public void demoView() {

    }

    /**
     * Applies a batch of reported data points. Each value is read as a short, or 0 for any other
     * type, and is stored by index; some indexes redraw at once. After the loop, the set-value
     * text, temperature range and room temperature line are redrawn from the stored fields. Any
     * exception stops the rest of the batch and is only logged.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isFirst) {
        try {
            // The version is read from the device's cached point 134 on every batch, not only when
            // 134 is in dataPoints.
            setV24(device.getDataPointByIndex(134));

            for (XLinkDataPoint centerModel : dataPoints) {
                // A value of any other type leaves value at 0, so such a point still reaches its
                // case, with 0.
                short value = 0;
                if (centerModel.getValue() instanceof Short) {
                    value = (short) centerModel.getValue();
                }
                switch (centerModel.getIndex()) {
                    case 0:// 开关机数据点
                        // The power state controls whether the buttons are enabled and which
                        // variant of the mode icon is shown, selected or greyed.
                        switchMachine = value;
                        setViewMode();
                        setModeView();
                        break;
                    case 1:
                        hotMode = value;
                        // The value is also passed to device.updateDataPoint for index 1, besides
                        // being kept in hotMode.
                        device.updateDataPoint(1, value);
                        // Background: power off gives bg_guanji, hotMode 1 gives bg_heater, and
                        // any other hotMode gives bg_kaiji.
                        if (switchMachine == 0) {
                            background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
                        } else {
                            if (hotMode == 1) {
                                background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
                            } else {
                                if (hotMode ==0){
                                    background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                                }else{
                                    if (mode == 7) {
                                        background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                                    } else {
                                        background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                                    }
                                }

                            }
                        }
                        setWindViewType();
                        break;
                    case 2:
                        // The machine type decides which wind group is shown and some mode labels,
                        // so both views are refreshed.
                        machineType = value;
                        setWindViewType();
                        setModeView();
                        break;
                    case 3:
                        // The mode decides the icon, and modes 1, 5, 8, 9, 10 and 11 hide the wind
                        // speed controls.
                        mode = value;
                        setModeView();
                        setWindViewType();
                        break;
                    case 4:
                        sleepMode = value;
                        // Any positive sleep value counts as on.
                        setSleepButtonChecked(value > 0);
                        break;
                    case 5:
                        modelimit = value;
                        break;
                    case 6:// 风速
                        // For 2.5 s after a wind tap the reported speed is ignored, but the radios
                        // are still re-checked from the tapped windSpeed.
                        if (!isWindRunning) {
                            windSpeed = value;
                        }
                        // Mapping: 0 is auto, 1 is low or first, 2 is mid or second, and 3 is high
                        // or third. Values 4 and 5 exist only in the five-level group, and any
                        // other value checks nothing.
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
                        } else if (windSpeed == 4) {
                            windSpeed2Forth.setChecked(true);
                        } else if (windSpeed == 5) {
                            windSpeed2Fifth.setChecked(true);
                        }
                        break;
                    case 7: //设定温度
                        // The reported set temperature is in tenths, so 265 becomes 26.5. It is
                        // skipped while a delayed write is pending, so the user's value stays on
                        // screen.
                        if (!isRunning) {
                            CurrentTemperature = value / 10f;
                        }
                        indoorTempPoint = value;
                        break;
                    case 8://设定湿度
                        if (!isRunning) {
                            humSum = value;
                        }
                        break;
                    case 9: //室温显示来源: 0-内设；1-外设
                        tempDisplaySource = value;
                        break;
                    case 23: //最低设定温度
                        // Only values above 1 (0.1 °C) are taken as the lower limit; a 0 or 1
                        // keeps the previous minTep.
                        if (value > 1) {
                            minTep = value / 10f;
                        }
                        break;
                    case 24: //最高设定温度
                        // The upper limit needs more than 10 (1.0 °C); smaller reports keep
                        // maxTep.
                        if (value > 10) {
                            maxTep = value / 10f;
                        }
                        break;
                    case 28: //设定外置温度
                        outdoorTempPoint = value;
                        if (!isRunning) {
                            // In tenths like point 7, so 180 becomes 18.0; the float result is
                            // widened to double.
                            outdoorTemperature = value / 10f;
                        }
                        break;
                    case 69: //温度来源
                        temperatureSource = value;
                        break;
                    case 87: //主机型机型号
                        machineVariant = value;
                        break;
                    case 116: //室内温度
                        // Stored raw here; it is divided and formatted only after the loop.
                        temperatureIndoor = value;
                        break;
                    case 117: //室内湿度
                        // Humidity arrives in tenths and goes through LTools.formatIndoorHumidity
                        // before display, for example 655 becomes 65.5 before formatting.
                        humidity = LTools.formatIndoorHumidity(value / 10f);
                        indoorHumidity_tv.setText(String.format(Locale.CHINA, "湿度%.1f%%", humidity));
                        break;
                    case 119: //室外温度, 室外温度读取
                        temperatureOutdoor = value;
                        // Point 119 feeds both the external reading used when temperatureSource is
                        // 2 and the outdoor value used when tempDisplaySource is 1.
                        outdoorTempReading = value;
                        break;
                    case 134:
                        ban = value;
                        break;
                    case 174: //滚轮风
                        rollWindFlag = value;
                        break;
                    case 175: //滚轮风室温
                        temperatureRollWind = value;
                        break;
                    default:
                        break;
                }
            }
            // Mode 3 shows the humidity set value as a percent. Other modes show the set
            // temperature from whichever source point 69 selected.
            if (mode == 3) {
                temperature_tv.setText(humSum + "%");
            } else {
                if (temperatureSource == 2) {
                    new StringBuilder().append("H28点位：").append(outdoorTempPoint).append("")
                            .toString();
                    temperature_tv.setText(outdoorTemperature + "℃");
                } else {
                    new StringBuilder().append("H07点位：").append(indoorTempPoint).append("")
                            .toString();
                    temperature_tv.setText(CurrentTemperature + "℃");
                }
            }

            //根据大小机调整温度
            if (machineType == 80 || machineVariant == 12) {
                //大机
                maxTep = 32;
                // Machine type 80 or variant 12 gets a fixed 16–32 °C range with whole-degree
                // steps, which overrides points 23 and 24.
                minTep = 16;
                tempStep = 1;
            } else {
                //小机
                if (minTep > 27 || minTep < 0) {
                    // Other machines keep a reported minTep only if it lies within 0–27, otherwise
                    // it falls back to 5. A maxTep outside 0–50 falls back to 50. The step is 0.5
                    // °C.
                    minTep = 5;
                }
                if (maxTep > 50 || maxTep < 0) {
                    maxTep = 50;
                }
                tempStep = 0.5f;
            }

            /*
             * 温控器室内外温度显示逻辑: 要根据参数设置来显示温度信息 1、参数 H09
             * 室温显示来源: 0-内设；1-外设 2、参数 P07 主机型机型号 3、参数 B12 温控器激活滚轮风
             */
            new StringBuilder().append("params: H09 = ").append(tempDisplaySource)
                    .append(", P07 = ").append(machineVariant).append(", B12 = ").append(rollWindFlag)
                    .toString();
            new StringBuilder().append("temp: temperatureIndoor = ").append(temperatureIndoor)
                    .append(", temperatureOutdoor = ").append(temperatureOutdoor)
                    .append(", temperatureRollWind = ").append(temperatureRollWind).toString();
            // The room temperature line is chosen in this order: the external reading when
            // temperatureSource is 2; point 119 when tempDisplaySource is 1; the roll-wind
            // temperature for variant 12 with rollWindFlag 1; otherwise point 116. The external
            // and roll-wind branches show -- outside −30..99 °C. The -1 default gives −0.1, which
            // is inside that range, so it is displayed.
            if (temperatureSource == 2) {
                float temp = outdoorTempReading / 10f;
                if (temp < -30 || temp > 99) {
                    indoorTemperature_tv.setText("外置温度--℃");
                } else {
                    indoorTemperature_tv.setText(String.format(Locale.CHINA, "外置温度%.1f℃", temp));
                }
            } else {
                float temp;
                if (tempDisplaySource == 1) {
                    temp = temperatureOutdoor / 10f;
                    temp = LTools.formatIndoorTemp(temp);
                    indoorTemperature_tv.setText(String.format(Locale.CHINA, "外置温度%.1f℃", temp));
                } else if (machineVariant == 12 && rollWindFlag == 1) {
                    temp = temperatureRollWind / 10f;
                    if (temp < -30 || temp > 99) {
                        indoorTemperature_tv.setText("室温--℃");
                    } else {
                        indoorTemperature_tv.setText(String.format(Locale.CHINA, "室温%.1f℃", temp));
                    }
                } else {
                    temp = temperatureIndoor / 10f;
                    temp = LTools.formatIndoorTemp(temp);
                    indoorTemperature_tv.setText(String.format(Locale.CHINA, "室温%.1f℃", temp));
                }
            }

        } catch (Exception e) {
            // Points already handled in this batch keep their new values; the rest are not
            // processed.
            CLog.e(TAG, "蓝牙温控器点位2: 报错了 ", e);
        }
    }

    //显示最低体验版本
    private void showNewVerTips(){
        // The tip is shown only once, because the flag is saved in the dialog's callback. Until
        // that callback runs, every sleep tap on firmware older than 2.4 shows the tip again.
        boolean isShowed = SPUtils.getInstance().getBoolean("isShowed");
        if (isShowed){
            return;
        }
        DialogUtil.showDialog(this,"新功能上线了","睡眠调节功能上线，只支持2.4或以上版本，请到【设置】升级体验","确定",()->{
            SPUtils.getInstance().putBoolean("isShowed",true);
        });
    }

    /**
     * 设置睡眠滑动按钮选中
     */
    private void setSleepButtonChecked(boolean isChecked){
        // The activated state, not a checked state, gives both the icon and the label their toggle
        // look.
        iv_sleep_mode.setActivated(isChecked);
        tv_sleep_mode.setActivated(isChecked);
    }

    /**
     * 设置睡眠滑动按钮使能
     */
    private void setSleepButtonEnable(boolean enable){
        // Disabled while the power is off and enabled again by setViewMode when it is on.
        iv_sleep_mode.setEnabled(enable);
        tv_sleep_mode.setEnabled(enable);
    }

    /**
     * Reads the version text as V<major>, any character, <minor>, and sets isV24 for 2.4 or later.
     * V2.4 and V3.0 give true, V2.3 gives false, and V2.10 reads as minor 10, which gives true.
     * The leading group is greedy, so the last such pair in the text is used. A null point, no
     * match or a parse error leaves isV24 unchanged.
     */
    private void setV24(XLinkDataPoint dataPoint) {
        if (dataPoint == null) return;
        try {
            String text = dataPoint.getValue().toString();
            Pattern pattern = Pattern.compile("(.*)V(\\d+).(\\d+)(.*)");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                int v = Integer.parseInt(matcher.group(2));
                int v2 = Integer.parseInt(matcher.group(3));
                isV24 = v > 2 || (v == 2 && v2 >= 4);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 根据风速类型设置风速显示状态
     */
    private void setWindViewType() {
        new StringBuilder().append("setWindViewType: machineType = ").append(machineType).append(", mode = ")
                .append(mode).toString();
        // Machine types map to a wind layout. Types 0, 3, 4, 5, 15 and 18 use the four-button
        // group; 1, 16, 6–8 and 19–23 use the six-button group; any other type hides both.
        int windType = -1;
        switch (machineType) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 15:
            case 18:
                windType = 0;
                break;
            case 1:
            case 16:
                windType = 1;
                break;
            case 6:
            case 7:
            case 8:
                windType = 2;
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                windType = 3;
                break;
        }
        // 以下模式不显示风速
        boolean isWindLocked = mode == 1 || mode == 5 || mode == 8
                || mode == 9 || mode == 10 || mode == 11;
        // 隐藏控制区
        if (isWindLocked || windType == -1) {
            windSpeed_llyt.setVisibility(View.GONE);
            windSpeed2_llyt.setVisibility(View.GONE);
        } else {
            // 二档风
            windSpeed_llyt.setVisibility(windType == 0 ? View.VISIBLE : View.GONE);
            // 五档风
            windSpeed2_llyt.setVisibility(windType == 0 ? View.GONE : View.VISIBLE);
        }
        // Type 80 is not in the switch, so windType is −1 and both groups were just hidden. This
        // branch then shows the four-button group without auto, hides the sleep row and fixes the
        // range to 16–32, whatever the mode.
        if (machineType == 80) {
            maxTep = 32;
            minTep = 16;
            item_sleep_mode.setVisibility(View.GONE);
            windSpeedAuto.setVisibility(View.GONE);
            windSpeed_llyt.setVisibility(View.VISIBLE);
            windSpeed2_llyt.setVisibility(View.GONE);
        } else {
            // All other types get the sleep row and the auto button back, undoing the type 80
            // state.
            item_sleep_mode.setVisibility(View.VISIBLE);
            windSpeedAuto.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Views are looked up once here, and every later method relies on these fields being set.
        background_rllyt = findViewById(R.id.activity_thermostat_background_rllyt);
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
        item_sleep_mode = findViewById(R.id.item_sleep_mode);
        iv_sleep_mode = findViewById(R.id.iv_sleep_mode);
        tv_sleep_mode = findViewById(R.id.tv_sleep_mode);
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
        switchBtn_cb = (AppCompatCheckBox) findViewById(R.id.activity_thermostat_on_cb);
        right_text = findViewById(R.id.navigation_right_iv);
        offlineLlyt = findViewById(R.id.activity_thermostat_offline_llyt);
        offlineIv = findViewById(R.id.activity_thermostat_offline_status_iv);
        offlineTv = findViewById(R.id.activity_thermostat_offline_status_tv);
        //默认不可用
        setSleepButtonEnable(false);
    }

    @Override
    public void deviceDelete() {
        // Closing the screen is the whole response when the device is removed.
        finish();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The connection result drives the online/offline indicator. A failure also shows the
        // unconnected text, which reads 关机 again once the device is back.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onComplete(XDevice result) {
                //刷新成功
                close_tv.setText(R.string.add_device_new_air_off);
                offlineIv.setImageResource(R.drawable.circle_device_online_green_point);
                offlineTv.setText(getString(R.string.online));
            }

            @Override
            public void onError(XLinkCoreException e) {
                //刷新失败
                close_tv.setText(getString(R.string.device_management_unconnected));
                offlineIv.setImageResource(R.drawable.circle_device_offline_point);
                offlineTv.setText(getString(R.string.offline));
            }

            @Override
            public void onStart() {
            }
        };

        // Called after xLinkTaskListener is assigned, so the listener is in place when the
        // connection starts.
        connectDevice();
    }

    /**
     * Looks up stored history for one data point key and shows the newest usable value. It reads
     * up to 2000 snapshots from the last 270 days, newest first, and values are tenths, so "265"
     * shows as 26.5. Type 1 shows room temperature and type 3 external temperature, both within
     * 0.1–50 °C. Type 2 shows humidity within 5–100 % and also stores it in humidity.
     */
    private void getTemperatureOrHumiture(String index, TextView tv, final int type) {
        DeviceApi.DeviceSnapshotRequest request = new DeviceApi.DeviceSnapshotRequest();
        request.offset = 0;
        request.limit = 2000;
        request.sortByDate = XLinkRestfulEnum.Sort.DESC;
        request.ruleId = "6016b821d8af2f3bedccf886";
        // 1000L makes the product long; 1000×60×60×24×270 = 23,328,000,000 ms, which does not fit
        // in an int.
        request.date = new DeviceApi.DeviceSnapshotRequest.QueryDate(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 270, System.currentTimeMillis());
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getDeviceSnapshot(pid, deviceId, request),
                new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceSnapshotResponse>() {
                    @Override
                    public void onSucceed(DeviceApi.DeviceSnapshotResponse deviceSnapshotResponse) {
                        // The first in-range match returns, so older snapshots are not read. Empty
                        // or out-of-range values keep the scan going.
                        for (DeviceApi.DeviceSnapshotResponse.Snapshot snapshot : deviceSnapshotResponse.list) {
                            Map<String, String> map = snapshot.dataPoints;
                            for (String key : map.keySet()) {
                                String value = map.get(key);
                                if (key.equals(index)) {
                                    if (TextUtils.isEmpty(value)) {
                                        continue;
                                    }
                                    float pm25 = Float.parseFloat(value);
                                    pm25 = pm25 * 0.1f;
                                    if (0.1f <= pm25 && pm25 <= 50f && type == 1) {
                                        tv.setText(String.format(Locale.CHINA, "室温%.1f℃", pm25));
                                        return;
                                    }else if(0.1f <= pm25 && pm25 <= 50f && type == 3){
                                        tv.setText(String.format(Locale.CHINA, "外置温度%.1f℃", pm25));
                                        return;
                                    }else if(5f <= pm25 && pm25 <= 100f && type == 2){
                                        humidity = pm25;
                                        tv.setText(getString(R.string.thermostatcontrol_humidity) + pm25 + "%");
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // On an API error or failure, tv keeps its current text.
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                    }

                    @Override
                    public void onFail(int i, String s) {

                    }
                });
    }


    /**
     * 初始化监听器
     */
    private void initListener() {
        back_img.setOnClickListener(v -> finish());
        // Request code 103 marks the settings screen's result, and deviceId goes along as an
        // extra.
        right_text.setOnClickListener(v -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent intent = new Intent(this, ThermostatBlueToothSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 103);
            }
        });
        // 开关模式
        switchBtn_cb.setOnClickListener(v -> checkOnline(() -> {
            // The toggle flips between exactly 0 and 1, so any positive reported state turns the
            // device off. The screen updates at once instead of waiting for a report. The second
            // lambda unchecks the checkbox, undoing the click's own toggle.
            if (switchMachine > 0) {
                switchMachine = 0;
            } else {
                switchMachine = 1;
            }
            setModeDelayDataPoint(0, switchMachine, false);
            setViewMode();
            setModeView();
        }, () -> switchBtn_cb.setChecked(false)));

        // 减温
        reduce_iv.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
            // Mode 3 changes humidity by 1 within 40–75. Both bounds are checked because the
            // reported humSum may already be outside the range: 90 becomes 89 and is then clamped
            // to 75.
            if (mode == 3) {
                humSum--;
                if (humSum < 40) {
                    humSum = 40;
                    showToast("已到最低湿度设定");
                }
                if (humSum > 75) {
                    humSum = 75;
                }
                temperature_tv.setText(humSum + "%");
                delaySetData();
            } else {
                // When temperatureSource is 2, the external set point changes within a fixed 5–60;
                // otherwise the set temperature changes within minTep–maxTep. For example, 16.0
                // with step 0.5 and minTep 16 becomes 15.5, is clamped back to 16.0, and the
                // minimum toast is shown.
                if (temperatureSource == 2) {
                    outdoorTemperature -= tempStep;
                } else {
                    CurrentTemperature -= tempStep;
                }
                if (temperatureSource == 2) {
                    if (outdoorTemperature < 5) {
                        outdoorTemperature = 5;
                        showToast(getString(R.string.thermostatcontrol_set_min_toast));
                    }
                    if (outdoorTemperature > 60) {
                        outdoorTemperature = 60;
                    }
                } else {
                    if (CurrentTemperature < minTep) {
                        CurrentTemperature = minTep;
                        showToast(getString(R.string.thermostatcontrol_set_min_toast));
                    }
                    if (CurrentTemperature > maxTep) {
                        CurrentTemperature = maxTep;
                    }
                }
                // The text updates immediately, and the write follows about 2 s later through the
                // countdown.
                if (temperatureSource == 2) {
                    temperature_tv.setText(outdoorTemperature + "℃");
                    delaySetData();
                } else {
                    temperature_tv.setText(CurrentTemperature + "℃");
                    delaySetData();
                }
            }
        }));
        // 加温
        plus_iv.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
            // Mirrors the decrease button: here 75 is the bound with a toast and 40 only a floor,
            // and the temperature path shows the maximum toast instead.
            if (mode == 3) {
                humSum++;
                if (humSum > 75) {
                    humSum = 75;
                    showToast("已到最高湿度设定");
                }
                if (humSum < 40) {
                    humSum = 40;
                }
                temperature_tv.setText(humSum + "%");
                delaySetData();
            } else {
                if (temperatureSource == 2) {
                    outdoorTemperature += tempStep;
                } else {
                    CurrentTemperature += tempStep;
                }
                if (temperatureSource == 2) {
                    if (outdoorTemperature > 60) {
                        outdoorTemperature = 60;
                        showToast(getString(R.string.thermostatcontrol_set_max_toast));
                    }
                    if (outdoorTemperature < 5) {
                        outdoorTemperature = 5;
                    }
                } else {
                    if (CurrentTemperature > maxTep) {
                        CurrentTemperature = maxTep;
                        showToast(getString(R.string.thermostatcontrol_set_max_toast));
                    }
                    if (CurrentTemperature < minTep) {
                        CurrentTemperature = minTep;
                    }
                }
                if (temperatureSource == 2) {
                    temperature_tv.setText(outdoorTemperature + "℃");
                    delaySetData();
                } else {
                    temperature_tv.setText(CurrentTemperature + "℃");
                    delaySetData();
                }
            }
        }));
        // 自动风
        windSpeedAuto.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
            // Each wind button sets the field first, starts the 2.5 s guard, then sends point 6.
            // Both groups share the values 0–3.
            windSpeed = 0;
            delayWindData();
            setModeDelayDataPoint(6, (short) 0, false);
        }));
        // 高风
        windSpeedHigh.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
            windSpeed = 3;
            delayWindData();
            setModeDelayDataPoint(6, (short) 3, false);
        }));
        // 中风
        windSpeedMid.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
            windSpeed = 2;
            delayWindData();
            setModeDelayDataPoint(6, (short) 2, false);
        }));
        // 低风
        windSpeedLow.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
            windSpeed = 1;
            delayWindData();
            setModeDelayDataPoint(6, (short) 1, false);
        }));
        // 自动风
        windSpeed2Auto.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
            windSpeed = 0;
            delayWindData();
            setModeDelayDataPoint(6, (short) 0, false);
        }));
        // 风速1
        windSpeed2First.setOnClickListener(v ->
                checkDeviceOn(isOn(), () -> {
                    windSpeed = 1;
                    delayWindData();
                    setModeDelayDataPoint(6, (short) 1, false);
                }));
        // 风速2
        windSpeed2Second.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
            windSpeed = 2;
            delayWindData();
            setModeDelayDataPoint(6, (short) 2, false);
        }));
        // 风速3
        windSpeed2Thrid.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
            windSpeed = 3;
            delayWindData();
            setModeDelayDataPoint(6, (short) 3, false);
        }));
        // 风速4
        windSpeed2Forth.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
            windSpeed = 4;
            delayWindData();
            setModeDelayDataPoint(6, (short) 4, false);
        }));
        // 风速5
        windSpeed2Fifth.setOnClickListener(v ->
                checkDeviceOn(isOn(), () -> {
                    windSpeed = 5;
                    delayWindData();
                    setModeDelayDataPoint(6, (short) 5, false);
                }));
        // 睡眠模式
        item_sleep_mode.setOnClickListener(v -> checkDeviceOn(isOn(), ()->{
            // A device with this product id also opens the curve screen, whatever its firmware.
            boolean isQunChangJing = "160898c835f003e9160898c835f0d601".equals(device.getXDevice().getProductId());
            if (isV24||isQunChangJing){
                // getIntent() is reused, so SleepingCurveActivity receives this screen's extras,
                // and setClass also changes this activity's own intent object.
                Intent intent = getIntent();
                intent.setClass(this,SleepingCurveActivity.class);
                startActivity(intent);
            }else{
                showNewVerTips();
                // 切换睡眠状态
                int isOpen = sleepMode > 0 ? 1:0;
                setSleepButtonChecked((isOpen ^ 1) != 0);
                setModeDataPoint(4,(short) (isOpen^1),false);
                return;
            }
        }));
        // 工作模式
        mode_llyt.setOnClickListener(v -> checkDeviceOn(isOn(), () -> {
            // Machine type 82 gets a toast instead of the mode picker.
            if (machineType == 82) {
                showToast("该机型下不支持设置");
            } else {
                showPopWindow2();
            }
        }));
    }

    /**
     * 是否开机
     *
     * @return true：开机
     */
    private boolean isOn() {
        // Any positive power value counts as on.
        return switchMachine > 0;
    }

    /**
     * 设置空调式数据点
     *
     * @param dpIndex 数据点位
     * @param dpValue 数据点值
     * @param once    数据只上传一次
     */
    private void setModeDataPoint(int dpIndex, Object dpValue, boolean once) {
        // Wraps one value as a USHORT point and passes it to setDataPoiont with its index and the
        // once flag. Callers pass shorts, for example 265 for 26.5 °C. The delayed set-value
        // writes, the sleep toggle and the mode picker use this path.
        LogUtils.e(TAG, "setModeDataPoint: index=" + dpIndex + "value=" + dpValue);

        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint temperature = new XLinkDataPoint(dpIndex, DataPointValueType.USHORT);
        temperature.setValue(dpValue);
        dataPoints.add(temperature);
        setDataPoiont(dpIndex, dpValue, dataPoints, once);
    }

    /**
     * 延迟设置空调式数据点
     *
     * @param dpIndex 数据点位
     * @param dpValue 数据点值
     * @param once    数据只上传一次
     */
    private void setModeDelayDataPoint(int dpIndex, Object dpValue, boolean once) {
        // Builds the same one-point list but passes an extra true before once. The power switch
        // and the wind buttons use this path.
        LogUtils.e(TAG, "setModeDataPoint: index=" + dpIndex + "value=" + dpValue);

        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint temperature = new XLinkDataPoint(dpIndex, DataPointValueType.USHORT);
        temperature.setValue(dpValue);
        dataPoints.add(temperature);
        setDataPoiont(dpIndex, dpValue, dataPoints, true, once);
    }

    /**
     * 设置模式的显示
     */
    private void setModeView() {
        // The label colour and the icon variant follow the power state: _sel images when on,
        // _unable or greyed images when off. Modes 0 and 15 share icons, as do 4 and 16. A mode
        // not listed here leaves the icon and label as they were.
        modeName_tv.setTextColor(switchMachine > 0 ? getResources().getColor(R.color.BLUE_20)
                : getResources().getColor(R.color.text_grey_color));

        switch (mode) {
            case 0:
            case 15:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_lengfeng_sel
                        : R.mipmap.icon_lengfeng_unable);
                // Type 82 uses literal labels instead of string resources.
                if (machineType == 82) {
                    modeName_tv.setText("制冷");
                } else {
                    modeName_tv.setText(getString(R.string.device_control_lengfeng));
                }
                break;
            case 1:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dileng_sel
                        : R.mipmap.icon_dileng_unable);
                modeName_tv.setText(getString(R.string.device_control_dileng));
                break;
            case 2:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_lengfengdileng_sel
                        : R.mipmap.icon_lengfengdileng_unable);
                modeName_tv.setText(getString(R.string.device_control_lengfeng_and_dileng));
                break;
            case 3:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_chushi_sel
                        : R.mipmap.icon_chushi_unable);
                modeName_tv.setText(getString(R.string.device_control_chushi));
                break;
            case 4:
            case 16:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_nuanfeng_sel
                        : R.mipmap.icon_nuanfeng_unable);
                if (machineType == 82) {
                    modeName_tv.setText("制热");
                } else {
                    modeName_tv.setText(getString(R.string.device_control_nuanfeng));
                }
                break;
            case 5:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dinuan_sel
                        : R.mipmap.icon_dinuan_unable);
                modeName_tv.setText(getString(R.string.device_control_dinuan));
                break;
            case 6:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_nuanfengdinuan_sel
                        : R.mipmap.icon_nuanfengdinuan_unable);
                modeName_tv.setText(getString(R.string.device_control_nuanfenganddinuan));
                break;
            case 7:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_tongfeng_sel
                        : R.mipmap.icon_tongfeng_unable);
                if (machineType == 20 || machineType == 21 || machineType == 22 || machineType == 23) {
                    modeName_tv.setText("新风");
                } else {
                    modeName_tv.setText(getString(R.string.device_control_tongfeng));
                }
                // Mode 7 also resets the background, which replaces a heater background chosen
                // from hotMode.
                background_rllyt.setBackgroundResource(switchMachine > 0 ? R.mipmap.bg_kaiji
                        : R.mipmap.bg_guanji);
                break;
            case 8:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dingleng_sel
                        : R.mipmap.icon_dingleng_unable);
                modeName_tv.setText(getString(R.string.device_control_dingleng));
                break;
            case 9:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dinglengdileng_sel
                        : R.mipmap.icon_dinglengdileng_unable);
                modeName_tv.setText(getString(R.string.device_control_dingleng_and_dileng));
                break;
            case 10:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dingnuan_sel
                        : R.mipmap.icon_dingnuan_unable);
                modeName_tv.setText(getString(R.string.device_control_headnuan));
                break;
            case 11:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.icon_dingnuandinuan_sel
                        : R.mipmap.icon_dingnuandinuan_unable);
                modeName_tv.setText(getString(R.string.device_control_dingnuananddinuan));
                break;
            //12：冷风+抵冷+除湿
            case 12:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.ic_qcb_csdllf1
                        : R.mipmap.ic_qcb_csdllf2);
                modeName_tv.setText(getString(R.string.device_control_lengfeng_and_dileng_and_chushi));
                break;
            //13：速冷
            case 13:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.suleng_three
                        : R.mipmap.suleng_two);
                modeName_tv.setText(getString(R.string.device_control_suleng));
                break;
            //14：速热
            case 14:
                mode_iv.setImageResource(switchMachine > 0 ? R.mipmap.sure_three
                        : R.mipmap.sure_two);
                modeName_tv.setText(getString(R.string.device_control_sure));
                break;
        }
    }

    /**
     * 显示主机模式选择
     */
    private void showPopWindow2() {
        // The picker gets hotMode, machineType and pid. The chosen mode is sent as point 3 with
        // once = true, and mode itself changes only when the device reports it back.
        tHermostatModePickerPopWin = new BlueTootheHermostatModePickerPopWin(this, hotMode, machineType, pid,
                new BlueTootheHermostatModePickerPopWin.OnModePickListener() {

                    @Override
                    public void onMOdePickCompleted(short type) {
                        setModeDataPoint(3, type, true);
                    }

                    @Override
                    public void onWindowDismiss() {
                    }

                });
        tHermostatModePickerPopWin.showPopWin(this);
    }

    /**
     * 根据模式隐藏或显示温控器
     */
    private void setViewMode() {
        // Off: checkbox unchecked, off background and text, set value hidden, and every wind
        // button and the sleep row disabled. On reverses each of these, with the background chosen
        // by hotMode.
        if (switchMachine == 0) {
            switchBtn_cb.setChecked(false);
            background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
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
            setSleepButtonEnable(false);
        } else {
            switchBtn_cb.setChecked(true);
            if (hotMode == 1) {
                background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
            } else if (hotMode == 0) {
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            } else {
                if (mode == 7) {
                    background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                } else {
                    background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                }
            }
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
            setSleepButtonEnable(true);
        }
    }

    //机型
    private short machineVariant = -1;
    //室内温度
    private short temperatureIndoor = -1;
    //室外温度
    private short temperatureOutdoor = -1;
    //滚轮风
    private short temperatureRollWind = -1;

    /**
     * Holds point 134 only when it arrives as a short, otherwise 0; setV24 reads the version text
     * separately from the device cache.
     */
    private short ban;

    /**
     * 温度来源，为2时使用外置温度
     */
    private short temperatureSource = -1;

    /**
     * 设定外置温度点位值
     */
    private short outdoorTempPoint = -1;

    /**
     * Raw tenths of point 7 as last reported, stored even while a delayed write is holding
     * CurrentTemperature.
     */
    private short indoorTempPoint = -1;

    /**
     * Raw tenths of point 119; the -1 default displays as −0.1 °C until a report arrives.
     */
    private short outdoorTempReading = -1;

    /**
     * 室内温度显示逻辑，定义如下：
     * 0：实际读取室内温度
     * 1：实际读取室外温度（P119点位数值）
     */
    private short tempDisplaySource = -1;

    //滚轮风flag
    private short rollWindFlag = -1;

    /**
     * With notifyServer true, newValue is unboxed as a short, which needs a Short, and stored in
     * the matching field; power and mode also redraw. Points 7 and 28 are stored in degrees (265
     * becomes 26.5) without changing the text. With false, no field changes, and only the view for
     * that index is redrawn from the current fields, for example point 8 shows humSum as a
     * percent.
     */
    @Override
    public void setDeviceNewData(int dpIndex, Object newValue, boolean notifyServer){
        if (notifyServer){
            switch (dpIndex){
                case 0:// 开关机数据点
                    switchMachine = (short) newValue;
                    setViewMode();
                    setModeView();
                    break;
                case 1:
                    hotMode = (short) newValue;
                    break;
                case 3:// 工作模式数据点
                    mode = (short) newValue;
                    setModeView();
                    break;
                case 4:
                    sleepMode = (short) newValue;
                    break;
                case 5:
                    modelimit = (short) newValue;
                    break;
                case 6:
                    windSpeed = (short) newValue;
                    // Same speed-to-radio mapping as in refreshView; 4 and 5 check only the
                    // five-level group.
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
                    } else if (windSpeed == 4) {
                        windSpeed2Forth.setChecked(true);
                    } else if (windSpeed == 5) {
                        windSpeed2Fifth.setChecked(true);
                    }
                    break;
                case 7: //设定温度
                    CurrentTemperature = ((short) newValue)/10f;
                    break;
                case 28: //设定外置温度
                    outdoorTemperature = ((short) newValue)/10f;
                    break;
            }
        }else {
            switch (dpIndex){
                case 0:// 开关机数据点
                    setViewMode();
                    setModeView();
                    break;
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
                    } else if (windSpeed == 4) {
                        windSpeed2Forth.setChecked(true);
                    } else if (windSpeed == 5) {
                        windSpeed2Fifth.setChecked(true);
                    }
                    break;
                case 7: //设定温度
                    temperature_tv.setText(CurrentTemperature+"℃");
                    break;
                case 8: //设定湿度
                    temperature_tv.setText(humSum+"%");
                    break;
                case 28://设定外置温度
                    temperature_tv.setText(outdoorTemperature+"℃");
                    break;
            }
        }
    }

    /**
     * 存储青春版蓝牙温控器数据点
     */
    @Override
    public void onPause() {
        // After the base pause, and only once initData is set and device exists, copies power,
        // mode and both set temperatures into the device's point list. This includes values that a
        // pending countdown has not sent yet. Point 7 is truncated and point 28 rounded, so 26.5
        // gives 265 in both.
        super.onPause();
        if (initData && device != null) {
            List<XLinkDataPoint> dataPointList = device.getDataPoints();
            if (dataPointList != null) {
                for (XLinkDataPoint xLinkDataPoint : dataPointList) {
                    switch (xLinkDataPoint.getIndex()) {
                        case 0:// 开关机
                            xLinkDataPoint.setValue(switchMachine);
                            break;
                        case 3:
                            xLinkDataPoint.setValue(mode);
                            break;
                        case 7:// 当前温度数据点
                            short CurrentTemperatureVlaue = (short) (int) (CurrentTemperature * 10);
                            xLinkDataPoint.setValue(CurrentTemperatureVlaue);
                            break;
                        case 28:// 当前外置温度数据点
                            short OutdoorTemperatureVlaue = (short) Math.round(outdoorTemperature * 10);
                            xLinkDataPoint.setValue(OutdoorTemperatureVlaue);
                            break;
                    }
                }
            }
        }
    }

}
