/*
 * Settings screen for a sensor device that shows its name and MAC address and offers rename,
 * upgrade check, zone and room choice, and delete. onCreate binds views, fills the name field from
 * the base class device, wires the click handlers and then fills the MAC field. Each handler hands
 * off to a helper from the base settings screen, and delete first asks for confirmation.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

@NavigationActivity.ActivityParams(layout = R.layout.activity_humidity_sensorsetting,mode = 1,title = R.string.setting)
public class HumiditySensorSettingActivity extends DeviceSettingActivity {

    private EditText deviceName_edt;
    private TextView modifyName_tv;
    private TextView device_mac_tv;
    private LinearLayout zoneAndRoom_llyt;
    private LinearLayout humiditysensor_upgrade_llyt;
    private TextView delete_tv;

    @Override
    public String intToString(int state, Object value) {
        // Returns null for any index and value.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Without a device the name and MAC fields keep their layout defaults.
        if (device!=null){
            deviceName_edt.setText(device.getXDevice().getDeviceName());
        }
        initListener();
        initData();
    }

    /**
     * @Description: 数据源初始化
     */
    private void initData() {
        if (device!=null){
            device_mac_tv.setText(device.getXDevice().getMacAddress());
        }
    }

    /**
     * @Description: 监听初始化
     */
    private void initListener() {
        modifyName_tv.setOnClickListener(v->{
            // The rename helper is given the edit field that holds the typed name, not a string.
            editDeviceName(deviceName_edt);
        });
        humiditysensor_upgrade_llyt.setOnClickListener(v->{
            checkVersion();
        });
        zoneAndRoom_llyt.setOnClickListener(v->{
            toChooseZoneAndRoom();
        });
        delete_tv.setOnClickListener(v->{
            // Confirm deletes through EquipmentRetreating; cancel closes the dialog with no
            // action.
            DialogUtil.showDialog(HumiditySensorSettingActivity.this,getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> {
                EquipmentRetreating();
            }, getString(R.string.cancel), ()->{});
        });

    }

    /**
     * @Description: view绑定初始化
     */
    private void initView() {
        deviceName_edt = (EditText) findViewById(R.id.activity_devicesetting_device_name_edt);
        modifyName_tv = (TextView) findViewById(R.id.activity_devicesetting_device_name_tv);
        device_mac_tv = (TextView) findViewById(R.id.activity_devicesetting_device_mac_tv);
        zoneAndRoom_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_zoneandroom_llyt);
        // Binds the inherited zoneAndRoom_tv; this screen never writes to it directly.
        zoneAndRoom_tv = (TextView) findViewById(R.id.activity_devicesetting_zoneandroom_tv);
        humiditysensor_upgrade_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_humiditysensor_upgrade_llyt);
        delete_tv = (TextView) findViewById(R.id.activity_devicesetting_delete_tv);
    }
}
