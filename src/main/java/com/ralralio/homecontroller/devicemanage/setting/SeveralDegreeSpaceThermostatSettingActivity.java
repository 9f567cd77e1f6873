/*
 * Settings screen for a thermostat-type device that shows its Wi-Fi name and signal, firmware
 * version, RS485 bus status and the count shown in currentNumberTv. It also sends upgrade (58),
 * parameter synchronisation (54) and data backup (65) commands after a confirmation dialog.
 * onCreate binds the views and wires the handlers, then loads the cached data points only when a
 * device exists. refreshView feeds later updates through the same initData parsing.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_severaldegreespacethermostasetting, title = R.string.setting, mode = 1)
public class SeveralDegreeSpaceThermostatSettingActivity extends DeviceSettingActivity {
    private TextView rs485status;
    private TextView strong_tv;//wifi信号强度
    private TextView wifiName_tv;//wifi名称
    private LinearLayout upgrade_llyt;//固件升级
    private TextView delete_tv;//删除按钮
    private TextView currentNumberTv;
    private LinearLayout synchronizationParametersLlyt;
    private LinearLayout dataBackupLlyt;
    private void initView() {
        strong_tv = findViewById(R.id.activity_devicesetting_wifi_strong_tv);
        wifiName_tv=findViewById(R.id.activity_devicesetting_wifi_name_tv);
        rs485status = findViewById(R.id.activity_devicesetting_device_rs485_tv);
        upgrade_llyt = findViewById(R.id.activity_devicesetting_upgrade_llyt);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
        currentNumberTv = findViewById(R.id.activity_devicesetting_devices_current_number_tv);
        synchronizationParametersLlyt = findViewById(R.id.activity_devicesetting_synchronization_parameters_llyt);
        dataBackupLlyt = findViewById(R.id.activity_devicesetting_data_backup_llyt);
    }
    /**
     * Each listed index reads its value with toString; indexes not in the switch are ignored.
     */
    private void initData(List<XLinkDataPoint> datas) {
        for (XLinkDataPoint dataPoint : datas) {
            int index = dataPoint.getIndex();

            switch (index) {
                case 61://wifi名称
                    wifiName_tv.setText(dataPoint.getValue().toString());
                    break;
                case 63://wifi信号强度
                    // Adds the minus sign, so a reported 60 reaches setRssi as "-60".
                    setRssi(strong_tv, "-" + dataPoint.getValue().toString());
                    break;
                case 64:
                    version_tv.setText(dataPoint.getValue().toString());//设置固件版本号
                    break;
                case 57://485总线状态
                    // The text is parsed as an int. Exactly 1 shows online in blue and any other
                    // number shows offline in grey. Text that is not a whole number makes parseInt
                    // throw NumberFormatException.
                    int rs485_status = Integer.parseInt(dataPoint.getValue().toString());
                    if (rs485_status == 0x01) {//在线
                        rs485status.setText("在线");
                        rs485status.setTextColor(getResources().getColor(R.color.BLUE_20));
                    } else {//离线
                        rs485status.setText("离线");
                        rs485status.setTextColor(getResources().getColor(R.color.text_grey99_color));
                    }
                    break;
                case 56:
                    String dataValue = dataPoint.getValue().toString();
                    if(!TextUtils.isEmpty(dataValue)){
                        // Only the last character is shown, so "12" displays "2". An empty value
                        // leaves the label unchanged.
                        currentNumberTv.setText(dataValue.substring(dataValue.length()-1,dataValue.length()));
                    }
                    break;
            }
        }
    }


    private void initListener() {

        delete_tv.setOnClickListener(v -> {
            DialogUtil.showDialog(SeveralDegreeSpaceThermostatSettingActivity.this, getString(R.string.dialog_title),
                    getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> {
                        removeDeviceFromHome(1);
                    }, getString(R.string.cancel), () -> {

                    });
        });
        upgrade_llyt.setOnClickListener(v -> {
            clickUpgrade();
        });
        synchronizationParametersLlyt.setOnClickListener(view -> {
            DialogUtil.showDialog(SeveralDegreeSpaceThermostatSettingActivity.this, getString(R.string.device_management_device_choose_mode_tips),
                    getString(R.string.device_management_device_module_synchronous), getString(R.string.confirm), () -> {
                        // Writes 1 to data point 54 without a completion listener, so success or
                        // failure is not reported to the user.
                        setModeDataPoint2(54,(short)1,DataPointValueType.USHORT);
                    }, getString(R.string.cancel), () -> {

                    });
        });
        dataBackupLlyt.setOnClickListener(view -> {
            DialogUtil.showDialog(SeveralDegreeSpaceThermostatSettingActivity.this, getString(R.string.device_management_device_choose_mode_tips),
                    getString(R.string.device_management_device_module_data_backup), getString(R.string.confirm), () -> {
                        // Writes 1 to data point 65 in the same way, with no completion listener.
                        setModeDataPoint2(65,(short)1,DataPointValueType.USHORT);
                    }, getString(R.string.cancel), () -> {

                    });
        });
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isFormCache) {
        initData(dataPoints);
    }

    @Override
    public void clickUpgrade() {
        // The base upgrade step runs before this confirmation dialog appears.
        super.clickUpgrade();
        DialogUtil.showDialog(this, getString(R.string.dialog_title),
                getString(R.string.thermostatcontrol_upgrade), getString(R.string.confirm), () -> {
                    // The loading dialog is kept in the inherited loadingDialog field so that both
                    // callbacks below can close it.
                    loadingDialog = DialogUtil.showLoadingDialog(this, true, null);
                    // The listener overload lets the screen react to the send result. The dialog
                    // closes on completion or on error, each with its own toast.
                    setModeDataPoint2(58, (short) 1, DataPointValueType.USHORT, new XLinkTaskListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(Object o) {
                            showToast("OTA发送成功");
                            loadingDialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                            if(loadingDialog != null){
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            showToast("OTA发送失败");
                        }
                    });
                }, getString(R.string.cancel), () -> {
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // Without a device, the handlers are still wired but no data is shown.
        if(device == null) return;
        initData(device.getDataPoints());
    }

    @Override
    public String intToString(int value, Object param) {
        return null;
    }
}
