/*
 * Shows and controls a dehumidifier through device data points, drawing power, mode, sleep, fan
 * speed, target humidity, indoor readings and a filter alert, and sending user changes as
 * single-point writes. Incoming data arrives through refreshView and setDeviceNewData, which store
 * values in the public fields and then redraw through setPowerModel, setModeView and setSpeedView.
 * Most taps go straight to setModeDataPoint. Target humidity is different: it is buffered in
 * setHum and sent by a polling runnable about two seconds after the last tap. In demo mode,
 * demoView fills fixed readings and onPause writes power, speed and sleep back to the shared demo
 * data.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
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
import com.ralralio.homecontroller.devicemanage.setting.DehumidifierSettingActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;
import com.ralralio.homecontroller.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The layout and mode come from the annotation read by the navigation base. The device id,
 * connection listener and data-point write path come from BaseDeviceControlActivity.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_dehumidifier_devicecontrol, mode = 0)
public class DehumidifierControlActivity extends BaseDeviceControlActivity {

    private LinearLayout newairMode_llyt, speed_llyt, title_llyt;
    private TextView mode_tv, TVOCDescribe_tv, CO2Describe_tv, pm25Describe_tv, TVOCValue_tv, CO2Value_tv, pm25_tv, speed_tv, tempIndoorValue_tv, humValue_tv, setValue_tv;
    private ImageView mode_iv, speed_rb, right_iv, back_img, reduce_iv, plus_iv;
    private RelativeLayout parent_rllyt;
    private LinearLayout co2_llyt, pm25_llyt, tvoc_llyt;
    private AppCompatCheckBox power_cb, sleep_cb;
    /**
     * These mirror the writable data points: index 0 power, 1 mode, 2 sleep, 3 target humidity and
     * 4 fan speed. Any value above zero counts as on for power and sleep.
     */
    public short power, mode = 1, sleepMode = 0, setHum = 0, speed = 0;
    /**
     * Latest air readings from indices 20, 21 and 22, kept so setPowerModel can recolor them
     * whenever power changes.
     */
    public int CO2 = 0, TVOC = 0, PM25 = 0;
    public float temperature = 0;
    /**
     * filterCondition holds index 26. Only its 0x0010 bit is read, to show or hide the filter tip.
     */
    public int humidity = 0, filterCondition = 0;
    private View strainerTip_llyt, CO2Describe_iv, TVOCDescribe_iv, pm25Describe_iv;
    private TextView offlineTv;
    private ImageView offlineIv;
    /**
     * Ticks left before the buffered target humidity is sent. Each tap resets it to 2, and the
     * runnable counts it down once per 500 ms.
     */
    public volatile int counting = 3;
    /**
     * True while a countdown runnable is posted. It stops a second runnable from being posted, and
     * it makes refreshView ignore reported target humidity so a pending local value is not
     * overwritten.
     */
    private boolean isRunning = false;
    /**
     * Created with the activity, so the runnable runs on the main thread alongside the views and
     * fields it touches.
     */
    public Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace after one tap: counting goes from 2 to 1 at 500 ms, to 0 at 1000 ms and to -1
            // at 1500 ms. At 2000 ms the negative value sends setHum as index 3. Any tap in
            // between resets the count and pushes the send back.
            if(counting<0){
                // Cleared before sending, so the next tap posts a fresh countdown and reports of
                // index 3 are accepted again.
                isRunning = false;
                setModeDataPoint(3, setHum, DataPointValueType.USHORT);
            }else{
                counting--;
                handler.postDelayed(runnable, 500);
            }
        }
    };

    /**
     * Debounces the plus and minus buttons: repeated taps only reset the count, so a single write
     * carries the final value instead of one write per tap.
     */
    private void delaySetData() {
        counting = 2;
        if(!isRunning){
            isRunning = true;
            handler.postDelayed(runnable, 500);
        }
    }


    /**
     * Views must be found before listeners are attached and before initData connects, since both
     * the listeners and the connection callbacks dereference them.
     */
    @Override
    public void initCreate() {
        pid = "160042baedfa03e9160042baedfa4801";
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // These callbacks only change the online badge and background. onError switches to the
        // offline look, and onComplete restores the online dot and text.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(XLinkCoreException e) {
                offlineTv.setText(getString(R.string.offline));
                offlineIv.setImageResource(R.drawable.circle_device_offline_point);
                parent_rllyt.setBackgroundResource(R.mipmap.bg_mozu_off);
            }

            @Override
            public void onComplete(XDevice xDevice) {
                offlineIv.setImageResource(R.drawable.circle_device_online_green_point);
                offlineTv.setText(getString(R.string.online));
            }
        };
        // Called after xLinkTaskListener is assigned, so the connection attempt reports through
        // these callbacks.
        connectDevice();
    }

    private void initListener() {
        back_img.setOnClickListener(view -> {
            finish();
        });
        right_iv.setOnClickListener(v -> {
            // In demo mode the settings screen is blocked with a toast. Otherwise it opens for
            // this deviceId with request code 103.
            if(Configs.DEMO){
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            Intent intent = new Intent(DehumidifierControlActivity.this,DehumidifierSettingActivity.class);
            intent.putExtra("deviceId",deviceId);
            startActivityForResult(intent,103);
        });

        // The speed icon opens the fan speed picker only while power is above zero.
        speed_rb.setOnClickListener(view -> {
            if (power > 0) {
                showSpeedPopWindow();
            }
        });
        // The whole speed row does the same as the icon, with the same power check.
        speed_llyt.setOnClickListener(view -> {
            if (power > 0) {
                showSpeedPopWindow();
            }
        });
        //开机关机
        power_cb.setOnClickListener(v -> {
            if (online) {
                // Sends the opposite of the current power state: 0 when power is above zero,
                // otherwise 1. The checkbox is later redrawn from power by setPowerModel.
                setModeDataPoint(0, power > 0 ? 0 : 1, DataPointValueType.USHORT);
            } else {
                // A click has already toggled the checkbox, so while offline it is forced back to
                // unchecked.
                power_cb.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        //模式
        newairMode_llyt.setOnClickListener(view -> {
            if (power > 0) {
                showModePopWindow();
            }
        });
        sleep_cb.setOnClickListener(v -> {
            if (power > 0) {
                // Toggles sleep the same way as power: 0 when sleepMode is above zero, otherwise
                // 1. Nothing is sent while power is off, and the toast appears only if the device
                // is also offline.
                setModeDataPoint(2, sleepMode > 0 ? 0 : 1, DataPointValueType.USHORT);
            } else {
                if (!online) {
                    sleep_cb.setChecked(false);
                    showToast(getString(R.string.device_management_contral_after_con));
                }
            }
        });
        // Hiding the tip is local only. It reappears when a later index 26 value has bit 0x0010
        // set.
        strainerTip_llyt.setOnClickListener(v -> {
            strainerTip_llyt.setVisibility(View.GONE);
        });
        tvoc_llyt.setOnClickListener(view -> {
            Intent intent = new Intent(DehumidifierControlActivity.this, AboutTVOCActivity.class);
            startActivity(intent);
        });
        co2_llyt.setOnClickListener(view -> {
            Intent intent = new Intent(DehumidifierControlActivity.this, AboutCOActivity.class);
            startActivity(intent);
        });
        pm25_llyt.setOnClickListener(view -> {
            Intent intent = new Intent(DehumidifierControlActivity.this, AboutPmActivity.class);
            startActivity(intent);
        });
        reduce_iv.setOnClickListener(view -> {
            // Target humidity changes only while power is on. The value is kept within 0 to 99, so
            // a tap at 0 stays at 0.
            if(power<=0)
                return;
            setHum--;
            if (setHum < 0)
                setHum = 0;
            if (setHum > 99)
                setHum = 99;
            // The new value shows at once, while the write waits for the countdown in
            // delaySetData.
            setValue_tv.setText(setHum+"");
            delaySetData();
        });
        plus_iv.setOnClickListener(view -> {
            if(power<=0)
                return;
            // Mirrors the minus button. At 99, the increment to 100 is clamped back to 99.
            setHum++;
            if (setHum < 0)
                setHum = 0;
            if (setHum > 99)
                setHum = 99;
            setValue_tv.setText(setHum+"");
            delaySetData();
        });
    }

    /**
     * Looks up every view used elsewhere. It must run before initListener and before any refresh,
     * since both use these fields.
     */
    private void initView() {
        parent_rllyt = findViewById(R.id.activity_mozunewari_parent_bg_rlly);
        right_iv = findViewById(R.id.navigation_right_iv);
        title_llyt = findViewById(R.id.navigation_title_llyt);
        back_img = findViewById(R.id.navigation_back_img);
        strainerTip_llyt = findViewById(R.id.activity_mozunewari_strainer_tip_llyt);
        reduce_iv = findViewById(R.id.activity_mozunewari_reduce);
        plus_iv = findViewById(R.id.activity_mozunewari_plus);
        setValue_tv = findViewById(R.id.activity_mozunewari_hum_set_value_tv);
        humValue_tv = findViewById(R.id.activity_mozunewari_hum_value_tv);

        tvoc_llyt = findViewById(R.id.activity_mozunewari_tvoc_llyt);
        TVOCValue_tv = findViewById(R.id.activity_mozunewari_tvoc_value_tv);
        TVOCDescribe_tv = findViewById(R.id.activity_mozunewari_tvoc_describe_tv);
        TVOCDescribe_iv = findViewById(R.id.activity_mozunewari_tvoc_describe_iv);

        co2_llyt = findViewById(R.id.activity_mozunewari_co2_llyt);
        CO2Value_tv = findViewById(R.id.activity_mozunewari_co2_value_tv);
        CO2Describe_tv = findViewById(R.id.activity_mozunewari_co2_describe_tv);
        CO2Describe_iv = findViewById(R.id.activity_mozunewari_co2_describe_iv);

        tempIndoorValue_tv = findViewById(R.id.activity_mozunewari_temp_indoor_value_tv);
        pm25_llyt = findViewById(R.id.activity_mozunewari_pm25_llyt);
        pm25_tv = findViewById(R.id.activity_mozunewari_pm25_tv);
        pm25Describe_tv = findViewById(R.id.activity_mozunewari_pm_describe_tv);
        pm25Describe_iv = findViewById(R.id.activity_mozunewari_pm_describe_iv);

        power_cb = findViewById(R.id.activity_mozunewari_power_cb);


        newairMode_llyt = findViewById(R.id.activity_mozunewari_mode_llyt);
        mode_iv = findViewById(R.id.activity_mozunewari_mode_iv);
        mode_tv = findViewById(R.id.activity_mozunewari_mode_tv);

        sleep_cb = findViewById(R.id.activity_mozunewari_sleepmode_cb);

        speed_llyt = findViewById(R.id.activity_mozunewari_speed_llyt);
        speed_rb = findViewById(R.id.activity_mozunewari_speed_rb);
        speed_tv = findViewById(R.id.activity_mozunewari_speed_tv);

        offlineIv = findViewById(R.id.activity_mozunewari_line_status_iv);
        offlineTv = findViewById(R.id.activity_mozunewari_line_status_tv);
    }


    /**
     * Maps a CO2 reading to a label and dot color by range. For example, 600 falls in 451 to 1000
     * and gives the good label in green. Negative values or values above 9999 show "--" in grey.
     * The dot turns grey whenever power is off, though the number and label still show.
     */
    private void setCO2Value(int value) {
        int describe = -1;
        int color = R.color.col_grey;
        if (value >= 0 && value <= 450) {
            //优
            describe = R.string.add_device_new_air_excellent;
            color = R.color.col_blue;
        } else if (value > 450 && value <= 1000) {
            //良
            describe = R.string.add_device_new_air_good;
            color = R.color.col_green;
        } else if (value > 1000 && value <= 2000) {
            //差
            describe = R.string.add_device_new_air_difference;
            color = R.color.col_yellow;
        } else if (value > 2000 && value <= 3000) {
            describe = R.string.add_device_new_air_queyang;
            color = R.color.col_orange;
        } else if (value > 3000 && value <= 9999) {
            describe = R.string.add_device_new_air_danger;
            color = R.color.col_red;
        } else {
            color = R.color.col_grey;
            value = -1;
        }
        CO2Value_tv.setText(value == -1 ? "--" : String.format("%s", value));
        CO2Describe_tv.setText(describe != -1 ? getText(describe) : "--");
        setCircleColor(CO2Describe_iv, power > 0 ? color : R.color.col_grey);
    }

    /**
     * Uses the same scheme for PM2.5, with six bands up to 999. For example, 18 falls in 0 to 35
     * and gives the excellent label in blue. A reading of 200 falls in 151 to 250 and gives heavy
     * pollution in red.
     */
    private void setPM25Value(int value) {
        int describe = -1;
        int color = R.color.col_grey;
        if (value >= 0 && value <= 35) {
            //优 蓝色
            describe = R.string.add_device_new_air_excellent;
            color = R.color.col_blue;
        } else if (value > 35 && value <= 75) {
            //良 绿色
            describe = R.string.add_device_new_air_good;
            color = R.color.col_green;
        } else if (value > 75 && value <= 115) {
            //轻度污染 黄色
            describe = R.string.add_device_new_air_difference;
            color = R.color.col_yellow;
        } else if (value > 115 && value <= 150) {
            color = R.color.col_orange;
            describe = R.string.add_device_new_air_middle_pollution;
        } else if (value > 150 && value <= 250) {
            color = R.color.col_red;
            describe = R.string.add_device_new_air_heavy_pollution;
        } else if (value > 250 && value <= 999) {
            //严重污染
            describe = R.string.add_device_new_air_danger;
            color = R.color.col_purple;
        } else {
            color = R.color.col_grey;
            value = -1;
        }
        pm25_tv.setText(value == -1 ? "--" : String.format("%s", value));
        pm25Describe_tv.setText(describe != -1 ? getText(describe) : "--");
        setCircleColor(pm25Describe_iv, power > 0 ? color : R.color.col_grey);
    }

    /**
     * Recolors the shape drawable behind a status dot. A view with no background is left
     * unchanged.
     */
    private void setCircleColor(View vView, int color) {
        GradientDrawable grad = (GradientDrawable) vView.getBackground();//获取对应的底色GradientDrawable对象。
        if (grad == null)
            return;
        grad.setColor(ContextCompat.getColor(this, color));
    }

    /**
     * Uses the same scheme for TVOC, with bands up to 9990. The raw value is shown divided by 1000
     * with two decimals, so 271 appears as 0.27 with the excellent label in blue.
     */
    private void setTVOCValue(int value) {
        int describe = -1;
        int color = R.color.col_grey;
        if (value >= 0 && value <= 300) {
            //优 蓝色
            describe = R.string.add_device_new_air_excellent;
            color = R.color.col_blue;
        } else if (value > 300 && value <= 600) {
            //良 绿色
            describe = R.string.add_device_new_air_good;
            color = R.color.col_green;
        } else if (value > 600 && value <= 1000) {
            //轻度污染 黄色
            describe = R.string.add_device_new_air_difference;
            color = R.color.col_yellow;
        } else if (value > 1000 && value <= 3000) {
            //中等污染
            describe = R.string.add_device_new_air_middle;
            color = R.color.col_orange;
        } else if (value > 3000 && value <= 9990) {
            //严重污染
            describe = R.string.add_device_new_air_serious;
            color = R.color.col_red;
        } else {
            color = R.color.col_grey;
            value = -1;
        }
        // Locale.CHINA keeps the decimal separator as a point whatever the device locale is.
        TVOCValue_tv.setText(value == -1 ? "--" : String.format(Locale.CHINA, "%.2f", value / 1000f));
        TVOCDescribe_tv.setText(describe != -1 ? getText(describe) : "--");
        setCircleColor(TVOCDescribe_iv, power > 0 ? color : R.color.col_grey);
    }

    /*
     * 加湿除湿模式显示
     * */
    private void setModeView() {
        // Only modes 0 and 1 are drawn, with a selected or unselected icon chosen by power. Any
        // other value leaves the icon and text as they were.
        switch (mode) {
            case 0:
                mode_iv.setImageResource(power > 0 ? R.mipmap.ic_mozu_intellage_sel : R.mipmap.ic_mozu_intellage_unsel);
                mode_tv.setText(R.string.bamboo_newair_intellage);
                return;
            case 1:
                mode_iv.setImageResource(power > 0 ? R.mipmap.ic_dehumidifier_mode_sel : R.mipmap.ic_dehumidifier_mode_unsel);
                mode_tv.setText(R.string.dehumidifer_mode_dehumidification);
                return;
        }
    }

    //风速显示
    private void setSpeedView() {
        // Only speeds 0, 3, 4 and 5 are drawn, matching the values the speed picker sends. Any
        // other value leaves the icon and text unchanged.
        switch (speed) {
            case 0: //自动
                speed_rb.setBackgroundResource(power > 0 ? R.mipmap.ic_bamboonewair_wind_auto_sel : R.mipmap.ic_bamboonewair_wind_auto_unsel);
                speed_tv.setText(getString(R.string.bamboo_newair_auto));
                return;
            case 3://低风
                speed_rb.setBackgroundResource(power > 0 ? R.mipmap.ic_bamboonewair_wind_min_selected : R.mipmap.ic_bamboonewair_wind_min_enabled);
                speed_tv.setText(getString(R.string.add_device_new_air_low));
                return;
            case 4://中风
                speed_rb.setBackgroundResource(power > 0 ? R.mipmap.ic_bamboonewair_wind_low_selected : R.mipmap.ic_bamboonewair_wind_low_enabled);
                speed_tv.setText(getString(R.string.add_device_new_air_mid));
                return;
            case 5://高风
                speed_rb.setBackgroundResource(power > 0 ? R.mipmap.ic_bamboonewair_wind_mid_selected : R.mipmap.ic_bamboonewair_wind_mid_enabled);
                speed_tv.setText(getString(R.string.add_device_new_air_high));
                return;
        }
    }

    /**
     * Builds a new popup on every call. Tapping the popup's root view dismisses it without sending
     * anything.
     */
    private void showModePopWindow() {
        LayoutInflater pooWindowInflate = LayoutInflater.from(DehumidifierControlActivity.this);
        View modeView = pooWindowInflate.inflate(R.layout.layout_dehumidifier_mode, parent_rllyt, false);
        View container_picker = modeView.findViewById(R.id.poupwindow_mozunewair_container_picker);
        RadioGroup radioGroup = modeView.findViewById(R.id.poupwindow_mozunewair_mode_rg);

        // A focusable popup sized from the parent's current width and height, so the parent must
        // already be laid out, which is the case once the user can tap.
        final PopupWindow modewindow = new PopupWindow(modeView, parent_rllyt.getWidth(), parent_rllyt.getHeight(), true);
        // A fully transparent background drawable, so only the inflated layout is visible.
        ColorDrawable color = new ColorDrawable(0);
        modewindow.setBackgroundDrawable(color);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        modewindow.showAtLocation(parent_rllyt, Gravity.BOTTOM, 0, 0);
        //气泡动画
        aa.setDuration(400);
        aa.setInterpolator(new AccelerateDecelerateInterpolator());
        container_picker.startAnimation(aa);
        modeView.setOnClickListener(vv -> modewindow.dismiss());
        modewindow.setOnDismissListener(() -> {

        });

        // A choice writes index 1 as 0 or 1 and closes the popup. The mode view is not changed
        // here; it is redrawn when new data arrives.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.poupwindow_mozunewair_intellage_mode_rb:
                    setModeDataPoint(1, 0, DataPointValueType.USHORT);
                    break;

                case R.id.poupwindow_mozunewair_dehumidification_mode_rb:
                    setModeDataPoint(1, 1, DataPointValueType.USHORT);
                    break;
            }
            modewindow.dismiss();
        });
    }

    /**
     * Follows the same popup pattern as showModePopWindow, using the speed layout and radio group.
     */
    private void showSpeedPopWindow() {
        LayoutInflater pooWindowInflate = LayoutInflater.from(DehumidifierControlActivity.this);
        View modeView = pooWindowInflate.inflate(R.layout.layout_dehumidifier_speed, parent_rllyt, false);
        View container_picker = modeView.findViewById(R.id.poupwindow_mozunewair_container_picker);
        RadioGroup radioGroup = modeView.findViewById(R.id.poupwindow_mozunewair_speed1_rg);

        final PopupWindow modewindow = new PopupWindow(modeView, parent_rllyt.getWidth(), parent_rllyt.getHeight(), true);
        ColorDrawable color = new ColorDrawable(0);
        modewindow.setBackgroundDrawable(color);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        modewindow.showAtLocation(parent_rllyt, Gravity.BOTTOM, 0, 0);
        //气泡动画
        aa.setDuration(400);
        aa.setInterpolator(new AccelerateDecelerateInterpolator());
        container_picker.startAnimation(aa);
        modeView.setOnClickListener(vv -> modewindow.dismiss());
        modewindow.setOnDismissListener(() -> {

        });

        // Auto, low, mid and high write index 4 as 0, 3, 4 and 5, the same values setSpeedView
        // draws.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.poupwindow_mozunewair_auto_rb:
                    setModeDataPoint(4, 0, DataPointValueType.USHORT);
                    break;
                case R.id.poupwindow_mozunewair_low_rb:
                    setModeDataPoint(4, 3, DataPointValueType.USHORT);
                    break;
                case R.id.poupwindow_mozunewair_mid_rb:
                    setModeDataPoint(4, 4, DataPointValueType.USHORT);
                    break;
                case R.id.poupwindow_mozunewair_high_rb:
                    setModeDataPoint(4, 5, DataPointValueType.USHORT);
                    break;
            }
            modewindow.dismiss();
        });

    }

    /**
     * Redraws everything that depends on power: the three air readings, whose dots go grey or
     * colored; the enabled state of mode and sleep; the background; the text colors; and then the
     * speed and mode icons. It runs after each refreshView batch and each reported power change.
     */
    private void setPowerModel() {
        setTVOCValue(TVOC);
        setCO2Value(CO2);
        setPM25Value(PM25);
        int itemColor = getResources().getColor(R.color.BLUE_20);
        if (power > 0) {
            power_cb.setChecked(true);
            //功能使能
            newairMode_llyt.setEnabled(true);
            sleep_cb.setEnabled(true);
            // With power on, the sleep box follows sleepMode. With power off, it is unchecked and
            // disabled even if sleepMode is above zero.
            sleep_cb.setChecked(sleepMode > 0);
            parent_rllyt.setBackgroundResource(R.mipmap.bg_mozu_on);
        } else {
            power_cb.setChecked(false);
            itemColor = getResources().getColor(R.color.GREY);
            //功能禁能
            newairMode_llyt.setEnabled(false);
            sleep_cb.setEnabled(false);
            sleep_cb.setChecked(false);
            parent_rllyt.setBackgroundResource(R.mipmap.bg_mozu_off);
        }
        // itemColor starts as the power-on color and is replaced by grey only in the off branch.
        power_cb.setTextColor(itemColor);
        speed_tv.setTextColor(itemColor);
        mode_tv.setTextColor(itemColor);
        setSpeedView();
        setModeView();
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    /**
     * In demo mode, the current power, speed and sleep are written into demo entry 302, so that
     * entry holds the last values shown here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Configs.DEMO) {
            DemoDataBean demoData = DemoLinkManager.getInstance().getDemoData(302);
            demoData.setSwitchVale(power);
            demoData.setSpeed(speed);
            demoData.setSleep(sleepMode);
        }
    }

    /**
     * Fills fixed sample readings. setPowerModel then replaces the raw CO2, TVOC and PM2.5 texts,
     * so TVOC 271 finally reads 0.27 and CO2 600 reads 600 with the good label.
     */
    @Override
    public void demoView() {
        setDeviceTitle(Configs.getDevTypeName("160fa8b8cd3803e9160fa8b8cd388601"), "二楼休闲室");
        DemoLinkManager.getInstance().getDemoData(302);
        PM25 = 18;
        CO2 = 600;
        TVOC = 271;
        humidity = 69;
        CO2Value_tv.setText(CO2 + "");
        TVOCValue_tv.setText(TVOC + "");
        pm25_tv.setText(PM25 + "");
        tempIndoorValue_tv.setText(28+"");
        humValue_tv.setText(humidity + "");
        sleep_cb.setChecked(sleepMode > 0);
        setPowerModel();
        setModeView();
        setSpeedView();
    }

    /**
     * Applies a batch of data points, then calls setPowerModel once, so power, speed and the air
     * readings are drawn after every value in the batch is stored. A value that is not a Short is
     * treated as 0.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isFirst) {
        for (XLinkDataPoint xLinkDataPoint : dataPoints) {
            Object value = (xLinkDataPoint.getValue() instanceof Short ? (Short) xLinkDataPoint.getValue() : (short) 0);
            short shortValue = xLinkDataPoint.getValue() instanceof Short ? (short) (Short) value : (short) 0;
            switch (xLinkDataPoint.getIndex()) {
                case 0://开关
                    power = shortValue;
                    break;
                case 1://模式
                    mode = shortValue;
                    setModeView();
                    break;
                case 2://睡眠
                    sleepMode = shortValue;
                    sleep_cb.setChecked(sleepMode > 0);
                    break;
                case 3://设置湿度
                    // While a humidity countdown is pending, the reported target is ignored so the
                    // user's unsent value stays on screen.
                    if(!isRunning) {
                        setHum = shortValue;
                        setValue_tv.setText(setHum+"");
                    }
                    break;
                case 4://风速
                    speed = shortValue;
                    break;
                case 20://CO2
                    CO2 =  shortValue;
                    break;
                case 21://总挥发
                    TVOC = shortValue;
                    break;
                case 22://pm2.5
                    PM25 = shortValue;
                    break;
                case 23://温度
                    // Temperature arrives in tenths of a degree: 253 becomes 25.3 and is shown
                    // with one decimal.
                    temperature = shortValue * 0.1f;
                    String format = new DecimalFormat("0.0").format(temperature);
                    tempIndoorValue_tv.setText(format + "");
                    break;
                case 24://湿度
                    humidity = shortValue;
                    humValue_tv.setText(humidity + "%");
                    break;
                case 26:
                    filterCondition = shortValue;
                    // Only bit 0x0010 matters: 0x0012 shows the filter tip, while 0x0002 hides it.
                    strainerTip_llyt.setVisibility((filterCondition & 0x0010) == 0 ? View.GONE : View.VISIBLE);
            }
        }
        setPowerModel();
    }

    /**
     * A shortcut that always passes isControl as true.
     */
    public void setModeDataPoint(int index, int value, DataPointValueType type) {
        setModeDataPoint(index, value, type, true);
    }

    /**
     * Wraps one value in a single-point list and hands it to setDataPoiont. The value is cast to
     * short, so anything outside that range wraps; for example, 70000 becomes 4464.
     */
    public void setModeDataPoint(int index, int value, DataPointValueType type, boolean isControl) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, type);
        dataPoint.setValue((short) value);
        dataPoints.add(dataPoint);
        setDataPoiont(index, value, dataPoints, isControl);
    }

    /**
     * Accepts Integer or Short values; anything else becomes 0. When isReport is true, the value
     * is stored in its field and its view is redrawn. Otherwise the fields stay as they are and
     * only the view is redrawn from them, so a control toggled by a tap returns to the stored
     * state.
     */
    @Override
    public void setDeviceNewData(int index, Object value, boolean isReport) {
        int val = 0;
        if (value instanceof Integer) {
            val = (int) value;
        } else if (value instanceof Short) {
            val = (short) value;
        }
        if (isReport) {
            switch (index) {
                case 0://开关
                    // Power goes through setPowerModel because enabling, colors and the other
                    // icons all depend on it.
                    power = (short) val;
                    setPowerModel();
                    break;
                case 1://模式
                    mode = (short) val;
                    setModeView();
                    break;
                case 2://睡眠
                    sleepMode = (short) val;
                    sleep_cb.setChecked(sleepMode > 0);
                    break;
                case 4://风速
                    speed = (short) val;
                    setSpeedView();
                    break;
            }
        } else {
            switch (index) {
                case 0://开关
                    setPowerModel();
                    break;
                case 1://模式
                    setModeView();
                    break;
                case 2://睡眠
                    sleep_cb.setChecked(sleepMode > 0);
                    break;
                case 4://风速
                    setSpeedView();
                    break;
            }
        }
    }
}
