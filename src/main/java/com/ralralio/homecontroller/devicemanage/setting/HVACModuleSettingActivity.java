/*
 * Settings screen for one device that shows its signal, rate and version readings, links to three
 * further settings screens and offers a delete action. onCreate reads the "pid" extra, binds views
 * and wires listeners. Then, if the base class supplied a device, it paints the device's cached
 * data points through refreshView. Each navigation click starts its target screen with the base
 * deviceId and this pid, so all three screens get the same pair of extras. Delete asks for
 * confirmation in a dialog before calling EquipmentRetreating; cancel does nothing.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.HVACModuleMoreSetting;
import com.ralralio.homecontroller.devicemanage.moresetting.HVACRelayNameSetting;
import com.ralralio.homecontroller.devicemanage.moresetting.HVACSenserNameSetting;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_hvacmodulesetting,mode = 1,title = R.string.setting)
public class HVACModuleSettingActivity extends DeviceSettingActivity {

    private LinearLayout relayName_llyt;
    private LinearLayout sensorName_llyt;
    private TextView wifiStrong_tv;
    private TextView bluetoothMac_tv;
    private TextView serialnumber_tv;
    private LinearLayout upgrade_llyt;
    private LinearLayout moreSettings_llyt;
    private TextView delete_tv;
    private TextView deviceAddress_tv;

    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    /**
     * Read from the intent in onCreate and only passed on to the next screens; null if the extra
     * is missing.
     */
    private String pid;


    @Override
    public String intToString(int dataPointindex, Object value) {
        switch (dataPointindex) {
            case 85:
                return "{\"index\":83,\"value\":2 ,\"size\":2}";
            default:
                return "{\"value\":" + value + ",\"size\":2}";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the listeners are set, so the click handlers below forward it.
        pid = getIntent().getStringExtra("pid");
        initView();
        initListener();
        initData();
        // Without a device the views keep their layout defaults.
        if (device!=null){
            List<XLinkDataPoint> listDate = device.getDataPoints();
            refreshView(listDate,false);
        }

    }

    private void initData() {
    }

    private void initListener() {
        delete_tv.setOnClickListener(v->{
            DialogUtil.showDialog(HVACModuleSettingActivity.this,getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> {
                EquipmentRetreating();
            }, getString(R.string.cancel), ()->{});
        });
        upgrade_llyt.setOnClickListener(v->{});
        moreSettings_llyt.setOnClickListener(v->{
            Intent intent = new Intent(HVACModuleSettingActivity.this,HVACModuleMoreSetting.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("pid",pid);
            startActivity(intent);
        });
        relayName_llyt.setOnClickListener(v->{
            Intent intent = new Intent(HVACModuleSettingActivity.this,HVACRelayNameSetting.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("pid",pid);
            startActivity(intent);
        });
        sensorName_llyt.setOnClickListener(v->{
            Intent intent = new Intent(HVACModuleSettingActivity.this,HVACSenserNameSetting.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("pid",pid);
            startActivity(intent);
        });

    }

    private void initView() {
        relayName_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_relay_name_llyt);
        sensorName_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_sensor_name_llyt);
        wifiStrong_tv = (TextView) findViewById(R.id.activity_devicesetting_wifi_strong_tv);
        bluetoothMac_tv = (TextView) findViewById(R.id.activity_devicesetting_bluetooth_mac_tv);
        serialnumber_tv = (TextView) findViewById(R.id.activity_devicesetting_serialnumber_tv);
        deviceAddress_tv = (TextView) findViewById(R.id.activity_devicesetting_device_address_tv);
        rssi_tv = (TextView) findViewById(R.id.activity_devicesetting_device_rssi_tv);
        rate_tv = (TextView) findViewById(R.id.activity_devicesetting_device_rate_tv);
        upgrade_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_upgrade_llyt);
        moreSettings_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_more_settings_llyt);
        delete_tv = (TextView) findViewById(R.id.activity_devicesetting_delete_tv);
    }

    @Override
    public void refreshView(List<XLinkDataPoint> listDate, boolean force) {
        // Each data point is parsed on its own, so a bad value only affects that entry.
        for (XLinkDataPoint dataPoint : listDate) {
            int msgvalue = 0;
            String value = "";
            try {
                if (dataPoint.getValue() != null) {
                    value = dataPoint.getValue().toString();
                }
                // An empty or non-JSON value throws, is caught and leaves msgvalue at 0, so index
                // 88 would then show "0".
                JSONObject object = new JSONObject(value);
                msgvalue = object.optInt("value");
                LogUtils.e("阿青测试日志1","refreshView: ="+dataPoint.getIndex()+"value="+msgvalue);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            if (dataPoint.getValue() != null) {
                value = dataPoint.getValue().toString();
            }

            // Indexes other than 120, 121 and 88 are ignored.
            switch (dataPoint.getIndex()){
                case 120:
                    // Signal and rate get the raw value string rather than the parsed number.
                    setRssi(rssi_tv,value);
                    break;
                case 121:
                    setRate(rate_tv,value);
                    break;
                case 88:
                    version_tv.setText(msgvalue +"");
                    break;
                default:
            }
        }
    }
}
