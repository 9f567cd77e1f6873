/*
 * Drives the control screen for a water heater. The device reports numbered data points, which
 * refreshView decodes into fields and views, and each user action is sent back as one
 * unsigned-short data point through setByteDataPoint. Temperatures travel both ways as degrees × 2
 * + 60, so 45.5 °C is 151. A set-point tap is clamped to limits chosen by the model code on data
 * point 0, drawn on the dial at once, and sent only after a debounce that handler, runnable and
 * delaySetData share through counting and isRunning. initCreate runs initView before initListener
 * and initData, a connection success or failure swaps the power button's listener, and in demo
 * mode state is read from and saved to a shared demo record instead.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.IntergralWaterHeaterSettingActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.DashProgressView;
import com.ralralio.homecontroller.view.pickerview.popwindow.IntWaterHeaterModePickerPopWin;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(
        mode =0,
        layout = R.layout.activity_intergralwaterheater_devicecontrol
)
public class IntergralWaterHeaterControlActivity extends BaseDeviceControlActivity {

    private LinearLayout title_llyt;
    private ImageView right_iv;
    private ImageView back_img;
    /**
     * Its background image shows the power state, and setSwitchView swaps it.
     */
    private RelativeLayout background_rllyt;//背景
    private RelativeLayout center_llyt;//背景
    /**
     * Made visible by either connection outcome in initData, which also sets its icon and text to
     * online or offline; demoView hides it.
     */
    private LinearLayout offline_llyt;
    private ImageView offlineIv;
    private TextView offlineTv;

    /**
     * Receives a 0–100 position and an integer temperature label from setTemperatureView, or a
     * fixed 50 and 50 after a connection error.
     */
    private DashProgressView temper_dashpgv;//表盘
    private ImageView reduce_iv;
    private ImageView plus_iv;
    private LinearLayout switch_llyt;

    private LinearLayout mode_llyt;
    private ImageView mode_iv;
    private TextView modeName_tv;
    /**
     * av1_iv to av5_iv are the five water-level bars; a value n from 0 to 5 on data point 19
     * lights the first n of them.
     */
    private ImageView av1_iv;
    private ImageView av2_iv;
    private ImageView av3_iv;
    private ImageView av4_iv;
    private ImageView av5_iv;

    /**
     * Shows data point 5 decoded; bottomTemperature_tv below shows data point 6 in the same way.
     */
    private TextView outputTemperature_tv;
    private TextView bottomTemperature_tv;

    /**
     * Raw model code from data point 0, passed to the mode picker and used in refreshView to
     * choose the temperature limits.
     */
    private int deviceModel;

    /**
     * The value -1 matches no mode constant, so setModeView leaves the icon and name as laid out
     * until data point 1 arrives.
     */
    private int mode =-1;               //工作模式
    /**
     * 0 means off, a positive value means on, and -1 is set after a connection error; every check
     * treats <= 0 as off, which blocks plus, minus and the mode picker.
     */
    private int switchMachine =0;       //开关机
    /**
     * Can hold half degrees, because decoding divides by 2.0; plus and minus then step by whole
     * degrees and keep the half.
     */
    private float CurrentTemperature =26;//显示当前温度
    private float CurrentTemperature4 =26;//冷气模式显示当前温度
    private float outTemperature =0;    //出水口温度
    private float bottomTemperature =0; //底部温度
    /**
     * Environment temperature, cold-air switch, air-valve switch and water level are stored from
     * their data points, but only the water level is drawn on this screen.
     */
    private float environTemperature =0;    //环境温度
    private int   coldAirSwitch =0;     //冷气开关
    private int   airValveSwitch =0;    //排气阀开关
    private int   waterAvailable =0;    //可用水量
    private boolean isHide =false;
    /**
     * Used until data point 0 reports a model. The cooling defaults of 40–48 stay in force for
     * models whose refreshView branch sets only the heating range.
     */
    private float minTep =38;//最低温度 默认值
    private float maxTep =60;//最高温度 默认值

    private float minTep4 =40;//最低温度 默认值 冷气模式
    private float maxTep4 =48;//最高温度 默认值 冷气模式
    /**
     * Mode codes as carried on data point 1. setModeView has an icon and a name for each of them
     * except MODE_70, which leaves the previous ones in place.
     */
    public static final int MODE_INTELL =0x00;//智能洗浴
    public static final int MODE_ECONOMICS =0x20;//节能模式
    public static final int MODE_STANDARD =0x30;//标准模式
    public static final int MODE_70 =0x70;//70度模式
    public static final int MODE_RAPIDHEAT =0X40;//速热模式
    public static final int MODE_CONSERVATION =0x90;//节能模式
    public static final int MODE_LENGQI =0x80;//冷气模式

    /**
     * Model codes from data point 0. refreshView sorts them into four groups that differ in the
     * heating maximum (60 or 75) and in whether the cooling range is reset to 40–60.
     */
    public static final int STYLE_7 =0x07;
    public static final int STYLE_8 =0x08;
    public static final int STYLE_9 =0x09;
    public static final int STYLE_x11 =0x11;
    public static final int STYLE_x12 =0x12;
    public static final int STYLE_x13 =0x13;
    public static final int STYLE_x14 =0x14;
    public static final int STYLE_x15 =0x15;
    public static final int STYLE_x16 =0x16;
    public static final int STYLE_17 =0x17;
    public static final int STYLE_18 =0x18;
    public static final int STYLE_19 =0x19;
    public static final int STYLE_x21 =0x21;
    public static final int STYLE_x22 =0x22;
    public static final int STYLE_x23 =0x23;
    public static final int STYLE_x24 =0x24;
    public static final int STYLE_x25 =0x25;
    public static final int STYLE_x26 =0x26;



    /**
     * Replaced by a newly built window each time the mode picker is opened.
     */
    public IntWaterHeaterModePickerPopWin intWaterHeaterModePickerPopWin;

    //处理延迟加载的模式
    public volatile int counting =3;
    /**
     * Also marks a user edit as pending. While it is true, refreshView neither stores incoming set
     * points nor redraws the dial, so the unsent value stays visible and is the one sent.
     */
    private boolean isRunning =false;

    /**
     * Runs the debounce runnable; it is built with no looper argument, so it posts to the thread
     * that constructed the activity.
     */
    public Handler handler = new Handler();
    /**
     * Each run either lowers counting and posts itself again 500 ms later or, once counting is
     * below zero, ends the pending edit and sends the set point. Starting from 2, it needs three
     * decrements (2→1→0→-1) and then a fourth run to send, so the write goes out 1.5 to 2 s after
     * the last tap.
     */
    private Runnable runnable = new Runnable()
    {

        @Override
        public void run()
        {
            if(counting<0)
            {
                // Cleared before sending, so that later device reports on data points 3 and 4
                // update the set points and the dial again.
                isRunning=false;
                if(mode == MODE_LENGQI)
                {
                    // Encodes the set point of the current mode. For example, 48.5 °C gives 48.5 ×
                    // 2 + 60 = 157, which goes to data point 4 for cooling; any other mode uses
                    // data point 3.
                    int scale = (int) (CurrentTemperature4*2 + 60);
                    setByteDataPoint(4,scale);

                }
                else
                {
                    int scale = (int) (CurrentTemperature*2 + 60);
                    setByteDataPoint(3,scale);

                }

            }
            else
            {
                counting--;
                handler.postDelayed(this, 500);
            }

        }

    };

    /**
     * 设置温度时防抖
     */
    private void delaySetData() {
        // Each tap resets the countdown of the runnable already pending, so a burst of taps
        // produces a single write that carries the final value.
        counting=2;
        // Only the first tap of a burst posts the runnable; later taps only reset counting, so
        // this method queues at most one runnable at a time.
        if(!isRunning)
        {
            isRunning=true;
            handler.postDelayed(runnable, 500);
        }
    }

    @Override
    public void initCreate() {
        pid = "160fa2b7a07d03e9160fa2b7a07d9601";//正式时pid
        // initView runs first, because initListener and initData attach listeners to the views it
        // looks up.
        initView();
        initListener();
        // Runs last: it installs the connection listener and then starts connectDevice.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        //未联网添加pause保存代码
        if (Configs.DEMO) {
            // Saves the state into demo record 501, the same record demoView reads, so the demo
            // keeps its state after leaving the screen; only the non-cooling set point is saved.
            DemoDataBean demoDataBean = DemoLinkManager.getInstance().getDemoData(501);
            demoDataBean.setSwitchVale(switchMachine);
            demoDataBean.setMode(mode);
            demoDataBean.setTemperature(CurrentTemperature);
        }
    }

    /**
     * Fills the screen from demo record 501 and fixed sample readings instead of device data,
     * using the STYLE_x11 limits.
     */
    @Override
    public void demoView() {
        String deviceName = Configs.getDevTypeName("160fa2b7a07d03e9160fa2b7a07d9601");
        setDeviceTitle(deviceName,"一楼休闲室");
        DemoDataBean demoDataBean = DemoLinkManager.getInstance().getDemoData(501);
        switchMachine = demoDataBean.getSwitchVale();
        mode = demoDataBean.getMode();
        CurrentTemperature = demoDataBean.getTemperature();
        minTep =38;
        maxTep =75;
        minTep4 =40;
        maxTep4 =60;
        // The limits of STYLE_x11 in refreshView (38–75, cooling 40–60) match the values set just
        // above.
        deviceModel=STYLE_x11;
        // Drawn after the limits are assigned, because setTemperatureView scales by the range of
        // the current mode.
        setTemperatureView(CurrentTemperature);
        offline_llyt.setVisibility(View.GONE);
        outTemperature =60.5f;
        outputTemperature_tv.setText(outTemperature+"°C");
        bottomTemperature =34;
        bottomTemperature_tv.setText(bottomTemperature+"°C");
        av1_iv.setVisibility(View.VISIBLE);
        av2_iv.setVisibility(View.VISIBLE);
        av3_iv.setVisibility(View.VISIBLE);
        av4_iv.setVisibility(View.INVISIBLE);
        av5_iv.setVisibility(View.INVISIBLE);
        // Replaces the toast-only power listener with one that toggles data point 2, as a
        // successful connection does in initData.
        switch_llyt.setOnClickListener(v -> {
            int index =2;
            int value = switchMachine >0?0:1;
            setByteDataPoint(index,value);
        });
        setSwitchView();
    }

    /**
     * Decodes each reported point by its index. Only Short values are read, and any other type
     * counts as 0. Indices 10–18 and indices above 19 reach the default branch and are ignored.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> list, boolean initiative) {
        for (XLinkDataPoint xLinkDataPoint : list) {
            int value =0;
            if (xLinkDataPoint.getValue() instanceof Short) {
                value = (int) (Short) xLinkDataPoint.getValue();
            }
            int valueIndex = xLinkDataPoint.getIndex();
            switch (valueIndex) {
                case 0:
                    // Only the raw code is stored. A recognised code changes the limits, and an
                    // unknown one keeps the previous limits. The dial is not redrawn here, so new
                    // limits show at the next set-point update.
                    deviceModel = value;
                    switch (value) {
                        case STYLE_7:
                        case STYLE_x13:
                        case STYLE_19:
                        case STYLE_x21:
                            minTep = 38;
                            maxTep = 60;
                            minTep4 = 40;
                            maxTep4 = 60;
                            break;
                        // This group and the STYLE_x14 group set only the heating range, leaving
                        // the cooling range from the defaults or from an earlier report.
                        case STYLE_8:
                        case STYLE_x12:
                        case STYLE_x15:
                        case STYLE_x24:
                        case STYLE_x26:
                            minTep = 38;
                            maxTep = 60;
                            break;
                        case STYLE_9:
                        case STYLE_x11:
                        case STYLE_17:
                        case STYLE_x23:
                            minTep = 38;
                            maxTep = 75;
                            minTep4 = 40;
                            maxTep4 = 60;
                            break;
                        case STYLE_x14:
                        case STYLE_x16:
                        case STYLE_18:
                        case STYLE_x22:
                        case STYLE_x25:
                            minTep = 38;
                            maxTep = 75;
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    mode = value;
                    setModeView();
                    break;
                case 2:
                    switchMachine = value;
                    setSwitchView();
                    break;
                case 3:
                    // Values of 10 or less are skipped; the minimum limit of 38 °C encodes as 136.
                    // While a user edit is pending the report is dropped entirely. For example,
                    // 151 decodes to (151 − 60) / 2 = 45.5 °C. The dial is redrawn only when a
                    // non-cooling mode is showing this set point.
                    if (value > 10 && !isRunning) {
                        CurrentTemperature = (value - 60) / 2.0f;
                        LogUtils.e(NavigationActivity.TAG, "refreshView: CurrentTemperature" + CurrentTemperature
                                +"mode="+mode+"isRunning"+isRunning);
                        if (!isRunning && mode != MODE_LENGQI) {
                            setTemperatureView(CurrentTemperature);
                            LogUtils.e(NavigationActivity.TAG, "refreshView: CurrentTemperature" + CurrentTemperature
                                    +"mode="+mode);
                        }
                    }
                    break;
                case 4:
                    // Same decoding for the cooling set point. It is stored even while another
                    // mode is active, but it is drawn only while mode is MODE_LENGQI.
                    if (value > 10 && !isRunning) {
                            CurrentTemperature4 = (value - 60) / 2.0f;
                        if (!isRunning && mode == MODE_LENGQI) {
                            setTemperatureView(CurrentTemperature4);
                        }
                    }
                    break;
                case 5:
                    // Read-only temperatures use the same encoding; for example, 181 becomes (181
                    // − 60) / 2.0 = 60.5 °C.
                    value -=60;
                    outTemperature = value / 2.0f;
                    outputTemperature_tv.setText(outTemperature + "°C");
                    break;
                case 6:
                    value -=60;
                    bottomTemperature = value / 2.0f;
                    bottomTemperature_tv.setText(bottomTemperature + "°C");
                    break;
                case 7:
                    value -=60;
                    environTemperature = value / 2.0f;
                    break;
                case 8:
                    coldAirSwitch = value;
                    break;
                case 9:
                    airValveSwitch = value;
                    break;
                // A water level from 0 to 5 lights that many bars from av1 upward; any other value
                // leaves the bars as they are.
                case 19:
                    waterAvailable = value;
                    switch (value) {
                        case 0:
                            av1_iv.setVisibility(View.INVISIBLE);
                            av2_iv.setVisibility(View.INVISIBLE);
                            av3_iv.setVisibility(View.INVISIBLE);
                            av4_iv.setVisibility(View.INVISIBLE);
                            av5_iv.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            av1_iv.setVisibility(View.VISIBLE);
                            av2_iv.setVisibility(View.INVISIBLE);
                            av3_iv.setVisibility(View.INVISIBLE);
                            av4_iv.setVisibility(View.INVISIBLE);
                            av5_iv.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            av1_iv.setVisibility(View.VISIBLE);
                            av2_iv.setVisibility(View.VISIBLE);
                            av3_iv.setVisibility(View.INVISIBLE);
                            av4_iv.setVisibility(View.INVISIBLE);
                            av5_iv.setVisibility(View.INVISIBLE);
                            break;
                        case 3:
                            av1_iv.setVisibility(View.VISIBLE);
                            av2_iv.setVisibility(View.VISIBLE);
                            av3_iv.setVisibility(View.VISIBLE);
                            av4_iv.setVisibility(View.INVISIBLE);
                            av5_iv.setVisibility(View.INVISIBLE);
                            break;
                        case 4:
                            av1_iv.setVisibility(View.VISIBLE);
                            av2_iv.setVisibility(View.VISIBLE);
                            av3_iv.setVisibility(View.VISIBLE);
                            av4_iv.setVisibility(View.VISIBLE);
                            av5_iv.setVisibility(View.INVISIBLE);
                            break;
                        case 5:
                            av1_iv.setVisibility(View.VISIBLE);
                            av2_iv.setVisibility(View.VISIBLE);
                            av3_iv.setVisibility(View.VISIBLE);
                            av4_iv.setVisibility(View.VISIBLE);
                            av5_iv.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * With initiative set, the written mode or power value (an Integer) is stored and redrawn.
     * Without it, the stored fields are kept and only redrawn from. Set points on indices 3 and 4
     * are not handled here, because the taps already stored and drew them.
     */
    @Override
    public void setDeviceNewData(int index, Object o, boolean initiative) {
        if (initiative) {
            switch (index) {
                case 1:
                    mode = (Integer) o;
                    setModeView();
                    break;
                case 2:
                    switchMachine = (Integer) o;
                    setSwitchView();
                    break;
                default:
                    break;
            }
        } else {
            switch (index) {
                case 1:
                    setModeView();
                    break;
                case 2:
                    setSwitchView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Closes the screen when the device is removed.
     */
    @Override
    public void deviceDelete() {
        finish();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title_llyt = (LinearLayout) findViewById(R.id.navigation_title_llyt);
        right_iv = (ImageView) findViewById(R.id.navigation_right_iv);
        back_img = (ImageView) findViewById(R.id.navigation_back_img);
        background_rllyt = (RelativeLayout) findViewById(R.id.activity_intergralwaterheater_background_rllyt);
        center_llyt = (RelativeLayout) findViewById(R.id.activity_intergralwaterheater_center_rllyt);
        offline_llyt = (LinearLayout) findViewById(R.id.activity_intergralwaterheater_offline_llyt);
        offlineIv = (ImageView) findViewById(R.id.activity_intergralwaterheater_offline_status_iv);
        offlineTv = (TextView) findViewById(R.id.activity_intergralwaterheater_offline_status_tv);

        temper_dashpgv = (DashProgressView) findViewById(R.id.activity_intergralwaterheater_dashpgv);//表盘
        temper_dashpgv.beginContinue(true);
        temper_dashpgv.setInterpolator(new AccelerateInterpolator());
        reduce_iv = (ImageView) findViewById(R.id.activity_intergralwaterheater_reduce_iv);
        plus_iv = (ImageView) findViewById(R.id.activity_intergralwaterheater_plus_iv);
        switch_llyt = (LinearLayout) findViewById(R.id.activity_intergralwaterheater_switch_llyt);

        mode_llyt = (LinearLayout) findViewById(R.id.activity_intergralwaterheater_mode_llyt);
        mode_iv = (ImageView) findViewById(R.id.activity_intergralwaterheater_mode_iv);
        modeName_tv = (TextView) findViewById(R.id.activity_intergralwaterheater_mode_name_tv);
        av1_iv = (ImageView) findViewById(R.id.activity_intergralwaterheater_av1_iv);
        av2_iv = (ImageView) findViewById(R.id.activity_intergralwaterheater_av2_iv);
        av3_iv = (ImageView) findViewById(R.id.activity_intergralwaterheater_av3_iv);
        av4_iv = (ImageView) findViewById(R.id.activity_intergralwaterheater_av4_iv);
        av5_iv = (ImageView) findViewById(R.id.activity_intergralwaterheater_av5_iv);

        outputTemperature_tv = (TextView) findViewById(R.id.activity_intergralwaterheater_output_temperature_tv);
        bottomTemperature_tv = (TextView) findViewById(R.id.activity_intergralwaterheater_bottom_temperature_tv);
    }

    /**
     * 点击事件
     */
    private void initListener() {
        back_img.setOnClickListener(v -> {
            finish();
        });

        // The title tap opens the base class popup built from array, and only outside demo mode.
        title_llyt.setOnClickListener(v -> {
            if (!Configs.DEMO) {
                showPopWindow(title_llyt, array, null);
            }

        });

        // Opens settings for this deviceId with request code 103; in demo mode only a toast is
        // shown.
        right_iv.setOnClickListener(v -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent intent = new Intent(IntergralWaterHeaterControlActivity.this, IntergralWaterHeaterSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 103);
            }

        });

        // Ignored while switched off or after a connection error. Changes the set point of the
        // current mode, clamps it to that mode's range, redraws the dial at once and leaves the
        // sending to delaySetData. The max check pulls back a value left above the range: 75 after
        // the limits drop to 60 steps to 74 and then becomes 60.
        reduce_iv.setOnClickListener(v -> {
            if(switchMachine<=0){
                return;
            }
            if(mode ==MODE_LENGQI)
            {
                CurrentTemperature4--;
                if(CurrentTemperature4<minTep4) {
                    CurrentTemperature4 = minTep4;
                    showToast(getString(R.string.thermostatcontrol_set_min_toast));
                }
                if (CurrentTemperature4>maxTep4){
                    CurrentTemperature4 = maxTep4;
                }
                setTemperatureView(CurrentTemperature4);
            }else {
                CurrentTemperature--;
                if(CurrentTemperature<minTep) {
                    CurrentTemperature = minTep;
                    showToast(getString(R.string.thermostatcontrol_set_min_toast));
                }
                if (CurrentTemperature>maxTep){
                    CurrentTemperature = maxTep;
                }
                setTemperatureView(CurrentTemperature);
            }
            delaySetData();

        });

        // Mirrors the minus button. Here the min check raises a value below the range: the initial
        // 26 becomes 27 and is then clamped to 38 when no set point has been reported yet.
        plus_iv.setOnClickListener(v -> {
            if(switchMachine<=0){
                return;
            }
            if(mode ==MODE_LENGQI)
            {
                CurrentTemperature4++;
                if(CurrentTemperature4>maxTep4) {
                    CurrentTemperature4 = maxTep4;
                    showToast(getString(R.string.thermostatcontrol_set_max_toast));

                }
                if (CurrentTemperature4<minTep4){
                    CurrentTemperature4 = minTep4;
                }
                setTemperatureView(CurrentTemperature4);
            }else {
                CurrentTemperature++;
                if(CurrentTemperature>maxTep) {
                    CurrentTemperature = maxTep;
                    showToast(getString(R.string.thermostatcontrol_set_max_toast));
                }
                if (CurrentTemperature<minTep){
                    CurrentTemperature = minTep;
                }
                setTemperatureView(CurrentTemperature);
            }
            delaySetData();
        });

        // Until a connection succeeds or demoView runs, the power button only shows a toast;
        // initData and demoView replace this listener.
        switch_llyt.setOnClickListener(v -> {
            showToast(getString(R.string.device_management_contral_after_con));
        });

        // The mode picker opens only while the heater is switched on.
        mode_llyt.setOnClickListener(v -> {
            if(switchMachine>0)
                showPopWindow();
        });

    }

    private void initData() {
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {

            }

            // On success, shows the online status and arms the power button: a tap sends 0 on data
            // point 2 when the heater is on, and 1 when it is off or after an error.
            @Override
            public void onComplete(XDevice xDevice) {
                offline_llyt.setVisibility(View.VISIBLE);
                offlineTv.setText(getString(R.string.online));
                offlineIv.setImageResource(R.drawable.circle_device_online_point);
                switch_llyt.setOnClickListener(v -> {
                    int index =2;
                    int value = switchMachine >0?0:1;
                    setByteDataPoint(index,value);

                });
            }

            // On failure, the power button goes back to a toast and the status shows offline.
            // switchMachine becomes -1, so the off background shows and plus, minus and the mode
            // picker are blocked. The dial sits at mid position with the label 50, and all five
            // water bars are lit.
            @Override
            public void onError(XLinkCoreException e) {
                switch_llyt.setOnClickListener(v -> {
                    showToast(getString(R.string.device_management_contral_after_con));

                });
                offline_llyt.setVisibility(View.VISIBLE);
                offlineIv.setImageResource(R.drawable.circle_device_offline_point);
                offlineTv.setText(getString(R.string.offline));
                switchMachine = -1;
                setSwitchView();
                temper_dashpgv.setmValue(50,50);

                av1_iv.setVisibility(View.VISIBLE);
                av2_iv.setVisibility(View.VISIBLE);
                av3_iv.setVisibility(View.VISIBLE);
                av4_iv.setVisibility(View.VISIBLE);
                av5_iv.setVisibility(View.VISIBLE);

            }
        };
        connectDevice();
    }

    /**
     * Looks up the icon and the name for mode. The > 0 checks leave both views untouched for any
     * mode that has no case, such as the initial -1 or MODE_70.
     */
    private void setModeView() {
        int imgResource = 0;
        int txtResource = 0;
        switch (mode) {

            //节能模式
            case MODE_CONSERVATION:
                imgResource = R.mipmap.ic_mozu_conservation_mode;
                txtResource = R.string.intergralwaterheatercontrolactivity_mode_conservatione;
                break;
            //智能洗浴
            case MODE_INTELL:
                imgResource = R.mipmap.ic_intelligence_pressed;
                txtResource = R.string.intergralwaterheatercontrolactivity_mode_intelligence;
                break;
            //节能模式
            case MODE_ECONOMICS:
                imgResource = R.mipmap.ic_economics_pressed;
                txtResource = R.string.intergralwaterheatercontrolactivity_mode_economics;
                break;
            //标准模式
            case MODE_STANDARD:
                imgResource = R.mipmap.ic_standard_pressed;
                txtResource = R.string.intergralwaterheatercontrolactivity_mode_standard;
                break;
            //速热模式
            case MODE_RAPIDHEAT:
                imgResource = R.mipmap.ic_rapidheating_pressed;
                txtResource = R.string.intergralwaterheatercontrolactivity_mode_rapidheating;
                break;
            //冷气模式
            case MODE_LENGQI:
                imgResource = R.mipmap.ic_kitchen_pressed;
                txtResource = R.string.intergralwaterheatercontrolactivity_mode_lengqi;
                break;
            default:
                break;
        }
        if (imgResource > 0) {
            mode_iv.setImageResource(imgResource);
        }
        if (txtResource > 0) {
            modeName_tv.setText(txtResource);
        }
    }

    /**
     * Shows the off background for a value of 0 or -1 and the on background otherwise, then
     * redraws the mode as well.
     */
    private void setSwitchView() {
        if (switchMachine <= 0) {
            background_rllyt.setBackgroundResource(R.mipmap.bg_intergralwaterheater_off);
        } else {
            background_rllyt.setBackgroundResource(R.mipmap.bg_integralwaterheater_ditu);
        }
        setModeView();
    }

    /**
     * 刷新表盘
     *
     * @param value
     */
    private void setTemperatureView(float value) {
        // The range comes from the current mode, so value must be that mode's set point. For
        // example, 49 °C with 38–60 gives (11 × 100) / 22 = 50, and the dial gets 50 with the
        // label 49; 45.5 °C gives 34 with the label 45, because both casts truncate.
        float diff = mode == MODE_LENGQI ? minTep4 : minTep;
        float limitMax = mode == MODE_LENGQI ? maxTep4 : maxTep;
        int temValue = (int) (((value - diff) *100)/ (limitMax - diff));
        LogUtils.e(NavigationActivity.TAG, "setTemperatureView: " + "temValue=" + temValue + ";value=" + value);
        temper_dashpgv.setmValue(temValue, (int) value);
    }

    /**
     * 底部弹框
     */
    private void showPopWindow() {
        // A new picker is built on each open and given deviceModel. A pick sends its tag as the
        // new mode on data point 1; the mode view changes through setDeviceNewData or refreshView,
        // not here.
        intWaterHeaterModePickerPopWin = new IntWaterHeaterModePickerPopWin(this,deviceModel,
                new IntWaterHeaterModePickerPopWin.OnModePickListener() {
                    @Override
                    public void onModePickCompleted(int tag) {
                        int index =1;
                        setByteDataPoint(index,tag);
                    }

                    @Override
                    public void onWindowDismiss() {
                    }
                });
        intWaterHeaterModePickerPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        intWaterHeaterModePickerPopWin.showPopWin(this);
    }

    /**
     * Shorthand that marks the write as user-initiated.
     */
    private void setByteDataPoint(int index,int value) {
        setByteDataPoint(index,value,true);
    }

    /**
     * Each write is a single USHORT data point holding value cast to short. It is passed, with its
     * index and value, to the base class's setDataPoiont together with the initiative flag.
     */
    private void setByteDataPoint(int index,int value,boolean initiative) {
        LogUtils.e(NavigationActivity.TAG, "setStringDataPoint: " + "index=" + index + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<XLinkDataPoint>();
        XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(index, DataPointValueType.USHORT);
        xLinkDataPoint.setValue((short) value);

        dataPoints.add(xLinkDataPoint);
        setDataPoiont(index,value,dataPoints,initiative);
    }
}
