/*
 * Settings screen for a device that shows its signal strength and rate and offers removal and a
 * more-settings page. onCreate binds the views, attaches the two click listeners and runs
 * initData. When the inherited device exists, it then passes the device's data points to
 * refreshView, which writes index 120 to the inherited rssi_tv and index 121 to the inherited
 * rate_tv. The listeners are attached after initView because they need the bound views.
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
import com.ralralio.homecontroller.devicemanage.moresetting.NewWindHostExecutorMoreSetting;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_newairexecutor_setting, mode = 1, title = R.string.setting)
public class NewAirExecutorSettingActivity extends DeviceSettingActivity {
    private LinearLayout addressSetting_llyt;//地址设置

    private TextView addressSetting_tv;//智巢地址

    private LinearLayout netaddressSetting_llyt;//地址设置

    private TextView netaddressSetting_tv;//智巢地址

    private LinearLayout more_llyt;//更多设置

    private TextView delete_tv;//移除设备

    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;//二次确认框

    private void getDataValue(List<XLinkDataPoint> dataPoints) {
        for (XLinkDataPoint xLinkDataPoint : dataPoints) {
            xLinkDataPoint.getIndex();
        }
    }


    private void initData() {
        if (device == null) {
            return;
        }
        getDataValue(device.getDataPoints());
    }

    private void initListener() {
        // Removal happens only from the dialog's confirm button, which calls EquipmentRetreating;
        // cancel does nothing.
        delete_tv.setOnClickListener(v -> {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> {
                EquipmentRetreating();
            }, getString(R.string.cancel), () -> {
            });
        });
        more_llyt.setOnClickListener(v -> {
            // The more-settings screen receives the inherited deviceId under the key "deviceId".
            Intent intent = new Intent(this, NewWindHostExecutorMoreSetting.class);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        // rssi_tv and rate_tv are inherited fields that refreshView writes to, so they must be
        // bound before refreshView runs.
        rssi_tv = findViewById(R.id.activity_devicesetting_device_rssi_tv);
        rate_tv = findViewById(R.id.activity_devicesetting_device_rate_tv);

        addressSetting_llyt = findViewById(R.id.activity_devicesetting_address_setting_llyt);
        addressSetting_tv = findViewById(R.id.activity_devicesetting_address_setting_tv);

        netaddressSetting_llyt = findViewById(R.id.activity_devicesetting_netaddress_setting_llyt);
        netaddressSetting_tv = findViewById(R.id.activity_devicesetting_netaddress_setting_tv);
        more_llyt = findViewById(R.id.activity_devicesetting_more_llyt);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
        if (device != null) {
            // Fills the signal and rate views at start from the device's current data point list.
            refreshView(device.getDataPoints(), false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> xLinkDataPoints, boolean isUpload) {
        for (XLinkDataPoint xLinkDataPoint : xLinkDataPoints) {
            // Every value is turned into text, and null gives an empty string, so setRssi and
            // setRate always receive a string. For example, Short 60 becomes "60".
            String stringValue = xLinkDataPoint.getValue() == null ? "" : xLinkDataPoint.getValue().toString();
            try {
                // The parsed object is not kept, and a value that is not JSON only prints a stack
                // trace, so the loop always goes on to the index switch.
                new JSONObject(stringValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only indexes 120 and 121 are shown; every other index is ignored.
            switch (xLinkDataPoint.getIndex()) {
                case 120:
                    setRssi(rssi_tv, stringValue);
                    break;
                case 121:
                    setRate(rate_tv, stringValue);
                    break;
            }
        }
    }

    @Override
    public String intToString(int i, Object o) {
        return null;
    }
}
