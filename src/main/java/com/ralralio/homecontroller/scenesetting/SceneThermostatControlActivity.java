/*
 * Lets a user choose the thermostat settings a scene should apply, and stores them on the shared
 * Device as trigger data points. onCreate looks up the Device from the "deviceId" extra, builds
 * the title, binds the views, attaches listeners, then calls initData. initData parses the
 * device's existing trigger points into the int and float fields and pushes them into the widgets.
 * After that, the listeners and the mode popup change only those fields and the screen. Nothing is
 * written back until the right-hand 完成 text is tapped: that rewrites the device's points from the
 * fields through intToString, sets result 101 and finishes.
 */
package com.ralralio.homecontroller.scenesetting;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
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

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.utils.BlurBitmapUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.view.SwitchButton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 面板设备控制页面
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_thermostat_devicecontrol, mode = 0)
@Deprecated
public class SceneThermostatControlActivity extends NavigationActivity {

    /**
     * Bounds for the target temperature. Both +/- handlers clamp CurrentTemperature into [5, 35]
     * after every step.
     */
    private float minTep = 5, maxTep = 35;
    /**
     * Target temperature in ℃, changed in 0.5 steps. 26 is the start value and also the fallback
     * when the stored value does not parse as a float. It is saved as data point 1.
     */
    private float CurrentTemperature = 26;
    private RelativeLayout background_rllyt;
    private TextView right_text;
    private ImageView back_img;
    private RelativeLayout center_llyt;
    private ImageView reduce_iv, plus_iv;
    private TextView temperature_tv;
    private TextView indoorTemperature_tv;
    private TextView indoorHumidity_tv;
    private TextView close_tv;
    private LinearLayout windSpeed_llyt;
    private RadioGroup windSpeed_rg;
    private RadioButton windSpeedAuto, windSpeedHigh, windSpeedMid, windSpeedLow;
    private TextView windSpeedTitle;
    private LinearLayout quiet_llyt;
    private SwitchButton quiet_sw;
    private TextView quietTitle_tv;
    private LinearLayout hotmode_llyt;
    private SwitchButton hotmode_sw;
    private TextView hotmodeTitle_tv;

    private LinearLayout mode_llyt;
    private ImageView mode_iv;
    private TextView modeName_tv;
    private AppCompatCheckBox sleepMode_cb;
    /**
     * Overlay that receives the blurred background while the mode popup is open. It is hidden
     * again when the popup is dismissed.
     */
    private LinearLayout gaoSi_llyt;

    /**
     * Power box with inverted sense: checked means off (onOff 0) and unchecked means on (onOff 5).
     * setViewMode keeps it in step with onOff.
     */
    private AppCompatCheckBox switchBtn_cb;

