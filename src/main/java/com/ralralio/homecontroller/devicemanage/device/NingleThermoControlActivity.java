/*
 * Runs the control screen for a thermostat-style device. It binds the views, then calls the
 * inherited connectDevice with a listener that flips the screen between online and offline looks.
 * Incoming data points are drawn as power state, mode, cooling and heating set temperatures, air
 * readings and a fault bar. Each tap must pass a chain of guards before one unsigned-short point
 * is written through setModeDataPoint to the inherited setDataPoiont. Temperature taps are
 * debounced by one Handler runnable and a shared counter. The refresh path and the click handlers
 * share isOn, rebengMode, rs485State, the minTep/maxTep limits and the cached coldTemp/hotTemp
 * values.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.deviceother.NingleThermoTimerActivity;
import com.ralralio.homecontroller.devicemanage.setting.NingleThermoSettingActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.utils.LogUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation gives the navigation base its layout resource and a mode value, so that layout
 * must hold every view id looked up in initView.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_ningle_thermo_devicecontrol, mode = 0)
public class NingleThermoControlActivity extends BaseDeviceControlActivity {

    /**
     * parent_rllyt and background_rllyt are both bound to the same view id in initView, so popup
     * sizing and background changes act on one layout.
     */
    private RelativeLayout parent_rllyt, background_rllyt;
    private RelativeLayout errorMsgRlyt, yuanpan_llyt;
    private ImageView status_iv, on_iv, right_iv, timer_iv, add_iv, sub_iv, model_iv, back_iv,errorIv;
    private TextView status_tv, temp_tv, temp_title_tv, temperature_tv, humidity_tv, co2_tv, pm25_tv, pm10_tv, jiaquan_tv, model_tv,errorTv;
    private LinearLayout model_llyt, on_llyt, timer_llyt, sub_llyt, add_llyt;
    private AppCompatCheckBox on_cb, model_cb, timer_cb;

    /**
     * This flag is set only when the user closes the warning bar, and nothing here clears it. Once
     * set, setFaultMsg keeps the bar hidden for the rest of this screen's life, even when new
     * faults arrive.
     */
    private boolean isHideTips; // 是否隐藏告警提示
    /**
     * Holds the power state from data point 0. The switch handler treats any positive value as on,
     * but the mode icons use their active look only when this is exactly 1.
     */
    private short isOn = 0; // 开关 默认关
    private short temperatureUnit = -1; // 温度单位
    /**
     * Holds the mode from data point 1: 0 is cooling, 1 heating, 2 ventilation and 3 dehumidify,
     * matching the popup labels. It is -1 until the first report, and then the mode switch in
     * setViewMode falls to default.
     */
    private short rebengMode = -1; // 模式
    /**
     * This is the target shown in the dial, in degrees with one decimal. The runnable multiplies
     * it by ten before sending it to the device.
     */
    private float temperature; // 当前温度
    /**
     * These cache the last cooling (point 9) and heating (point 12) set temperatures in degrees. A
     * mode change can then show the matching value at once.
     */
    private float coldTemp,hotTemp ;
    /**
     * The tap handlers clamp to these limits. refreshView replaces them with 16 to 30 in heating
     * mode and 20 to 35 in any other mode.
     */
    private float minTep = 5; // 最小温度
    private float maxTep = 35; // 最大温度
    /**
     * Holds the fault bit field from point 80. Only setFaultMsg reads it, and it turns the bits
     * into text.
     */
    private short dp_80_E = 0; // 故障及报警（16位），每一位表示一种故障
    private short dp_83_H34 = -1; // 是否试运行到期
    /**
     * This holds point 76 and defaults to 0. Until a nonzero value arrives, every control shows
     * the RS-485 error toast and setViewMode draws the grey look.
     */
    private short rs485State;//485通讯状态；0表示通讯故障


    /**
     * initView must run before initData, because the connection callbacks write to the views it
     * binds. Listeners are attached last, once the fields exist.
     */
    @Override
    public void initCreate() {
        initView();
        initData(); // 初始化程序
        initListener(); // 按键事件
    }

    @Override
    public void demoView() {

    }


    /**
     * 初始化界面
     */
    private void initView() {
        parent_rllyt = (RelativeLayout) findViewById(R.id.activity_ningle_thermostat_background_rllyt);
        right_iv = (ImageView) findViewById(R.id.navigation_right_iv);
        background_rllyt = (RelativeLayout) findViewById(R.id.activity_ningle_thermostat_background_rllyt);
        errorTv = (TextView) findViewById(R.id.error_msg_contenr_tv);
        errorIv = (ImageView) findViewById(R.id.error_msg_close_iv);
        errorMsgRlyt = (RelativeLayout) findViewById(R.id.error_msg_rylt);
        yuanpan_llyt = (RelativeLayout) findViewById(R.id.activity_ningle_thermostat_center_llyt);
        status_iv = (ImageView) findViewById(R.id.activity_newairlite_line_status_iv);
        status_tv = (TextView) findViewById(R.id.activity_newairlite_line_status_tv);
        temp_tv = (TextView) findViewById(R.id.activity_ningle_thermostat_temperature);
        temp_title_tv = (TextView) findViewById(R.id.activity_ningle_thermostat_temperature_tips_tv);
        sub_iv = (ImageView) findViewById(R.id.activity_ningle_reduce_iv);
        add_iv = (ImageView) findViewById(R.id.activity_ningle_add_iv);
        sub_llyt = (LinearLayout) findViewById(R.id.activity_ningle_reduce_llyt);
        add_llyt = (LinearLayout) findViewById(R.id.activity_ningle_add_llyt);
        temperature_tv = (TextView) findViewById(R.id.activity_ningle_thermostat_temperature_tv);
        humidity_tv = (TextView) findViewById(R.id.activity_ningle_thermostat_humidity_tv);
        co2_tv = (TextView) findViewById(R.id.activity_ningle_thermostat_co2_tv);
        pm25_tv = (TextView) findViewById(R.id.activity_ningle_thermostat_pm25_tv);
        pm10_tv = (TextView) findViewById(R.id.activity_ningle_thermostat_pm10_tv);
        jiaquan_tv = (TextView) findViewById(R.id.activity_ningle_thermostat_jiaquan_tv);
        on_cb = (AppCompatCheckBox) findViewById(R.id.activity_ningle_thermostat_on_cb);
        model_cb = (AppCompatCheckBox) findViewById(R.id.activity_ningle_thermostat_model_cb);
        timer_cb = (AppCompatCheckBox) findViewById(R.id.activity_ningle_thermostat_timer_cb);
        model_llyt = (LinearLayout) findViewById(R.id.activity_ningle_model_llyt);
        on_llyt = (LinearLayout) findViewById(R.id.activity_ningle_switch_llyt);
        timer_llyt = (LinearLayout) findViewById(R.id.activity_ningle_timmer_llyt);
        model_iv = (ImageView) findViewById(R.id.activity_ningle_mode_iv);
        model_tv = (TextView) findViewById(R.id.activity_ningle_mode_name_tv);
        on_iv = (ImageView) findViewById(R.id.activity_ningle_switch_iv);
        timer_iv = (ImageView) findViewById(R.id.activity_ningle_timmer_iv);
        back_iv = (ImageView) findViewById(R.id.navigation_back_img);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The listener is stored in the inherited field before connectDevice is called, so the
        // connection result reaches these callbacks.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {

            }

            // Only the status dot and text are restored here. The mode-specific look returns when
            // setViewMode runs on incoming data.
            @Override
            public void onComplete(XDevice data) {
                // 连接成功
                status_iv.setBackgroundResource(R.drawable.circle_device_online_green_point);
                status_tv.setText(R.string.online);
            }

            // Clearing the inherited online flag makes every tap handler stop at its first guard.
            // The reading fields fall back to "--" until new data is rendered.
            @Override
            public void onError(@NotNull XLinkCoreException error) {
                // 离线
                status_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point_orange);
                background_rllyt.setBackgroundResource(R.mipmap.bg_lowend_thermostat_offline);
                yuanpan_llyt.setBackgroundResource(R.mipmap.icon_lowend_thermostat_offline);
                status_tv.setText(R.string.offline);
                temp_tv.setTextColor(getResources().getColor(R.color.text_grey99_color));
                online = false;
                add_iv.setEnabled(false);
                sub_iv.setEnabled(false);
                temperature_tv.setText("--");
                humidity_tv.setText("--");
                co2_tv.setText("--");
                pm25_tv.setText("--");
                pm10_tv.setText("--");
                jiaquan_tv.setText("--");
            }

        };
        // Starts the connection. Its outcome is reported to the listener assigned just above.
        connectDevice();
    }


    /**
     * 初始化事件
     */
    private void initListener() {
        // 跳转到设置中心
        right_iv.setOnClickListener(view -> {
            // Opens the settings screen for this device with deviceId as an extra. Its result
            // comes back under request code 103.
            Intent intent = new Intent(this, NingleThermoSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivityForResult(intent, 103);
        });
        // 警告隐藏事件
        errorIv.setOnClickListener(view -> {
            // Besides hiding the bar now, this sets the flag that keeps setFaultMsg from showing
            // it again.
            isHideTips = true;
            errorMsgRlyt.setVisibility(View.GONE);
        });
        // 温度减少 按钮事件
        sub_llyt.setOnClickListener(v -> {
            // The guards run in a fixed order: offline, then RS-485 failure, then power off, then
            // modes 2 or 3, where the set temperature cannot be changed. Each failing guard shows
            // a toast and sends nothing.
            if (!online) {
                showToast(getString(R.string.device_management_contral_after_con));
                return;
            }
            if (rs485State==0){
                showToast(getString(R.string.device_ningle_rs485err_tip));
                return;
            }
            if (isOn == 0) {
                showToast(getString(R.string.device_ningle_offSwitch_tip));
                return;
            }
            if (rebengMode==2||rebengMode==3){
                showToast(getString(R.string.device_ningle_notsetTemp_tip));
                return;
            }
            // The step is one whole degree. For example, at 20.0 in cooling mode (minTep 20) a tap
            // gives 19.0, which is clamped back to 20.0 with the minimum toast.
            temperature -= 1;
            // Limits outside their ranges are reset before clamping: minTep outside 0 to 27
            // becomes 5, and maxTep outside 0 to 50 becomes 50.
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

            // The dial updates at once, but the write to the device is deferred and merged by
            // delaySetData.
            temp_tv.setText("" + temperature);

            delaySetData();

        });
        // 温度增加 按钮事件
        add_llyt.setOnClickListener(v -> {
            // This handler uses the same guard chain as the decrease handler.
            if (!online) {
                showToast(getString(R.string.device_management_contral_after_con));
                return;
            }
            if (rs485State==0){
                showToast(getString(R.string.device_ningle_rs485err_tip));
                return;
            }
            if (isOn == 0) {
                showToast(getString(R.string.device_ningle_offSwitch_tip));
                return;
            }
            if (rebengMode==2||rebengMode==3){
                showToast(getString(R.string.device_ningle_notsetTemp_tip));
                return;
            }
            temperature += 1;
            if (minTep > 27 || minTep < 0) {
                minTep = 5;
            }
            if (maxTep > 50 || maxTep < 0) {
                maxTep = 50;
            }
            // For example, in heating mode (maxTep 30) a tap at 30.0 gives 31.0, which is clamped
            // to 30.0 with the maximum toast. The lower clamp has no toast here.
            if (temperature > maxTep) {
                temperature = maxTep;
                showToast(getString(R.string.thermostatcontrol_set_max_toast));
            }
            if (temperature < minTep) {
                temperature = minTep;
            }
            temp_tv.setText("" + temperature);

            delaySetData();

        });
        // 开关机 按钮事件
        on_llyt.setOnClickListener(v -> {
            if (!online) {
                showToast(getString(R.string.device_management_contral_after_con));
                return;
            }
            if (rs485State==0){
                showToast(getString(R.string.device_ningle_rs485err_tip));
                return;
            }
            if (online) {
                // Any positive value becomes 0, and 0 or a negative value becomes 1. The local
                // state flips before the device confirms it.
                if (isOn > 0) {
                    isOn = 0;
                } else {
                    isOn = 1;
                }
                // Unlike temperature, the power point 0 is written at once with the push flag
                // true.
                setModeDataPoint(0, isOn, true);
            } else {
                on_cb.setChecked(false);
                showToast(getString(R.string.device_management_contral_after_con));
            }
        });
        // 模式 按钮事件
        model_llyt.setOnClickListener(v -> {
            // Mode changes are guarded like the other controls but without the mode check, so all
            // four modes can be picked.
            if (!online) {
                showToast(getString(R.string.device_management_contral_after_con));
                return;
            }
            if (rs485State==0){
                showToast(getString(R.string.device_ningle_rs485err_tip));
                return;
            }
            if (isOn == 0) {
                showToast(getString(R.string.device_ningle_offSwitch_tip));
                return;
            }
            showModelPopWindow(); // 显示弹出框
        });
        // 定时器 按钮事件
        timer_llyt.setOnClickListener(v -> {
            if (!online) {
                showToast(getString(R.string.device_management_contral_after_con));
                return;
            }
            if (rs485State==0){
                showToast(getString(R.string.device_ningle_rs485err_tip));
                return;
            }
            if (isOn ==0) {
                showToast(getString(R.string.device_ningle_offSwitch_tip));
                return;
            }
            // Opens the timer screen for this device. Its result comes back under request code
            // 104.
            Intent intent = new Intent(this, NingleThermoTimerActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivityForResult(intent, 104);
        });
        // 返回 按钮事件
        back_iv.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * 模式界面
     */
    private void showModelPopWindow() {
        // 获取底部弹出框
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_ningle_pop_model,
                parent_rllyt, false);
        // Only this inner container fades in; the inflated root fills the popup.
        View container = layout.findViewById(R.id.poupwindow_newairlite_container_picker);
        // 找到RadioGroup
        RadioGroup modeGroup = (RadioGroup) layout.findViewById(R.id.poupwindow_newairlite_mode_rg);

        // 根据当前模式赋值背景
        layout.findViewById(R.id.poupwindow_newairlite_container_bg).setBackgroundResource(rebengMode == 0
                ? R.mipmap.pic_ningle_pop_bg_cold : R.mipmap.pic_ningle_pop_bg_hot);
        // The popup takes the parent layout's current size and is focusable, so it receives touch
        // and key input while shown.
        final PopupWindow modePop = new PopupWindow(layout, parent_rllyt.getWidth(), parent_rllyt
                .getHeight(), true);
        modePop.setBackgroundDrawable(new ColorDrawable(0x0000));
        // The alpha runs from 0 to 1 over 400 ms. It starts after showAtLocation, once the
        // container is attached.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        modePop.showAtLocation(parent_rllyt, Gravity.BOTTOM, 0, 0);

        // 动画效果
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        container.startAnimation(alphaAnimation);
        // 点击空白处退出
        layout.setOnClickListener(v -> modePop.dismiss());

        modePop.setOnDismissListener(() -> {
        });
        // Each radio choice writes point 1 with its mode code (dehumidify 3, cooling 0, heating 1,
        // ventilation 2) and push flag true, then closes the popup. The screen changes only when
        // the device reports the new mode back.
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (modeGroup.getCheckedRadioButtonId()) {
                case R.id.poupwindow_ningle_chushi_rb: // 除湿
                    setModeDataPoint(1, 3, true);
                    break;
                case R.id.poupwindow_ningle_cold_rb: // 制冷
                    setModeDataPoint(1, 0, true);
                    break;
                case R.id.poupwindow_ningle_hot_rb: // 制热
                    setModeDataPoint(1, 1, true);
                    break;
                case R.id.poupwindow_ningle_tongfeng_rb: // 通风
                    setModeDataPoint(1, 2, true);
                    break;
                default:
                    break;
            }
            modePop.dismiss();
        });
    }

    /**
     * 延时设置数据
     */
    private void delaySetData() {
        // Each tap resets the counter to 2. The runnable ticks every 500 ms and sends only once
        // the counter is below zero. So the write goes out 1.5 to 2 seconds after the last tap,
        // carrying only the final value.
        counting = 2;
        // Only one runnable chain is pending at a time. While it is pending, refreshView leaves
        // incoming points 9 and 12 off the dial so they do not undo the edit.
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(runnable, 500);
        }
    }

    /**
     * The initial 3 is overwritten by delaySetData before the runnable first runs.
     */
    public volatile int counting = 3;
    private boolean isRunning = false;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. The
     * runnable therefore runs on the UI thread, like the click handlers.
     */
    public Handler handler = new Handler();
    /**
     * Each run either sends the temperature and clears isRunning, or decrements the counter and
     * reposts itself for another 500 ms.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (counting < 0) {
                isRunning = false;
                // The value is sent in tenths: 22.5 becomes 225. It goes to point 12 in heating
                // mode and to point 9 otherwise, with the push flag false.
                short shorttTemp = (short) (temperature * 10);
                int ponit = rebengMode == 1 ? 12 : 9;
                setModeDataPoint(ponit, shorttTemp, false);
            } else {
                counting--;
                handler.postDelayed(runnable, 500);
            }
        }
    };
    /**
     * 告警提示
     */
    private void setFaultMsg() {
        // The short is widened to int first. A non-negative value gives at most 15 digits; a
        // negative value gives 32.
        String binaryString = Integer.toBinaryString(dp_80_E);
        // The message holds the trial-run text, if any, followed by one label per fault bit set.
        StringBuilder msgContent = new StringBuilder();
        // The trial-run text is added only when point 83 is exactly 1.
        if (dp_83_H34==1){
            msgContent.append("试运行到期 ");
        }
        // Bits are read only if at least one is set. For example, a value of 17 gives "10001",
        // padded to "0000000000010001". Index 11 then gives type 5 (host 1 fault) and index 15
        // gives type 1 (the filter text).
        if (!TextUtils.isEmpty(binaryString) && binaryString.contains("1")) {
            // 补够16位
            if (binaryString.length() > 16) {
                binaryString = binaryString.substring(binaryString.length() - 17);
            } else if (binaryString.length() < 16) {
                StringBuilder prefix = new StringBuilder();
                for (int i = 0; i < 16 - binaryString.length(); i++) {
                    prefix.append("0");
                }
                binaryString = prefix + binaryString;
            }
            // 逐位遍历
            for (int j = 0; j < binaryString.length(); j++) {
                String location = String.valueOf(binaryString.charAt(j)); // j 位数
                if (location.equals("1")) {
                    // type counts from the right, so the last character is 1. Types 2, 3 and 4
                    // have no label and add nothing.
                    int type = binaryString.length() - j;
                    switch (type) {
                        case 5: // L5位 值1：主机1故障
                            msgContent.append("主机1故障 ");
                            break;
                        case 6: // L6位 值1：主机2故障
                            msgContent.append("主机2故障 ");
                            break;
                        case 7: // L7位 值1：主机3故障
                            msgContent.append("主机3故障 ");
                            break;
                        case 8: // L8位 值1：主机4故障
                            msgContent.append("主机4故障 ");
                            break;
                        case 9: // L9位 值1：送风传感器故障
                            msgContent.append("送风传感器故障 ");
                            break;
                        case 10: // L10位 值1：回风传感器故障
                            msgContent.append("回风传感器故障 ");
                            break;
                        case 11: // L11位 值1 ：混合风传感器故障
                            msgContent.append("混合风传感器故障 ");
                            break;
                        case 12: // L12位 值1 ：新风传感器故障
                            msgContent.append("新风传感器故障 ");
                            break;
                        case 13: // L13位 值1： 过滤网更换
                            msgContent.append("过滤网更换 ");
                            break;
                        case 14: // L14位 值1：空气质量传感器故障
                            msgContent.append("空气质量传感器故障 ");
                            break;
                        case 15: // L15位 值1： 温度模块故障
                            msgContent.append("温度模块故障 ");
                            break;
                        case 16: // L16位 值1： 过滤网更换（排风处）
                            msgContent.append("过滤网更换（排风处）");
                            break;
                        case 1: // L1位 值1： 过滤网更换（送风中高）
                            msgContent.append("过滤网更换（送风中高）");
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // The bar is hidden when the user has dismissed it or no text was built. Otherwise it
        // shows the text in the same orange used for the heating temperature.
        if (isHideTips||TextUtils.isEmpty(msgContent.toString())) {
            errorMsgRlyt.setVisibility(View.GONE);
        } else {
            errorMsgRlyt.setVisibility(View.VISIBLE);
            errorTv.setText(msgContent.toString());
            errorTv.setTextColor(Color.parseColor("#E06E3C"));
        }
    }
    @Override
    public void deviceDelete() {
        finish();
    }

    @Override
    public void setDeviceNewData(int index, Object objValue, boolean isFromSelf) {

    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isNotify) {
        // A null list is ignored. An empty list skips the lookups and the loop but still calls
        // setFaultMsg with the stored fault state.
        if (dataPoints == null) {
            return;
        }
        if (dataPoints.size() > 0) {
            // The list is wrapped in a Device so points can be found by index. Point 76 is read
            // before the loop, so the icons drawn inside the loop use this batch's link state
            // whatever the list order.
            Device dataFacility = new Device(null);
            dataFacility.setDataPoints(dataPoints);
            XLinkDataPoint dataPoint = dataFacility.getDataPointByIndex(76, DataPointValueType.USHORT);
            if (dataPoint != null) {
                rs485State = (Short) dataPoint.getValue();
            }
            XLinkDataPoint dataPoint1 = dataFacility.getDataPointByIndex(1, DataPointValueType.USHORT);
            // When points 76 and 1 both arrive in one batch, the title, limits and dial are set
            // from the cached hotTemp or coldTemp. These caches come from earlier batches, since
            // points 9 and 12 in this batch are read later in the loop.
            if (dataPoint != null&&dataPoint1 != null) {
                rebengMode = (Short) dataPoint1.getValue();
                if (rebengMode == 1) {
                    minTep = 16;
                    maxTep = 30;
                    temp_title_tv.setText("制热温度调节(℃)");
                    temp_tv.setText("" + hotTemp);
                } else {
                    minTep = 20;
                    maxTep = 35;
                    temp_title_tv.setText("制冷温度调节(℃)");
                    temp_tv.setText("" + coldTemp);
                }
            }
        }

        for (XLinkDataPoint dataPoint : dataPoints) {
            // 获取点位值
            short value = 0;
            if (dataPoint.getValue() instanceof Short) {
                value = (Short) dataPoint.getValue();
            }
            switch (dataPoint.getIndex()) {
                case 0: // 开关
                    // The new power state is stored, then the whole look is redrawn.
                    isOn = value;
                    setViewMode();
                    break;
                case 1: // 模式
                    switch (value) {
                        case 0:
                            model_iv.setBackgroundResource(isOn==1&&rs485State==1?R.mipmap.ic_ningle_btn_cold_on:R.mipmap.ic_ningle_btn_cold_off);
                            model_tv.setText("制冷");
                            break;
                        case 1:
                            model_iv.setBackgroundResource(isOn==1&&rs485State==1?R.mipmap.ic_ningle_btn_hot_on:R.mipmap.ic_ningle_btn_hot_off);
                            model_tv.setText("制热");
                            break;
                        case 2:
                            model_iv.setBackgroundResource(isOn==1&&rs485State==1?R.mipmap.ic_ningle_btn_tongfeng_on:R.mipmap.ic_ningle_btn_tongfeng_off);
                            model_tv.setText("通风");
                            break;
                        case 3:
                            model_iv.setBackgroundResource(isOn==1&&rs485State==1?R.mipmap.ic_ningle_btn_chushi_on:R.mipmap.ic_ningle_btn_chushi_off);
                            model_tv.setText("除湿");
                            break;

                    }
                    // A mode report resets the dial to the cached temperature for the new mode. A
                    // point 9 or 12 later in the same batch can then replace it.
                    rebengMode = value;
                    if (rebengMode == 1) {
                        minTep = 16;
                        maxTep = 30;
                        temp_title_tv.setText("制热温度调节(℃)");
                        temperature = hotTemp;
                        temp_tv.setText("" + hotTemp);

                    } else {
                        minTep = 20;
                        maxTep = 35;
                        temp_title_tv.setText("制冷温度调节(℃)");
                        temperature = coldTemp;
                        temp_tv.setText("" + coldTemp);
                    }
                    setViewMode();
                    break;
                case 9: // 制冷设置温度
                    // The dial changes only when this point belongs to the current mode and no
                    // debounced write is pending. The cache is always updated. For example, 260 is
                    // stored as 26.0.
                    if (rebengMode!= 1&&!isRunning){
                        temperature = (float) value / 10;
                        temp_tv.setText("" + temperature);
                    }
                    coldTemp = (float) value / 10;
                    break;
                case 12: // 制热设置温度
                    if (rebengMode==1&&!isRunning){
                        temperature = (float) value / 10;
                        temp_tv.setText("" + temperature);
                    }
                    hotTemp = (float) value / 10;
                    break;
                case 49: // 甲醛
                    // This value is in thousandths, so 35 is shown as 0.035PPM.
                    jiaquan_tv.setText((float) value / 1000 + "PPM");
                    break;
                case 50: // CO2二氧化碳浓度
                    co2_tv.setText(value + "PPM");
                    break;
                case 51: // pm25
                    pm25_tv.setText(value + "\u03bcg/m\u00b3");
                    break;
                case 52: // pm10
                    pm10_tv.setText(value + "\u03bcg/m\u00b3");
                    break;
                case 56: // 温度
                    // This value is in tenths, so 235 is shown as 23.5℃. Humidity below uses the
                    // same scaling.
                    temperature_tv.setText((float) value / 10 + "℃");
                    break;
                case 57: // 湿度
                    humidity_tv.setText((float) value / 10 + "%");
                    break;
                case 76: // 485通讯状态
                    // Point 76 is read again here in list order, then the look is redrawn with the
                    // new link state.
                    rs485State = value;
                    setViewMode();
                    break;
                case 80: // 故障及报警
                    // Points 80 and 83 are only stored here; setFaultMsg renders them after the
                    // loop.
                    dp_80_E = value;
                    break;
                case 83: // 试运行
                    dp_83_H34 = value;
                    break;
                default:
                    break;
            }
        }
        // 告警提示
        setFaultMsg();
    }

    /**
     * 根据实际模式显示不同风格内容
     */
    private void setViewMode() {
        // Power off or a failed RS-485 link both give the grey look. In the link-failure case, the
        // status text is then replaced with the RS-485 fault message.
        if (isOn ==0||rs485State==0) {
            on_iv.setBackgroundResource(R.mipmap.icon_lowend_thermostat_swtich_offline);
            timer_iv.setBackgroundResource(R.mipmap.icon_lowend_thermostat_clock_offline);
            yuanpan_llyt.setBackgroundResource(R.mipmap.icon_lowend_thermostat_offline);
            background_rllyt.setBackgroundResource(R.mipmap.bg_lowend_thermostat_offline);
            sub_iv.setBackgroundResource(R.mipmap.icon_lowend_thermostat_sub_offline);
            add_iv.setBackgroundResource(R.mipmap.icon_lowend_thermostat_add_offline);
            temp_tv.setTextColor(getResources().getColor(R.color.text_grey99_color));
            status_iv.setBackgroundResource(R.drawable.circle_device_offline_cb_point_orange);
            status_tv.setText(R.string.setting_newair_executor_close);
            if (rs485State==0){
                status_tv.setText("485通讯故障");
            }

        } else {
            // This re-enables the add and subtract buttons that onError disabled.
            status_tv.setText(R.string.online);
            add_iv.setEnabled(true);
            sub_iv.setEnabled(true);
            on_cb.setEnabled(true);
            // Heating (1) gets its own artwork and orange text. Every other mode, including -1,
            // uses the cold artwork and blue text.
            if (rebengMode == 1) { // 制热
                yuanpan_llyt.setBackgroundResource(R.mipmap.icon_lowend_thermostat_bg);
                status_iv.setBackgroundResource(R.drawable.circle_device_online_green_point);
                background_rllyt.setBackgroundResource(R.mipmap.bg_lowend_thermostat);
                sub_iv.setBackgroundResource(R.mipmap.icon_lowend_thermostat_sub_online);
                add_iv.setBackgroundResource(R.mipmap.icon_lowend_thermostat_add);
                temp_tv.setTextColor(Color.parseColor("#E06E3C"));
                on_iv.setBackgroundResource(R.mipmap.icon_lowend_thermostat_swtich);
                timer_iv.setBackgroundResource(R.mipmap.icon_lowend_thermostat_clock_online);
            } else { // 制冷
                yuanpan_llyt.setBackgroundResource(R.mipmap.pic_ningle_yuan_cold);
                status_iv.setBackgroundResource(R.drawable.circle_device_online_green_point);
                background_rllyt.setBackgroundResource(R.mipmap.pic_ningle_bg_cold);
                sub_iv.setBackgroundResource(R.mipmap.ic_ningle_subtract_cold);
                add_iv.setBackgroundResource(R.mipmap.ic_ningle_add_cold);
                temp_tv.setTextColor(Color.parseColor("#2792E5"));
                on_iv.setBackgroundResource(R.mipmap.ic_ningle_open_cold);
                timer_iv.setBackgroundResource(R.mipmap.ic_ningle_timer_cold);
            }
        }
        // The mode icon uses its active image only when isOn and rs485State are both exactly 1.
        switch (rebengMode) {
            case 0: // 制冷
                model_iv.setBackgroundResource(isOn==1&&rs485State==1?R.mipmap.ic_ningle_btn_cold_on:R.mipmap.ic_ningle_btn_cold_off);
                model_tv.setText("制冷");
                break;
            case 1: // 制热
                model_iv.setBackgroundResource(isOn==1&&rs485State==1?R.mipmap.ic_ningle_btn_hot_on:R.mipmap.ic_ningle_btn_hot_off);
                model_tv.setText("制热");
                break;
            case 2: // 通风
                model_iv.setBackgroundResource(isOn==1&&rs485State==1?R.mipmap.ic_ningle_btn_tongfeng_on:R.mipmap.ic_ningle_btn_tongfeng_off);
                model_tv.setText("通风");
                break;
            case 3: // 除湿
                model_iv.setBackgroundResource(isOn==1&&rs485State==1?R.mipmap.ic_ningle_btn_chushi_on:R.mipmap.ic_ningle_btn_chushi_off);
                model_tv.setText("除湿");
                break;
            default:
                break;
        }


    }


    /**
     * 设置mode 点位值
     *
     * @param index      点位
     * @param value      对应的值
     */
    private void setModeDataPoint(int index, Object value, boolean isPushData) {
        // The write is logged at error level under the navigation TAG.
        LogUtils.e(NavigationActivity.TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        // Every write here is one USHORT point. isPushData is passed through unchanged: true for
        // power and mode, false for the debounced temperature.
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.USHORT);
        dataPoint.setValue(value);
        dataPoints.add(dataPoint);
        setDataPoiont(index, value, dataPoints, isPushData);
    }

}
