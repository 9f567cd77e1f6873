/*
 * Drives the control screen of a fresh-air unit: it binds the views, connects to the device
 * through the base class and turns incoming data points into sensor readings and control states.
 * refreshView and setDeviceNewData write the public state fields, such as power, mode, sleepMode,
 * awayHome, speed and the sensor values. setPowerModel, setModeView and setSpeedView then redraw
 * the screen from those fields. The click handlers do not change the fields; they send requests
 * through setModeDataPoint, and the fields change only when a report or setDeviceNewData comes
 * back. In demo mode the state is loaded from a shared demo record in demoView and written back to
 * it in onPause.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.deviceother.AboutCOActivity;
import com.ralralio.homecontroller.devicemanage.deviceother.AboutPmActivity;
import com.ralralio.homecontroller.devicemanage.deviceother.AboutTVOCActivity;
import com.ralralio.homecontroller.devicemanage.setting.BambooNewAirSettingActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;
import com.ralralio.homecontroller.utils.LogUtils;

import org.jetbrains.annotations.NotNull;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Data point indices used throughout the class: 0 power, 1 mode, 2 sleep, 3 away-home, 4 speed, 20
 * to 24 CO2, TVOC, PM2.5, indoor temperature and humidity, and 26 filter status.
 */
@NavigationActivity.ActivityParams(
        layout = R.layout.activity_banboonewair_devicecontrol,
        mode = 0)
public class BambooNewAirControlActivity extends BaseDeviceControlActivity {

    private RelativeLayout parent_rllyt;
    private ImageView right_iv;
    private LinearLayout title_llyt;
    private ImageView back_img;

    private View strainerTip_llyt;//滤网提示区域
    private LinearLayout pm25_llyt;//pm2.5区域
    private View pm25Describe_iv;//pm2.5质量程度的圆角矩形
    private TextView pm25Describe_tv;//pm2.5质量程度描述
    private TextView pm25_tv;//pm2.5
    private LinearLayout tvoc_llyt;//TVOC
    private View TVOCDescribe_iv;//TVOC质量程度的圆角矩形
    private TextView TVOCValue_tv;//TVOC值
    private TextView TVOCDescribe_tv;//TVOC质量程度描述
    private LinearLayout co2_llyt;//CO2区域
    private View CO2Describe_iv;//CO2质量程度的圆角矩形
    private TextView CO2Value_tv;//CO2值
    private TextView CO2Describe_tv;//CO2质量程度描述
    private TextView tempIndoorValue_tv;//室内温度
    private TextView humValue_tv;//湿度
    private AppCompatCheckBox power_cb;//开关
    private LinearLayout newairMode_llyt;//模式
    private ImageView mode_iv;//模式
    private TextView mode_tv;//模式
    private AppCompatCheckBox sleep_cb;//睡眠模式
    private LinearLayout speed_llyt; // 速度
    private ImageView speed_rb; //速度
    private TextView speed_tv; //速度
    private ImageView offlineIv;
    private TextView offlineTv;


    /**
     * Shown only while awayHome is 0, because away-home takes precedence in setModeView. Values 0,
     * 1 and 2 select energy saving, bypass and auto; any other value leaves the mode icon and text
     * as they were.
     */
    public int mode = 1;//模式
    public int sleepMode = 0;//睡眠模式
    public int awayHome = 0;//离家模式
    /**
     * 0 is auto and 1 to 5 run from slowest to strongest; values outside 0 to 5 leave the speed
     * view unchanged.
     */
    public int speed = 0;//风速
    /**
     * Any value above 0 counts as on in every check in this class.
     */
    public int power;//电源开关
    public int CO2 = 0;//CO2
    /**
     * Kept in the raw units reported by the device; setTVOCValue divides it by 1000 for display.
     */
    public int TVOC = 0;//TVOC
    public int PM25 = 0;//PM2.5
    /**
     * Stored in degrees after scaling the reported tenths by 0.1.
     */
    public float temperature = 0;//室内温度
    public int humidity = 0;//湿度
    /**
     * Raw bit field from data point 26; only the 0x400 bit is tested, to show or hide the filter
     * tip.
     */
    public int filterCondition = 0;

