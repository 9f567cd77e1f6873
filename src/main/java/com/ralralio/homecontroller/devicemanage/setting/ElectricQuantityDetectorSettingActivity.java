/*
 * Shows settings for a device whose data points carry the firmware version, Wi-Fi signal strength,
 * Wi-Fi name and a count of linked sub-devices. onCreate binds the views and click handlers, fills
 * the labels from the device's cached data points, then calls getDeviceDataPoint. Later updates
 * arrive through refreshView, which runs the same parser again. The sub-device count parsed from
 * point 0x60 is kept in deviceSize, and the click handler reads it to decide whether the
 * more-settings screen may open. Upgrade writes 0x01 to point 101 behind a loading dialog and
 * reports the outcome with a toast.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.ElectricQuantityDetectorMoreSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(layout = R.layout.activity_electricquantitydetectorsetting, mode = 1, title = R.string.setting)
public class ElectricQuantityDetectorSettingActivity extends DeviceSettingActivity implements View.OnClickListener {

    private TextView version_tv;

    private TextView wifi_strong_tv;

    private TextView wifi_name_tv;

    /**
     * Written only by formatDeviceSize and read only by onClick. It stays 0 until a 0x60 point is
     * parsed, and while it is 0 the more-settings screen will not open.
     */
    private int deviceSize=0;

    @Override
    public String intToString(int intValue, Object type) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // With no device, the views and click handlers are still set up, but the labels are not
        // filled and deviceSize stays 0.
        if (null == device) {
            return;
        }
        initData(device.getDataPoints());
        getDeviceDataPoint();
    }

    /**
     * Parses the whole incoming list, so each of the four known points it contains overwrites its
     * label or count.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isAdd) {
        //设备数据更新后，刷新UI显示
        initData(dataPointList);
    }

    /**
     * Reads the seventh character only when the string is exactly 7 long. For example, "0000003"
     * gives 3, while "123" gives 0. An empty or null value is first replaced with seven zeros,
     * which gives 0.
     */
    private void formatDeviceSize(String temp) {
        //解析出关联的子设备数量
        if(TextUtils.isEmpty(temp)){
            temp="0000000";
        }
        // Character.getNumericValue turns a digit character into its value, for example '5' into
        // 5.
        deviceSize = temp.length() == 7 ? Character.getNumericValue(temp.charAt(6)) : 0;
    }

    private void initData(List<XLinkDataPoint> list) {
        for (XLinkDataPoint dataPoint : list) {
            switch (dataPoint.getIndex()) {
                case 0x60:
                    //更新关联设备数量
                    formatDeviceSize(dataPoint.getValue().toString());
                    break;
                case 0x6A:
                    String version = dataPoint.getValue().toString();
                    version_tv.setText(version);
                    break;

                case 0x6B:
                    // The signal value arrives without a sign, so "-" is put in front of it before
                    // it goes to setRssi; for example, 65 becomes "-65".
                    setRssi(wifi_strong_tv,"-"+dataPoint.getValue().toString());
                    break;

                case 0x6C:
                    String wifiName = dataPoint.getValue().toString();
                    wifi_name_tv.setText(wifiName);
                    break;
            }
        }
    }

    /**
     * Registers this activity as the single click listener for four rows, and onClick tells them
     * apart by view id.
     */
    public void initView() {
        version_tv = findViewById(R.id.activity_devicesetting_version_tv);
        wifi_strong_tv = findViewById(R.id.activity_devicesetting_wifi_strong_tv);
        wifi_name_tv = findViewById(R.id.activity_devicesetting_wifi_name_tv);
        findViewById(R.id.activity_devicesetting_upgrade_llyt).setOnClickListener(this);
        findViewById(R.id.activity_devicesetting_more_settings_llyt).setOnClickListener(this);
        findViewById(R.id.activity_devicesetting_zoneandroom_llyt).setOnClickListener(this);
        findViewById(R.id.activity_devicesetting_delete_tv).setOnClickListener(this);
    }


    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.activity_devicesetting_upgrade_llyt) {//固件升级
            clickUpgrade();

        } else if (view.getId() == R.id.activity_devicesetting_zoneandroom_llyt) {//区域住所
            toChooseZoneAndRoom();

        } else if (view.getId() == R.id.activity_devicesetting_delete_tv) {//删除设备
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete),
                    getString(R.string.confirm), () -> {
                        removeDeviceFromHome(1);
                    }, getString(R.string.cancel), () -> {
                    });

        } else if (view.getId() == R.id.activity_devicesetting_more_settings_llyt) {//关联设备
            // The offline check comes before the sub-device check, so an offline device shows the
            // offline toast even when deviceSize is 0.
            if(device == null || !device.isConnected()){
                showToast("设备离线，暂不可操作");
                return;
            }
            if(deviceSize==0){
                showToast("没有子设备，暂不能操作");
                return;
            }
            Intent intent =new Intent(this, ElectricQuantityDetectorMoreSettingActivity.class);
            // Hands the inherited deviceId to the next screen under the key "deviceId".
            intent.putExtra("deviceId",deviceId);
            startActivity(intent);

        }
    }


    @Override
    public void clickUpgrade() {
        super.clickUpgrade();

        DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.thermostatcontrol_upgrade),
                getString(R.string.confirm), () -> {
                    // The loading dialog is shown only after the user confirms, and it is created
                    // cancellable. Both callbacks below close it.
                    loadingDialog = DialogUtil.showLoadingDialog(this, true, null);
                    // Index 101 is written here in decimal, unlike the hex indexes used for
                    // reading. The value is sent as an unsigned short.
                    setModeDataPoint2(101, (short) 0x01, DataPointValueType.USHORT, new XLinkTaskListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(Object o) {
                            showToast("OTA发送成功");
                            loadingDialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onError(@NotNull XLinkCoreException e) {
                            // Closes the loading dialog if one exists, before the failure toast is
                            // shown.
                            if(loadingDialog!=null){
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            showToast("OTA发送失败");
                        }
                    });

                }, getString(R.string.cancel), () -> {
                });

    }

}
