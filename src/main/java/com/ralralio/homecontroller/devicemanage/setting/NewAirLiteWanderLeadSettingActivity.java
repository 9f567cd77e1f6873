/*
 * Settings screen for a device that shows its version and a linkage setting. It lets the user
 * choose a linked mode, toggle linkage, start an upgrade, open more settings or remove the device.
 * onCreate binds the views, fills the inherited zone-and-room and name views and attaches the
 * listeners, then calls getDeviceDataPoint when a device exists. refreshView passes each list to
 * initData. In isCheck, currentMode and the linkage switch together decide whether the linked-mode
 * row is visible, so isCheck runs after each change to either of them.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.NewAirLiteWanderLeadMoreSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.ModeChoosseModePopWin;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备设置界面
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_newairlite_wabderlead_setting, mode = 1, title = R.string.setting)
public class NewAirLiteWanderLeadSettingActivity extends DeviceSettingActivity {

    private TextView delete_tv;//移除设备

    private LinearLayout linkedMode;//联动模式 制冷 制热

    private LinearLayout activityDevicesettingDeviceNameLlyt;

    private TextView activityDevicesettingZoneandroomTv;//区域房间

    private LinearLayout activityDevicesettingZoneandroomLlyt;

    private TextView activityDevicesettingDeviceMacCopyTv;

    private TextView activityDevicesettingDeviceMacTv;    //mac

    private TextView activityDevicesettingLiteVersionTv;//版本

    private LinearLayout activityDevicesettingLiteVersionLlyt;//版本升级

    /**
     * Last value read from data point 1; isCheck compares it with 6.
     */
    private int currentMode = 0;

    private LinearLayout activityDevicesettingMoreSettingsLlyt;//更多设置

    private LinearLayout priorityOfHeatingAirDiskLlyt;


    private SwitchCompat linkage;//联动模式开关

    private TextView linkedModeSelect;//联动模式 选择

    /**
     * Only the picker sets this, so the preselected row is the last choice made on this screen,
     * not a value read from the device.
     */
    private int intValue = 0;//弹窗选择哪个  0 为制冷  1 为制热 默认为0

    private TextView version_tv; //版本

    private LinearLayout upgrade_llyt;//版本升级

    private LinearLayout moreSettings_llyt;//更多设置

    /**
     * Values that are not Short count as 0, so an Integer at index 1 sets mode 0, and one at index
     * 147 clears the switch.
     */
    private void initData(List<XLinkDataPoint> dataPoints) {
        for (XLinkDataPoint xLinkDataPoint : dataPoints) {
            short shortValue = xLinkDataPoint.getValue() instanceof Short ? (short) xLinkDataPoint.getValue() : 0;
            switch (xLinkDataPoint.getIndex()) {
                case 1:
                    currentMode = shortValue;
                    // Only mode 6 shows the heating-priority row. For example, value 6 with the
                    // switch checked shows both this row and, through isCheck, the linked-mode
                    // row.
                    priorityOfHeatingAirDiskLlyt.setVisibility(shortValue == 6 ? View.VISIBLE : View.GONE);
                    isCheck();
                    break;
                case 37:
                    version_tv.setText("" + xLinkDataPoint.getValue());
                    break;
                case 6:
                    // These are the same values the picker writes: 7 shows "制冷", 8 shows "制热" and
                    // any other value shows "--".
                    if (shortValue == 7) {
                        linkedModeSelect.setText("制冷");
                    } else if (shortValue == 8) {
                        linkedModeSelect.setText("制热");
                    } else {
                        linkedModeSelect.setText("--");
                    }
                    break;
                // Cases 1 and 147 both set linkedMode through isCheck, so when both points come in
                // one list, their order does not change whether linkedMode shows.
                case 147://转换联动状态
                    linkage.setChecked(shortValue == 1);
                    isCheck();
                    break;
            }
        }
    }

    private void initListener() {
        delete_tv.setOnClickListener(v -> {
            //移除设备的弹出框
            DialogUtil.showDialog(this, getString(R.string.dialog_title),
                    getString(R.string.device_management_whether_delete),
                    getString(R.string.confirm), () -> removeDeviceFromHome(1),
                    getString(R.string.cancel), () -> {
                    });
        });
        moreSettings_llyt.setOnClickListener(v -> {
            // The more-settings screen receives the inherited deviceId under the key "deviceId".
            Intent intent = new Intent(this, NewAirLiteWanderLeadMoreSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        });
        linkedMode.setOnClickListener(v -> {
            ArrayList<String> list = new ArrayList<>();
            list.add("制冷");
            list.add("制热");
            new ModeChoosseModePopWin.Builder(this, list,
                    position -> {
                        // The label changes at once, before the device replies. Position 0 sends 7
                        // and position 1 sends 8 to data point 6, which matches the display
                        // mapping in initData.
                        linkedModeSelect.setText(list.get(position));
                        intValue = position;
                        setModeDataPoint2(6, (position + 7), DataPointValueType.USHORT);//6 联动模式
                        isCheck();
                    })
                    .textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .setDataPos(intValue)
                    .setTitleName("联动模式")
                    .build()
                    .showPopWin(this);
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
        version_tv = findViewById(R.id.activity_devicesetting_lite_version_tv);
        upgrade_llyt = findViewById(R.id.activity_devicesetting_lite_version_llyt);

        activityDevicesettingDeviceNameLlyt = findViewById(R.id.activity_devicesetting_device_name_llyt);
        activityDevicesettingZoneandroomLlyt = findViewById(R.id.activity_devicesetting_zoneandroom_llyt);
        activityDevicesettingZoneandroomTv = findViewById(R.id.activity_devicesetting_zoneandroom_tv);
        activityDevicesettingDeviceMacCopyTv = findViewById(R.id.activity_devicesetting_device_mac_copy_tv);
        activityDevicesettingDeviceMacTv = findViewById(R.id.activity_devicesetting_device_mac_tv);
        activityDevicesettingLiteVersionLlyt = findViewById(R.id.activity_devicesetting_lite_version_llyt);
        activityDevicesettingLiteVersionTv = findViewById(R.id.activity_devicesetting_lite_version_tv);
        priorityOfHeatingAirDiskLlyt = findViewById(R.id.priority_of_heating_air_disk_llyt);
        linkage = findViewById(R.id.linkage);
        activityDevicesettingMoreSettingsLlyt = findViewById(R.id.activity_devicesetting_more_settings_llyt);
        linkedMode = findViewById(R.id.linked_mode);
        linkedModeSelect = findViewById(R.id.linked_mode_select);

        // Only a pressed switch writes data point 147, with 1 when checked and 0 otherwise.
        // setChecked calls from initData do not press it, so values from the device are not sent
        // back. isCheck does not run here, so toggling alone does not change the linked-mode row
        // until point 1 or 147 arrives or a picker choice is made.
        linkage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                setModeDataPoint2(147, isChecked ? 1 : 0, DataPointValueType.USHORT);

            }
        });
    }

    private void isCheck() {
        // Visible only when the switch is checked and the mode is 6. For example, checked with
        // mode 5 hides the row.
        if (linkage.isChecked() && currentMode == 6) {
            linkedMode.setVisibility(View.VISIBLE);
        } else {
            linkedMode.setVisibility(View.GONE);
        }
    }

    @Override
    public void clickUpgrade() {
        super.clickUpgrade();
        // Confirming writes 1 as an unsigned short to data point 9; cancel does nothing.
        DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.thermostatcontrol_upgrade), getString(R.string.confirm), () -> {
            setModeDataPoint2(9, (short) 1, DataPointValueType.USHORT);
        }, getString(R.string.cancel), () -> {
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        //显示设备区域及房间
        if (device != null) {
            zoneAndRoom_tv.setText(device.getZoneName() + device.getRoomName());
            modifyName_tv.setText(device.getXDevice().getDeviceName());

        }
        initListener();
        // With no device the listeners are still attached, but no data is requested, so the views
        // keep their layout defaults.
        if (device == null) {
            return;
        }
        getDeviceDataPoint();

    }

    @Override
    public void refreshView(List<XLinkDataPoint> xLinkDataPoints, boolean isUpload) {
        //初始化系统参数
        initData(xLinkDataPoints);
        for (XLinkDataPoint xLinkDataPoint : xLinkDataPoints) {
            xLinkDataPoint.getIndex();
        }

    }

    @Override
    public String intToString(int i, Object o) {
        return null;
    }
}
