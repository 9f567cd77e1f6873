/*
 * Runs the control screen of a fresh-air ventilation unit through the XLink SDK. initCreate binds
 * the views, wires the listeners, starts the connection and loads the bound devices. Device data
 * points then arrive in refreshView or setDeviceNewData, which store them in the public state
 * fields and redraw the PM2.5, CO2, TVOC and three filter-life readouts. User actions from the
 * power checkbox and the mode and speed popups go out as single data points through
 * setModeDataPoint. In demo mode the state is read from, and on pause written back to,
 * DemoLinkManager's record 301 instead of a live device.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.annotation.NonNull;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.NewAirSettingActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;
import com.ralralio.homecontroller.timesetting2.TimerSettingListActivity;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.view.PMImageView;
import com.ralralio.homecontroller.view.circleview.CircleView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The annotation supplies the layout that the NavigationActivity base inflates, which is why
 * initView can find every view by id without calling setContentView here.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_newair_devicecontrol, mode = 0)
public class NewAirControlActivity extends BaseDeviceControlActivity {

    private CoordinatorLayout parent_cdl;
    private RelativeLayout bg_rllyt;
    /**
     * Settings entry in the navigation bar; its click opens NewAirSettingActivity, or shows a
     * toast when Configs.DEMO is set.
     */
    private View right_text;//设置
    private LinearLayout title_llyt;
    /**
     * Hidden in demoView and left as laid out otherwise.
     */
    private View title_eiv;
    private ImageView back_img;
    private LinearLayout plane_llyt;
    /**
     * Its setMode takes a band from 0 to 5: 0 when the unit is off, and 1 to 5 following the same
     * PM2.5 thresholds used for the air-quality icon.
     */
    private PMImageView pmBg_pmi;//空气指数的背景
    private TextView pm25_tv;//PM2.5空气指数
    private TextView airQuality_tv;//空气质量描述
    private ImageView airQuality_iv;//空气质量icon
    private View view_1;//分隔View
    private TextView powerOff_tv;//关机
    private LinearLayout TVOC_llyt;//TVOC
    private TextView TVOCValue_tv;//TVOC数值
    private TextView TVOCQuality_tv;//TVOC质量描述
    private TextView CO2Value_tv;//CO2数值
    private TextView CO2Quality_tv;//CO2质量描述
    private TextView PM25Value_tv;//PM25数值
    private TextView pm25_outname_tv;//“室外pm2.5”



    /**
     * Its text shows the action a tap would take, the off string while powered and the on string
     * while off, and not the current state.
     */
    private AppCompatCheckBox power_cb;//电源CheckBox
    private LinearLayout newairMode_llyt, speed_llyt;//模式与风速
    private ImageView mode_iv;
    private TextView mode_tv;
    /**
     * Clicking it, or speed_llyt, opens the speed popup, but only while power is true.
     */
    private RadioButton speed_rb;//风速
    private TextView speed_tv;
    private LinearLayout timer_llyt;
    private TextView timerName_tv;//定时器设置名
    private ImageView timer_iv;//定时器图片

    /**
     * Each of the three CircleViews receives a percentage computed in refreshView from a raw life
     * value and its own full-scale constant.
     */
    private CircleView initalfilter_cv;//初效过滤器CircleView
    private TextView initialfilter_tv;//初效过滤器标题
    private TextView initialfilterSurplus_tv;// 初效过滤器的剩余天数
    private CircleView mediumfilter_cv;//中效过滤器CircleView
    private TextView mediumfilter_tv;//中效过滤器标题
    private TextView mediumfilterSurplus_tv;//中效过滤器的剩余天数
    private CircleView highfilter_cv;//高效过滤器CircleView
    private TextView highfilter_tv;//高效过滤器标题
    private TextView highfilterSurplus_tv;//高效过滤器的剩余天数

    /**
     * Attached to the nested scroll view; its slide callback moves plane_llyt's top margin between
     * 100dp and 40dp.
     */
    private BottomSheetBehavior bottomSheetBehavior;


    //实时数据
    //0	电源开关 0关 1开
    public boolean power = false;
    //二级加热
    public boolean secondaryHeat = false;
    //儿童锁
    public boolean childrenLock = false;
    //5	运行模式 0 新风  1 净化  2 睡眠  3 冬季  4 自动
    public byte mode = 1;
    //6	风速挡位 1 ~ 5
    public byte speed = 0;
    //7	室内温度
    public byte temperature = 0;
    //9	室外温度
    public byte Out_Temp = 0;
    //10	CO2
    public short CO2 = 0;
    //12	PM2.5（ug/m³）
    public short PM25 = 0;
    //14	HCHO 等级 0 ~ 3
    public byte HCHO = 0;
    //17	TVOC 1:不显示 其他:显示
    public byte isShowTVOC = 0;
    //滤网剩余 <=2% 红色
    //25 高效过滤器生命值 0-4320
    public short filter_H = 0;
    //26 中效过滤器生命值0-2880
    public short Filter_X = 0;
    //27 初效过滤器生命值 0-1440
    public short Filter_L = 0;





    /**
     * Order matters: initListener attaches to views that initView looks up, and initData installs
     * xLinkTaskListener before connectDevice runs, so the first connect result reaches its
     * callbacks.
     */
    @Override
    public void initCreate() {
        // The same product key string is passed to Configs.getDevTypeName in demoView.
        pid = "160fa2b60cc203e9160fa2b60cc23201";
        initView();
        initListener();
        initData();
        //获取绑定的设备
        getDeviceList(false);
    }


    @Override
    public void deviceDelete() {
        // Reloads the bound-device list with true, where initCreate passes false.
        getDeviceList(true);
    }

    /**
     * Fills the screen from demo record 301 plus fixed readings, without touching the device
     * connection, so every sensor value here is constant except power, mode and speed.
     */
    @Override
    public void demoView() {
        setDeviceTitle(Configs.getDevTypeName("160fa2b60cc203e9160fa2b60cc23201"), "一楼客房");
        title_eiv.setVisibility(View.GONE);
        DemoDataBean data = DemoLinkManager.getInstance().getDemoData(301);
        // Any switch value above zero counts as on.
        power = data.getSwitchVale() > 0;
        mode = (byte) data.getMode();
        speed = (byte) data.getSpeed();

        // Sets the background band immediately; setPowerModel below sets it again from PM25 with
        // the checkbox position.
        if (power)
            pmBg_pmi.setMode(1);
        else
            pmBg_pmi.setMode(0);
        // A PM25 of 33 falls in the lowest band (below 35), matching the excellent text and pm25_1
        // icon set next.
        CO2 = 280;
        PM25 = 33;
        CO2Value_tv.setText("" + CO2);
        CO2Quality_tv.setText("CO2 " + getString(R.string.add_device_new_air_excellent));
        pm25_tv.setText("" + PM25);
        airQuality_tv.setText(getString(R.string.add_device_new_air_air) + getString(R.string.add_device_new_air_excellent));
        airQuality_iv.setImageResource(R.mipmap.pm25_1);
        TVOCQuality_tv.setText("TVOC");
        TVOCValue_tv.setText(getString(R.string.add_device_new_air_excellent));
        PM25Value_tv.setText("238");
        pm25_outname_tv.setText("室外pm2.5(μg/m³)");

        // Speed is drawn first, then setPowerModel applies power colors and finally calls
        // setModeView, so all three restored demo values appear.
        setSpeedView();
        setPowerModel();

        // The filter rows show full life with fixed day counts rather than values derived from the
        // filter fields.
        highfilter_tv.setTextColor(getResources().getColor(R.color.gery));
        highfilter_tv.setText("100%");
        highfilterSurplus_tv.setText(getString(R.string.add_device_new_air_day_surplus, "540"));

        mediumfilter_tv.setTextColor(getResources().getColor(R.color.gery));
        mediumfilter_tv.setText("100%");
        mediumfilterSurplus_tv.setText(getString(R.string.add_device_new_air_day_surplus, "360"));

        initialfilter_tv.setTextColor(getResources().getColor(R.color.gery));
        initialfilter_tv.setText("100%");
        initialfilterSurplus_tv.setText(getString(R.string.add_device_new_air_day_surplus, "180"));
    }

    /**
     * Only looks views up; every later method assumes these fields are non-null, so it must run
     * before initListener and any redraw.
     */
    private void initView() {
        parent_cdl = findViewById(R.id.activity_newaricontrol_parent_bg_cdl);
        bg_rllyt = findViewById(R.id.activity_newaricontrol_bg_llyt);
        right_text = findViewById(R.id.navigation_right_iv);
        title_llyt = findViewById(R.id.navigation_title_llyt);
        title_eiv = findViewById(R.id.navigation_title_eiv);
        back_img = findViewById(R.id.navigation_back_img);
        plane_llyt = findViewById(R.id.activity_newaricontrol_plane_llyt);
        pmBg_pmi = findViewById(R.id.activity_newaricontrol_pm25_bg);
        pm25_tv = findViewById(R.id.activity_newaricontrol_pm25_tv);
        airQuality_tv = findViewById(R.id.activity_newaricontrol_air_quality_tv);
        airQuality_iv = findViewById(R.id.activity_newaricontrol_air_quality_iv);
        view_1 = findViewById(R.id.activity_newaricontrol_view_1);
        powerOff_tv = findViewById(R.id.activity_newaricontrol_poweroff_tv);
        TVOC_llyt = findViewById(R.id.activity_newaricontrol_tvoc_value_llyt);
        TVOCValue_tv = findViewById(R.id.activity_newaricontrol_tvoc_value_tv);
        TVOCQuality_tv = findViewById(R.id.activity_newaricontrol_tvoc_quality_tv);
        CO2Value_tv = findViewById(R.id.activity_newaricontrol_co2_value_tv);
        CO2Quality_tv = findViewById(R.id.activity_newaricontrol_co2_quality_tv);
        PM25Value_tv = findViewById(R.id.activity_newaricontrol_pm25_value_tv);
        pm25_outname_tv = findViewById(R.id.activity_newaricontrol_pm25_outname_tv);

        power_cb = findViewById(R.id.activity_newair_power_cb);
        newairMode_llyt = findViewById(R.id.activity_newair_mode_llyt);
        mode_iv = findViewById(R.id.activity_newair_mode_iv);
        mode_tv = findViewById(R.id.activity_newair_mode_tv);
        speed_llyt = findViewById(R.id.activity_newair_speed_llyt);
        speed_rb = findViewById(R.id.activity_newair_speed_rb);
        speed_tv = findViewById(R.id.activity_newair_speed_tv);
        timer_llyt = findViewById(R.id.activity_newair_timer_llyt);
        timerName_tv = findViewById(R.id.activity_thermostat_timer_name_tv);
        timer_iv = findViewById(R.id.activity_newair_timer_iv);

        initalfilter_cv = findViewById(R.id.activity_newair_initialfilter_circleview);
        initialfilter_tv = findViewById(R.id.activity_newair_initialfilter_tv);
        initialfilterSurplus_tv = findViewById(R.id.activity_newair_initialfilter_surplus_tv);
        mediumfilter_cv = findViewById(R.id.activity_newair_mediumfilter_circleview);
        mediumfilter_tv = findViewById(R.id.activity_newair_mediumfilter_tv);
        mediumfilterSurplus_tv = findViewById(R.id.activity_newair_mediumfilter_surplus_tv);
        highfilter_cv = findViewById(R.id.activity_newair_highfilter_circleview);
        highfilter_tv = findViewById(R.id.activity_newair_highfilter_tv);
        highfilterSurplus_tv = findViewById(R.id.activity_newair_highfilter_surplus_tv);


        // BottomSheetBehavior.from requires this view's layout params to carry the behavior, which
        // the layout has to provide.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.activity_newaricontrol_nestsv));
    }

    private void initData() {
        // The connection result only toggles the air-quality row and the text of the overlay
        // message: completion shows the powered-off text, failure shows offline and hides the
        // quality icon and label.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(XDevice data) {
                airQuality_tv.setVisibility(View.VISIBLE);
                airQuality_iv.setVisibility(View.VISIBLE);
                powerOff_tv.setText(R.string.add_device_new_air_off);
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                powerOff_tv.setText(R.string.offline);
                airQuality_tv.setVisibility(View.GONE);
                airQuality_iv.setVisibility(View.GONE);
            }
        };
        // Inherited connect call, made after the listener above exists so its result can be
        // delivered.
        connectDevice();
    }

    private void initListener() {
        back_img.setOnClickListener(v -> finish());
        right_text.setOnClickListener(v -> {
            //设置
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent intent = new Intent(NewAirControlActivity.this, NewAirSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                // Request code 103 is what a result handler would use to tell this screen's return
                // from others.
                startActivityForResult(intent, 103);
            }
        });
        // Both the speed button and its surrounding row open the same picker, and both are gated
        // on power.
        speed_rb.setOnClickListener(v -> {
            if (power)
                showSpeedPopWindow();
        });
        speed_llyt.setOnClickListener(v -> {
            if (power)
                showSpeedPopWindow();
        });
        // While online, the local state flips at once and the new value is sent as data point 0, 1
        // for on and 0 for off, without waiting for the device to confirm.
        power_cb.setOnClickListener(v -> {
            if (online) {
                power = !power;
                power_cb.setText(power ? R.string.add_device_new_air_off : R.string.add_device_new_air_on);
                setModeDataPoint(0, power ? (byte) 1 : (byte) 0, DataPointValueType.BYTE);
            } else {
                // Offline taps undo the checkbox's automatic toggle and reset its label, leaving
                // power unchanged.
                power_cb.setChecked(false);
                power_cb.setText(R.string.add_device_new_air_on);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        // Opens the mode picker only while powered; setPowerModel also disables this row when the
        // unit is off.
        newairMode_llyt.setOnClickListener(v -> {
            if (power)
                showModePopWindow();
        });
        // Opens the timer list unconditionally, with no device id and no power check.
        timer_llyt.setOnClickListener(v -> {
            Intent intent = new Intent(NewAirControlActivity.this, TimerSettingListActivity.class);
            startActivity(intent);
        });

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            // Maps the sheet's slide offset to plane_llyt's top margin in dp: margin = 100 -
            // offset * 100, floored at 40, so offset 0 gives 100dp, 0.5 gives 50dp and 0.7 would
            // give 30dp but is clamped to 40dp.
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                ViewGroup.LayoutParams planeParams = plane_llyt.getLayoutParams();
                ViewGroup.MarginLayoutParams params;
                // If the current params are not margin params, a margin copy is built so topMargin
                // can be set.
                if (!(planeParams instanceof ViewGroup.MarginLayoutParams)) {
                    params = new ViewGroup.MarginLayoutParams(planeParams);
                } else {
                    params = (ViewGroup.MarginLayoutParams) planeParams;
                }
                float margin = 100 - slideOffset * 100;
                if (margin < 40)
                    margin = 40;
                // dp2px converts the dp margin to pixels for the current screen density.
                params.topMargin = ToolUtil.dp2px(NewAirControlActivity.this, margin);
                plane_llyt.setLayoutParams(planeParams);
            }
        });

    }


    /**
     * 设置设备Mode
     */
    private void setModeView() {
        // Maps mode 0 to 4 to icon and label; the pressed icon variant is used only while power is
        // on. Any other value leaves both views as they were.
        switch (mode) {
            case 0:
                mode_iv.setImageResource(power ? R.mipmap.btn_xinfeng_pressed : R.mipmap.btn_xinfeng);
                mode_tv.setText(R.string.add_device_new_air_xinfeng);
                break;
            case 1:
                mode_iv.setImageResource(power ? R.mipmap.btn_jinghua_pressed : R.mipmap.btn_jinghua);
                mode_tv.setText(R.string.add_device_new_air_purify);
                break;
            case 2:
                mode_iv.setImageResource(power ? R.mipmap.btn_shuimian_pressed : R.mipmap.btn_shuimian);
                mode_tv.setText(R.string.add_device_new_air_sleep);
                break;

            case 3:
                mode_iv.setImageResource(power ? R.mipmap.btn_dongji_pressed : R.mipmap.btn_dongji);
                mode_tv.setText(R.string.add_device_new_air_winter);
                break;
            case 4:
                mode_iv.setImageResource(power ? R.mipmap.btn_zidong_pressed : R.mipmap.btn_zidong);
                mode_tv.setText(R.string.add_device_new_air_auto);
                break;
        }
    }

    /**
     * 设备Power状态 与其他状态
     */
    private void setPowerModel() {
        // The checkbox's on-screen coordinates are passed with the band to pmBg_pmi.setMode.
        int[] location = new int[2];
        power_cb.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        // Starts with the powered color and switches to GREY in the off branch, so the three
        // labels below always follow power.
        int newTextColor = getResources().getColor(R.color.BLUE_20);
        // Redraws the whole power-dependent state from the fields, so it is safe to call after any
        // batch of updates; refreshView calls it once at the end of each batch.
        power_cb.setText(power ? R.string.add_device_new_air_off : R.string.add_device_new_air_on);
        if (power) {
            power_cb.setChecked(true);
            powerOff_tv.setVisibility(View.GONE);

            // Same cut points as the refreshView icon: e.g. PM25 80 is not below 75 but is below
            // 115, giving band 3.
            if (PM25 < 35)
                pmBg_pmi.setMode(1, viewX, viewY);
            else if (PM25 < 75)
                pmBg_pmi.setMode(2, viewX, viewY);
            else if (PM25 < 115)
                pmBg_pmi.setMode(3, viewX, viewY);
            else if (PM25 < 150)
                pmBg_pmi.setMode(4, viewX, viewY);
            else
                pmBg_pmi.setMode(5, viewX, viewY);

            // Checking the speed button here reflects that speed is available, not a particular
            // speed.
            speed_rb.setEnabled(true);
            speed_rb.setChecked(true);
            newairMode_llyt.setEnabled(true);
            timer_iv.setImageResource(R.mipmap.icon_dingshi_themo);
        } else {
            power_cb.setChecked(false);
            // Only the speed button is disabled; speed_llyt stays clickable, and its click
            // handler's power check is what keeps the popup closed.
            speed_rb.setEnabled(false);
            newTextColor = getResources().getColor(R.color.GREY);
            powerOff_tv.setVisibility(View.VISIBLE);

            pmBg_pmi.setMode(0, viewX, viewY);
            newairMode_llyt.setEnabled(false);
            timer_iv.setImageResource(R.mipmap.icon_dingshi_unable);
        }

        speed_tv.setTextColor(newTextColor);
        mode_tv.setTextColor(newTextColor);
        timerName_tv.setTextColor(newTextColor);

        // Called last so the mode icon's pressed or plain variant matches the power value just
        // applied.
        setModeView();
    }

    /**
     * 设置风速
     */
    private void setSpeedView() {
        // Speeds 1 to 5 map to slow, low, mid, high and super-high labels; 0 or any other value
        // leaves the text unchanged.
        switch (speed) {
            case 1:
                speed_rb.setText(getString(R.string.add_device_new_air_slow));
                break;
            case 2:
                speed_rb.setText(getString(R.string.add_device_new_air_low));
                break;
            case 3:
                speed_rb.setText(getString(R.string.add_device_new_air_mid));
                break;
            case 4:
                speed_rb.setText(getString(R.string.add_device_new_air_high));
                break;
            case 5:
                speed_rb.setText(getString(R.string.add_device_new_air_shigh));
                break;
        }
    }

    /**
     * 展示modePopupwindow
     */
    private void showModePopWindow() {
        // The popup is inflated fresh on every open, so no radio button starts checked and any
        // selection triggers the checked-change listeners.
        View popuView = LayoutInflater.from(NewAirControlActivity.this).inflate(R.layout.layout_newair_mode, bg_rllyt, false);
        View container_picker = popuView.findViewById(R.id.poupwindow_newair_container_picker);
        RadioGroup modeGroup1 = popuView.findViewById(R.id.poupwindow_newair_mode_1_rg);
        RadioGroup modeGroup2 = popuView.findViewById(R.id.poupwindow_newair_mode_2_rg);

        int width1 = bg_rllyt.getWidth();
        int height1 = bg_rllyt.getHeight();
        // Sized to cover bg_rllyt and focusable; the transparent background drawable lets taps
        // outside the content dismiss it.
        PopupWindow popupWindow = new PopupWindow(popuView, width1, height1, true);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        // Only the picker container fades in over 400ms; the full-size backdrop appears at once.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        popupWindow.showAtLocation(bg_rllyt, Gravity.BOTTOM, 0, 0);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        container_picker.startAnimation(animation);

        // A tap on the backdrop dismisses without sending anything.
        popuView.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        popupWindow.setOnDismissListener(() -> {
        });

        // The five modes are split over two radio groups: this one sends sleep (2) and winter (3),
        // the other sends fresh air (0), purify (1) and auto (4), all as data point 5.
        modeGroup1.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.poupwindow_newair_sleep_rb:
                    setModeDataPoint(5, (byte)2, DataPointValueType.BYTE);
                    break;
                case R.id.poupwindow_newair_winter_rb:
                    setModeDataPoint(5, (byte) 3, DataPointValueType.BYTE);
                    break;
            }
            // Dismisses after any change, including an id not matched above, in which case nothing
            // is sent.
            popupWindow.dismiss();
        });
        modeGroup2.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.poupwindow_newair_xinfeng_rb:
                    setModeDataPoint(5, (byte)0, DataPointValueType.BYTE);
                    break;
                case R.id.poupwindow_newair_purify_rb:
                    setModeDataPoint(5, (byte) 1, DataPointValueType.BYTE);
                    break;
                case R.id.poupwindow_newair_auto_rb:
                    setModeDataPoint(5, (byte) 4, DataPointValueType.BYTE);
                    break;
            }
            // The mode field and icon are not changed here; they change when the device's value
            // comes back through setDeviceNewData or refreshView.
            popupWindow.dismiss();
        });
    }

    /**
     * 展示speedPopupwindow
     */
    private void showSpeedPopWindow() {

        // Built the same way as the mode popup, with an extra down arrow that also dismisses it.
        View popuView = LayoutInflater.from(NewAirControlActivity.this).inflate(R.layout.layout_newair_speed, bg_rllyt, false);
        View container_picker = popuView.findViewById(R.id.poupwindow_newair_container_picker);
        View arrow_down = popuView.findViewById(R.id.poupwindow_newair_arrow_down);
        RadioGroup speedGroup = popuView.findViewById(R.id.poupwindow_newair_speed_rg);

        int width1 = bg_rllyt.getWidth();
        int height1 = bg_rllyt.getHeight();
        PopupWindow popupWindow = new PopupWindow(popuView, width1, height1, true);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        popupWindow.showAtLocation(bg_rllyt, Gravity.BOTTOM , 0, 0);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        container_picker.startAnimation(animation);

        arrow_down.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        popuView.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        popupWindow.setOnDismissListener(() -> {
        });

        // Sends the chosen level as data point 6 with values 1 to 5, matching the labels
        // setSpeedView draws.
        speedGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.poupwindow_newair_slow_rb:
                    setModeDataPoint(6, (byte)1, DataPointValueType.BYTE);
                    break;
                case R.id.poupwindow_newair_low_rb:
                    setModeDataPoint(6, (byte)2, DataPointValueType.BYTE);
                    break;
                case R.id.poupwindow_newair_mid_rb:
                    setModeDataPoint(6, (byte)3, DataPointValueType.BYTE);
                    break;
                case R.id.poupwindow_newair_high_rb:
                    setModeDataPoint(6, (byte)4, DataPointValueType.BYTE);
                    break;
                case R.id.poupwindow_newair_shigh_rb:
                    setModeDataPoint(6, (byte)5, DataPointValueType.BYTE);
                    break;
            }
            popupWindow.dismiss();
        });
    }

    /**
     * In demo mode, saves power, mode and speed back to record 301 so demoView restores them the
     * next time the screen opens.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Configs.DEMO) {
            DemoDataBean data = DemoLinkManager.getInstance().getDemoData(301);
            data.setSwitchVale(power ? 1 : 0);
            data.setMode(mode);
            data.setSpeed(speed);
        }
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataList, boolean isRefresh) {
        for (XLinkDataPoint data : dataList) {
            switch (data.getIndex()) {
                case 0:
                    // Power may arrive as a Boolean or as a byte; a byte other than 0 or 1 leaves
                    // power unchanged.
                    if (data.getValue() instanceof Boolean) {
                        power = (Boolean) data.getValue();
                    } else {
                        if ((byte) data.getValue() == 0)
                            power = false;
                        else if ((byte) data.getValue() == 1)
                            power = true;
                    }
                    break;
                case 5://mode
                    // Only stored here; the mode view is redrawn by setPowerModel after the loop.
                    mode = (byte) data.getValue();
                    break;
                case 6:
                    speed = (byte) data.getValue(); //byte
                    setSpeedView();
                    break;
                case 7://温度
                    temperature = (byte) data.getValue();
                    break;
                case 9:
                    Out_Temp = (byte) data.getValue();
                    break;
                case 10:
                    // CO2 text bands: below 450 excellent, below 1000 good, below 1500 middle,
                    // otherwise poor; e.g. 800 reads good.
                    CO2 = (short) data.getValue();
                    CO2Value_tv.setText("" + CO2);
                    CO2Quality_tv.setText("CO2 " +
                            (CO2 < 450 ? getString(R.string.add_device_new_air_excellent) :
                                    CO2 < 1000 ? getString(R.string.add_device_new_air_good) :
                                            CO2 < 1500 ? getString(R.string.add_device_new_air_middle) :
                                                    getString(R.string.add_device_new_air_difference)));
                    break;

                case 12:
                    PM25 = (short) data.getValue();
                    pm25_tv.setText("" + PM25);
                    // Defaults to the heavy-pollution icon and text, which stand for any value the
                    // chain below does not match.
                    int air_img_res = R.mipmap.pm25_5;
                    String pm25Text = getString(R.string.add_device_new_air_heavy_pollution);
                    // Bands: below 35 excellent, below 75 good, below 115 light, below 150 middle,
                    // above that heavy; e.g. 120 reads middle pollution with pm25_4.
                    if (PM25 < 35) {
                        air_img_res = R.mipmap.pm25_1;
                        pm25Text = getString(R.string.add_device_new_air_air) + getString(R.string.add_device_new_air_excellent);
                    } else if (PM25 < 75) {
                        air_img_res = R.mipmap.pm25_2;
                        pm25Text = getString(R.string.add_device_new_air_air) + getString(R.string.add_device_new_air_good);
                    } else if (PM25 < 115) {
                        air_img_res = R.mipmap.pm25_3;
                        pm25Text = getString(R.string.add_device_new_air_light_pollution);
                    } else if (PM25 < 150) {
                        air_img_res = R.mipmap.pm25_4;
                        pm25Text = getString(R.string.add_device_new_air_middle_pollution);
                    } else if (PM25 < 250) {
                        air_img_res = R.mipmap.pm25_5;
                        pm25Text = getString(R.string.add_device_new_air_heavy_pollution);
                    } else if (PM25 > 250) {
                        air_img_res = R.mipmap.pm25_5;
                        pm25Text = getString(R.string.add_device_new_air_heavy_pollution);
                    }
                    airQuality_tv.setText(pm25Text);
                    airQuality_iv.setImageResource(air_img_res);
                    break;
                case 14:
                    HCHO = (Byte) data.getValue();
                    // The HCHO level 0 to 3 is shown in the TVOC row: 0 or less excellent, 1 good,
                    // 2 middle, anything higher poor.
                    String hchoText = HCHO <= 0 ? getString(R.string.add_device_new_air_excellent) :
                            HCHO <= 1 ? getString(R.string.add_device_new_air_good) :
                                    HCHO <= 2 ? getString(R.string.add_device_new_air_middle) :
                                            getString(R.string.add_device_new_air_difference);
                    TVOCQuality_tv.setText("TVOC");
                    TVOCValue_tv.setText(hchoText);
                    break;
                case 17:
                    isShowTVOC = ((byte) data.getValue());
                    // A value of exactly 1 hides the TVOC row and its divider; every other value
                    // shows them.
                    if (isShowTVOC == 1) {
                        view_1.setVisibility(View.GONE);
                        TVOC_llyt.setVisibility(View.GONE);
                    } else {
                        view_1.setVisibility(View.VISIBLE);
                        TVOC_llyt.setVisibility(View.VISIBLE);
                    }
                    break;
                case 25: {
                    filter_H = (short) data.getValue();
                    // Integer math truncates, so the red replace state covers raw values up to
                    // 129: 129 * 100 / 4320 = 2, while 130 gives 3 and shows a percentage.
                    int size = filter_H * 100 / 4320;
                    highfilter_cv.setProgressValue(size);
                    if (size <= 2) {
                        highfilter_cv.setProgressMutColor(false, getResources().getColor(R.color.red));
                        highfilter_tv.setTextColor(getResources().getColor(R.color.red));
                        highfilter_tv.setText(getString(R.string.add_device_new_air_day_replace));
                        highfilterSurplus_tv.setText(getString(R.string.add_device_new_air_day_surplus, "0"));
                    } else {
                        // Remaining days are the raw value divided by 24, truncated, e.g. 1000
                        // gives 41 days.
                        int day = filter_H / 24;
                        highfilter_tv.setTextColor(getResources().getColor(R.color.gery));
                        highfilter_tv.setText(size + "%");
                        highfilterSurplus_tv.setText(getString(R.string.add_device_new_air_day_surplus, day + ""));
                    }
                }
                break;
                case 26: {
                    Filter_X = (short) data.getValue();
                    // Same scheme with 2880 as full scale; values up to 86 give at most 2% and
                    // show the replace state.
                    int size = Filter_X * 100 / 2880;
                    mediumfilter_cv.setProgressValue(size);
                    if (size <= 2) {
                        mediumfilter_cv.setProgressMutColor(false, getResources().getColor(R.color.red));
                        mediumfilter_tv.setTextColor(getResources().getColor(R.color.red));
                        mediumfilter_tv.setText(getString(R.string.add_device_new_air_day_replace));
                        mediumfilterSurplus_tv.setText(getString(R.string.add_device_new_air_day_surplus, "0"));
                    } else {
                        int day = Filter_X / 24;
                        mediumfilter_tv.setTextColor(getResources().getColor(R.color.gery));
                        mediumfilter_tv.setText(size + "%");
                        mediumfilterSurplus_tv.setText(getString(R.string.add_device_new_air_day_surplus, day + ""));
                    }
                }
                break;
                case 27: {
                    Filter_L = (short) data.getValue();
                    // Same scheme with 1440 as full scale; the low state here shows the clean text
                    // instead of replace, for values up to 43.
                    int size = Filter_L * 100 / 1440;
                    initalfilter_cv.setProgressValue(size);
                    if (size <= 2) {
                        initalfilter_cv.setProgressMutColor(false, getResources().getColor(R.color.red));
                        initialfilter_tv.setTextColor(getResources().getColor(R.color.red));
                        initialfilter_tv.setText(getString(R.string.add_device_new_air_day_clean));
                        initialfilterSurplus_tv.setText(getString(R.string.add_device_new_air_day_surplus, "0"));
                    } else {
                        int day = Filter_L / 24;
                        initialfilter_tv.setTextColor(getResources().getColor(R.color.gery));
                        initialfilter_tv.setText(size + "%");
                        initialfilterSurplus_tv.setText(getString(R.string.add_device_new_air_day_surplus, day + ""));
                    }
                }
                break;
            }
        }

        // Runs even when the batch had no power point, so every refresh re-applies the
        // power-dependent views and the mode icon.
        setPowerModel();

    }

    @Override
    public void setDeviceNewData(int index, Object val, boolean powerOn) {
        if (!powerOn) {
            switch (index) {
                case 0: {
                    setPowerModel();
                }
                break;
                case 5: {
                    setModeView();
                }
                break;
            }
        } else {
            switch (index) {
                case 0: {
                    // The value is cast to byte, which matches the Byte values setModeDataPoint
                    // sends with DataPointValueType.BYTE; anything other than 1 means off.
                    power = ((byte) val) == 1;
                    setPowerModel();
                }
                break;
                case 5: {
                    mode = (byte) val;
                    setModeView();
                }
                break;
                case 6://风速
                {
                    speed = (byte) val;
                    setSpeedView();
                }
                break;
            }
        }
    }

    /**
     * Wraps one value in a typed XLinkDataPoint list and hands it, with the index and raw value,
     * to the inherited setDataPoiont; the power checkbox and both popups send their writes through
     * here.
     */
    public void setModeDataPoint(int index, Object value, DataPointValueType dataPointValueType) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(index, dataPointValueType);
        xLinkDataPoint.setValue(value);
        dataPoints.add(xLinkDataPoint);
        setDataPoiont(index, value, dataPoints);
    }
}
