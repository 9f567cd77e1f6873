/*
 * Settings screen for a device that shows its running time and version and offers removal, a
 * more-settings page and a firmware upgrade. onCreate binds the views and fills the inherited
 * zone-and-room and name views from the device. It then attaches the listeners and reads the
 * device's data points once through initData, so the values shown are those the device holds when
 * the screen opens.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.NewairLiteMoreSetting;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;

/**
 * 设备设置界面
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_newairlite_setting, mode = 1, title = R.string.setting)
public class NewAirLiteSettingActivity extends DeviceSettingActivity {

    private TextView delete_tv;//移除设备

    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;//二次确认框

    private LinearLayout moreSettings_llyt;//更多设置

    private TextView runningTime_tv;//运行时长

    private TextView version_tv; //版本

    private LinearLayout upgrade_llyt;//版本升级

    /**
     * Does nothing when device is null. Index 16 is shown with "天" appended, so a value of 12
     * reads "12天". Index 25 is shown as the version text.
     */
    private void initData() {
        if (device != null) {
            for (XLinkDataPoint xLinkDataPoint : device.getDataPoints()) {
                switch (xLinkDataPoint.getIndex()) {
                    case 16:
                        runningTime_tv.setText((xLinkDataPoint.getValue()) + "天");
                        break;
                    case 25:
                        version_tv.setText("" + xLinkDataPoint.getValue());
                        break;
                }
            }
        }
    }

    private void initListener() {
        delete_tv.setOnClickListener(v -> {
            //移除设备的弹出框
            DialogUtil.showDialog(this, getString(R.string.dialog_title),
                    getString(R.string.device_management_whether_delete),
                    getString(R.string.confirm), () -> removeDeviceFromHome(1), getString(R.string.cancel),
                    () -> {
                    });
        });
        moreSettings_llyt.setOnClickListener(v -> {
            // The more-settings screen receives the inherited deviceId under the key "deviceId".
            Intent intent = new Intent(this, NewairLiteMoreSetting.class);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        });
        //升级
        upgrade_llyt.setOnClickListener(v -> clickUpgrade());
    }

    /**
     * 初始化view
     */
    private void initView() {
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
        moreSettings_llyt = findViewById(R.id.activity_devicesetting_more_settings_llyt);
        runningTime_tv = findViewById(R.id.activity_devicesetting_running_time_tv);
        version_tv = findViewById(R.id.activity_devicesetting_lite_version_tv);
        upgrade_llyt = findViewById(R.id.activity_devicesetting_lite_version_llyt);
    }

    @Override
    public void clickUpgrade() {
        super.clickUpgrade();
        // Confirming writes 1 as an unsigned short to data point 11, with no loading dialog or
        // result callback. The cancel button is given null as its action.
        DialogUtil.showDialog(this, "提示", getString(R.string.thermostatcontrol_upgrade), "确定", () -> {
            setModeDataPoint2(11, (short) 1, DataPointValueType.USHORT);
        }, "取消", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        //显示设备区域及房间
        if (device != null) {
            // zoneAndRoom_tv and modifyName_tv are inherited views; the zone and room names are
            // joined with no separator.
            zoneAndRoom_tv.setText(device.getZoneName() + device.getRoomName());
            modifyName_tv.setText(device.getXDevice().getDeviceName());
        }
        // Listeners are attached after initView because they use the bound views.
        initListener();
        initData();

    }

    @Override
    public String intToString(int i, Object o) {
        return null;
    }
}
