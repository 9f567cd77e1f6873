/*
 * Settings screen for an energy device built on data binding. It shows the name, zone, room and
 * MAC address, and offers copy-MAC, rename, change zone and room, delete, and a switch between
 * room-temperature and water-temperature mode. The mode row depends on two short data points,
 * index 5 (RDP_Mode) and index 15 (RDP_BLR_H14). refreshView reads both, recomputes isRoomMode and
 * reruns initData, which rewrites every bound view and reattaches the click listeners. onClick
 * then dispatches on view id.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.databinding.DataBindingUtil;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.databinding.ActivityNewEnergySettingBinding;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.ToolUtil;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_new_energy_setting, mode = 1, title = R.string.setting)
public class NewEnergySettingActivity extends DeviceSettingActivity {

    private LinearLayout activityDevicesettingDeviceNameLlyt, activityDevicesettingZoneandroomLlyt;
    private TextView activityDevicesettingZoneandroomTv;
    private TextView activityDevicesettingDeviceMacTv, activityDevicesettingDeviceMacCopyTv;
    /**
     * These start at false and 0, so the first initData call, before any refresh, hides the mode
     * row and labels it water-temperature mode.
     */
    private boolean isRoomMode  = false; //是否房间模式；
    private int DP_H14 = 0;
    private int DP_Mode = 0;

    public ActivityNewEnergySettingBinding binding;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding inflates the layout and supplies every view that initData sets up.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_energy_setting);
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
        getDeviceDataPoint();
        initView();
        // initData reads device without a null check, so a device must already be set at this
        // point. The guarded refreshView below then reruns initData with the mode values from the
        // data points.
        initData();
        if(device != null )
            refreshView(device.getDataPoints(), false);
    }

    private void initView() {
        activityDevicesettingDeviceNameLlyt = findViewById(R.id.activity_devicesetting_device_name_llyt);
        activityDevicesettingZoneandroomLlyt = findViewById(R.id.activity_devicesetting_zoneandroom_llyt);
        activityDevicesettingZoneandroomTv = findViewById(R.id.activity_devicesetting_zoneandroom_tv);
        mac_copy_tv = findViewById(R.id.activity_devicesetting_device_mac_copy_tv);
        activityDevicesettingDeviceMacTv = findViewById(R.id.activity_devicesetting_device_mac_tv);

    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        binding.deviceName.setText(device.getXDevice().getDeviceName());
        // Zone and room are joined with no separator; zone "A" and room "B" show as "AB".
        binding.activityDevicesettingZoneandroomTv.setText(device.getZoneName() + device.getRoomName());
        binding.activityDevicesettingDeviceMacTv.setText(device.getXDevice().getMacAddress());
        binding.activityDevicesettingDeviceMacCopyTv.setVisibility(View.VISIBLE);
        binding.navigationTitle.setText("设置");
        // The mode row is visible only when point 5 is 1.
        binding.itemMode.setVisibility(DP_Mode==1?View.VISIBLE:View.GONE);
        binding.itemModeName.setText(isRoomMode?"室温模式":"水温模式");
        // setOnClickListener replaces any earlier listener, so each refresh rebinding these does
        // not stack handlers.
        binding.activityDevicesettingDeviceMacCopyTv.setOnClickListener(this::onClick);
        binding.navigationLeft.setOnClickListener(this::onClick);
        binding.activityDevicesettingDeviceNameLlyt.setOnClickListener(this::onClick);
        binding.activityDevicesettingZoneandroomLlyt.setOnClickListener(this::onClick);
        binding.itemMode.setOnClickListener(this::onClick);
        binding.deleteDevice.setOnClickListener(this::onClick);
    }



    private void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_devicesetting_device_mac_copy_tv:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text of device_mac_tv, a view held by the base class, to the
                // clipboard.
                cmb.setText(device_mac_tv.getText());
                showToast("已复制");
                break;
            case R.id.navigation_left:
                finish();
                break;
            case R.id.activity_devicesetting_device_name_llyt:
                deviceNameDialog();
                break;
            case R.id.activity_devicesetting_zoneandroom_llyt:
                toChooseZoneAndRoom();
                break;
            case R.id.item_mode:
                showSwitchRoomModeConfirm();
                break;
            case R.id.delete_device:
                DialogUtil.showDialog(NewEnergySettingActivity.this, getString(R.string.dialog_title),
                        getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> removeDeviceFromHome(1), getString(R.string.cancel), () -> {});
                break;
        }
    }

    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    private void deviceNameDialog() {
        twoButtonEdtAlertDialog = DialogUtil.showEdtDialogWithData(this, getString(R.string.devicesettingactivity_modify), device.getXDevice().getDeviceName(),getString(R.string.devicesettingactivity_modify_hint), getString(R.string.confirm), () -> {
            // The input is filtered by ToolUtil.stringFilter before the checks. An empty result
            // shows the modify-error toast, and more than 20 characters shows a length toast, so
            // 21 characters are rejected and 20 are accepted. On success the device is renamed and
            // the label updates without waiting for a refresh.
            String name = ToolUtil.stringFilter(twoButtonEdtAlertDialog.message_edt.getText().toString());
            if (TextUtils.isEmpty(name)) {
                showToast(getString(R.string.devicesettingactivity_modify_err_tip));
            } else if (name.length() > 20){
                showToast("名字不能长于20");
            } else {
                toEditDeviceName(name);
                binding.deviceName.setText(name);
            }
        }, getString(R.string.cancel), () -> {
        });
    }

    @Override
    public String intToString(int index, Object value) {
        return null;
    }

    @Override
    public void refreshView(List<XLinkDataPoint> datas, boolean isoffline) {
        for (XLinkDataPoint xdata : datas) {
            switch (xdata.getIndex()) {
                case RDP_Mode:
                    new StringBuilder().append("value5 = ").append(xdata.getValue());
                    DP_Mode  = (short) xdata.getValue();
                    break;
                case RDP_BLR_H14:
                    DP_H14 = (short) xdata.getValue();
                    break;

            }
        }
        // Room mode needs both flags. For example, mode 1 with H14 0 shows the row as
        // water-temperature mode, and mode 0 hides the row whatever H14 is. A batch that lacks
        // either point keeps the earlier field value.
        isRoomMode = DP_Mode == 1 && DP_H14 == 1;
        initData();

    }

    /**
     * Data point indexes read in refreshView and written by the mode switch.
     */
    public static final int RDP_BLR_H14 = 15;
    public static final int RDP_Mode = 5;

    private void showSwitchRoomModeConfirm() {
        String title;
        if (isRoomMode) {
            title = "确定要切换为水温模式吗";
        } else {
            title = "确定要切换为室温模式吗";
        }
        DialogUtil.showDialog(this, "设置模式", title, getString(R.string.confirm), () -> {
            // Confirming writes the opposite of the current mode to index 15 as a SHORT: 0 in room
            // mode, 1 otherwise. isRoomMode changes only when refreshView later reports the new
            // value.
            setModeDataPoint2(RDP_BLR_H14, isRoomMode?0:1, DataPointValueType.SHORT);
            },
            getString(R.string.cancel), () -> {
                }
        );
    }

}
