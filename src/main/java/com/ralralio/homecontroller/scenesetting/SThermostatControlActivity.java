/*
 * Edits the scene-trigger data points of one thermostat device. onCreate finds the Device by the
 * intent's deviceId and sets a two-size title, then binds views, attaches listeners and loads the
 * device's saved trigger points into the setting fields. Those fields are the shared state: the
 * temperature buttons, power checkbox, switches, wind-speed group and mode popup change them, and
 * setViewMode and setHotStyle redraw the screen from them. Tapping the finish text replaces the
 * device's trigger points with one JSON string per setting built by intToString, sets result 101
 * and closes. initView must run first, because every later step uses the views it assigns.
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
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.view.SwitchButton;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds each thermostat setting as an int or float field. initData fills these fields from the
 * device's trigger points, the listeners change them, and the finish handler turns them back into
 * trigger points on the same Device object from DeviceManager.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_thermostat_devicecontrol, mode = 0)
public class SThermostatControlActivity extends NavigationActivity {
    /**
     * Read from the "deviceId" intent extra, falling back to 0 when the extra is absent.
     */
    public int deviceId;
    private Device device;
    //        温度区间
    private float minTep = 5f, maxTep = 35f;
    /**
     * Target temperature, changed in 0.5 steps and clamped to minTep..maxTep. It is also the
     * fallback value (26) when a saved temperature point cannot be parsed.
     */
    private float CurrentTemperature = 26f;
    /**
     * Power state: 0 means off and any positive value counts as on. The code itself always stores
     * 5 for on, so 5 is what gets written back.
     */
    private int onOff = 5;
    /**
     * Running mode as used by setHotStyle and showPopWindow: 1 is heat, 2 is cool and 8 is
     * dehumidify. The default 2 matches the unchecked heat/cool switch.
     */
    private int hotMode = 2;
    /**
     * initData copies the raw saved value and checks the box when it is above 0. The checkbox
     * listener then stores only 2 or 0.
     */
    private int sleepMode = 0;
    /**
     * In setHotStyle, a value of 1 also disables every wind-speed button, even while the device is
     * on.
     */
    private int hotStyle = 0;  // 热风、电热、混合，制冷下传的值是0 热冷模式一起用了
    private int masterSlave = 0;
    /**
     * Quiet mode flag; the quiet switch listener stores only 1 or 0.
     */
    private int quite = 0;
    /**
     * Wind-speed code, following the radio mapping: 4 is auto, 3 is high, 5 is mid and 1 is low.
     * The default 1 selects low.
     */
    private int windSpeed = 1;
    /**
     * Only written back when above 0. Only initData can set it, so a non-zero value appears only
     * if the device already had one.
     */
    private int antiFreezing_temp = 0;
    private int thermalProtection_temp = 0;

    /**
     * 返回、温度控制 ImageView
     */
    private ImageView back_img, reduce_iv, plus_iv;
    private TextView right_text;
    /**
     * 调温度view
     */
    private RelativeLayout background_rllyt;
    private RelativeLayout center_llyt;

    /**
     * 调温度menu
     */
    private TextView temperature_tv;
    private TextView close_tv;
    private SwitchButton quiet_sw, hotmode_sw;
    private LinearLayout mode_llyt, hotmode_llyt, quiet_llyt;
    private TextView modeName_tv, quietTitle_tv, hotmodeTitle_tv;
    private ImageView mode_iv;
    private AppCompatCheckBox switchBtn_cb;
    private AppCompatCheckBox sleepMode_cb;
    private ImageView on_btn;
    /**
     * 调风速menu
     */
    private LinearLayout windSpeed_llyt;
    private TextView windSpeedTitle;
    private RadioGroup windSpeed_rg;
    private RadioButton windSpeedAuto, windSpeedHigh, windSpeedMid, windSpeedLow;
    private TextView indoorTemperature_tv, indoorHumidity_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the device lookup fails, the method shows a toast and returns before initView,
        // initListener and initData run. The screen then stays open with no listeners attached,
        // and the finish handler, which uses device, is never registered.
        super.onCreate(savedInstanceState);

        deviceId = getIntent().getIntExtra("deviceId", 0);
        device = DeviceManager.getInstance().getDevice(deviceId);

        if (device == null) {
            showToast(getString(R.string.data_error));
            return;
        }
        String deviceName = device.getXDevice().getDeviceName() ;
        String zoneRoom = device.getZoneName() + device.getRoomName();
        SpannableString spannableString = new SpannableString(deviceName+ "\n" +zoneRoom);
        // Puts the name and the zone-plus-room on separate lines at 18dp and 12dp. For example,
        // name "Lamp" and room "A1" give "Lamp\nA1" (length 7): 18dp covers [0,5) and 12dp covers
        // [4,7). The two spans therefore overlap on the newline.
        if (spannableString.length() > 4) {
            AbsoluteSizeSpan deviceNameSize = new AbsoluteSizeSpan(ToolUtil.dp2px(this, 18f));
            AbsoluteSizeSpan zoneRoomSize = new AbsoluteSizeSpan(ToolUtil.dp2px(this, 12f));
            spannableString.setSpan(deviceNameSize, 0, deviceName.length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(zoneRoomSize, deviceName.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        this.setTitleText(spannableString);

        // The order matters. initListener needs the views from initView, and initData calls
        // setChecked after the listeners exist, so those listeners run and normalise the fields.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up every view the other methods touch. The heat/cool row and its divider are forced
     * visible here whatever the layout says.
     */
    private void initView() {
        background_rllyt = (RelativeLayout) findViewById(R.id.activity_thermostat_background_rllyt);

        right_text = (TextView) findViewById(R.id.navigation_right_text);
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
        quiet_llyt = (LinearLayout) findViewById(R.id.activity_thermostat_quiet_llyt);

        quiet_sw = (SwitchButton) findViewById(R.id.activity_thermostat_quiet_sw);
        quietTitle_tv = (TextView) findViewById(R.id.activity_thermostat_quiet_title_tv);

        hotmode_llyt = (LinearLayout) findViewById(R.id.activity_thermostat_hotmode_llyt);
        hotmode_sw = (SwitchButton) findViewById(R.id.activity_thermostat_hotmode_sw);
        hotmodeTitle_tv = (TextView) findViewById(R.id.activity_thermostat_hotmode_title_tv);
        findViewById(R.id.activity_thermostat_hotmode_line).setVisibility(View.VISIBLE);
        hotmode_llyt.setVisibility(View.VISIBLE);
        mode_llyt = (LinearLayout) findViewById(R.id.activity_thermostat_mode_llyt);
        mode_iv = (ImageView) findViewById(R.id.activity_thermostat_mode_iv);
        modeName_tv = (TextView) findViewById(R.id.activity_thermostat_mode_name_tv);
        switchBtn_cb = (AppCompatCheckBox) findViewById(R.id.activity_thermostat_on_cb);
        sleepMode_cb = (AppCompatCheckBox) findViewById(R.id.activity_thermostat_sleepmode_cb);

    }

    private void initData() {
        // Each saved value is JSON text holding a value "v" and an optional "t". The loop runs in
        // list order, so when two points set hotMode the later one wins.
        List<XLinkDataPoint> triggerDataPoints = device.getTriggerDataPoints();
        for (XLinkDataPoint triggerDataPoint : triggerDataPoints) {
            int value = 0;
            int time = 0;
            String valueStr = "";
            JSONObject jb = null;
            try {
                // If the text is not valid JSON, value and time stay 0 and valueStr stays "". A
                // temperature point then falls back to 26, and a power point reads as off.
                jb = new JSONObject(triggerDataPoint.getValue().toString());
                // optInt truncates, so "26.5" becomes 26; the temperature case uses valueStr
                // instead so it keeps the half degree.
                value = jb.optInt("v");
                time = jb.optInt("t");
                valueStr = jb.optString("v");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (triggerDataPoint.getIndex()) {
                case 1: //温度
                    try {
                        CurrentTemperature = Float.parseFloat(valueStr);
                    } catch (NumberFormatException e) {
                        CurrentTemperature = 26f;
                    }
                    // The temperature point's "t" carries the mode: intToString writes 1 for heat
                    // and 2 otherwise.
                    if (time > 0) {
                        hotMode = time;
                    }
                    break;
                // The finish handler writes two power points when the device is on: first v:5 with
                // no "t", then v:hotMode. The first point matches no branch here because time is
                // 0. The second, for example v:1, sets onOff to 5 and hotMode to 1. A value
                // matching no branch leaves both fields unchanged.
                case 2:
                    if (value == 0) {
                        onOff = 0;
                    } else if (value == 1) {
                        onOff = 5;
                        hotMode = 1;
                    } else if (value == 2) {
                        onOff = 5;
                        hotMode = 2;
                    } else if (value == 5 && time > 0) {
                        onOff = 5;
                        hotMode = time;
                    } else if (value == 8) {
                        onOff = 5;
                        hotMode = 8;
                    }
                    break;
                case 3:
                    sleepMode = value;
                    break;
                case 4:
                    hotStyle = value;
                    break;
                case 6:
                    quite = value;
                    break;
                case 7:
                    windSpeed = value;
                    break;
                case 13:
                    antiFreezing_temp = value;
                    break;
                case 14:
                    thermalProtection_temp = value;
                    break;
            }
        }

        // Float text always shows one decimal place, for example "26.0℃" or "25.5℃".
        temperature_tv.setText(CurrentTemperature + "℃");
        // setViewMode enables all wind-speed buttons when the device is on, so setHotStyle must
        // run after it to disable them again for hotStyle 1.
        setViewMode();
        setHotStyle();
        // A CompoundButton fires its change listener only when its state changes. In that case a
        // saved value of 1 is rewritten as 2 by the sleep listener.
        sleepMode_cb.setChecked(sleepMode > 0);
        quiet_sw.setChecked(quite != 0);

        // 制热制冷
        if (hotMode == 2 || hotMode == 8) {
            hotmode_sw.setChecked(false);
        } else {
            hotmode_sw.setChecked(true);
        }

        // Any other code leaves no radio button checked. Checking one fires the group listener,
        // which stores the same code again.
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

        back_img.setOnClickListener(v -> finish());
        // The finish text is set here rather than in initView; it is the only way to save the
        // edits.
        right_text.setText(getString(R.string.finish));
        right_text.setOnClickListener(v -> {
            // Clears the points first so the list holds only what is added below, in this order:
            // indexes 3, 1, 4, 6, 7, then one or two points for 2, then 13 and 14.
            device.dataPointsClear();
//                sleepmode
            XLinkDataPoint sleepModeDataPoint = new XLinkDataPoint(3, DataPointValueType.STRING);
            sleepModeDataPoint.setValue(intToString(3, sleepMode));
            device.addTriggerDataPoint(sleepModeDataPoint);
//                温度
            XLinkDataPoint temperatureDataPoint = new XLinkDataPoint(1, DataPointValueType.STRING);
            // Passes the float itself, so "v" becomes, for example, 26.5. In intToString, hotMode
            // 8 gives "t":2; on reload, the later index-2 point restores the 8.
            temperatureDataPoint.setValue(intToString(1, CurrentTemperature));
            device.addTriggerDataPoint(temperatureDataPoint);
//                制热模式
            XLinkDataPoint hotStyleDataPoint = new XLinkDataPoint(4, DataPointValueType.STRING);
            hotStyleDataPoint.setValue(intToString(4, hotStyle));
            device.addTriggerDataPoint(hotStyleDataPoint);
//                安静模式
            XLinkDataPoint quietDataPoint = new XLinkDataPoint(6, DataPointValueType.STRING);
            quietDataPoint.setValue(intToString(6, quite));
            device.addTriggerDataPoint(quietDataPoint);
//                风速
            XLinkDataPoint windSpeedDataPoint = new XLinkDataPoint(7, DataPointValueType.STRING);
            windSpeedDataPoint.setValue(intToString(7, windSpeed));
            device.addTriggerDataPoint(windSpeedDataPoint);
//                开关
            if (onOff == 0) {
                XLinkDataPoint onOffDataPoint = new XLinkDataPoint(2, DataPointValueType.STRING);
                onOffDataPoint.setValue(intToString(2, onOff));
                device.addTriggerDataPoint(onOffDataPoint);
            } else {
                // Two index-2 points are added: first the on value 5, then the mode. initData
                // depends on this order and on the mode point coming second.
                XLinkDataPoint firstDataPoint = new XLinkDataPoint(2, DataPointValueType.STRING);
                firstDataPoint.setValue(intToString(2, onOff));
                device.addTriggerDataPoint(firstDataPoint);

                XLinkDataPoint secondDataPoint = new XLinkDataPoint(2, DataPointValueType.STRING);
                secondDataPoint.setValue(intToString(2, hotMode));
                device.addTriggerDataPoint(secondDataPoint);
            }
            //                防冻温度
            if (antiFreezing_temp > 0) {
                XLinkDataPoint antiFreezing_tempDataPoint = new XLinkDataPoint(13, DataPointValueType.STRING);
                antiFreezing_tempDataPoint.setValue(intToString(13, antiFreezing_temp));
                device.addTriggerDataPoint(antiFreezing_tempDataPoint);
            }
            //                热保护温度
            if (thermalProtection_temp > 0) {
                XLinkDataPoint thermalProtection_tempDataPoint = new XLinkDataPoint(14, DataPointValueType.STRING);
                thermalProtection_tempDataPoint.setValue(intToString(14, thermalProtection_temp));
                device.addTriggerDataPoint(thermalProtection_tempDataPoint);
            }
            // Result code 101 is how the caller can tell that the trigger points were replaced;
            // the back arrow finishes without setting it.
            setResult(101);
            finish();
        });
//        减少温度
        reduce_iv.setOnClickListener(v -> {
            // 0.5 is exact in binary floating point, so repeated steps do not drift. For example,
            // 26.0 goes to 25.5, and at 5.0 the value stays at 5.0 after clamping.
            CurrentTemperature -= 0.5F;
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
            }
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
            }
            temperature_tv.setText(CurrentTemperature + "℃");
        });
//        plus ImageView 点击事件
        plus_iv.setOnClickListener(v -> {
            // This is the same rule in the other direction: 34.5 goes to 35.0, and at 35.0 it
            // stays.
            CurrentTemperature += 0.5F;
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
            }
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
            }
            temperature_tv.setText(CurrentTemperature + "℃");
        });
//        设备开关事件
        switchBtn_cb.setOnClickListener(v -> {
            // Turning on always stores 5, whatever positive value was loaded. Both redraw methods
            // run because power changes every icon, colour and enabled state.
            if (onOff > 0) {
                onOff = 0;
            } else {
                onOff = 5;
            }
            setViewMode();
            setHotStyle();
        });
//        睡眠功能
        sleepMode_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only 2 or 0 is stored, whatever value was loaded.
            if (isChecked) {
                sleepMode = 2;
            } else {
                sleepMode = 0;
            }
        });
