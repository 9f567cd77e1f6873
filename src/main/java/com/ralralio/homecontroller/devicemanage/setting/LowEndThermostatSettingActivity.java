/*
 * Settings screen for a low-end thermostat. It shows the firmware version, Wi-Fi name and signal
 * strength from data points 27, 28 and 29. After confirmation it starts an OTA by writing 1 to
 * data point 13, and it offers device deletion. onCreate returns before binding views when there
 * is no device. refreshView sends pushed updates through the same initData used for the first
 * fill. version_tv is inherited from DeviceSettingActivity.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.os.Bundle;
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

import org.jetbrains.annotations.NotNull;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_lowend_thermostatsetting,
            mode = 1,
            title = R.string.setting)
public class LowEndThermostatSettingActivity extends DeviceSettingActivity {

    //upgrade device
    private LinearLayout upgrade_llyt;
    //connected WIFI name
    private TextView wifiName_tv;
    //delete device
    private TextView delete_tv;
    //Wi-Fi signal strength
    private TextView strong_tv;

    /**
     * Points with a null value are skipped. The switch displays getValue().toString(), so short,
     * integer and string values all show as text.
     */
    private void initData(List<XLinkDataPoint> updateDataPoints){
        for (XLinkDataPoint mXlinkDataPoint:updateDataPoints){
            int mShortOnOff = -1;
            String str = "";
            if (mXlinkDataPoint.getValue() instanceof Short){
                mShortOnOff = (Short)mXlinkDataPoint.getValue();
            }else if (mXlinkDataPoint.getValue() instanceof String){
                str = (String)mXlinkDataPoint.getValue();
            }else if (mXlinkDataPoint.getValue() instanceof Integer){
                mShortOnOff = (Integer)mXlinkDataPoint.getValue();
            }
            if (mXlinkDataPoint.getValue() == null){
                continue;
            }
            switch (mXlinkDataPoint.getIndex()){
                case 27:
                    version_tv.setText(mXlinkDataPoint.getValue().toString());
                    break;
                case 28:
                    // trim removes padding around the SSID text before it is shown.
                    wifiName_tv.setText(""+mXlinkDataPoint.getValue().toString().trim());
                    break;
                case 29:
                    // A minus sign is added before passing the value to setRssi, so a reported 65
                    // becomes "-65".
                    setRssi(strong_tv,"-"+mXlinkDataPoint.getValue().toString().trim());
                    break;
            }
        }
    }

    @Override
    public void clickUpgrade() {
        // After the base behaviour, the user must confirm before anything is sent to the device.
        super.clickUpgrade();
        DialogUtil.showDialog(this,getString(R.string.dialog_title), getString(R.string.thermostatcontrol_upgrade), getString(R.string.confirm), () -> {
            loadingDialog = DialogUtil.showLoadingDialog(LowEndThermostatSettingActivity.this);
            //data point 13 triggers the OTA upgrade
            setModeDataPoint2(13,(short)1 ,DataPointValueType.USHORT, new XLinkTaskListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(Object o) {
                    showToast("OTA发送成功");
                    if (loadingDialog!=null){
                        loadingDialog.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onError(@NotNull XLinkCoreException e) {
                    if (loadingDialog!=null){
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    showToast("OTA发送失败");

                }
            });


        }, getString(R.string.cancel), () -> {});
    }

    public void initListener(){
        delete_tv.setOnClickListener(v ->
            DialogUtil.showDialog(LowEndThermostatSettingActivity.this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), ()->removeDeviceFromHome(1), getString(R.string.cancel), () -> {}));

        // The upgrade row goes through clickUpgrade, so a tap follows the same confirm path as the
        // override.
        upgrade_llyt.setOnClickListener(v -> clickUpgrade());
    }



    public void initView(){
        upgrade_llyt = findViewById(R.id.activity_devicesetting_upgrade_llyt);
        wifiName_tv = findViewById(R.id.activity_devicesetting_wifi_name_tv);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
        strong_tv = findViewById(R.id.activity_devicesetting_wifi_strong_tv);
        version_tv = findViewById(R.id.activity_devicesetting_version_tv);
    }

    @Override
    public String intToString(int value, Object index) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no device, the views are not bound and no listeners are attached.
        if (device == null) {
            return;
        }
        initView();
        initListener();
        initData(device.getDataPoints());
    }

    @Override
    public void refreshView(List<XLinkDataPoint> updateDataPoints, boolean isUpated) {
        // Every update goes through initData, so only indices 27 to 29 change what is shown.
        initData(updateDataPoints);
    }
}
