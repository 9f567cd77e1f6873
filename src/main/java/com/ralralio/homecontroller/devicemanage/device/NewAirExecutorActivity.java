/*
 * Drives a control screen for a fresh-air unit reached through the XLink SDK. Incoming data points
 * are decoded by refreshView from JSON strings into int fields keyed by index. Those fields choose
 * which panels are visible, which quality grades and icons are shown, and what setMozuPowerModel
 * repaints according to the power state. Taps on the power, speed, mode and sleep controls become
 * outgoing data points through setModeDataPoint. It wraps each value in a small JSON string and
 * hands it to the inherited setDataPoiont. initCreate must find the views before it wires the
 * listeners and starts the connection, because both of those steps touch the view fields.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.deviceother.NewAirExecutorStrainerActivity;
import com.ralralio.homecontroller.devicemanage.setting.NewAirExecutorSettingActivity;
import com.ralralio.homecontroller.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_newair_executorcontrol,
        mode = 0)
public class NewAirExecutorActivity extends BaseDeviceControlActivity {

    //FindView
    private ImageView back_img;
    /**
     * These views are looked up in initView and stay null until initCreate has run, so no handler
     * may use them earlier.
     */
    private ImageView right_iv;
    private LinearLayout title_llyt;
    private RelativeLayout parent_rllyt;
    private ImageView bgAnimation_iv;

    private View offline_llyt;
    private View strainerTip_llyt;
    private View tempvalue_llyt;
    private View carbonvalue_llyt;

    private TextView TVOCValue_tv;
    private TextView TVOCDescribe_tv;
    private ImageView TVOCDescribe_iv;

    private TextView CO2Value_tv;
    private TextView CO2Describe_tv;
    private ImageView CO2Describe_iv;

    private TextView tempIndoorValue_tv;
    private TextView humValue_tv;

    private LinearLayout mozuPlane_llyt;
    private TextView pm25_tv;
    private ImageView airQuality_iv;
    private TextView airQuality_tv;

    private ImageView lineStatus_iv;
    private TextView lineStatus_tv;

    private LinearLayout next_llyt;
    private ImageView filterpercent_iv;
    private TextView surplus_tv;
    private TextView toreplace_tv;

    private LinearLayout mozu_llyt;
    private LinearLayout mozuMode_llyt;
    private ImageView mozuMode_iv;
    private TextView mozuMode_tv;

    private LinearLayout mozuSpeed_llyt;
    private ImageView mozuSpeed_iv;
    private TextView mozuSpeed_tv;

    private LinearLayout sleepmode_llyt;
    private AppCompatCheckBox mozuSleep_cb;
    private AppCompatCheckBox mozuPower_cb;

    //Data
    private int currentAgreement = -1;

    /**
     * Last known device state, one field per data point index: 0 switchValue, 1 speed, 2 mode, 3
     * awayHome, 4 sleep. Any value above zero counts as on. currentAgreement starts at -1, so no
     * layout variant is chosen until index 8 arrives.
     */
    private int switchValue = 0;
    private int speed = 0;
    private int mode = 0;
    private int awayHome = 0;
    private int sleep = 0;
    /**
     * temperature holds the index 12 reading scaled by 0.1. The remaining fields are filled from
     * indices 13, 14, 15, 16, 7, 5 and 6, and TVOC is the raw value divided by 1000.
     */
    private float temperature = 0;
    private int humidity = 0;
    public int PM25 = 0;
    public int CO2 = 0;
    public float TVOC = 0;
    public int filterCondition = 0;
    public int runningTime = 0;
    public int maxTime = 0;

    /**
     * The grade drawables are chosen in refreshView but are only pushed to the image views by
     * setMozuPowerModel while switchValue is above zero. While the unit is off, those views show
     * rectangle_quality_off instead.
     */
    public int bitmap_pm = R.drawable.rectangle_quality_off;
    public int bitmap_co = R.drawable.rectangle_quality_off;
    public int bitmap_tvoc = R.drawable.rectangle_quality_off;

    /**
     * The order matters: initView fills the fields that initListener's lambdas and initData's
     * callbacks dereference.
     */
    @Override
    public void initCreate() {
        initView();
        initListener();
        initData();
    }

    /**
     * Once the device is removed there is nothing left to control, so the screen is finished.
     */
    @Override
    public void deviceDelete() {
        this.finish();
    }

    /**
     * Each data point carries a JSON string such as {"value":3,"size":2}. Its "value" member
     * becomes intValue, and the index picks the field and views to update. After the loop,
     * setMozuPowerModel repaints everything that depends on power, so a batch of points causes one
     * full repaint.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isEposMesh) {
        for (XLinkDataPoint dp : dataPointList) {
            // Non-string values and unparsable JSON both fall through with intValue 0, and optInt
            // also yields 0 when "value" is absent. Such points therefore set their field to zero.
            String dateStr = "";
            int intValue = 0;
            if (dp.getValue() instanceof String) {
                dateStr = (String) dp.getValue();
                try {
                    intValue = new JSONObject(dateStr).optInt("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Indices 9 to 11 and anything above 16 hit the default branch and change nothing.
            switch (dp.getIndex()) {
                case 0:
                    // Indices 0 to 4 only update fields here; their views are redrawn by
                    // setMozuPowerModel after the loop.
                    switchValue = intValue;
                    break;
                case 1:
                    speed = intValue;
                    break;
                case 2:
                    mode = intValue;
                    break;
                case 3:
                    awayHome = intValue;
                    break;
                case 4:
                    sleep = intValue;
                    break;
                case 5:
                    runningTime = intValue;
                    // Remaining hours are shown as 2000 minus runningTime, so a runningTime of 350
                    // displays 1650h. No clamping is applied, so 2100 displays -100h.
                    surplus_tv.setText(getString(R.string.newair_air_lite_air_day_left1) + (2000 - runningTime) + "h");//剩余使用时间；
                    break;
                case 6:
                    maxTime = intValue;
                    break;
                case 7:
                    filterCondition = intValue;
                    // Any positive filterCondition shows the strainer tip, and setMozuPowerModel
                    // turns the filter icon red for the same condition.
                    strainerTip_llyt.setVisibility(intValue > 0 ? View.VISIBLE : View.GONE);
                    break;
                case 8:
                    currentAgreement = intValue;
                    // Only agreement 2 shows the temperature, PM2.5, carbon and sleep panels and
                    // hides next_llyt. Any other value makes the first three INVISIBLE, which
                    // keeps their space, collapses sleep with GONE and shows next_llyt. onError
                    // applies the same non-2 layout.
                    if (currentAgreement == 2) {
                        tempvalue_llyt.setVisibility(View.VISIBLE);
                        mozuPlane_llyt.setVisibility(View.VISIBLE);
                        carbonvalue_llyt.setVisibility(View.VISIBLE);
                        sleepmode_llyt.setVisibility(View.VISIBLE);
                        next_llyt.setVisibility(View.GONE);
                    } else {
                        tempvalue_llyt.setVisibility(View.INVISIBLE);
                        mozuPlane_llyt.setVisibility(View.INVISIBLE);
                        carbonvalue_llyt.setVisibility(View.INVISIBLE);
                        sleepmode_llyt.setVisibility(View.GONE);
                        next_llyt.setVisibility(View.VISIBLE);
                    }
                    break;
                case 12:
                    // Zero or negative readings are skipped and the last shown text stays. A raw
                    // 235 becomes 23.5 and is formatted with one decimal as "23.5".
                    if (intValue > 0) {
                        temperature = ((float) intValue * (0.1f));
                        DecimalFormat df = new DecimalFormat("0.0");
                        String temp = df.format(temperature);
                        tempIndoorValue_tv.setText("" + temp);
                    }
                    break;
                case 13:
                    // Zero humidity is treated as no reading and leaves the previous text in
                    // place.
                    if (intValue > 0) {
                        humidity = intValue;
                        humValue_tv.setText(humidity + "");
                    }
                    break;
                case 14:
                    PM25 = intValue;
                    String values = "";
                    // The bands are checked top-down, so the first matching branch decides the
                    // boundary values. 50 is excellent, 100 is good, 120 is light, 150 and 200 are
                    // md, 250 is severe, and 300 or above falls to serious. Negative values land
                    // in excellent.
                    if (PM25 <= 50) {
                        bitmap_pm = R.drawable.rectangle_quality_excellent;
                        values = getString(R.string.avtivity_aboutpm_excellent);
                    } else if (PM25 <= 100 && PM25 > 50) {
                        bitmap_pm = R.drawable.rectangle_quality_good;
                        values = getString(R.string.avtivity_aboutpm_good);
                    } else if (PM25 < 150 && PM25 > 100) {
                        bitmap_pm = R.drawable.rectangle_quality_middle;
                        values = getString(R.string.avtivity_aboutpm_light);
                    } else if (PM25 <= 200 && PM25 >= 150) {
                        bitmap_pm = R.drawable.rectangle_quality_difference;
                        values = getString(R.string.avtivity_aboutpm_md);
                    } else if (PM25 < 300 && PM25 > 200) {
                        bitmap_pm = R.drawable.rectangle_quality_severe;
                        values = getString(R.string.avtivity_aboutpm_severe);
                    } else {
                        bitmap_pm = R.drawable.rectangle_quality_serious;
                        values = getString(R.string.avtivity_aboutpm_serious);
                    }
                    airQuality_tv.setText(values);
                    pm25_tv.setText("" + PM25);
                    break;
                case 15:

                    // values, declared under case 14, stays in scope across the whole switch
                    // block. Every branch below assigns it before it is read, so its use here
                    // compiles.
                    CO2 = intValue;
                    CO2Value_tv.setText("" + CO2);
                    // CO2 bands are: 450 or less excellent; up to 1000 good; up to 2000 mixed with
                    // the difference drawable; up to 3000 light with the severe drawable; anything
                    // higher serious. For example, 1200 gives mixed.
                    if (CO2 <= 450) {
                        bitmap_co = R.drawable.rectangle_quality_excellent;
                        values = getString(R.string.avtivity_aboutpm_excellent);
                    } else if (CO2 <= 1000 && CO2 > 450) {
                        bitmap_co = R.drawable.rectangle_quality_good;
                        values = getString(R.string.avtivity_aboutpm_good);
                    } else if (CO2 <= 2000 && CO2 > 1000) {
                        bitmap_co = R.drawable.rectangle_quality_difference;
                        values = getString(R.string.avtivity_aboutpm_mixed);
                    } else if (CO2 <= 3000 && CO2 > 2000) {
                        bitmap_co = R.drawable.rectangle_quality_severe;
                        values = getString(R.string.avtivity_aboutpm_light);
                    } else {
                        bitmap_co = R.drawable.rectangle_quality_serious;
                        values = getString(R.string.avtivity_aboutpm_serious);
                    }
                    CO2Describe_tv.setText(values);
                    break;
                case 16:
                    // The raw value is divided by 1000 for display, so 450 shows 0.45. Zero is
                    // special-cased to print "0" rather than "0.0".
                    TVOC = (float) intValue / 1000;
                    if (intValue == 0) {
                        TVOCValue_tv.setText("0");
                    } else {
                        TVOCValue_tv.setText("" + TVOC);
                    }
                    // Grading uses the raw integer, not TVOC: 300 or less excellent, up to 500
                    // good, up to 1000 light, up to 3000 md, and above that the severe text with
                    // the serious drawable. For example, 450 is good.
                    if (intValue <= 300) {
                        values = getString(R.string.avtivity_aboutpm_excellent);
                        bitmap_tvoc = R.drawable.rectangle_quality_excellent;
                    } else if (intValue <= 500 && intValue > 300) {
                        values = getString(R.string.avtivity_aboutpm_good);
                        bitmap_tvoc = R.drawable.rectangle_quality_good;
                    } else if (intValue <= 1000 && intValue > 500) {
                        values = getString(R.string.avtivity_aboutpm_light);
                        bitmap_tvoc = R.drawable.rectangle_quality_difference;
                    } else if (intValue <= 3000 && intValue > 1000) {
                        values = getString(R.string.avtivity_aboutpm_md);
                        bitmap_tvoc = R.drawable.rectangle_quality_severe;
                    } else {
                        values = getString(R.string.avtivity_aboutpm_severe);
                        bitmap_tvoc = R.drawable.rectangle_quality_serious;
                    }
                    TVOCDescribe_tv.setText(values);
                    break;
                default:
                    break;
            }

        }
        // This runs even when the list is empty, so the power-dependent views are repainted on
        // every call.
        setMozuPowerModel();
    }

    @Override
    public void setDeviceNewData(int index, Object data, boolean isEposMesh) {
        if (isEposMesh){
            switch (index){
                case 0:
                    switchValue = (Integer) data;
                    break;
                case 1:
                    speed = (Integer) data;
                    break;
                case 2:
                    mode = (Integer) data;
                    break;
                case 3:
                    awayHome = (Integer) data;
                    break;
                case 4:
                    sleep = (Integer) data;
                    break;
            }
            return;
        }
        // Index 0 goes through setMozuPowerModel because power changes colours, backgrounds and
        // the mode and speed icons together. Indices 2 and 3 share setMozuModeView because
        // away-home can replace the shown mode.
        switch (index) {
            case 0:
                setMozuPowerModel();
                break;
            case 1:
                setMozuSpeedView();
                break;
            case 2:
                setMozuModeView();
                break;
            case 3:
                setMozuModeView();
                break;
            case 4:
                mozuSleep_cb.setChecked(sleep > 0 ? true : false);
                break;
        }

    }


    @Override
    public void demoView() {

    }

    /**
     * Wraps the value in the JSON shape that refreshView parses back, so passing 1 yields
     * {"value":1,"size":2}. The value is concatenated via string conversion, so a String argument
     * would be inserted without quotes.
     */
    private String intToString(int index,Object value){
        return "{\"value\":" + value + ",\"size\":2}";
    }

    private void initData() {
        // The listener is assigned before connectDevice() runs. onComplete marks the device
        // online. onError marks it offline and falls back to the powered-off background and the
        // non-2 panel layout, whatever currentAgreement holds.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(XDevice xDevice) {
                offline_llyt.setVisibility(View.VISIBLE);
                lineStatus_iv.setImageResource(R.drawable.circle_device_online_point);
                lineStatus_tv.setText(R.string.online);
            }

            @Override
            public void onError(XLinkCoreException e) {
                offline_llyt.setVisibility(View.VISIBLE);
                parent_rllyt.setBackgroundResource(R.mipmap.bg_newair_executor_off);
                mozu_llyt.setVisibility(View.VISIBLE);
                lineStatus_iv.setImageResource(R.drawable.circle_device_offline_point);
                lineStatus_tv.setText(R.string.offline);

                tempvalue_llyt.setVisibility(View.INVISIBLE);
                mozuPlane_llyt.setVisibility(View.INVISIBLE);
                carbonvalue_llyt.setVisibility(View.INVISIBLE);
                sleepmode_llyt.setVisibility(View.GONE);
                next_llyt.setVisibility(View.VISIBLE);
                bgAnimation_iv.setVisibility(View.GONE);
            }
        };
        connectDevice();
    }

    private void initView() {
        // Every lookup must match an id in activity_newair_executorcontrol. An id that is absent
        // leaves the field null, and the first use of that field throws.
        parent_rllyt = findViewById(R.id.activity_newairexecutor_parent_bg_rlly);
        right_iv = findViewById(R.id.navigation_right_iv);
        title_llyt = findViewById(R.id.navigation_title_llyt);
        back_img = findViewById(R.id.navigation_back_img);
        bgAnimation_iv = findViewById(R.id.activity_newairexecutor_bg_animation_iv);

        offline_llyt = findViewById(R.id.activity_newairexecutor_offline_llyt);

        strainerTip_llyt = findViewById(R.id.activity_newairexecutor_strainer_tip_llyt);
        tempvalue_llyt = findViewById(R.id.activity_newairexecutor_tempvalue_llyt);
        carbonvalue_llyt = findViewById(R.id.activity_newairexecutor_carbonvalue_llyt);

        TVOCValue_tv = findViewById(R.id.activity_newairexecutor_tvoc_value_tv);
        TVOCDescribe_tv = findViewById(R.id.activity_newairexecutor_tvoc_describe_tv);
        TVOCDescribe_iv = findViewById(R.id.activity_newairexecutor_tvoc_describe_iv);

        CO2Value_tv = findViewById(R.id.activity_newairexecutor_co2_value_tv);
        CO2Describe_tv = findViewById(R.id.activity_newairexecutor_co2_describe_tv);
        CO2Describe_iv = findViewById(R.id.activity_newairexecutor_co2_describe_iv);

        tempIndoorValue_tv = findViewById(R.id.activity_newairexecutor_temp_indoor_value_tv);
        humValue_tv = findViewById(R.id.activity_newairexecutor_hum_value_tv);

        mozuPlane_llyt = findViewById(R.id.activity_newairexecutor_mozu_plane_llyt);
        pm25_tv = findViewById(R.id.activity_newairexecutor_mozu_pm25_tv);
        airQuality_tv = findViewById(R.id.activity_newairexecutor_mozu_airquality_tv);
        airQuality_iv = findViewById(R.id.activity_newairexecutor_mozu_airquality_iv);

        lineStatus_iv = findViewById(R.id.activity_newairexecutor_line_status_iv);
        lineStatus_tv = findViewById(R.id.activity_newairexecutor_line_status_tv);

        next_llyt = findViewById(R.id.activity_newairexecutor_next_llyt);
        filterpercent_iv = findViewById(R.id.activity_newairexecutor_filterpercent_iv);
        surplus_tv = findViewById(R.id.activity_newairexecutor_filter_surplus_tv);
        toreplace_tv = findViewById(R.id.activity_newairexecutor_toreplace_tv);

        mozu_llyt = findViewById(R.id.activity_newairexecutor_mozu_llyt);
        mozuMode_llyt = findViewById(R.id.activity_newairexecutor_mozu_mode_llyt);
        mozuMode_iv = findViewById(R.id.activity_newairexecutor_mozu_mode_iv);
        mozuMode_tv = findViewById(R.id.activity_newairexecutor_mozu_mode_tv);
        mozuSpeed_llyt = findViewById(R.id.activity_newairexecutor_mozu_speed_llyt);
        sleepmode_llyt = findViewById(R.id.activity_newairexecutor_mozu_sleepmode_llyt);
        mozuSpeed_iv = findViewById(R.id.activity_newairexecutor_mozu_speed_rb);
        mozuSpeed_tv = findViewById(R.id.activity_newairexecutor_mozu_speed_tv);
        mozuSleep_cb = findViewById(R.id.activity_newairexecutor_mozu_sleepmode_cb);
        mozuPower_cb = findViewById(R.id.activity_newairexecutor_mozu_power_cb);
    }

    private void initListener() {
        back_img.setOnClickListener(view -> finish());
        // The settings screen is opened with the device id and request code 103. No
        // onActivityResult is defined in this class.
        right_iv.setOnClickListener(view -> {
            Intent intent = new Intent(this, NewAirExecutorSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivityForResult(intent, 103);
        });
        // The mode, speed and sleep controls share one guard: pickers open only while switchValue
        // is above zero. Otherwise a toast asks the user to turn the unit on when the inherited
        // online flag is set, or to connect first when it is not.
        mozuMode_llyt.setOnClickListener(view -> {
            if (switchValue > 0) {
                showMozuModePopWindow();
            } else {
                if (online == true){
                    showToast(getString(R.string.app_demo_center_plesae_on));//请打开开关
                }else {
                    showToast(getString(R.string.device_management_contral_after_con));//连接成功后才可用控制控制设备
                }
            }
        });
        mozuSpeed_iv.setOnClickListener(view -> {
            if (switchValue > 0) {
                showNormalWindow();
            } else {
                if (online == true){
                    showToast(getString(R.string.app_demo_center_plesae_on));//请打开开关
                }else {
                    showToast(getString(R.string.device_management_contral_after_con));//连接成功后才可用控制控制设备
                }
            }
        });
        mozuSpeed_llyt.setOnClickListener(view -> {
            if (switchValue > 0) {
                showNormalWindow();
            } else {
                if (online == true){
                    showToast(getString(R.string.app_demo_center_plesae_on));//请打开开关
                }else {
                    showToast(getString(R.string.device_management_contral_after_con));//连接成功后才可用控制控制设备
                }
            }
        });
        // The sleep control first clears index 3 with flag false when awayHome is set. It then
        // sends index 4 with flag true as the opposite of the cached sleep value, for example 0
        // when sleep is 1.
        mozuSleep_cb.setOnClickListener(view -> {
            if (switchValue > 0) {
                if (awayHome > 0) {
                    setModeDataPoint(3, 0, DataPointValueType.STRING, false);
                }
                setModeDataPoint(4, sleep > 0 ? 0 : 1, DataPointValueType.STRING);
            } else {
                // The checkbox toggles itself on click, so it is unchecked again while the unit is
                // off.
                mozuSleep_cb.setChecked(false);
                if (online == true){
                    showToast(getString(R.string.app_demo_center_plesae_on));//请打开开关
                }else {
                    showToast(getString(R.string.device_management_contral_after_con));//连接成功后才可用控制控制设备
                }
            }
        });
        // Power sends the inverse of switchValue to index 0, and the same value to index 49 with
        // flag false. The checkbox is not set here; it follows switchValue when setMozuPowerModel
        // runs on the next refresh. When offline, the self-toggled checkbox is reset instead.
        mozuPower_cb.setOnClickListener(view -> {
            if (online == true){
                setModeDataPoint(0, switchValue > 0 ? 0 : 1, DataPointValueType.STRING);
                setModeDataPoint(49, switchValue > 0 ? 0 : 1, DataPointValueType.STRING, false);
            }else {
                mozuPower_cb.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));//连接成功后才可用控制控制设备
            }
        });
        // Tapping hides the tip until the next positive index 7 update shows it again.
        strainerTip_llyt.setOnClickListener(view -> {
            strainerTip_llyt.setVisibility(View.GONE);
        });
        // In demo builds the strainer screen is blocked with a toast. Otherwise it opens only when
        // online and receives runningTime and filterCondition as extras; offline taps do nothing.
        next_llyt.setOnClickListener(view -> {
            if (Configs.DEMO){
                showToast(getString(R.string.app_demo_center_not_open));
            }else {
                if (online) {
                    Intent intent = new Intent(this, NewAirExecutorStrainerActivity.class);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("time",runningTime);
                    intent.putExtra("filter",filterCondition);

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Away-home replaces the mode display only on agreement 2. Icons use the selected variant when
     * switchValue is above zero. Mode values other than 0, 1 and 2 leave the icon and text
     * unchanged.
     */
    private void setMozuModeView() {
        if (currentAgreement == 2 && awayHome > 0) {
            mozuMode_iv.setImageResource(switchValue > 0 ? R.mipmap.ic_mozu_awayhome_sel : R.mipmap.ic_mozu_awayhome_unsel);
            mozuMode_tv.setText(R.string.bamboo_newair_awayhome);
        } else {
            switch (mode) {
                case 0:
                    mozuMode_iv.setImageResource(switchValue > 0 ? R.mipmap.ic_mozu_conservation_sel : R.mipmap.ic_mozu_conservation_unsel);
                    mozuMode_tv.setText(R.string.bamboo_newair_conservation);
                    break;
                case 1:
                    mozuMode_iv.setImageResource(switchValue > 0 ? R.mipmap.ic_mozu_pangtong_sel : R.mipmap.ic_mozu_pangtong_unsel);
                    mozuMode_tv.setText(R.string.bamboo_newair_bypass);
                    break;
                case 2:
                    mozuMode_iv.setImageResource(switchValue > 0 ? R.mipmap.ic_mozu_intellage_sel : R.mipmap.ic_mozu_intellage_unsel);
                    mozuMode_tv.setText(R.string.bamboo_newair_intellage);
                    break;
            }
        }
    }

    /**
     * Speed 0, 1 and 2 map to the min, low and mid icons with the low, mid and high strings. Any
     * other value changes nothing.
     */
    private void setMozuSpeedView() {
        switch (speed) {
            case 0:
                mozuSpeed_iv.setBackgroundResource(switchValue > 0 ? R.mipmap.ic_bamboonewair_wind_min_selected : R.mipmap.ic_bamboonewair_wind_min_enabled);
                mozuSpeed_tv.setText(getString(R.string.add_device_new_air_low));
                break;
            case 1:
                mozuSpeed_iv.setBackgroundResource(switchValue > 0 ? R.mipmap.ic_bamboonewair_wind_low_selected : R.mipmap.ic_bamboonewair_wind_low_enabled);
                mozuSpeed_tv.setText(getString(R.string.add_device_new_air_mid));
                break;
            case 2:
                mozuSpeed_iv.setBackgroundResource(switchValue > 0 ? R.mipmap.ic_bamboonewair_wind_mid_selected : R.mipmap.ic_bamboonewair_wind_mid_enabled);
                mozuSpeed_tv.setText(getString(R.string.add_device_new_air_high));
                break;
        }
    }

    /**
     * The power state drives the whole look. On gives the checked box, the active background, the
     * animation view, a red or blue filter icon by filterCondition, and the stored grade
     * drawables. Off greys the text, hides the animation and shows the off grades. The mode and
     * speed views are redrawn last so they pick up the selected or unselected icons for the
     * current switchValue.
     */
    private void setMozuPowerModel() {
        int textColor = getResources().getColor(R.color.BLUE_20);
        if (switchValue > 0) {
            mozuPower_cb.setChecked(true);
            // Taps while the unit is off are still rejected by the switchValue checks in
            // initListener.
            mozuMode_llyt.setEnabled(true);
            mozuSleep_cb.setEnabled(true);
            mozuSleep_cb.setChecked(sleep > 0 ? true : false);
            parent_rllyt.setBackgroundResource(R.mipmap.bg_newair_executor);
            bgAnimation_iv.setVisibility(View.VISIBLE);

            if (filterCondition > 0){
                filterpercent_iv.setImageResource(R.mipmap.icon_newairlite_filter_red);
            }else {
                filterpercent_iv.setImageResource(R.mipmap.icon_newairlite_filter_blue);
            }
            TVOCDescribe_iv.setImageResource(bitmap_tvoc);
            CO2Describe_iv.setImageResource(bitmap_co);
            airQuality_iv.setImageResource(bitmap_pm);
        } else {
            mozuPower_cb.setChecked(false);
            mozuSleep_cb.setChecked(false);
            textColor = getResources().getColor(R.color.GREY);
            parent_rllyt.setBackgroundResource(R.mipmap.bg_newair_executor_off);
            bgAnimation_iv.setVisibility(View.GONE);
            filterpercent_iv.setImageResource(R.mipmap.icon_newairlite_filter_grey);
            TVOCDescribe_iv.setImageResource(R.drawable.rectangle_quality_off);
            CO2Describe_iv.setImageResource(R.drawable.rectangle_quality_off);
            airQuality_iv.setImageResource(R.drawable.rectangle_quality_off);
        }
        mozuPower_cb.setTextColor(textColor);
        mozuSpeed_tv.setTextColor(textColor);
        mozuMode_tv.setTextColor(textColor);
        setMozuModeView();
        setMozuSpeedView();
    }

    private void showMozuModePopWindow() {
        // The popup covers the full size of parent_rllyt and is focusable, with a transparent
        // background. A tap on its root view dismisses it. The picker container fades in over 400
        // ms, starting after the window is shown.
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_newairexecutor_mode, parent_rllyt, false);
        View container_picker_view = popupWindowView.findViewById(R.id.poupwindow_mozunewair_container_picker);
        RadioGroup mode_rg = popupWindowView.findViewById(R.id.poupwindow_mozunewair_mode_rg);
        RadioButton awayHome_mode_rb = popupWindowView.findViewById(R.id.poupwindow_mozunewair_awayhome_mode_rb);
        View view = popupWindowView.findViewById(R.id.poupwindow_mozunewair_view);
        PopupWindow popupWindow = new PopupWindow(popupWindowView, parent_rllyt.getWidth(), parent_rllyt.getHeight(), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        AlphaAnimation showAnimation = new AlphaAnimation(0.0F, 1.0F);
        popupWindow.showAtLocation(parent_rllyt, Gravity.BOTTOM, 0, 0);
        showAnimation.setDuration(400L);
        showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        container_picker_view.startAnimation(showAnimation);
        popupWindowView.setOnClickListener(view1 -> popupWindow.dismiss());
        popupWindow.setOnDismissListener(() -> {
        });
        // The away-home choice and its divider view exist only for agreement 2, which matches the
        // check in setMozuModeView.
        if (currentAgreement == 2) {
            awayHome_mode_rb.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            awayHome_mode_rb.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        // Each choice sends several points in order, and only the first uses flag true. Away-home
        // sets index 3 to 1 and clears indices 4 and 1 to 0. The other modes write index 2 (bypass
        // 1, auto 2, conservation 0), clear index 3, and send 6, 7 or 5 to index 49. The popup
        // then closes.
        mode_rg.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.poupwindow_mozunewair_awayhome_mode_rb:
                    setModeDataPoint(3, 1, DataPointValueType.STRING,true);
                    setModeDataPoint(4, 0, DataPointValueType.STRING,false);
                    setModeDataPoint(1, 0, DataPointValueType.STRING,false);
                    break;
                case R.id.poupwindow_mozunewair_pangtong_mode_rb:
                    setModeDataPoint(2, 1, DataPointValueType.STRING);
                    setModeDataPoint(3, 0, DataPointValueType.STRING,false);
                    setModeDataPoint(49, 6, DataPointValueType.STRING,false);
                    break;
                case R.id.poupwindow_mozunewair_auto_mode_rb:
                    setModeDataPoint(2, 2, DataPointValueType.STRING);
                    setModeDataPoint(3, 0, DataPointValueType.STRING,false);
                    setModeDataPoint(49, 7, DataPointValueType.STRING,false);
                    break;
                case R.id.poupwindow_mozunewair_conservation_mode_rb:
                    setModeDataPoint(2, 0, DataPointValueType.STRING);
                    setModeDataPoint(3, 0, DataPointValueType.STRING,false);
                    setModeDataPoint(49, 5, DataPointValueType.STRING,false);
                    break;
            }
            popupWindow.dismiss();
        });
    }

    /**
     * Built like the mode picker. Checking low, mid or high sends 0, 1 or 2 to index 1, followed
     * by 2, 3 or 4 to index 49 with flag false.
     */
    private void showNormalWindow() {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_newair_executor_speed, parent_rllyt, false);
        View container_picker_view = popupWindowView.findViewById(R.id.poupwindow_newair_executor_container_picker);
        RadioGroup speed_rg = popupWindowView.findViewById(R.id.poupwindow_newair_executor_speed_rg);
        RadioButton close_rb = popupWindowView.findViewById(R.id.poupwindow_newair_executor_close_rb);
        PopupWindow popupWindow = new PopupWindow(popupWindowView, parent_rllyt.getWidth(), parent_rllyt.getHeight(), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        AlphaAnimation showAnimation = new AlphaAnimation(0.0F, 1.0F);
        popupWindow.showAtLocation(parent_rllyt, Gravity.BOTTOM, 0, 0);
        showAnimation.setDuration(400L);
        showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        container_picker_view.startAnimation(showAnimation);
        popupWindowView.setOnClickListener(view -> popupWindow.dismiss());
        popupWindow.setOnDismissListener(() -> {
        });
        speed_rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.poupwindow_newair_executor_low_rb:
                    setModeDataPoint(1, 0, DataPointValueType.STRING);
                    setModeDataPoint(49, 2, DataPointValueType.STRING,false);
                    break;
                case R.id.poupwindow_newair_executor_mid_rb:
                    setModeDataPoint(1, 1, DataPointValueType.STRING);
                    setModeDataPoint(49, 3, DataPointValueType.STRING,false);
                    break;
                case R.id.poupwindow_newair_executor_high_rb:
                    setModeDataPoint(1, 2, DataPointValueType.STRING);
                    setModeDataPoint(49, 4, DataPointValueType.STRING,false);
                    break;
            }
            popupWindow.dismiss();
        });
        // Close is handled as a click rather than a check change, so it fires even when already
        // checked. It writes 0 to index 0 and 0 to index 49, the same pair the power checkbox
        // sends when turning off.
        close_rb.setOnClickListener(view -> {
            setModeDataPoint(0, 0, DataPointValueType.STRING);
            setModeDataPoint(49, 0, DataPointValueType.STRING,false);
            popupWindow.dismiss();
        });
    }

    private void setPM() {
    }

    /**
     * A convenience overload that always passes flag true.
     */
    public void setModeDataPoint(int index, Object data, DataPointValueType type) {
        setModeDataPoint(index, data, type, true);
    }

    /**
     * Builds a one-element list holding a data point of the given index and type, whose value is
     * the JSON string from intToString. It then passes the index, the raw data, the list and the
     * flag to the inherited setDataPoiont. For example, index 1 with data 2 gets the value
     * {"value":2,"size":2}.
     */
    public void setModeDataPoint(int index, Object data, DataPointValueType type, boolean flag) {
        LogUtils.e(NavigationActivity.TAG, "setModeDataPoint: index=" + index + "value="  +data);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, type);
        dataPoint.setValue(intToString(index,data));
        dataPoints.add(dataPoint);
        setDataPoiont(index,data,dataPoints,flag);
    }

}