//        安静功能
        quiet_sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogUtils.e(TAG, "initListener:quiet_sw " + quiet_sw.isChecked());
            if (isChecked) {
                quite = 1;
            } else {
                quite = 0;
            }
        });

//        制热/制冷切换
        hotmode_sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only 1 or 2 is set here, so dehumidify (8) is lost when this switch is changed.
            // Heat keeps hotStyle as it was; cool sets it to 0.
            if (isChecked) {//热
                hotMode = 1;
                // The background changes only while the device is on; when it is off,
                // setViewMode's off background stays.
                if (onOff > 0) {
                    background_rllyt.setBackgroundResource(R.mipmap.bg_heater);
                }
            } else {//冷
                hotMode = 2;
                hotStyle = 0;
                if (onOff > 0) {
                    background_rllyt.setBackgroundResource(R.mipmap.bg_kaiji);
                }
            }
            // Redraws the mode icon and text for the new hotMode. In the heat case the previous
            // hotStyle chooses the icon.
            setHotStyle();
        });
//        风速监听
        windSpeed_rg.setOnCheckedChangeListener((group, checkedId) -> {

            // Reads the checked id from the group, which is the same as checkedId in this
            // callback. An unmatched id leaves windSpeed unchanged.
            switch (group.getCheckedRadioButtonId()) {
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
     * Builds JSON text by string concatenation, using value's toString, so a float gives "26.5"
     * and an int gives "5". For example, index 2 with 5 gives {"v":5,"ud":0}. An index with no
     * case returns "".
     */
    private String intToString(int index, Object value) {
        String valueStr = "";
        switch (index) {
            case 1://温度
                // Only heat gets "t":1; cool and dehumidify both get "t":2.
                if (hotMode == 1) {
                    valueStr = "{\"v\":" + value + ", \"t\":1,\"u\":0,\"ud\":26}";
                } else {
                    valueStr = "{\"v\":" + value + ", \"t\":2,\"u\":0,\"ud\":26}";
                }
                break;
            case 2://on/off
                valueStr = "{\"v\":" + value + ",\"ud\":0}";
                break;
            case 3://sleepmode
                valueStr = "{\"v\":" + value + ",\"s\":2,\"ud\":0}";
                break;
            case 4://hotstyle
                valueStr = "{\"v\":" + value + ",\"s\":2,\"ud\":0}";
                break;
            case 5://mastermode
                valueStr = "{\"v\":" + value + ",\"s\":2,\"ud\":0}";
                break;
            case 6://quite
                valueStr = "{\"v\":" + value + ",\"s\":2,\"ud\":0}";
                break;
            case 7://windspeed
                valueStr = "{\"v\":" + value + ",\"ud\":4}";
                break;
            case 13://antiFreezing_temp
                valueStr = "{\"v\":" + value + ",\"s\":2,\"ud\":0}";
                break;
            case 14://thermalProtection_temp
                valueStr = "{\"v\":" + value + ",\"s\":2,\"ud\":0}";
                break;
        }
        return valueStr;
    }

    private void setHotStyle() {
        // The mode label is blue while on and grey while off. The icon uses the matching _sel or
        // _unable image.
        modeName_tv.setTextColor(getResources().getColor(onOff > 0 ? R.color.BLUE_20 : R.color.text_grey_color));
        if (hotMode == 2) {
            // Cool with hotStyle 1 matches no branch, so the icon and text keep whatever they
            // showed before.
            if (hotStyle == 0 || hotStyle == 2) {//冷风//冷风电热没有图片
                mode_iv.setImageResource(onOff > 0 ? R.mipmap.icon_lengfeng_sel : R.mipmap.icon_lengfeng_unable);
                modeName_tv.setText(R.string.device_control_lengfeng);
            }
        } else if (hotMode == 1) {
            if (hotStyle == 0) {//热风
                mode_iv.setImageResource(onOff > 0 ? R.mipmap.icon_nuanfeng_sel : R.mipmap.icon_nuanfeng_unable);
                modeName_tv.setText(R.string.device_control_nuanfeng);
            } else if (hotStyle == 1) {//电热
                mode_iv.setImageResource(onOff > 0 ? R.mipmap.icon_dinuan_sel : R.mipmap.icon_dinuan_unable);
                modeName_tv.setText(R.string.device_control_dinuan);
            } else if (hotStyle == 2) {//混合
                mode_iv.setImageResource(onOff > 0 ? R.mipmap.icon_nuanfengdinuan_sel : R.mipmap.icon_nuanfengdinuan_unable);
                modeName_tv.setText(R.string.device_control_nuanfenganddinuan);
            }
        } else if (hotMode == 8) {//除湿
            mode_iv.setImageResource(onOff > 0 ? R.mipmap.icon_chushi_sel : R.mipmap.icon_chushi_unable);
            modeName_tv.setText(R.string.device_control_chushi);
        }

        // Wind speed can be chosen only when the device is on and hotStyle is not 1. Otherwise all
        // four buttons are disabled, which overrides what setViewMode set.
        if (onOff > 0 && hotStyle != 1) {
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
     * Find the Datapoint with the given index and set its value.
     *
     * @param index data point index
     * @param value value to write
     */

    private void setModeDataPoint(int index, Object value) {

        // Updates only the first point whose index matches. If none match, it adds nothing, and
        // the value is formatted by intToString for that index.
        if (device.getTriggerDataPoints() == null) return;
        for (XLinkDataPoint triggerDataPoint : device.getTriggerDataPoints()) {
            if (triggerDataPoint.getIndex() == index) {
                String valueStr = intToString(index, value);
                triggerDataPoint.setValue(valueStr);
                break;
            }
        }

    }

    /**
     * 设置menu下控件可见性
     */
    private void setViewMode() {
        LogUtils.e("TAG", "setViewMode: onOff=" + onOff + "==" + (onOff == 0));
        // A negative onOff matches neither branch, so the screen keeps its previous state.
        if (onOff == 0) {
            // The power checkbox reacts to clicks, not to checked changes, so setting it here does
            // not toggle onOff again.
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
            quiet_sw.setClickable(false);
            quiet_sw.setEnabled(false);
            hotmode_sw.setClickable(false);
            hotmode_sw.setEnabled(false);
            quietTitle_tv.setTextColor(getResources().getColor(R.color.text_grey_color));
            hotmodeTitle_tv.setTextColor(getResources().getColor(R.color.text_grey_color));
            sleepMode_cb.setEnabled(false);
            // Removing the listener stops the mode popup from opening while the device is off; the
            // on branch attaches it again.
            mode_llyt.setOnClickListener(null);
        } else if (onOff > 0) {
            switchBtn_cb.setChecked(true);
            // Dehumidify (8) and any other mode fall through to the same background as cool.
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

            windSpeedAuto.setEnabled(true);
            windSpeedHigh.setEnabled(true);
            windSpeedMid.setEnabled(true);
            windSpeedLow.setEnabled(true);

            quiet_sw.setClickable(true);
            quiet_sw.setEnabled(true);
            hotmode_sw.setClickable(true);
            hotmode_sw.setEnabled(true);
            quietTitle_tv.setTextColor(getResources().getColor(R.color.text_color));
            hotmodeTitle_tv.setTextColor(getResources().getColor(R.color.text_color));
            sleepMode_cb.setEnabled(true);

            // The mode popup can only be opened from this branch, so it can only appear while the
            // device is on.
            mode_llyt.setOnClickListener((v) -> showPopWindow());
        }

    }

    private void showPopWindow() {
        // Inflated afresh on each open, so radio selections from an earlier popup are not kept.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.layout_thermostmode, background_rllyt, false);
        View pickerContainer = popupWindow_view.findViewById(R.id.poupwindow_thermostat_container_picker);
        RadioGroup hot_rg = (RadioGroup) popupWindow_view.findViewById(R.id.poupwindow_thermostat_hot_rg);
        RadioGroup cool_rg = (RadioGroup) popupWindow_view.findViewById(R.id.poupwindow_thermostat_cool_rg);
        // Shows only the radio group for the current side. A hotMode outside 1, 2 and 8 leaves
        // both groups as the layout defines them.
        if (hotMode == 2 || hotMode == 8) {
            hot_rg.setVisibility(View.GONE);
            cool_rg.setVisibility(View.VISIBLE);
        } else if (hotMode == 1) {
            hot_rg.setVisibility(View.VISIBLE);
            cool_rg.setVisibility(View.GONE);
        }
        //       构建PopupWindow
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view, background_rllyt.getWidth(), background_rllyt.getHeight(), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Only the picker container fades in, over 400 ms; the rest of the popup appears at once.
        AlphaAnimation fabHiddenAnimation = new AlphaAnimation(0.0f, 1.0f);
        popupWindow.showAtLocation(background_rllyt, Gravity.BOTTOM, 0, 0);
        fabHiddenAnimation.setDuration(400);
        fabHiddenAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        pickerContainer.startAnimation(fabHiddenAnimation);

        popupWindow_view.setOnClickListener(v -> popupWindow.dismiss());
//        热风、电热、混合
        hot_rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.poupwindow_thermostat_nuanfeng_rb:
                    mode_iv.setImageResource(R.mipmap.icon_nuanfeng_sel);
                    modeName_tv.setText(R.string.device_control_nuanfeng);
                    hotStyle = 0;
                    hotMode = 1;
                    break;
                case R.id.poupwindow_thermostat_dinuan_rb:
                    mode_iv.setImageResource(R.mipmap.icon_dinuan_sel);
                    modeName_tv.setText(R.string.device_control_dinuan);
                    hotStyle = 1;
                    hotMode = 1;
                    break;
                case R.id.poupwindow_thermostat_nuanfengdinuan_rb:
                    mode_iv.setImageResource(R.mipmap.icon_nuanfengdinuan_sel);
                    modeName_tv.setText(R.string.device_control_nuanfenganddinuan);
                    hotStyle = 2;
                    hotMode = 1;
                    break;
            }
            setHotStyle();
            popupWindow.dismiss();
        });
//        冷风，除湿
        cool_rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.getCheckedRadioButtonId()) {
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
            setHotStyle();
            popupWindow.dismiss();
        });
    }

    private void toGetDeviceData(Device device) {
        // Starts an SDK task that reads the device's current data points. The result arrives in
        // the listener below, not as a return value.
        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(List<XLinkDataPoint> result) {
                        LogUtils.e(TAG, "XLinkGetDataPointTask onComplete() called with: result = [" + result.size() + "]");
                        // Only index 2 is read. The field is updated, but no view is redrawn here.
                        for (XLinkDataPoint datapoint : result) {
                            switch (datapoint.getIndex()) {
                                case 2://on/off
                                    // The local variable hides the field, so the assignment below
                                    // needs the qualified this.
                                    int onOff = (short) datapoint.getValue();
                                    SThermostatControlActivity.this.onOff = onOff;
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        LogUtils.e(TAG, "XLinkGetDataPointTask onError() called with: errorCode = [" + e.getErrorCode() + "]");
                    }
                })
                .build());
    }

}
