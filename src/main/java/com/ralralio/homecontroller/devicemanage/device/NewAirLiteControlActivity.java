/*
 * Shows and controls a fresh-air unit from its numbered device data points. refreshView stores
 * power, speed, filter times, TVOC and CO2 in fields and writes temperature and humidity straight
 * to text. It then calls setPowerModel, which redraws everything that depends on the power state
 * from those fields. User actions (power checkbox, speed and mode popups) go through
 * setModeDataPoint to the base class's setDataPoiont, and setDeviceNewData redraws or applies
 * those values. In demo mode, onPause saves power and speed into demo entry 301 and demoView reads
 * the speed back from it.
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
import com.ralralio.homecontroller.devicemanage.deviceother.NewAirStrainerActivity;
import com.ralralio.homecontroller.devicemanage.setting.NewAirLiteSettingActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;
import com.ralralio.homecontroller.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(layout = R.layout.activity_newair_lite_devicecontrol, mode = 0)
public class NewAirLiteControlActivity extends BaseDeviceControlActivity {
    private RelativeLayout parent_rllyt;
    private ImageView right_iv, offlineIv, speed_iv, next_iv, mode_iv, filterpercent_iv, exclamation_iv;
    private ImageView back_img;
    private TextView speed_tv, mode_tv, tempValue_tv, humilityValue_tv, filterSurplus_tv, toreplace_tv,
            co2Value_tv, co2Qulaity_tv, tvoc_tv, airQuality_tv;
    private View cv_tvoc;
    private TextView offlineTv;
    private AppCompatCheckBox power_cb;
    private LinearLayout title_llyt, next_llyt, newairMode_llyt, speed_llyt, strainerTip_llyt;

    /**
     * -1 means no power point has arrived yet; toSetUseTime waits until this is at least 0.
     * refreshView stores only 0 or 1, but the click path in setDeviceNewData stores whatever short
     * it is given.
     */
    public short power = -1;
    public short speed = 0;
    /**
     * Filter lifetime from point 8. It must be above 0 before toSetUseTime divides by it, so the
     * -1 default also keeps that division from running.
     */
    public short netTotalTime = -1;
    public short temperature = 0;
    public short humidity = 0;
    /**
     * Filter running time from point 16; -1 until it arrives.
     */
    public short runningTime = -1;

    /**
     * Stays -1 until toSetUseTime computes it. setPowerModel treats -1 as not low and uses the
     * blue icon, and the strainer screen receives it unchanged as the "time" extra.
     */
    public int leftPercentage = -1;

    /**
     * Raw readings from points 18 and 17. They are drawn only inside setPowerModel, and the 0
     * defaults fall in the best band of each scale.
     */
    public int CO2 = 0, TVOC = 0;

    @Override
    public void deviceDelete() {
        finish();
    }

    @Override
    public void initCreate() {
        // Set before initData, which calls connectDevice.
        pid = "160fa8b80f1103e9160fa8b80f111001";
        // initView must come first, because initListener and the two setText calls below use the
        // view fields it fills.
        initView();
        initListener();
        initData();
        //默认给CO2，TVOC默认是--
        co2Value_tv.setText("--");
        co2Qulaity_tv.setText("--");
    }


    @Override
    public void onPause() {
        super.onPause();
        if (Configs.DEMO) {
            DemoDataBean demoDataBean = DemoLinkManager.getInstance().getDemoData(301);
            // The demo store gets power collapsed to 1 or 0 (-1 counts as 0), plus the raw speed,
            // so demoView can restore the speed later.
            demoDataBean.setSwitchVale(power > 0 ? 1 : 0);
            demoDataBean.setSpeed(speed);
        }
    }

    @Override
    public void refreshView(List<XLinkDataPoint> datas, boolean isChange) {
        // Most cases only store the value. Points 13 and 14 write their text at once, and points 8
        // and 16 each recompute the filter, so whichever of the pair arrives second completes the
        // percentage.
        for (XLinkDataPoint dp : datas) {
            switch (dp.getIndex()) {
                case 0:
                    short poewr = (short) dp.getValue();
                    // Any nonzero value becomes 1; for example 2 is stored as 1.
                    if (poewr == 0) {
                        power = poewr;
                    } else {
                        power = 1;
                    }
                    break;
                case 6:
                    speed = (short) dp.getValue();
                    break;
                case 8:
                    netTotalTime = (short) dp.getValue();
                    toSetUseTime();
                    break;
                case 13:
                    // The value is in tenths: 235 gives 23.5, and -12 gives -1.2. DecimalFormat's
                    // default rounding mode, HALF_EVEN, decides the last digit of float results.
                    Short temp = (short) dp.getValue();
                    //按0.1精度来显示，四舍五入
                    float tempData = temp * 0.1F;
                    DecimalFormat df = new DecimalFormat("0.0");
                    String tempDataScale = df.format(tempData);
                    tempValue_tv.setText(tempDataScale + "");
                    break;
                case 14:
                    // This local shadows the humidity field, which this method leaves unchanged.
                    // Scaling works as for temperature: 456 is shown as 45.6.
                    Short humidity = (short) dp.getValue();
                    float humidityData = humidity * 0.1F;
                    DecimalFormat df1 = new DecimalFormat("0.0");
                    String dataScale = df1.format(humidityData);
                    humilityValue_tv.setText(dataScale + "");
                    break;
                case 16:
                    runningTime = (short) dp.getValue();
                    toSetUseTime();
                    break;
                case 17:
                    // Stored only; drawn by setPowerModel after the loop.
                    TVOC = (short) dp.getValue();
                    break;
                case 18:
                    CO2 = (short) dp.getValue();
                    break;
                default:
                    break;
            }
        }

        // Runs once after the whole batch, so the power-dependent views, the speed view and the
        // TVOC/CO2 readouts all reflect every point received together.
        setPowerModel();
    }


    @Override
    public void setDeviceNewData(int index, Object value, boolean isClick) {
        // A click applies the value to the fields at once before redrawing. Otherwise the value is
        // ignored and views are redrawn from the current fields. Point 5 (mode) has no view of its
        // own, so it redraws the speed view.
        if (isClick) {
            switch (index) {
                case 0:
                    // The value must be a boxed Short for this cast. setModeDataPoint's callers
                    // pass (short) literals, which box to Short.
                    power = (short) value;
                    setPowerModel();
                    break;
                case 6:
                    speed = (short) value;
                    setSpeedView();
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    setPowerModel();
                    break;
                case 6:
                    setSpeedView();
                    break;
                case 5:
                    setSpeedView();
                    break;
            }
        }
    }


    private void initData() {
        // Only updates the online label and dot: green on completion, offline on error. It is
        // assigned before connectDevice is called.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(XDevice data) {
                offlineIv.setImageResource(R.drawable.circle_device_online_green_point);
                offlineTv.setText(getString(R.string.online));
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                offlineTv.setText(getString(R.string.offline));
                offlineIv.setImageResource(R.drawable.circle_device_offline_point);
            }

        };
        connectDevice();


    }

    private void initListener() {
        //退出当前页面
        back_img.setOnClickListener(view -> {
            finish();
        });
        title_llyt.setOnClickListener(view -> {

        });
        //设置
        right_iv.setOnClickListener(view -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent intent = new Intent(NewAirLiteControlActivity.this, NewAirLiteSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 103);
            }
        });
        //滤网寿命
        next_llyt.setOnClickListener(view -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                // Taps while offline do nothing.
                if (online) {
                    Intent intent = new Intent(NewAirLiteControlActivity.this, NewAirStrainerActivity.class);
                    intent.putExtra("deviceId", deviceId);
                    // This is -1 if the filter times have not both arrived.
                    intent.putExtra("time", leftPercentage);
                    startActivity(intent);
                }
            }
        });
        //风速选择
        speed_llyt.setOnClickListener(view -> {
            // Opens only while power is on. Off (0) and unknown (-1) both ignore the tap.
            if (power > 0) {
                showSpeedPopWindow();
            }
        });

        power_cb.setOnClickListener(view -> {
            if (online) {
                // Sends the inverse of the stored state: 1 sends 0, while 0 or -1 sends 1. power
                // itself is not changed here; the checkbox follows later data through
                // setPowerModel.
                setModeDataPoint(0, power > 0 ? (short) 0 : (short) 1, DataPointValueType.USHORT);
            } else {
                // The click has already toggled the box, so it is reset to the off look when no
                // command can be sent.
                power_cb.setChecked(false);
                power_cb.setText(R.string.add_device_new_air_on);
                showToast(getString(R.string.device_management_contral_after_con));
            }

        });

        //风模式选择
        newairMode_llyt.setOnClickListener(view -> {
            if (power > 0) {
                showModePopWindow();
            }
        });
        //滤网提示消失
        strainerTip_llyt.setOnClickListener(view -> {
            // Hidden until the next toSetUseTime call finds the filter at 5% or less.
            strainerTip_llyt.setVisibility(View.GONE);
        });
    }

    private void initView() {
        parent_rllyt = findViewById(R.id.activity_newairlite_parent_bg_rllyt);
        right_iv = findViewById(R.id.navigation_right_iv);
        title_llyt = findViewById(R.id.navigation_title_llyt);
        back_img = findViewById(R.id.navigation_back_img);
        strainerTip_llyt = findViewById(R.id.activity_newairlite_strainer_tip_llyt);
        tvoc_tv = findViewById(R.id.activity_newairlite_tvoc_tv);
        airQuality_tv = findViewById(R.id.activity_newairlite_air_quality_tv);
        cv_tvoc = findViewById(R.id.cv_tvoc);
        tempValue_tv = findViewById(R.id.activity_newairlite_temp_value_tv);
        humilityValue_tv = findViewById(R.id.activity_newairlite_humility_value_tv);
        co2Value_tv = findViewById(R.id.activity_newairlite_co2_value_tv);
        co2Qulaity_tv = findViewById(R.id.activity_newairlite_co2_qulaity_tv);
        filterpercent_iv = findViewById(R.id.activity_newairlite_filterpercent_tv);
        filterSurplus_tv = findViewById(R.id.activity_newairlite_filter_surplus_tv);
        exclamation_iv = findViewById(R.id.activity_newairlite_exclamation_iv);
        toreplace_tv = findViewById(R.id.activity_newairlite_toreplace_tv);
        next_iv = findViewById(R.id.activity_newairlite_next_iv);
        next_llyt = findViewById(R.id.activity_newairlite_next_llyt);

        newairMode_llyt = findViewById(R.id.activity_newairlite_mode_llyt);
        mode_iv = findViewById(R.id.activity_newairlite_mode_iv);
        mode_tv = findViewById(R.id.activity_newairlite_mode_tv);
        speed_llyt = findViewById(R.id.activity_newairlite_speed_llyt);
        speed_iv = findViewById(R.id.activity_newairlite_speed_iv);
        speed_tv = findViewById(R.id.activity_newairlite_speed_tv);
        power_cb = findViewById(R.id.activity_newairlite_power_cb);
        offlineIv = findViewById(R.id.activity_newairlite_line_status_iv);
        offlineTv = findViewById(R.id.activity_newairlite_line_status_tv);

    }

    /**
     * 根据滤网剩余时间设置滤网剩余时间
     */
    private void toSetUseTime() {
        // Needs a positive lifetime (no division by zero), a known running time and a known power
        // state; otherwise nothing changes.
        if (this.netTotalTime > 0 && this.runningTime >= 0 && this.power >= 0) {
            // 设置百分比显示
            this.leftPercentage = (this.netTotalTime - this.runningTime) * 100 / this.netTotalTime;
            if (this.leftPercentage < 0) {
                this.leftPercentage = 0;
            }
            // The same red/blue/grey choice is made again in setPowerModel on every refresh.
            if (power > 0) {
                if (leftPercentage <= 5) {
                    filterpercent_iv.setImageResource(R.mipmap.icon_newairlite_filter_red);
                } else {
                    filterpercent_iv.setImageResource(R.mipmap.icon_newairlite_filter_blue);
                }
            } else {
                filterpercent_iv.setImageResource(R.mipmap.icon_newairlite_filter_grey);
            }
            // 5% or less, including 0, shows the replace warning and hides the remaining-life
            // text, whether the unit is on or off.
            if (leftPercentage <= 5) {
                //即将到更换期
                filterSurplus_tv.setVisibility(View.GONE);
                strainerTip_llyt.setVisibility(View.VISIBLE);
                exclamation_iv.setVisibility(View.VISIBLE);
                toreplace_tv.setVisibility(View.VISIBLE);
            } else {
                filterSurplus_tv.setVisibility(View.VISIBLE);
                // For example, 67 gives the string resource followed by "67%".
                filterSurplus_tv.setText(getString(R.string.newair_air_lite_air_day_left1) + leftPercentage + "%");
                //未到更换期
                strainerTip_llyt.setVisibility(View.GONE);
                exclamation_iv.setVisibility(View.GONE);
                toreplace_tv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 更新和开关有关的界面
     */
    private void setPowerModel() {
        // TVOC and CO2 are redrawn on every power refresh, and the TVOC circle colour also depends
        // on power.
        setTVOCValue(TVOC);
        setCO2Value(CO2);
        // Blue while on; replaced by grey below when off. It colours both the speed and mode
        // labels.
        int con = getResources().getColor(R.color.BLUE_20);
        // The label names the action the tap will take: "off" while running, "on" otherwise.
        power_cb.setText(power > 0 ? R.string.add_device_new_air_off : R.string.add_device_new_air_on);
        if (power > 0) {
            parent_rllyt.setBackgroundResource(R.mipmap.bg_mozu_on);
            power_cb.setChecked(true);
            // -1 (unknown) is excluded, so only a known life of 0–5% turns the icon red.
            if (leftPercentage >= 0 && leftPercentage <= 5) {
                filterpercent_iv.setImageResource(R.mipmap.icon_newairlite_filter_red);
            } else {
                filterpercent_iv.setImageResource(R.mipmap.icon_newairlite_filter_blue);
            }
        } else {
            parent_rllyt.setBackgroundResource(R.mipmap.bg_mozu_off);
            power_cb.setChecked(false);
            con = getResources().getColor(R.color.GREY);
            filterpercent_iv.setImageResource(R.mipmap.icon_newairlite_filter_grey);
        }
        speed_tv.setTextColor(con);
        mode_tv.setTextColor(con);

        // Last, because the speed icons depend on the power state set above.
        setSpeedView();
    }

    private void setModeView() {
    }


    /**
     * 设置风速
     */
    private void setSpeedView() {

        // Speeds 0–3 match the values the speed popup sends. Any other value leaves the previous
        // icon and text.
        switch (speed) {
            case 0:
                speed_iv.setImageResource(power > 0 ? R.mipmap.btn_zidong_pressed : R.mipmap.ic_auto_off_enabled);
                speed_tv.setText(R.string.add_device_new_air_auto);
                break;
            case 1:
                speed_iv.setImageResource(power > 0 ? R.mipmap.ic_bamboonewair_wind_low_selected : R.mipmap.ic_bamboonewair_wind_low_enabled);
                speed_tv.setText(getString(R.string.add_device_new_air_low));

                break;
            case 2:
                speed_iv.setImageResource(power > 0 ? R.mipmap.ic_bamboonewair_wind_mid_selected : R.mipmap.ic_bamboonewair_wind_mid_enabled);
                speed_tv.setText(getString(R.string.add_device_new_air_mid));

                break;
            case 3:
                speed_iv.setImageResource(power > 0 ? R.mipmap.ic_bamboonewair_wind_high_selected : R.mipmap.ic_bamboonewair_wind_high_enabled);
                speed_tv.setText(getString(R.string.add_device_new_air_high));

                break;
            default:
                break;
        }
    }

    /**
     * 设置 CO2
     */
    private void setCO2Value(int value) {
        int co2 = -1;
        int co2Quality = -1;
        // The bands are 0–450, 451–1000, 1001–2000, 2001–3000 and 3001–9999; for example 800 is
        // good. Negative values and values above 9999 leave both fields at -1, which shows "--".
        if (value >= 0 && value <= 450) {
            co2 = value;
            co2Quality = R.string.add_device_new_air_excellent;
        } else if (value > 450 && value <= 1000) {
            co2 = value;
            co2Quality = R.string.add_device_new_air_good;
        } else if (value > 1000 && value <= 2000) {
            co2 = value;
            co2Quality = R.string.add_device_new_air_difference;
        } else if (value > 2000 && value <= 3000) {
            co2 = value;
            co2Quality = R.string.add_device_new_air_queyang;
        } else if (value > 3000 && value <= 9999) {
            co2 = value;
            co2Quality = R.string.add_device_new_air_danger;
        }
        // Prints the plain integer, such as "800".
        String co2Str = co2 == -1 ? "--" : String.format("%s", co2);
        CharSequence quality = co2Quality == -1 ? "--" : getText(co2Quality);
        co2Value_tv.setText(co2Str);
        co2Qulaity_tv.setText(quality);

    }

    /**
     * 设置 tvoc
     */
    private void setTVOCValue(int value) {
        int tvoc = -1;
        int tvocQuality = -1;
        int color = R.color.col_grey;
        // Bands are 0–30, 31–60, 61–100, 101–300 and 301–990, each with its own colour. Values
        // outside all bands show "--" with grey.
        if (value >= 0 && value <= 30) {
            tvoc = value;
            tvocQuality = R.string.add_device_new_air_excellent;
            color = R.color.col_blue;
        } else if (value > 30 && value <= 60) {
            tvoc = value;
            tvocQuality = R.string.add_device_new_air_good;
            color = R.color.col_green;
        } else if (value > 60 && value <= 100) {
            tvoc = value;
            tvocQuality = R.string.add_device_new_air_difference;
            color = R.color.col_yellow;
        } else if (value > 100 && value <= 300) {
            tvoc = value;
            tvocQuality = R.string.add_device_new_air_middle;
            color = R.color.col_orange;
        } else if (value > 300 && value <= 990) {
            tvoc = value;
            tvocQuality = R.string.add_device_new_air_serious;
            color = R.color.col_red;
        }
        // The raw value is in hundredths: 45 shows as "0.45" in the green band. Locale.CHINA fixes
        // '.' as the decimal separator.
        String tvocStr = tvoc == -1 ? "--" : String.format(Locale.CHINA, "%.2f", (float) tvoc / 100);
        CharSequence quality = tvocQuality == -1 ? "--" : getText(tvocQuality);
        tvoc_tv.setText(tvocStr);
        airQuality_tv.setText(quality);
        // The band colour is shown only while power is on; off or unknown shows grey.
        setCircleColor(cv_tvoc, power > 0 ? color : R.color.col_grey);
    }

    /**
     * 空气质量圆圈背景
     */
    private void setCircleColor(View view, int colorId) {
        // The cast assumes a GradientDrawable background; any other drawable type throws. A view
        // with no background is skipped.
        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
        if (gradientDrawable == null) {
            return;
        }
        // colorId is a colour resource id and is resolved to a colour value here.
        int col = ContextCompat.getColor(this, colorId);
        gradientDrawable.setColor(col);
    }


    private void showSpeedPopWindow() {
        // The parent supplies layout parameters only; false keeps the popup layout out of the
        // page's view tree.
        View popWindow = LayoutInflater.from(this).inflate(R.layout.layout_newair_lite_speed, parent_rllyt, false);
        View contentView = popWindow.findViewById(R.id.poupwindow_newairlite_container_picker);
        // 风速
        RadioGroup radioGroupSpeed = popWindow.findViewById(R.id.poupwindow_newairlite_speed_rg);
        // Covers the whole page, and is focusable so it takes touches and keys while shown. The
        // fully transparent background leaves the page visible behind it.
        PopupWindow popWin = new PopupWindow(popWindow, parent_rllyt.getWidth(), parent_rllyt.getHeight(), true);
        popWin.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Only the inner picker fades in, from 0 to 1 over 400 ms.
        AlphaAnimation buttonAnim = new AlphaAnimation(0, 1);
        popWin.showAtLocation(parent_rllyt, Gravity.BOTTOM, 0, 0);

        buttonAnim.setDuration(400);
        buttonAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        contentView.startAnimation(buttonAnim);
        // A tap on the popup's root view closes it.
        popWindow.setOnClickListener(v -> popWin.dismiss()
        );
        popWin.setOnDismissListener(() -> {
        });

        radioGroupSpeed.setOnCheckedChangeListener((group, checkedId) -> {
            // Sends point 6 with the chosen speed (auto 0, low 1, mid 2, high 3). The speed field
            // is not changed here, and the popup closes after any change.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.poupwindow_newairlite_auto_rb:
                    setModeDataPoint(6, (short) 0, DataPointValueType.USHORT);
                    break;
                case R.id.poupwindow_newairlite_low_rb:
                    setModeDataPoint(6, (short) 1, DataPointValueType.USHORT);
                    break;
                case R.id.poupwindow_newairlite_mid_rb:
                    setModeDataPoint(6, (short) 2, DataPointValueType.USHORT);
                    break;
                case R.id.poupwindow_newairlite_high_rb:
                    setModeDataPoint(6, (short) 3, DataPointValueType.USHORT);
                    break;
                default:
                    break;
            }
            popWin.dismiss();
        });
    }

    /**
     * 模式选择（自动，新风）
     */
    private void showModePopWindow() {
        View popWindow = LayoutInflater.from(this).inflate(R.layout.layout_newair_lite_mode, parent_rllyt, false);
        View contentView = popWindow.findViewById(R.id.poupwindow_newairlite_container_picker);
        // 模式
        RadioGroup radioGroupSpeed = popWindow.findViewById(R.id.poupwindow_newairlite_mode_rg);
        PopupWindow popWin = new PopupWindow(popWindow, parent_rllyt.getWidth(), parent_rllyt.getHeight(), true);
        popWin.setBackgroundDrawable(new ColorDrawable(0x00000000));
        AlphaAnimation buttonAnim = new AlphaAnimation(0, 1);
        popWin.showAtLocation(parent_rllyt, Gravity.BOTTOM, 0, 0);
        buttonAnim.setDuration(400);
        buttonAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        contentView.startAnimation(buttonAnim);

        popWindow.setOnClickListener(v -> popWin.dismiss()
        );
        popWin.setOnDismissListener(() -> {
        });

        radioGroupSpeed.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.poupwindow_newairlite_auto_rb:
                    // Point 5 uses the opposite order from the radio labels: auto sends 1 and the
                    // fresh-air option sends 0.
                    setModeDataPoint(5, (short) 1, DataPointValueType.USHORT);
                    break;
                case R.id.poupwindow_newairlite_xinfeng_rb:
                    setModeDataPoint(5, (short) 0, DataPointValueType.USHORT);
                    break;
                default:
                    break;
            }

            popWin.dismiss();
        });
    }

    /**
     * 设置数据点
     */
    public void setModeDataPoint(int index, Object value, DataPointValueType type) {
        // Wraps one value into a single-item list. The index and value are also passed on to
        // setDataPoiont in the base class.
        LogUtils.e(NavigationActivity.TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> xLinkDataPointArrayList = new ArrayList<>();
        // All callers in this class pass USHORT with short values.
        XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(index, type);
        xLinkDataPoint.setValue(value);
        xLinkDataPointArrayList.add(xLinkDataPoint);
        setDataPoiont(index, value, xLinkDataPointArrayList);
    }

    @Override
    public void demoView() {
        // The demo title comes from the device type name looked up by this product id, followed by
        // a fixed room name.
        setDeviceTitle(Configs.getDevTypeName("160fa2b60cc203e9160fa2b60cc23201"), "一楼客房");
        // Restores the speed that onPause saved into demo entry 301. power keeps its current
        // value, which is -1 on a fresh screen, so the page draws as off.
        speed = (short) DemoLinkManager.getInstance().getDemoData(301).getSpeed();
        // setPowerModel below calls setTVOCValue, which rewrites airQuality_tv from the TVOC band.
        airQuality_tv.setText(getString(R.string.add_device_new_air_air) + getString(R.string.add_device_new_air_excellent));
        setSpeedView();
        setPowerModel();
    }
}
