/*
 * Drives a water-heater control screen: it shows power, mode, set temperature and two measured
 * temperatures, and sends user changes to the device as single data points. initCreate binds the
 * views, wires the click handlers, then starts the connection and device query. The connection
 * listener and refreshView rewrite the shared fields (switchMachine, mode, CurrentTemperature,
 * maxTep and others) and redraw from them. Temperature taps are debounced through handler and
 * runnable, and isRunning keeps incoming reports from overwriting a pending set value. In demo
 * mode, demoView fills the screen from a stored demo record and onPause writes the user's changes
 * back to it.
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
import com.ralralio.homecontroller.devicemanage.setting.TCLWaterHeaterSettingActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.DashProgressView;
import com.ralralio.homecontroller.view.pickerview.popwindow.TCLWaterHeaterModePickerPopWin;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
  综合热水器
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_tclwaterheater_devicecontrol, mode = 0)
public class TCLWaterHeaterControlActivity extends BaseDeviceControlActivity {

    private LinearLayout title_llyt;
    private ImageView right_iv;
    private ImageView back_img;
    private RelativeLayout background_rllyt;
    private RelativeLayout center_llyt;
    private LinearLayout offline_llyt;
    private ImageView offlineIv;
    private TextView offlineTv;
    private DashProgressView temper_dashpgv;
    private ImageView reduce_iv;
    private ImageView plus_iv;
    private LinearLayout switch_llyt;
    private LinearLayout mode_llyt;
    private ImageView mode_iv;
    private TextView modeName_tv,outputTemperature_tv,bottomTemperature_tv;
    /**
     * Power state: 0 off, above 0 on, and -1 after a connection error. Every control gates on
     * this, so -1 locks the screen like off.
     */
    private int switchMachine=0;
    /**
     * Set temperature in whole degrees as shown; it is sent and received as tenths, so 45.0
     * travels as 450.
     */
    private float CurrentTemperature = 26;//当前温度
    /**
     * Stays -1 until the device reports point 2; setModeView draws nothing for -1.
     */
    private int mode=-1;//模式
    /**
     * Upper bound for the set temperature. Device point 3 replaces it with its value divided by 10
     * using integer division, so 655 becomes 65.
     */
    private int maxTep =60;
    /**
     * Copied from point 8 and handed to the mode picker when it opens.
     */
    private int electricHeating=0;
    private float outTemperature=0;//出水温度
    private float bottomTemperature=0;//底部温度
    private float coilTemperature=0;//下盘管温度
    private float environTemperature=0;//环境温度
    private float minTep =30;
    /**
     * Debounce countdown, reset to 2 on every temperature tap and decremented by runnable every
     * 500 ms.
     */
    public volatile int counting = 3;
    /**
     * True while a debounced temperature send is pending; refreshView then keeps
     * CurrentTemperature and the dial as the user set them.
     */
    private boolean isRunning = false;
    public Handler handler = new Handler();
    public TCLWaterHeaterModePickerPopWin intWaterHeaterModePickerPopWin;
    //数据上传间隔
    private void delaySetData() {
        // Each tap only resets the countdown. Once a loop is running, further taps don't post
        // again, so only one callback chain exists at a time.
        counting = 2;
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(runnable, 500);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With counting reset to 2, the callbacks at 500, 1000 and 1500 ms lower it to 1, 0
            // and -1, and the one at 2000 ms sends. The value is sent about 2 s after the last
            // tap.
            if (counting < 0) {
                isRunning = false;
                // Converts to tenths for the wire format: 45.0 becomes 450, written as a USHORT
                // point 1.
                int vaule = (int)(CurrentTemperature*10);
                setDataPoint(1, vaule);
            } else {
                counting--;
                handler.postDelayed(runnable, 500);
            }
        }
    };

    private void initData(){
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onComplete(XDevice task) {
                // Once connected, the status row shows online and the power row is rewired to
                // toggle: it sends 0 when on and 1 when off or unknown.
                offline_llyt.setVisibility(View.VISIBLE);
                offlineTv.setText(getString(R.string.online));
                offlineIv.setImageResource(R.drawable.circle_device_online_point);
                switch_llyt.setOnClickListener(v -> setDataPoint(0,switchMachine>0 ? 0 : 1));
            }

            @Override
            public void onError(XLinkCoreException e) {
                // On failure the power row goes back to a toast, and switchMachine -1 blocks the
                // temperature and mode controls.
                switch_llyt.setOnClickListener(v -> showToast(getString(R.string.device_management_contral_after_con)));
                offline_llyt.setVisibility(View.VISIBLE);
                offlineIv.setImageResource(R.drawable.circle_device_offline_point);
                offlineTv.setText(getString(R.string.offline));
                switchMachine = -1;
                setSwitchView();
                temper_dashpgv.setmValue(50, 50);
            }
        };
        // Both callbacks above reach the status views, so initView must run before this call.
        connectDevice();
    }
    private void initListener(){
        back_img.setOnClickListener(v -> finish());
        title_llyt.setOnClickListener(v -> {
            if (!Configs.DEMO) {
                // Outside demo mode, opens the base class popup anchored to the title bar.
                showPopWindow(title_llyt, array, null);
            }
        });
        right_iv.setOnClickListener(v -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent intent = new Intent(this, TCLWaterHeaterSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                // Request code 103; the device id is passed so the settings screen works on the
                // same device.
                startActivityForResult(intent, 103);
            }
        });
        //降温
        reduce_iv.setOnClickListener(v -> {
            // Ignores taps while off or offline. Each tap moves one degree.
            if (switchMachine <= 0)return;
            CurrentTemperature -= 1.0;
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
                showToast(getString(R.string.thermostatcontrol_set_min_toast));
            }
            // Second clamp catches a range that shrank after CurrentTemperature was set. For
            // example, point 3 lowering maxTep to 50 while 55 is set gives 50 on the next tap.
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
            }
            setTemperatureView(CurrentTemperature);
            delaySetData();
        });
        //升温
        plus_iv.setOnClickListener(v -> {
            if (switchMachine <= 0) return;
            CurrentTemperature += 1.0;
            if (CurrentTemperature > maxTep) {
                CurrentTemperature = maxTep;
                showToast(getString(R.string.thermostatcontrol_set_max_toast));
            }
            if (CurrentTemperature < minTep) {
                CurrentTemperature = minTep;
            }
            setTemperatureView(CurrentTemperature);
            delaySetData();
        });
        //切换开关
        switch_llyt.setOnClickListener(v -> showToast(getString(R.string.device_management_contral_after_con)));
        mode_llyt.setOnClickListener(v -> {
            // The mode picker opens only while powered on.
            if (switchMachine > 0)showPopWindow();
            });
    }
    //模式选择
    private void showPopWindow() {
        intWaterHeaterModePickerPopWin = new TCLWaterHeaterModePickerPopWin(this, electricHeating, new TCLWaterHeaterModePickerPopWin.OnModePickListener() {
            @Override
            public void onModePickCompleted(int index) {
                // The picked index is sent unchanged as point 2; setModeView only draws indices 0,
                // 1 and 3.
                setDataPoint(2, index);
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
    private void initView(){
        title_llyt = (LinearLayout) findViewById(R.id.navigation_title_llyt);
        right_iv = (ImageView) findViewById(R.id.navigation_right_iv);
        back_img = (ImageView) findViewById(R.id.navigation_back_img);
        background_rllyt =(RelativeLayout) findViewById(R.id.activity_intergralwaterheater_background_rllyt);
        center_llyt =(RelativeLayout) findViewById(R.id.activity_intergralwaterheater_center_rllyt);
        offline_llyt = (LinearLayout) findViewById(R.id.activity_intergralwaterheater_offline_llyt);
        offlineIv = (ImageView) findViewById(R.id.activity_intergralwaterheater_offline_status_iv);
        offlineTv = (TextView) findViewById(R.id.activity_intergralwaterheater_offline_status_tv);
        temper_dashpgv = (DashProgressView) findViewById(R.id.activity_intergralwaterheater_dashpgv);
        // Animation settings are made once here; later setmValue calls only change the value.
        temper_dashpgv.beginContinue(true);
        temper_dashpgv.setInterpolator(new AccelerateInterpolator());
        reduce_iv = (ImageView) findViewById(R.id.activity_intergralwaterheater_reduce_iv);
        plus_iv =(ImageView) findViewById(R.id.activity_intergralwaterheater_plus_iv);
        switch_llyt = (LinearLayout) findViewById(R.id.activity_intergralwaterheater_switch_llyt);
        mode_llyt = (LinearLayout) findViewById(R.id.activity_intergralwaterheater_mode_llyt);
        mode_iv = (ImageView) findViewById(R.id.activity_intergralwaterheater_mode_iv);
        modeName_tv = (TextView) findViewById(R.id.activity_intergralwaterheater_mode_name_tv);
        outputTemperature_tv =(TextView) findViewById(R.id.activity_intergralwaterheater_output_temperature_tv);
        bottomTemperature_tv =(TextView) findViewById(R.id.activity_intergralwaterheater_bottom_temperature_tv);

    }
    // 下发数据点
    private void setDataPoint(int index,int value) {
        // Sends with isSend true, the path every control on this screen uses.
        setDataPoint(index, value, true);
    }
    //显示模式
    private void setModeView(){
        // Both stay 0 for any mode other than 0, 1 or 3, and the checks below then leave the
        // previous icon and name in place.
        int modeImg = 0, modeName = 0;
        switch (mode){
            case 0:
                modeImg = R.mipmap.ic_standard_pressed;
                modeName = R.string.intergralwaterheatercontrolactivity_mode_standard;
                break;
            case 1:
                modeImg = R.mipmap.ic_mozu_conservation_mode;
                modeName =  R.string.intergralwaterheatercontrolactivity_mode_conservatione;
                break;
            case 3:
                modeImg = R.mipmap.ic_rapidheating_pressed;
                modeName = R.string.intergralwaterheatercontrolactivity_mode_rapidheating;
                break;
        }
        if (modeImg > 0) {
            mode_iv.setImageResource(modeImg);
        }
        if(modeName > 0){
            modeName_tv.setText(modeName);
        }
    }
    //界面开关配置
    private void setSwitchView() {
        // Off and the offline value -1 share the off background. The mode icon is redrawn whenever
        // power state changes.
        if (switchMachine <= 0) {
            background_rllyt.setBackgroundResource(R.mipmap.bg_intergralwaterheater_off);
        } else {
            background_rllyt.setBackgroundResource(R.mipmap.bg_integralwaterheater_ditu);
        }
        setModeView();
    }

    //温度图设置
    private void setTemperatureView(float temperature) {
        // Maps the temperature to a 0–100 dial position over the current range. With range 30–60
        // and 45°, that gives 15*100/30 = 50. The second argument is the whole-degree label.
        int currentNumber = (int) ((temperature - minTep) * 100 / (maxTep - minTep));
        temper_dashpgv.setmValue(currentNumber, (int) temperature);
    }

    @Override
    public void demoView() {
        setDeviceTitle(Configs.getDevTypeName("160fa2b7a07d03e9160fa2b7a07d9601"), "一楼休闲室");
        DemoDataBean bean = DemoLinkManager.getInstance().getDemoData(501);
        switchMachine = bean.getSwitchVale();
        mode = bean.getMode();
        CurrentTemperature = bean.getTemperature();
        // The demo uses a wider 38–75 range than the 30–60 defaults, so values saved at onPause
        // are clamped against it.
        minTep = 38.0f;
        maxTep = 75;
        setTemperatureView(CurrentTemperature);//温度图设置
        // Hides the online/offline row because no connection exists in demo mode.
        offline_llyt.setVisibility(View.GONE);
        outTemperature = 60.5f;
        outputTemperature_tv.setText(outTemperature+"°C");
        bottomTemperature = 34.0f;
        bottomTemperature_tv.setText(bottomTemperature+"°C");
        // Demo power taps go through setDataPoint like a live device, which the base class
        // handles.
        switch_llyt.setOnClickListener(v -> setDataPoint(0,switchMachine>0 ? 0 : 1));
        setSwitchView();
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    @Override
    public void initCreate() {
        // Product id is set first, because connectDevice and getDeviceList run after it.
        pid = "160fa8b9858c03e9160fa8b9858c6801";
        // Views must be bound before listeners and connection callbacks touch them.
        initView();
        initListener();
        initData();
        getDeviceList(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves demo state into record 501, so demoView shows the user's last changes next time.
        if (Configs.DEMO) {
            DemoDataBean bean = DemoLinkManager.getInstance().getDemoData(501);
            bean.setSwitchVale(switchMachine);
            bean.setMode(mode);
            bean.setTemperature(CurrentTemperature);
        }
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isAllDatapoint) {
        for (XLinkDataPoint point : dataPointList) {
            // Only Short and Integer payloads are read; any other type leaves value at 0 for that
            // point.
            int value = 0;
            if (point.getValue() instanceof Short) {
                value = (Short) point.getValue();
            } else if (point.getValue() instanceof Integer) {
                value = (Integer) point.getValue();
            }
            switch (point.getIndex()) {
                //温度
                case 1:
                    // Skipped while a send is pending, so a report arriving mid-debounce can't
                    // undo the user's taps.
                    if (!isRunning) {
                        CurrentTemperature = value / 10.0f;
                    }
                    break;
                //开关
                case 0:
                    switchMachine = value;
                    setSwitchView();
                    break;
                //3:最高温度
                case 3:
                    maxTep=value/10;
                    break;
                //出水温度
                case 35:
                    outTemperature=value/10f;
                    String s35 = new DecimalFormat("0.0").format(outTemperature);
                    outputTemperature_tv.setText(s35+"°C");
                    break;
                //下盘管温度
                case 37:
                    coilTemperature = value / 10f;
                    String s = new DecimalFormat("0.0").format(coilTemperature);
                    // Coil temperature from point 37 fills the bottom-temperature text view;
                    // bottomTemperature itself is not updated here.
                    bottomTemperature_tv.setText(s+"°C");
                    break;
                //环境温度
                case 38:
                    // Stored only; nothing on this screen displays it.
                    environTemperature = value / 10f;
                    break;
                //模式
                case 2:
                    mode = value;
                    setModeView();
                    break;
                //8:判断电热工作模式
                case 8:
                    electricHeating=value;
                    break;

            }
            // Runs for every point in the batch. It uses the latest maxTep even when point 3
            // arrives after point 1 in the same list.
            if (!isRunning) {
                setTemperatureView(CurrentTemperature);
            }
        }
    }

    @Override
    public void setDeviceNewData(int index, Object newValue, boolean isSend) {
        // When isSend is true the sent value is adopted for power (0) and mode (2). Otherwise the
        // fields stay as they were and the views are only redrawn from them. Other indices,
        // including temperature, are ignored here.
        if (isSend) {
            switch (index) {
                case 0:
                    switchMachine = (int) newValue;
                    setSwitchView();
                    break;
                case 2:
                    mode = (int) newValue;
                    setModeView();
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    setSwitchView();
                    break;
                case 2:
                    setModeView();
                    break;
            }
        }
    }

    private void setDataPoint(int index,int vaule,boolean isSend){
        LogUtils.e(TAG, "setStringDataPoint: index=" + index + "value=" + vaule);
        List<XLinkDataPoint> outData = new ArrayList<>();
        // Every point is sent as USHORT in a one-element list, whatever the index. The int is
        // narrowed to short before the base class sends it.
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.USHORT);
        dataPoint.setValue((short) vaule);
        outData.add(dataPoint);
        setDataPoiont(index,vaule,outData,isSend);
    }
}
