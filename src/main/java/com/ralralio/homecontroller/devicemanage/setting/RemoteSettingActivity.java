/*
 * Settings screen for a remote-type device that offers renaming, deletion and opening
 * RemoteContralActivity to link devices. onCreate binds the views and fills the name field only
 * when a device exists. It then wires the listeners and runs initData, which returns at once when
 * there is no device.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.RemoteContralActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

@NavigationActivity.ActivityParams(layout = R.layout.activity_thermostatsetting, title = R.string.setting, mode = 1)
public class RemoteSettingActivity extends DeviceSettingActivity {
    private EditText deviceName_edt;//设备名称EdittText
    private TextView modifyName_tv;//修改设备名称
    private TextView delete_tv;//删除设备
    private LinearLayout addlink_llyt;//添加直连设备的按钮
    private RecyclerView conteiner_rv;//连接的直连设备



    private void initView() {
        deviceName_edt = findViewById(R.id.activity_devicesetting_device_name_edt);
        modifyName_tv = findViewById(R.id.activity_devicesetting_device_name_tv);
        addlink_llyt = findViewById(R.id.activity_devicesetting_addlink_llyt);
        conteiner_rv = findViewById(R.id.activity_devicesetting_device_container_rv);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);

    }

    private void initData() {
        if (device == null) {
            return;
        }
        for (XLinkDataPoint dataPoint : device.getDataPoints()) {
            dataPoint.getIndex();
        }
    }

    private void initListener() {
        modifyName_tv.setOnClickListener(view -> {
            // Renaming is handed to the inherited editDeviceName, together with the field holding
            // the new name.
            editDeviceName(deviceName_edt);
        });
        delete_tv.setOnClickListener(view -> {
            // Here the first button is labelled cancel and does nothing. The second button,
            // labelled confirm, runs EquipmentRetreating.
            DialogUtil.showDialog(RemoteSettingActivity.this, getString(R.string.dialog_title),
                    getString(R.string.device_management_whether_delete), getString(R.string.cancel), () -> {

                    }, getString(R.string.confirm), () -> {
                        EquipmentRetreating();
                    });
        });
        addlink_llyt.setOnClickListener(v -> {
            // The link screen opens only when the product id equals "1"; for any other product the
            // click does nothing. It opens with request code 100.
            if (device.getXDevice().getProductId().equals("1")) {
                Intent intent = new Intent(RemoteSettingActivity.this,RemoteContralActivity.class);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 100);
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        if (device != null) {
            deviceName_edt.setText(device.getXDevice().getDeviceName());
        }

        initListener();
        initData();
    }

    @Override
    public String intToString(int value, Object param) {
        return null;
    }
}