    public int bitmap_pm = R.drawable.rectangle_quality_off;
    public int bitmap_co = R.drawable.rectangle_quality_off;
    public int bitmap_tvoc = R.drawable.rectangle_quality_off;

    @Override
    public void initCreate() {
        // initView must run before initListener and initData, because the listeners and the
        // connection callback use the view fields it fills.
        pid = "160fa8b8cd3803e9160fa8b8cd388601";
        initView();
        initListener();
        initData();
    }

    @Override
    public void demoView() {
        // Demo data comes from record 302, the same record onPause writes back to, so changes
        // survive leaving and reopening the screen.
        String title = Configs.getDevTypeName("160fa8b8cd3803e9160fa8b8cd388601");
        setDeviceTitle(title, "二楼休闲室");
        DemoDataBean demoData = DemoLinkManager.getInstance().getDemoData(302);
        power = demoData.getSwitchVale();
        speed = demoData.getSpeed();
        int demoMode = demoData.getMode();
        // The demo record stores away-home as mode 3. In that case mode keeps its current value,
        // and onPause writes 3 back for as long as awayHome stays set.
        if (demoMode == 3) {
            awayHome = 1;
        } else {
            mode = demoMode;
            awayHome = 0;
        }
        sleepMode = demoData.getSleep();
        // Fixed sample readings. setPowerModel redraws them with their quality levels; for
        // example, CO2 600 falls in the good (green) band.
        PM25 = 18;
        CO2 = 600;
        TVOC = 271;
        humidity = 69;
        CO2Value_tv.setText(CO2 + "");
        TVOCValue_tv.setText(TVOC + "");
        pm25_tv.setText(PM25 + "");
        // The temperature is shown as fixed text and is not stored in the temperature field.
        tempIndoorValue_tv.setText("28");
        humValue_tv.setText(humidity + "");

        sleep_cb.setChecked(sleepMode > 0);
        // setPowerModel already calls setSpeedView and setModeView, so the two calls after it
        // redraw the same state again.
        setPowerModel();
        setModeView();
        setSpeedView();
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    private void initData() {
        // onComplete only switches the status dot and text to online. onError switches them to
        // offline and shows the off background image, but leaves power and the control widgets as
        // they are.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(XDevice device) {
                offlineIv.setImageResource(R.drawable.circle_device_online_green_point);
                offlineTv.setText(getString(R.string.online));
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                offlineIv.setImageResource(R.drawable.circle_device_offline_point);
                offlineTv.setText(getString(R.string.offline));

                parent_rllyt.setBackgroundResource(R.mipmap.bg_mozu_off);
            }
        };
        connectDevice();

    }

    private void initListener() {
        back_img.setOnClickListener(view -> finish());
        // In demo mode this only shows a toast. Otherwise it opens the settings screen with this
        // deviceId and request code 103.
        right_iv.setOnClickListener(view -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent intent = new Intent(this, BambooNewAirSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 103);
            }
        });
        // The speed icon and the speed row both open the picker, and only while the unit is
        // powered; when it is off, taps do nothing.
        speed_rb.setOnClickListener(view -> {
            if (power > 0) {
                showSpeedPopWindow();
            }
        });
        speed_llyt.setOnClickListener(view -> {
            if (power > 0) {
                showSpeedPopWindow();
            }
        });
        // Sends the opposite of the current power value: 1 when off, 0 when on. power itself is
        // not changed here. It changes when refreshView or setDeviceNewData runs, and both redraw
        // the checkbox through setPowerModel. While offline, the checkbox is unchecked and a toast
        // is shown instead.
        power_cb.setOnClickListener(view -> {
            if (online) {
                if (power > 0) {
                    setModeDataPoint(0, 0, DataPointValueType.USHORT);
                } else {
                    setModeDataPoint(0, 1, DataPointValueType.USHORT);

                }
            } else {
                power_cb.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        newairMode_llyt.setOnClickListener(view -> {
            if (power > 0) {
                showModePopWindow();
            }
        });
        // Turning sleep on (sleepMode 0) first clears away-home using the four-argument form, then
        // sends 1. Turning it off sends only 0. This way the screen never asks for sleep and
        // away-home together.
        sleep_cb.setOnClickListener(view -> {
            if (power > 0) {
                if (sleepMode == 0) {
                    setModeDataPoint(3, 0, DataPointValueType.USHORT, false);
                }
                setModeDataPoint(2, sleepMode > 0 ? 0 : 1, DataPointValueType.USHORT);
            }
        });
        // Hides the filter tip only until the next data point 26 with bit 0x400 set shows it
        // again.
        strainerTip_llyt.setOnClickListener(view -> {
            strainerTip_llyt.setVisibility(View.GONE);
        });
        // Tapping any of the three readings opens that reading's info screen.
        tvoc_llyt.setOnClickListener(view -> {
            startActivity(new Intent(this, AboutTVOCActivity.class));
        });
        co2_llyt.setOnClickListener(view -> {
            startActivity(new Intent(this, AboutCOActivity.class));
        });
        pm25_llyt.setOnClickListener(view -> {
            startActivity(new Intent(this, AboutPmActivity.class));
        });
    }

    private void initView() {
        offlineIv = findViewById(R.id.activity_mozunewari_line_status_iv);
        offlineTv = findViewById(R.id.activity_mozunewari_line_status_tv);
        parent_rllyt = findViewById(R.id.activity_mozunewari_parent_bg_rlly);
        right_iv = findViewById(R.id.navigation_right_iv);
        title_llyt = findViewById(R.id.navigation_title_llyt);
        back_img = findViewById(R.id.navigation_back_img);
        strainerTip_llyt = findViewById(R.id.activity_mozunewari_strainer_tip_llyt);
        pm25_llyt = findViewById(R.id.activity_mozunewari_pm25_llyt);
        pm25_tv = findViewById(R.id.activity_mozunewari_pm25_tv);
        pm25Describe_tv = findViewById(R.id.activity_mozunewari_pm_describe_tv);
        pm25Describe_iv = findViewById(R.id.activity_mozunewari_pm_describe_iv);
        tvoc_llyt = findViewById(R.id.activity_mozunewari_tvoc_llyt);
        TVOCValue_tv = findViewById(R.id.activity_mozunewari_tvoc_value_tv);
        TVOCDescribe_tv = findViewById(R.id.activity_mozunewari_tvoc_describe_tv);
        TVOCDescribe_iv = findViewById(R.id.activity_mozunewari_tvoc_describe_iv);
        co2_llyt = findViewById(R.id.activity_mozunewari_co2_llyt);
        CO2Value_tv = findViewById(R.id.activity_mozunewari_co2_value_tv);
        CO2Describe_tv = findViewById(R.id.activity_mozunewari_co2_describe_tv);
        CO2Describe_iv = findViewById(R.id.activity_mozunewari_co2_describe_iv);
        tempIndoorValue_tv = findViewById(R.id.activity_mozunewari_temp_indoor_value_tv);
        humValue_tv = findViewById(R.id.activity_mozunewari_hum_value_tv);
        power_cb = findViewById(R.id.activity_mozunewari_power_cb);
        newairMode_llyt = findViewById(R.id.activity_mozunewari_mode_llyt);
        mode_iv = findViewById(R.id.activity_mozunewari_mode_iv);
        mode_tv = findViewById(R.id.activity_mozunewari_mode_tv);
        sleep_cb = findViewById(R.id.activity_mozunewari_sleepmode_cb);
        speed_llyt = findViewById(R.id.activity_mozunewari_speed_llyt);
        speed_rb = findViewById(R.id.activity_mozunewari_speed_rb);
        speed_tv = findViewById(R.id.activity_mozunewari_speed_tv);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes the demo state back so that demoView can restore it. A set awayHome is saved as
        // mode 3, mirroring how demoView reads it.
        if (Configs.DEMO) {
            DemoDataBean demoData = DemoLinkManager.getInstance().getDemoData(302);
            demoData.setSwitchVale(power);
            demoData.setSpeed(speed);
            if (awayHome > 0) {
                demoData.setMode(3);
            } else {
                demoData.setMode(mode);
            }
            demoData.setSleep(sleepMode);
        }

    }

    /**
     * 设置电源状态下的组件显示
     */
    private void setPowerModel() {
        // The sensor readings are redrawn here because their indicator colour depends on power:
        // they turn grey whenever the unit is off.
        setTVOCValue(TVOC);
        setCO2Value(CO2);
        setPM25Value(PM25);

        int blue = getResources().getColor(R.color.BLUE_20);
        int grey = getResources().getColor(R.color.GREY);

        int targetColor = 0;
        // Powered on: the controls are enabled, the sleep box reflects sleepMode, and the
        // background and text use the on look. Powered off: mode and sleep are disabled, sleep is
        // shown unchecked, and everything goes grey. The speed row is not disabled, but its click
        // handlers check power themselves.
        if (power > 0) {
            power_cb.setChecked(true);
            newairMode_llyt.setEnabled(true);
            sleep_cb.setEnabled(true);
            sleep_cb.setChecked(sleepMode > 0);
            parent_rllyt.setBackgroundResource(R.mipmap.bg_mozu_on);
            targetColor = blue;
        } else {
            power_cb.setChecked(false);
            newairMode_llyt.setEnabled(false);
            sleep_cb.setEnabled(false);
            sleep_cb.setChecked(false);
            parent_rllyt.setBackgroundResource(R.mipmap.bg_mozu_off);
            targetColor = grey;
        }
        power_cb.setTextColor(targetColor);
        speed_tv.setTextColor(targetColor);
        mode_tv.setTextColor(targetColor);
        // Both helpers pick the selected or unselected icons from the power field, so power must
        // already be up to date when they run.
        setSpeedView();
        setModeView();
    }

    /**
     * 设置模式显示
     */
    private void setModeView() {
        // Away-home overrides the mode. With awayHome 1 and mode 2, the away-home icon and text
        // are shown, not auto.
        if (awayHome > 0) {
            mode_iv.setImageResource(power > 0 ? R.mipmap.ic_mozu_awayhome_sel : R.mipmap.ic_mozu_awayhome_unsel);
            mode_tv.setText(R.string.bamboo_newair_awayhome);
        } else {
            switch (mode) {
                case 0://节能模式
                    mode_iv.setImageResource(power > 0 ? R.mipmap.ic_mozu_conservation_sel : R.mipmap.ic_mozu_conservation_unsel);
                    mode_tv.setText(R.string.bamboo_newair_conservation);
                    break;
                case 1://旁通模式
                    mode_iv.setImageResource(power > 0 ? R.mipmap.ic_mozu_pangtong_sel : R.mipmap.ic_mozu_pangtong_unsel);
                    mode_tv.setText(R.string.bamboo_newair_bypass);
                    break;
                case 2://自动模式
                    mode_iv.setImageResource(power > 0 ? R.mipmap.ic_mozu_intellage_sel : R.mipmap.ic_mozu_intellage_unsel);
                    mode_tv.setText(R.string.bamboo_newair_intellage);
                    break;
            }
        }


    }

    /**
     * 设置速度显示
     */
    private void setSpeedView() {
        // Unpowered, each speed uses its enabled or unselected icon instead of the selected one.
        // The text is the same either way.
        switch (speed) {
            case 0://自动
                speed_rb.setBackgroundResource(power > 0 ? R.mipmap.ic_bamboonewair_wind_auto_sel : R.mipmap.ic_bamboonewair_wind_auto_unsel);
                speed_tv.setText(getString(R.string.bamboo_newair_auto));
                break;
            case 1:
                speed_rb.setBackgroundResource(power > 0 ? R.mipmap.ic_bamboonewair_wind_min_selected : R.mipmap.ic_bamboonewair_wind_min_enabled);
                speed_tv.setText(getString(R.string.add_device_new_air_slow));
                break;
            case 2:
                speed_rb.setBackgroundResource(power > 0 ? R.mipmap.ic_bamboonewair_wind_low_selected : R.mipmap.ic_bamboonewair_wind_low_enabled);
                speed_tv.setText(getString(R.string.add_device_new_air_low));
                break;
            case 3:
                speed_rb.setBackgroundResource(power > 0 ? R.mipmap.ic_bamboonewair_wind_mid_selected : R.mipmap.ic_bamboonewair_wind_mid_enabled);
                speed_tv.setText(getString(R.string.add_device_new_air_mid));
                break;
            case 4:
                speed_rb.setBackgroundResource(power > 0 ? R.mipmap.ic_bamboonewair_wind_high_selected : R.mipmap.ic_bamboonewair_wind_high_enabled);
                speed_tv.setText(getString(R.string.add_device_new_air_high));
                break;
            case 5:
                speed_rb.setBackgroundResource(power > 0 ? R.mipmap.ic_bamboonewair_wind_max_selected : R.mipmap.ic_bamboonewair_wind_max_enabled);
                speed_tv.setText(getString(R.string.add_device_new_air_shigh));
                break;
        }
    }


    /**
     * 设置CO2指标质量值
     */
    private void setCO2Value(int value) {
        // Picks the level text and indicator colour by band: 0 to 450 excellent, up to 1000 good,
        // up to 2000 poor, up to 3000 the next level, up to 9999 danger. For example, 600 gives
        // good and green. A negative value or one above 9999 shows "--" for both texts and keeps
        // the grey colour.
        int color = R.color.col_grey;
        int leves = R.string.add_device_new_air_danger;
        if (value >= 0 && value <= 450) {
            leves = R.string.add_device_new_air_excellent;
            color = R.color.col_blue;
        } else if (value > 450 && value <= 1000) {
            leves = R.string.add_device_new_air_good;
            color = R.color.col_green;
        } else if (value > 1000 && value <= 2000) {
            leves = R.string.add_device_new_air_difference;
            color = R.color.col_yellow;
        } else if (value > 2000 && value <= 3000) {
            leves = R.string.add_device_new_air_queyang;
            color = R.color.col_orange;
        } else if (value > 3000 && value <= 9999) {
            leves = R.string.add_device_new_air_danger;
            color = R.color.col_red;
        } else {
            value = -1;
            leves = -1;
        }
        CO2Value_tv.setText(value == -1 ? "--" : String.format("%s", value));
        CO2Describe_tv.setText(leves == -1 ? "--" : getText(leves));

        // When power is off the indicator is grey, while the number and level text are still
        // shown.
        setCircleColor(CO2Describe_iv, power > 0 ? color : R.color.col_grey);
    }

    /**
     * 设置PM2.5显示
     */
    private void setPM25Value(int value) {
        // Bands: 0 to 35 excellent, up to 75 good, up to 115 poor, up to 150 medium pollution, up
        // to 250 heavy pollution, up to 999 danger. For example, 18 gives excellent and blue. A
        // negative value or one above 999 shows "--" and a grey indicator.
        int color = R.color.col_grey;
        int leves = R.string.add_device_new_air_danger;
        if (value >= 0 && value <= 35) {
            leves = R.string.add_device_new_air_excellent;
            color = R.color.col_blue;
        } else if (value > 35 && value <= 75) {
            leves = R.string.add_device_new_air_good;
            color = R.color.col_green;
        } else if (value > 75 && value <= 115) {
            leves = R.string.add_device_new_air_difference;
            color = R.color.col_yellow;
        } else if (value > 115 && value <= 150) {
            leves = R.string.add_device_new_air_middle_pollution;
            color = R.color.col_orange;
        } else if (value > 150 && value <= 250) {
            leves = R.string.add_device_new_air_heavy_pollution;
            color = R.color.col_red;
        } else if (value > 250 && value <= 999) {
            leves = R.string.add_device_new_air_danger;
            color = R.color.col_purple;
        } else {
            value = -1;
            leves = -1;
        }
        pm25_tv.setText(value == -1 ? "--" : String.format("%s", value));
        pm25Describe_tv.setText(leves == -1 ? "--" : getText(leves));
        setCircleColor(pm25Describe_iv, power > 0 ? color : R.color.col_grey);
    }


    /**
     * 设置TVOC可显示
     */
    private void setTVOCValue(int value) {
        // The bands apply to the raw value: 0 to 300, 600, 1000, 3000 and 9990. Anything negative
        // or above 9990 shows "--".
        int colorView = R.color.col_grey;
        int leves = R.string.add_device_new_air_danger;

        if (value >= 0 && value <= 300) {
            leves = R.string.add_device_new_air_excellent;
            colorView = R.color.col_blue;
        } else if (value > 300 && value <= 600) {
            leves = R.string.add_device_new_air_good;
            colorView = R.color.col_green;
        } else if (value > 600 && value <= 1000) {
            leves = R.string.add_device_new_air_difference;
            colorView = R.color.col_yellow;
        } else if (value > 1000 && value <= 3000) {
            leves = R.string.add_device_new_air_middle;
            colorView = R.color.col_orange;
        } else if (value > 3000 && value <= 9990) {
            leves = R.string.add_device_new_air_serious;
            colorView = R.color.col_red;
        } else {
            value = -1;
            leves = -1;
        }
        // The raw value is divided by 1000 and shown with two decimals under Locale.CHINA, which
        // uses a dot as the decimal separator. For example, 271 gives "0.27" and 1500 gives
        // "1.50".
        TVOCValue_tv.setText(value == -1 ? "--" : String.format(Locale.CHINA, "%.2f", value / 1000f));
        TVOCDescribe_tv.setText(leves == -1 ? "--" : getText(leves));
        setCircleColor(TVOCDescribe_iv, power > 0 ? colorView : R.color.col_grey);
    }



    /**
     * id is a colour resource, resolved through ContextCompat. The view's background must be a
     * GradientDrawable, such as a shape drawable; a view with no background is skipped.
     */
    private void setCircleColor(View view, int id) {
        final GradientDrawable background = ((GradientDrawable) view.getBackground());
        if (background == null) {
            return;
        }
        background.setColor(ContextCompat.getColor(this, id));
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isData) {
        // Each reported point is read as a Short, and a value of any other type is treated as 0.
        // Only mode and sleep redraw straight away; the other fields wait for the single
        // setPowerModel after the loop.
        for (XLinkDataPoint dataPoint : dataPoints) {
            short value = 0;
            if (dataPoint.getValue() instanceof Short) {
                value = (short) dataPoint.getValue();
            }
            switch (dataPoint.getIndex()) {
                case 0://电源开关
                    power = value;

                    // A power-on report marks the device online. A power-off report leaves the
                    // online flag and the status dot unchanged.
                    if (value > 0) {
                        online = true;
                        offlineIv.setImageResource(R.drawable.circle_device_online_green_point);
                        offlineTv.setText(getString(R.string.online));
                    }
                    break;
                case 1://模式
                    mode = value;
                    setModeView();
                    break;
                case 2://睡眠
                    sleepMode = value;
                    sleep_cb.setChecked(sleepMode > 0);
                    break;
                case 3://离家模式
                    awayHome = value;
                    break;
                case 4://速度
                    speed = value;
                    break;
                case 20://CO2
                    CO2 = value;

                    break;
                case 21://TVOC
                    TVOC = value;

                    break;
                case 22://PM2.5
                    PM25 = value;

                    break;
                case 23://室内温度
                    // The device reports tenths of a degree, formatted with one decimal. For
                    // example, 285 becomes "28.5" and 280 becomes "28.0".
                    float i = (float) value * 0.1f;
                    temperature = i;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String temperature1 = decimalFormat.format(temperature);
                    tempIndoorValue_tv.setText(temperature1 + "");
                    break;
                case 24:
                    humidity = value;
                    humValue_tv.setText(humidity + "");
                    break;
                case 26:
                    filterCondition = value;
                    // Tests the 0x400 bit. 0x400 or 0x401 shows the filter tip; 0x3FF hides it.
                    strainerTip_llyt.setVisibility((value & 0x400) > 0 ? View.VISIBLE : View.GONE);
                    break;
            }
        }
        // A single redraw after the loop, so every field from the batch is in place before the
        // screen is rebuilt.
        setPowerModel();
    }

    @Override
    public void setDeviceNewData(int DataPointIndex, Object value, boolean isSet) {

        // When isSet is true, value is copied into the matching field and the affected views are
        // redrawn; value must then be an Integer, because it is unboxed with an int cast. When
        // isSet is false, the fields stay as they are and the same views are redrawn, which puts
        // the widgets back to the last known state. Indices other than 0 to 4 are ignored.
        if (isSet) {
            switch (DataPointIndex) {
                case 0://电源开关
                    power = (int) value;
                    setPowerModel();

                    break;
                case 1://模式
                    mode = (int) value;
                    setModeView();
                    break;
                case 2://睡眠
                    // Sleep changes only the checkbox; nothing else on the screen depends on it.
                    sleepMode = (int) value;
                    sleep_cb.setChecked(sleepMode > 0);
                    break;
                case 3://离家模式
                    awayHome = (int) value;
                    setModeView();
                    break;
                case 4://速度
                    speed = (int) value;
                    setSpeedView();
                    break;
            }
        } else {
            switch (DataPointIndex) {
                case 0://电源开关

                    setPowerModel();
                    break;
                case 1://模式
                    setModeView();
                    break;
                case 2://睡眠

                    sleep_cb.setChecked(sleepMode > 0);
                    break;
                case 3://离家模式

                    setModeView();
                    break;
                case 4://速度
                    setSpeedView();
                    break;
            }
        }
    }



    /**
     * Shorthand that always passes true as the final flag.
     */
    public void setModeDataPoint(int index, int value, DataPointValueType type) {
        setModeDataPoint(index, value, type, true);
    }

    /**
     * Wraps one value in a single-item data point list. The value is narrowed to short, so
     * anything above 32767 wraps; for example, 40000 becomes -25536. The index, the original int
     * value, the list and the flag are then handed to setDataPoiont.
     */
    public void setModeDataPoint(int index, int value, DataPointValueType type, boolean isSetDataPoint) {
        LogUtils.e(NavigationActivity.TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, type);
        dataPoint.setValue((short) value);
        dataPoints.add(dataPoint);
        setDataPoiont(index, value, dataPoints, isSetDataPoint);
    }

    private void showModePopWindow() {
        // The popup is sized to fill parent_rllyt, is focusable and has a fully transparent
        // background. A tap anywhere on its root view dismisses it, and the picker container fades
        // in over 400 ms.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_mozunewair_mode, parent_rllyt, false);
        View container = view.findViewById(R.id.poupwindow_mozunewair_container_picker);

        RadioGroup mode_rg = view.findViewById(R.id.poupwindow_mozunewair_mode_rg);
        PopupWindow popupWindow = new PopupWindow(view,
                parent_rllyt.getWidth(),
                parent_rllyt.getHeight(),
                true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        popupWindow.showAtLocation(parent_rllyt,
                Gravity.BOTTOM, 0, 0);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        container.startAnimation(alphaAnimation);
        view.setOnClickListener((view1 -> {
            popupWindow.dismiss();
        }));
        popupWindow.setOnDismissListener(() -> {

        });
        // Away-home sends sleep off and speed 1 with the flag false, then away-home on with the
        // default form. Each of the other three options clears away-home, then sets mode 2 (auto),
        // 0 (energy saving) or 1 (bypass). The popup closes after any selection.
        mode_rg.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.poupwindow_mozunewair_awayhome_mode_rb:
                    setModeDataPoint(2, 0, DataPointValueType.USHORT, false);
                    setModeDataPoint(4, 1, DataPointValueType.USHORT, false);
                    setModeDataPoint(3, 1, DataPointValueType.USHORT);
                    break;
                case R.id.poupwindow_mozunewair_auto_mode_rb:
                    setModeDataPoint(3, 0, DataPointValueType.USHORT, false);
                    setModeDataPoint(1, 2, DataPointValueType.USHORT);
                    break;
                case R.id.poupwindow_mozunewair_conservation_mode_rb:
                    setModeDataPoint(3, 0, DataPointValueType.USHORT, false);
                    setModeDataPoint(1, 0, DataPointValueType.USHORT);
                    break;
                case R.id.poupwindow_mozunewair_pangtong_mode_rb:
                    setModeDataPoint(3, 0, DataPointValueType.USHORT, false);
                    setModeDataPoint(1, 1, DataPointValueType.USHORT);
                    break;

            }
            popupWindow.dismiss();
        });
    }

    private void showSpeedPopWindow() {
        // Same popup setup as the mode picker. The six speeds are split across two radio groups in
        // the layout, each with its own listener.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_mozunewair_speed, parent_rllyt, false);
        View container = view.findViewById(R.id.poupwindow_mozunewair_container_picker);
        RadioGroup speed_rg = view.findViewById(R.id.poupwindow_mozunewair_speed1_rg);

        RadioGroup speed2_rg = view.findViewById(R.id.poupwindow_mozunewair_speed2_rg);
        PopupWindow popupWindow = new PopupWindow(view,
                parent_rllyt.getWidth(),
                parent_rllyt.getHeight(),
                true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        popupWindow.showAtLocation(parent_rllyt,
                Gravity.BOTTOM, 0, 0);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        container.startAnimation(alphaAnimation);
        view.setOnClickListener((view1 -> {
            popupWindow.dismiss();
        }));
        popupWindow.setOnDismissListener(() -> {

        });
        // First group: auto 0, slow 1, low 2. Each choice sends the speed with the default form
        // first, then clears away-home and sleep with the flag false, so a manual speed ends both
        // modes.
        speed_rg.setOnCheckedChangeListener(((RadioGroup radioGroup, int i) -> {
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.poupwindow_mozunewair_auto_rb:
                    setModeDataPoint(4, 0, DataPointValueType.USHORT);
                    setModeDataPoint(3, 0, DataPointValueType.USHORT, false);
                    setModeDataPoint(2, 0, DataPointValueType.USHORT, false);
                    break;
                case R.id.poupwindow_mozunewair_slow_rb:
                    setModeDataPoint(4, 1, DataPointValueType.USHORT);
                    setModeDataPoint(3, 0, DataPointValueType.USHORT, false);
                    setModeDataPoint(2, 0, DataPointValueType.USHORT, false);
                    break;
                case R.id.poupwindow_mozunewair_low_rb:
                    setModeDataPoint(4, 2, DataPointValueType.USHORT);
                    setModeDataPoint(3, 0, DataPointValueType.USHORT, false);
                    setModeDataPoint(2, 0, DataPointValueType.USHORT, false);
                    break;
            }
            popupWindow.dismiss();
        }));
        // Second group: mid 3, high 4 and the strongest speed 5, sent with the same speed,
        // away-home and sleep order as the first group.
        speed2_rg.setOnCheckedChangeListener(((RadioGroup radioGroup, int i) -> {
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.poupwindow_mozunewair_high_rb:
                    setModeDataPoint(4, 4, DataPointValueType.USHORT);
                    setModeDataPoint(3, 0, DataPointValueType.USHORT, false);
                    setModeDataPoint(2, 0, DataPointValueType.USHORT, false);
                    break;
                case R.id.poupwindow_mozunewair_mid_rb:
                    setModeDataPoint(4, 3, DataPointValueType.USHORT);
                    setModeDataPoint(3, 0, DataPointValueType.USHORT, false);
                    setModeDataPoint(2, 0, DataPointValueType.USHORT, false);
                    break;
                case R.id.poupwindow_mozunewair_shigh_rb:
                    setModeDataPoint(4, 5, DataPointValueType.USHORT);
                    setModeDataPoint(3, 0, DataPointValueType.USHORT, false);
                    setModeDataPoint(2, 0, DataPointValueType.USHORT, false);
                    break;
            }
            popupWindow.dismiss();
        }));
    }
}