    /**
     * The Device being edited, as held by DeviceManager. Its trigger point list is the input that
     * initData reads and the output that 完成 rewrites.
     */
    private Device device;
    /**
     * Read from the "deviceId" intent extra, and 0 when the extra is absent.
     */
    public int deviceId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId", 0);
        Device device = DeviceManager.getInstance().getDevice(deviceId);
        this.device = device;
        // When no device matches the id, only a toast is shown and setup stops. No views are bound
        // and no listeners are attached in that case.
        if (device == null) {
            showToast("设备获取异常");
            return;
        }
        String deviceName = device.getXDevice().getDeviceName();
        String zoneName = device.getZoneName() + device.getRoomName();
        // The title has two lines: the device name, then zone plus room. For example, name "AC"
        // and zone+room "Hall" give "AC\nHall", which has length 7.
        SpannableString span = new SpannableString(deviceName + "\n" + zoneName);
        if (span.length() > 4) {
            // The 18dp span covers the name plus the newline (0..3 in the example). The 12dp span
            // runs from the newline to the end (2..7), so the two spans share only the newline.
            // Both spans are skipped when the whole text is 4 characters or shorter.
            span.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 18)), 0, 0 + deviceName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 12)), deviceName.length(), span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setTitleText(span);
        // Order matters. initView must bind the widgets before initListener attaches handlers and
        // before initData writes values into them. Because the listeners already exist when
        // initData runs, its setChecked calls on the checkboxes and radio buttons fire those
        // listeners too.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // The list must be non-null. An empty list leaves every field at its default (on, cooling,
        // 26℃, low wind).
        List<XLinkDataPoint> triggerDataPoints = device.getTriggerDataPoints();
        for (XLinkDataPoint xLinkDataPoint : triggerDataPoints) {
            // These defaults survive a JSON failure, so point 1 then falls back to 26 because ""
            // does not parse.
            int value = 0;
            int type = 0;
            String valueStr = "";
            try {
                String result = xLinkDataPoint.getValue().toString();
                JSONObject jsonObject = new JSONObject(result);
                // The scene editors write {"v":..,"t":..}; this screen writes {"value":..,"type":..}.
                value = jsonObject.optInt("v", jsonObject.optInt("value"));
                // optInt uses the inner lookup only when the outer key is missing or not numeric.
                // So "t" wins when a point has both keys, and a point with neither key yields 0.
                type = jsonObject.optInt("t", jsonObject.optInt("type"));
                // The string form is kept for the temperature, which can be fractional. For
                // example, 26.5 would become 26 through optInt.
                valueStr = jsonObject.optString("v", jsonObject.optString("value"));
                new StringBuilder().append("refreshView: =").append(xLinkDataPoint.getIndex()).append("valueStr=").append(valueStr);
                new StringBuilder().append("refreshView: =").append(xLinkDataPoint.getIndex()).append("value=").append(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Indexes with no case here are read but ignored.
            switch (xLinkDataPoint.getIndex()) {
                case 1:
                    try {
                        CurrentTemperature = Float.parseFloat(valueStr);
                    } catch (NumberFormatException e) {
                        CurrentTemperature = 26;
                    }
                    // Point 1's type carries the heating (1) or cooling (2) mode. A type of 0
                    // leaves hotMode as it was.
                    if (type > 0) {
                        hotMode = type;
                    }
                    break;
                case 2:
                    // Point 2 holds either the power state or a mode. A value of 0 is off. Values
                    // 1, 2 and 8 mean on with that mode. A value of 5 means on with the mode taken
                    // from its type. Any other value, including 5 with no positive type, changes
                    // nothing. When on, 完成 saves two index-2 points: first 5 with no type, which
                    // this code skips, then the mode, which restores both onOff and hotMode. That
                    // later point also overrides the mode read from point 1.
                    if (value == 0) {//开关机
                        onOff = 0;
                    } else if (value == 1) {
                        onOff = 5;
                        hotMode = 1;
                    } else if (value == 2) {
                        onOff = 5;
                        hotMode = 2;
                    } else if (value == 5 && type > 0) {
                        onOff = 5;
                        hotMode = type;
                    } else if (value == 8) {
                        onOff = 5;
                        hotMode = 8;
                    }
                    break;
                case 3://午休
                    sleepMode = value;
                    break;
                case 4: //热风模式
                    hotStyle = value;
                    break;
                case 6://静音
                    quite = value;
                    break;
                case 7://风速
                    windSpeed = value;
                    break;
                // The two protection temperatures have no control on this screen. They are only
                // carried through so 完成 can write them back.
                case 13://防冻
                    antiFreezing_temp = value;
                    break;
                case 14://过热保护
                    thermalProtection_temp = value;
                    break;
            }
        }
        // Concatenating the float always shows one decimal, for example 26.0℃ or 26.5℃.
        temperature_tv.setText(CurrentTemperature + "℃");
        setViewMode();
        setHotStyle();
        // Any positive loaded value checks the box. Its listener then normalises sleepMode to 2.
        sleepMode_cb.setChecked(sleepMode > 0 ? true : false);
        quiet_sw.setChecked(quite == 0 ? false : true);
        // The heating switch is off only for cooling (2) and dehumidify (8). Any other hotMode,
        // including 1, shows it as on.
        if (hotMode == 2 || hotMode == 8) {
            hotmode_sw.setChecked(false);
        } else {
            hotmode_sw.setChecked(true);
        }
        // Run again so the background is chosen from onOff and hotMode after the switch above may
        // have set its own.
        setViewMode();
        // The wind codes do not follow button order. Any value other than 4, 1, 5 or 3 leaves no
        // button checked by this code.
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


    private void initListener() {
        back_img.setOnClickListener(v -> {
            finish();
        });
        right_text.setText("完成");
        // Commit. All of the device's data points are cleared, then one point per setting is added
        // in a fixed order: 3, 1, 4, 6, 7, then 2, then 13 and 14 when they are positive.
        right_text.setOnClickListener(v -> {
            device.dataPointsClear();
            XLinkDataPoint sleepMode = new XLinkDataPoint(3, DataPointValueType.STRING);
            sleepMode.setValue(intToString(3, this.sleepMode));
            device.addTriggerDataPoint(sleepMode);
            XLinkDataPoint currentTemperature = new XLinkDataPoint(1, DataPointValueType.STRING);
            // The temperature is written as a float, for example 26.5. intToString picks its type
            // (1 or 2) from hotMode.
            currentTemperature.setValue(intToString(1, CurrentTemperature));
            device.addTriggerDataPoint(currentTemperature);

            XLinkDataPoint hotMode = new XLinkDataPoint(4, DataPointValueType.STRING);
            hotMode.setValue(intToString(4, hotStyle));
            device.addTriggerDataPoint(hotMode);

            XLinkDataPoint quietData = new XLinkDataPoint(6, DataPointValueType.STRING);
            quietData.setValue(intToString(6, quite));
            device.addTriggerDataPoint(quietData);
            XLinkDataPoint windSpeed = new XLinkDataPoint(7, DataPointValueType.STRING);
            windSpeed.setValue(intToString(7, this.windSpeed));
            device.addTriggerDataPoint(windSpeed);
            // When off, a single index-2 point with value 0 is added. When on, two index-2 points
            // follow: first the power value 5, then hotMode (1, 2 or 8). initData relies on this
            // order to restore the mode.
            if (this.onOff == 0) {
                XLinkDataPoint onOffData = new XLinkDataPoint(2, DataPointValueType.STRING);
                onOffData.setValue(intToString(2, onOff));
                device.addTriggerDataPoint(onOffData);
            } else {
                XLinkDataPoint onOffData = new XLinkDataPoint(2, DataPointValueType.STRING);
                onOffData.setValue(intToString(2, onOff));
                device.addTriggerDataPoint(onOffData);
                XLinkDataPoint onOffData2 = new XLinkDataPoint(2, DataPointValueType.STRING);
                onOffData2.setValue(intToString(2, this.hotMode));
                device.addTriggerDataPoint(onOffData2);
            }
            // Added only when a positive value was loaded, because nothing on this screen sets
            // these fields.
            if (antiFreezing_temp > 0) {
                XLinkDataPoint antiFreezingData = new XLinkDataPoint(13, DataPointValueType.STRING);
                antiFreezingData.setValue(intToString(13, antiFreezing_temp));
                device.addTriggerDataPoint(antiFreezingData);
            }
            if (thermalProtection_temp > 0) {
                XLinkDataPoint thermalData = new XLinkDataPoint(14, DataPointValueType.STRING);
                thermalData.setValue(intToString(14, thermalProtection_temp));
                device.addTriggerDataPoint(thermalData);
            }
            // Result 101 is set only on this path. Leaving through the back image keeps the
            // default result and changes nothing on the device.
            setResult(101);
            finish();
        });
        // Steps down by 0.5, then checks both bounds, so a loaded value outside the range is
        // pulled in on the first tap. For example, 40 gives 39.5, which is clamped to 35.
        reduce_iv.setOnClickListener(v -> {
            CurrentTemperature -= 0.5f;
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
            }
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
            }
            temperature_tv.setText(CurrentTemperature + "℃");
        });
        // Mirrors the reduce handler. For example, a loaded 3 becomes 3.5, which is raised to 5.
        plus_iv.setOnClickListener(v -> {
            CurrentTemperature += 0.5f;
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
            }
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
            }
            temperature_tv.setText(CurrentTemperature + "℃");
        });
        // A checked box means off. setViewMode then calls setChecked with the same state, which
        // does not fire this listener again, so there is no loop.
        switchBtn_cb.setOnCheckedChangeListener((compoundButton, b) -> {
            new StringBuilder().append("initListener: b=").append(b);
            if (b) {
                onOff = 0;
            } else {
                onOff = 5;
            }
            new StringBuilder().append("initListener: onOff").append(onOff);
            setViewMode();
        });

        // Checked always maps to 2, the value this screen saves for sleep on.
        sleepMode_cb.setOnCheckedChangeListener((b, c) -> {
            if (c) {
                sleepMode = 2;
            } else {
                sleepMode = 0;
            }
        });

        quiet_sw.setOnCheckedChangeListener((b, c) -> {
            LogUtils.e(TAG, "initListener:quiet_sw " + quiet_sw.isChecked());
            if (c) {
                quite = 1;
            } else {
                quite = 0;
            }
        });

        // Turning heating off selects cooling (2) and resets hotStyle to 0, so the mode icon shows
        // cooling. Turning it on keeps the previous hotStyle, so setHotStyle restores that heating
        // variant.
        hotmode_sw.setOnCheckedChangeListener((b, checked) -> {
            if (checked) {//制暖
                hotMode = 1;
                background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
            } else {
                hotMode = 2;
                hotStyle = 0;
                background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
            }
            setHotStyle();
        });

        // Maps button ids to the wind codes 4 auto, 3 high, 5 mid and 1 low. initData reads the
        // same codes back.
        windSpeed_rg.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.activity_thermostat_windspeed_auto_rb:
                    windSpeed = 4;
                    break;
                case R.id.activity_thermostat_windspeed_high_rb:
                    windSpeed = 3;
                    break;
                case R.id.activity_thermostat_windspeed_mid_rb:
                    windSpeed = 5;
                    break;
                case R.id.activity_thermostat_windspeed_low_rb:
                    windSpeed = 1;
                    break;
            }
        });
    }

    /**
     * Binds every widget field. It must run before any method that touches them, including
     * setViewMode and setHotStyle.
     */
    private void initView() {
        background_rllyt = findViewById(R.id.activity_thermostat_background_rllyt);
        right_text = findViewById(R.id.navigation_right_text);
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
        hotmode_llyt = findViewById(R.id.activity_thermostat_hotmode_llyt);
        hotmode_sw = findViewById(R.id.activity_thermostat_hotmode_sw);
        hotmodeTitle_tv = findViewById(R.id.activity_thermostat_hotmode_title_tv);

        // The hot mode row and its divider are forced visible whatever the layout's initial
        // visibility.
        View lin_thermostat_hotmode = findViewById(R.id.activity_thermostat_hotmode_line);
        lin_thermostat_hotmode.setVisibility(View.VISIBLE);
        hotmode_llyt.setVisibility(View.VISIBLE);

        mode_llyt = findViewById(R.id.activity_thermostat_mode_llyt);
        mode_iv = findViewById(R.id.activity_thermostat_mode_iv);
        modeName_tv = findViewById(R.id.activity_thermostat_mode_name_tv);
        switchBtn_cb = findViewById(R.id.activity_thermostat_on_cb);
        sleepMode_cb = findViewById(R.id.activity_thermostat_sleepmode_cb);
        gaoSi_llyt = findViewById(R.id.activity_thermostat_gaosi_llyt);
    }


    /**
     * 开关机 -》 0 :关机，5:开机
     * 运行模式 -》 1:制暖 2:制冷 8:除湿
     * 午休 -》 0 :关闭午休，2:开启午休
     * 热风方式 -》 0 :热风模式，1:地暖模式 2:地暖加热风
     * 静音 -》 0 :关闭静音  1:开启静音
     * 风速 -》 1:低速 5:中速 3:高速 4:自动
     */
    private int onOff = 5, hotMode = 2, sleepMode = 0, hotStyle = 0, masterSlave = 0, quite = 0, windSpeed = 1, antiFreezing_temp = 0, thermalProtection_temp = 0;

    /**
     * Builds the JSON string stored in the data point at index num. The value is concatenated
     * through its toString, so a float prints as 26.5 and an int as 2. An index with no case
     * returns an empty string. For example, intToString(7, 4) gives {"value":4,"use_default":4}.
     */
    private String intToString(int num, Object value) {
        String command = "";
        switch (num) {
            case 1: //温度写入
                // Any hotMode other than 1, including dehumidify 8, is saved with type 2. On
                // reload, the later index-2 point restores 8.
                if (hotMode == 1) {
                    command = "{\"value\":" + value + ", \"type\":1,\"unit\":0,\"use_default\":22}";//制热
                } else {
                    command = "{\"value\":" + value + ", \"type\":2,\"unit\":0,\"use_default\":22}";//制冷
                }
                break;
            case 2://开关机
                command = "{\"value\":" + value + ",\"use_default\":0}";
                break;
            case 3://睡眠模式
                command = "{\"value\":" + value + ",\"size\":2,\"use_default\":0}";
                break;
            case 4://热风模式
                command = "{\"value\":" + value + ",\"size\":2,\"use_default\":0}";
                break;
            case 5://主从机模式
                command = "{\"value\":" + value + ",\"size\":2,\"use_default\":0}";
                break;
            case 6://静音
                command = "{\"value\":" + value + ",\"size\":2,\"use_default\":0}";
                break;
            case 7://风速
                command = "{\"value\":" + value + ",\"use_default\":4}";
                break;
            case 13://防冻温度
                command = "{\"value\":" + value + ",\"size\":2,\"use_default\":0}";
                break;
            case 14://过热保护温度
                command = "{\"value\":" + value + ",\"size\":2,\"use_default\":0}";
                break;
        }
        return command;
    }

    /**
     * 热风模式
     */
    private void setHotStyle() {
        // Sets the mode icon and label from hotMode. Only heating (1) looks at hotStyle. Any
        // hotMode or hotStyle value not listed leaves the icon and label unchanged.
        if (hotMode == 8) {//除湿
            mode_iv.setImageResource(R.mipmap.icon_chushi_nor);
            modeName_tv.setText(R.string.device_control_chushi);
        } else if (hotMode == 2) {//制冷
            mode_iv.setImageResource(R.mipmap.icon_lengfeng_sel);
            modeName_tv.setText(R.string.device_control_lengfeng);
        } else if (hotMode == 1) { //制暖
            if (hotStyle == 0) { //暖风
                mode_iv.setImageResource(R.mipmap.icon_nuanfeng_sel);
                modeName_tv.setText(R.string.device_control_nuanfeng);
            } else if (hotStyle == 1) {//地暖
                mode_iv.setImageResource(R.mipmap.icon_dinuan_sel);
                modeName_tv.setText(R.string.device_control_dinuan);
            } else if (hotStyle == 2) {//暖风+地暖
                mode_iv.setImageResource(R.mipmap.icon_nuanfengdinuan_sel);
                modeName_tv.setText(R.string.device_control_nuanfenganddinuan);
            }
        }
    }

    private void setModeDataPoint(int index, Object value) {
        // Rewrites in place the value of the first trigger point whose index matches, using
        // intToString. It returns when the list is null and does nothing when no index matches.
        if (device.getTriggerDataPoints() == null) {
            return;
        }
        for (XLinkDataPoint xLinkDataPoint : device.getTriggerDataPoints()) {
            if (xLinkDataPoint.getIndex() == index) {
                xLinkDataPoint.setValue(intToString(index, value));
                break;
            }
        }
    }

    private void setViewMode() {
        // Applies the power state to the whole screen. Off (0) hides +/- and the temperature
        // behind the closed label, greys and disables the wind, quiet, heating and sleep controls,
        // and removes the mode-picker click. Any positive value reverses all of that. A negative
        // onOff changes nothing.
        LogUtils.e("TAG", "setViewMode: onOff=" + onOff + "==" + (this.onOff == 0));
        if (onOff == 0) {//关闭
            switchBtn_cb.setChecked(true);
            background_rllyt.setBackgroundResource(R.mipmap.bg_guanji);
            reduce_iv.setVisibility(View.INVISIBLE);
            plus_iv.setVisibility(View.INVISIBLE);
            close_tv.setVisibility(View.VISIBLE);
            temperature_tv.setVisibility(View.GONE);
            windSpeedAuto.setEnabled(false);
            windSpeedHigh.setEnabled(false);
            windSpeedMid.setEnabled(false);
            windSpeedLow.setEnabled(false);
            windSpeedAuto.setTextColor(getResources().getColor(R.color.text_grey_color));
            windSpeedHigh.setTextColor(getResources().getColor(R.color.text_grey_color));
            windSpeedMid.setTextColor(getResources().getColor(R.color.text_grey_color));
            windSpeedLow.setTextColor(getResources().getColor(R.color.text_grey_color));
            windSpeedTitle.setTextColor(getResources().getColor(R.color.text_grey_color));
            quiet_sw.setClickable(false);
            quiet_sw.setEnabled(false);
            hotmode_sw.setClickable(false);
            hotmode_sw.setEnabled(false);
            quietTitle_tv.setTextColor(getResources().getColor(R.color.text_grey_color));
            hotmodeTitle_tv.setTextColor(getResources().getColor(R.color.text_grey_color));
            sleepMode_cb.setEnabled(false);
            mode_llyt.setOnClickListener(null);
        } else if (onOff > 0) {
            switchBtn_cb.setChecked(false);
            // Only heating gets its own background. Cooling, dehumidify and any other mode share
            // the default one.
            if (hotMode == 1) {//制热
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
            windSpeedAuto.setEnabled(true);
            windSpeedHigh.setEnabled(true);
            windSpeedMid.setEnabled(true);
            windSpeedLow.setEnabled(true);
            windSpeedAuto.setTextColor(getResources().getColor(R.color.text_color));
            windSpeedHigh.setTextColor(getResources().getColor(R.color.text_color));
            windSpeedMid.setTextColor(getResources().getColor(R.color.text_color));
            windSpeedLow.setTextColor(getResources().getColor(R.color.text_color));
            windSpeedTitle.setTextColor(getResources().getColor(R.color.text_color));
            quiet_sw.setClickable(true);
            quiet_sw.setEnabled(true);
            hotmode_sw.setClickable(true);
            hotmode_sw.setEnabled(true);
            quietTitle_tv.setTextColor(getResources().getColor(R.color.text_color));
            hotmodeTitle_tv.setTextColor(getResources().getColor(R.color.text_color));
            sleepMode_cb.setEnabled(true);
            mode_llyt.setOnClickListener((v -> showPopWindow()));
        }
    }

    private void showPopWindow() {
        // The overlay is made visible before the blur is drawn into it and before its height is
        // used to size the popup.
        gaoSi_llyt.setVisibility(View.VISIBLE);
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_thermostmode, background_rllyt, false);
        View container = popView.findViewById(R.id.poupwindow_thermostat_container_picker);
        RadioGroup mode_rb = (RadioGroup) popView.findViewById(R.id.poupwindow_thermostat_hot_rg);
        RadioGroup cool_rb = (RadioGroup) popView.findViewById(R.id.poupwindow_thermostat_cool_rg);
        BlurBitmapUtil.blur(background_rllyt, gaoSi_llyt, 5, 8);
        // Heating shows the warm air, floor and combined choices. Cooling or dehumidify shows the
        // cooling and dehumidify choices. Any other hotMode leaves both groups at their layout
        // visibility.
        if (hotMode == 1) {
            mode_rb.setVisibility(View.VISIBLE);
            cool_rb.setVisibility(View.GONE);
        } else if (hotMode == 2 || hotMode == 8) {
            mode_rb.setVisibility(View.GONE);
            cool_rb.setVisibility(View.VISIBLE);
        }
        // The popup is as wide as the background and as tall as the overlay. It is focusable, so
        // back or a touch outside dismisses it.
        PopupWindow popupWindow = new PopupWindow(popView, background_rllyt.getWidth(), gaoSi_llyt.getHeight(), true);
        // A fully transparent background, so only the inflated view is visible over the blur.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // The picker container fades in over 400 ms with an ease-in-out curve, starting after the
        // popup is shown.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        popupWindow.showAtLocation(background_rllyt, Gravity.BOTTOM, 0, 0);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        container.startAnimation(alphaAnimation);
        // 设置点击事件
        popView.setOnClickListener(v -> popupWindow.dismiss());

        // Dismissal always hides the blurred overlay again, whichever way the popup closes.
        popupWindow.setOnDismissListener(() -> {
            gaoSi_llyt.setVisibility(View.GONE);
        });
        // A choice updates the icon and label here rather than through setHotStyle. It sets
        // hotStyle with hotMode 1, then closes the popup. A fresh popup and listeners are created
        // on each opening.
        mode_rb.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.poupwindow_thermostat_dinuan_rb:
                    mode_iv.setImageResource(R.mipmap.icon_dinuan_sel);
                    modeName_tv.setText(R.string.device_control_dinuan);
                    hotStyle = 1;
                    hotMode = 1;
                    break;
                case R.id.poupwindow_thermostat_nuanfeng_rb:
                    mode_iv.setImageResource(R.mipmap.icon_nuanfeng_sel);
                    modeName_tv.setText(R.string.device_control_nuanfeng);
                    hotStyle = 0;
                    hotMode = 1;
                    break;
                case R.id.poupwindow_thermostat_nuanfengdinuan_rb:
                    mode_iv.setImageResource(R.mipmap.icon_nuanfengdinuan_sel);
                    modeName_tv.setText(R.string.device_control_nuanfenganddinuan);
                    hotStyle = 2;
                    hotMode = 1;
                    break;
            }
            popupWindow.dismiss();
        });
        // Both cooling choices reset hotStyle to 0. Dehumidify is stored as hotMode 8, which 完成
        // writes as the second index-2 point.
        cool_rb.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.poupwindow_thermostat_lengfeng_rb:
                    mode_iv.setImageResource(R.mipmap.icon_lengfeng_sel);
                    modeName_tv.setText(R.string.device_control_lengfeng);
                    hotStyle = 0;
                    hotMode = 2;
                    break;
                case R.id.poupwindow_thermostat_chuxhi_rb:
                    mode_iv.setImageResource(R.mipmap.icon_chushi_sel);
                    modeName_tv.setText(R.string.device_control_chushi);
                    hotStyle = 0;
                    hotMode = 8;
                    break;
            }
            popupWindow.dismiss();
        });
    }

    /**
     * Starts an asynchronous read of the device's live data points and copies only point 2 into
     * onOff. It does not redraw the screen.
     */
    private void toGetDeviceData(Device device) {
        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(List<XLinkDataPoint> xLinkDataPoints) {
                        LogUtils.e(TAG, "XLinkGetDataPointTask onComplete() called with: result = [" + xLinkDataPoints.size() + "]");
                        for (XLinkDataPoint xLinkDataPoint : xLinkDataPoints) {
                            short value;
                            switch (xLinkDataPoint.getIndex()) {
                                case 2://开关机
                                    // The cast assumes point 2 arrives as a Short. Any other boxed
                                    // type would throw here.
                                    value = (short) xLinkDataPoint.getValue();
                                    onOff = value;
                                    break;
                            }
                        }
                    }


                    @Override
                    public void onError(XLinkCoreException e) {
                        // On failure only the error code is logged, and onOff keeps its current
                        // value.
                        LogUtils.e(TAG, "XLinkGetDataPointTask onError() called with: errorCode = [" + e.getErrorCode() + "]");
                    }
                })
                .build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
