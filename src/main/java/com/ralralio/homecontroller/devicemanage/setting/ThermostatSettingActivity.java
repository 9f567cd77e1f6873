/*
 * Shows and edits a thermostat's settings: cooling or heating mode, host or slave control, the
 * target humidity for dehumidifying, and firmware upgrade or removal of the device. Data points
 * from the device arrive in refreshView, which keeps their numbers in fields and updates the
 * views. User choices go back through setModeDataPoint, with values built by intToString. Whether
 * the dehumidify row shows depends on both sleepMode and hotMode, so it is worked out after a
 * short Handler delay. When the screen closes, onDestroy writes the fields back into the device's
 * cached points.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.chart.LowEndThermpstatChartAtivity;
import com.ralralio.homecontroller.devicemanage.deviceother.ControlModeActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：温控器设备设置界面
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_thermostatsetting,mode = 1,
        title = R.string.setting)
public class ThermostatSettingActivity extends DeviceSettingActivity{

    private LinearLayout sontalStyle_llyt;
    private TextView delete_tv;
    private LinearLayout upgrade_llyt;
    private TextView contarlStyle_tv;
    private LinearLayout modeExchange_llyt;
    private TextView modeExchange_tv;
    private LinearLayout setDehumidify_llyt;
    private TextView setDehumidify_tv;
    /**
     * Cooling or heating code from point 2: 1 is heating, and 2 or 8 count as cooling.
     */
    private int hotMode=2;
    private int sleepMode=0;
    private int setHumility=50;

    /**
     * Polls once a second and then sends the freeze and condensation temperatures together as
     * points 13 and 14, in tenths of a degree. Started with counting at 3, it runs five times:
     * 3→2, 2→1, 1→0, 0→-1, and the fifth run sees -1 and sends, about four seconds after the
     * first.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (counting < 0) {
                isRunning = false;
                List<XLinkDataPoint> data = new ArrayList<>();
                XLinkDataPoint point = new XLinkDataPoint(13, DataPointValueType.STRING);
                point.setValue(intToString(13, antiFreezing_temp * 10));
                data.add(point);

                point = new XLinkDataPoint(14, DataPointValueType.STRING);
                point.setValue(intToString(14, thermalProtection_temp * 10));
                data.add(point);
                setDataPoiont(data);
            } else {
                counting--;
                handler.postDelayed(runnable, 1000);
            }
        }
    };
    public volatile int counting = 3;
    public Handler handler = new Handler();


    private boolean isRunning = false;


    /**
     * Control mode from point 5: 1 is host, 0 is slave.
     */
    private int masterSlave =0;
        /**
         * Kept in whole degrees; the device's points hold tenths, so reads divide by 10 and writes
         * multiply by 10.
         */
        private int antiFreezing_temp=5;
        private int thermalProtection_temp =35;
        private int algorithm=0;                   // 算法模式默认为0

    public volatile int counting2 = 3;
    private boolean isRunning2 = false;
    /**
     * Resetting counting2 on each call debounces bursts of updates. Only the first call posts
     * runnable2, and later calls just push the deadline back, so visibility is set once, about 600
     * to 900 ms after the last call.
     */
    private void delaySleepSetData() {
        counting2 = 2;
        if (!isRunning2) {
            isRunning2 = true;
            handler.postDelayed(runnable2, 300);
        }
    }

    /**
     * With counting2 at 2 this ticks 2→1, 1→0 and then applies the visibility on the third 300 ms
     * tick.
     */
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            if (counting2 <= 0) {
                isRunning2 = false;
                setSleepModeDelay();
            } else {
                counting2--;
                handler.postDelayed(runnable2, 300);
            }
        }
    };


    //延时根据睡眠模式和制冷制热模式更新除湿设置的显示
    private void setSleepModeDelay() {
        // The dehumidify row shows only when sleepMode is 4 and the device is cooling (hotMode 2
        // or 8). Every other combination hides it.
        if (sleepMode == 4) {
            if (hotMode == 2 || hotMode == 8) {
                setDehumidify_llyt.setVisibility(View.VISIBLE);
            }else{
                setDehumidify_llyt.setVisibility(View.GONE);
            }
        } else {
            setDehumidify_llyt.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because the listeners and refreshView use the views it finds.
        initView();
        if (device != null){
            zoneAndRoom_tv.setText(device.getZoneName()+device.getRoomName());
        }
        initListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Copies the values the user chose back into the device's own point objects, so the next
        // screen that reads this device sees them without waiting for the device. Point 2 is left
        // as it is.
        if (device!=null&&device.getDataPoints()!=null){
            List<XLinkDataPoint> points = device.getDataPoints();
            for (XLinkDataPoint p : points) {
                switch (p.getIndex()){
                    case 2://制冷制热模式
                        break;

                    case 3://睡眠模式
                        p.setValue(intToString(3, sleepMode));
                        break;

                    case 5://主控从控
                        p.setValue(intToString(5, masterSlave));
                        break;
                    case 13://防冻温度
                        // Multiplied by 10 to undo the division in refreshView, e.g. 5 degrees is
                        // stored as 50.
                        p.setValue(intToString(13, antiFreezing_temp *10));
                        break;
                    case 14://防结露温度
                        p.setValue(intToString(14, thermalProtection_temp *10));
                        break;
                    case 9://温控算法模式
                        p.setValue(intToString(9, algorithm));
                        break;

                    case 61://设置湿度
                        p.setValue(intToString(61, setHumility));
                        break;
                }
            }
        }
    }

    private void initData() {
        // With no device, the MAC and point values stay unset; device.getXDevice() is assumed
        // non-null after this check.
        if (device == null) {
            return;
        }
        device_mac_tv.setText(device.getXDevice().getMacAddress());

        refreshView(device.getDataPoints(), false);
    }

    private void initListener() {

        delete_tv.setOnClickListener(view -> {
            // Only the confirm button acts, calling EquipmentRetreating; cancel does nothing.
            DialogUtil.showDialog(this, getString(R.string.dialog_title),
                    getString(R.string.device_management_whether_delete),
                    getString(R.string.confirm), () -> EquipmentRetreating(), getString(R.string.cancel), () -> {

                    });

        });



        sontalStyle_llyt.setOnClickListener(view -> {
            Intent intent = new Intent(this, ControlModeActivity.class);  // 控制模式(主从控)
            intent.putExtra("masterSlave", masterSlave);
            // Request code 200 is matched in onActivityResult, which expects result code 201.
            startActivityForResult(intent, 200);
        });


        upgrade_llyt.setOnClickListener(view -> {
            checkVersion();
        });
        modeExchange_llyt.setOnClickListener(view -> {
            List<String> mode = new ArrayList<>();
            mode.add(getString(R.string.device_management_device_host_executor_mode_status_refrigeration));
            mode.add(getString(R.string.device_management_device_host_executor_mode_status_heating));

            CommonPickerPopWin commonPickerPopWin = new CommonPickerPopWin.Builder(this, i -> {
                modeExchange_tv.setText(mode.get(i));
                // Picker index 0 (cooling) is sent as value 2 and index 1 (heating) as value 1,
                // the same codes refreshView reads from point 2.
                setModeDataPoint(2, i == 0 ? 2 : 1);

                // This decides visibility at once from sleepMode alone. hotMode is not changed
                // here, so it keeps the last value read in refreshView.
                if (i==0){  // 0制冷  1制热

                    if(sleepMode==4){
                        setDehumidify_llyt.setVisibility(View.VISIBLE);
                    }else{
                        setDehumidify_llyt.setVisibility(View.GONE);
                    }
                }else if (i==1){
                    setDehumidify_llyt.setVisibility(View.GONE);
                }

            })
                    .textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .dataList(mode)
                    .viewTextTitle("制冷制热模式")
                    .build();

            commonPickerPopWin.showPopWin(this);
        });

        // Humidity choices "1" to "99", so list index i means i+1 percent.
        ArrayList<String> mode = new ArrayList<>();
        for (int i = 1; i < 100; i++) {
            mode.add(i+"");
        }
        setDehumidify_llyt.setOnClickListener(view -> {
            CommonPickerPopWin commonPickerPopWin = new CommonPickerPopWin.Builder(this, i -> {
                // Index 49 gives setHumility 50, shows "50%" and sends 50 on point 61.
                setHumility=i+1;
                setDehumidify_tv.setText(mode.get(i) + "%");
                setModeDataPoint(61, setHumility);
            })
                    .textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .dataList(mode)
                    .setCommonPos(setHumility-1)
                    .viewTextTitle("设定目标湿度")
                    .build();

            commonPickerPopWin.showPopWin(this);

        });

        findViewById(R.id.item_data_chart).setOnClickListener(v -> {
            // The chart opens only for an online device; otherwise a toast explains why.
            if (device.getXDevice().isOnline()) {
                LowEndThermpstatChartAtivity.to(this, device, "PRODUCT_ID_PLACEHOLDER", "100", "101");
            } else {
                showToast("设备离线，暂不支持查看");
            }
        });
    }

    private void initView() {
        // rssi_tv and rate_tv belong to the base class, which fills them in setRssi and setRate.
        rssi_tv = findViewById(R.id.activity_devicesetting_device_rssi_tv);
        rate_tv = findViewById(R.id.activity_devicesetting_device_rate_tv);
        sontalStyle_llyt = findViewById(R.id.activity_devicesetting_contralstyle_llyt);
        contarlStyle_tv = findViewById(R.id.activity_devicesetting_contral_tv);
        upgrade_llyt = findViewById(R.id.activity_devicesetting_upgrade_llyt);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
        modeExchange_llyt = findViewById(R.id.activity_devicesetting_temport_mode_exchange_llyt);
        modeExchange_tv = findViewById(R.id.activity_devicesetting_temport_mode_exchange_tv);
        setDehumidify_llyt = findViewById(R.id.activity_devicesetting_temport_set_dehumidify_llyt);
        setDehumidify_tv = findViewById(R.id.activity_devicesetting_temport_set_dehumidify_tv);
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean onlyOnline) {
        // A value is expected as JSON like {"value":50}. A null or unparsable value leaves
        // intValue at 0, and the switch below still runs with that 0.
        for (XLinkDataPoint point : dataPoints) {
            int index = point.getIndex();
            int intValue = 0;
            String rawValue =""; //STRING
            try {
                if(point.getValue()!=null){
                    rawValue =point.getValue().toString();
                }
                JSONObject jsonObject = new JSONObject(rawValue);
                intValue = jsonObject.optInt("value");
                String stringValue=jsonObject.optString("value");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (index) {
                case 2://制冷制热模式
                    // Stored for every value, so that setSleepModeDelay can later combine it with
                    // sleepMode.
                    hotMode=intValue;
                    if (intValue == 1) {
                        modeExchange_tv.setText(R.string.device_management_device_host_executor_mode_status_heating);
                        setDehumidify_llyt.setVisibility(View.GONE);
                    } else if (intValue == 2 || intValue == 8) {
                        modeExchange_tv.setText(R.string.device_management_device_host_executor_mode_status_refrigeration);
                        delaySleepSetData();
                    } else {
                        modeExchange_tv.setText("");
                        setDehumidify_llyt.setVisibility(View.GONE);
                    }

                    break;
                case 3://睡眠模式
                    sleepMode=intValue;
                    // Deferred for the same reason: point 2 may not have been read yet.
                    delaySleepSetData();
                    break;
                case 5://控制模式
                    masterSlave=intValue;
                    // Values other than 0 and 1 leave the label unchanged.
                    if(intValue==1){
                        contarlStyle_tv.setText(getString(R.string.device_management_host));
                    }else if(intValue==0){
                        contarlStyle_tv.setText(getString(R.string.device_management_slave));
                    }
                    break;
                case 13://防冻温度
                    // Once a temperature is 0 it is never overwritten again, including by a 0 from
                    // an unparsable value. Otherwise the tenths are cut to whole degrees, e.g. 350
                    // becomes 35.
                    if (antiFreezing_temp !=0) {
                        antiFreezing_temp = intValue / 10;
                    }
                    break;
                case 14://防结露温度
                    if (thermalProtection_temp !=0) {
                        thermalProtection_temp = intValue / 10;
                    }
                    break;
                case 61://湿度数据
                    setHumility = intValue ;
                    setDehumidify_tv.setText(setHumility + "%");
                    break;
                case 9://温控算法模式
                    algorithm=intValue;
                    break;

                case 120://信号强度
                    // Signal and receive rate are given the raw string, not the parsed number.
                    setRssi(rssi_tv, rawValue);
                    break;
                case 121://接收率
                    setRate(rate_tv, rawValue);
                    break;
            }
        }
    }

    @Override
    public String intToString(int index, Object value) {

        String s="";
        // Builds the JSON text the device expects for each point; for example index 13 with 50
        // gives {"value":50,"size":2,"use_default":0}. Point 61 leaves out use_default, point 2
        // leaves out size, and other indexes get the bare value as text.
        switch (index){
            case 2:
                s="{\"value\":"+value+",\"use_default\":0}";
                break;
            case 3:
            case 5:
            case 9:
            case 13:
            case 14:
                s="{\"value\":"+value+",\"size\":2,\"use_default\":0}";
                break;
            case 61:
                s="{\"value\":"+value+",\"size\":2}";
                break;
            default:
                s= value + "";

        }
        return s;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 201) {
            // If the extra is missing, -1 is sent to the device on point 5 and shown as slave,
            // since every value other than 1 shows slave.
            masterSlave = data.getIntExtra("masterSlave", -1);
            setModeDataPoint(5, masterSlave);
            if (masterSlave == 1) {
                contarlStyle_tv.setText(getString(R.string.device_management_host));
            } else {
                contarlStyle_tv.setText(getString(R.string.device_management_slave));
            }
        }
    }

}
