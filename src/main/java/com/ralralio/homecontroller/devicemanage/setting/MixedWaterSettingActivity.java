/*
 * Settings screen for one device that fills three text views from the device's data points and
 * sends taps on five rows to upgrade, parameter, more-settings, zone-and-room and removal actions.
 * onCreate binds the views first. When the inherited device exists, it then shows that device's
 * cached data points and calls getDeviceDataPoint. refreshView runs the same initData mapping on
 * every list passed to it, and initData writes to the views without null checks, so initView must
 * run before any data is applied.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.MixedWaterPumpMoreSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_mixedwatersetting, mode = 1, title = R.string.setting)
public class MixedWaterSettingActivity extends DeviceSettingActivity implements View.OnClickListener {

    private TextView version_tv;//版本号

    private TextView wifi_strong_tv;//wifi强度

    private TextView wifi_name_tv;//wifi名称

    /**
     * Maps each point by index: 35 goes to the signal view with a leading minus sign, 38 to the
     * version text and 39 to the Wi-Fi name. Other indexes are ignored, and a later point with the
     * same index overwrites an earlier one.
     */
    private void initData(List<XLinkDataPoint> dataPoints) {
        for (XLinkDataPoint xLinkDataPoint : dataPoints) {
            // Short values are used as they are and Integer values are narrowed below; anything
            // else counts as 0. For example, Integer 65 gives "-65", while Integer 70000 wraps to
            // 4464.
            short shortValue = xLinkDataPoint.getValue() instanceof Short ? (short) xLinkDataPoint.getValue() : 0;
            if (xLinkDataPoint.getValue() instanceof Integer) {
                shortValue = ((Integer) xLinkDataPoint.getValue()).shortValue();
            }
            // Non-string values become an empty string, so a numeric value at index 38 or 39
            // blanks that text.
            String stringValue = xLinkDataPoint.getValue() instanceof String ? (String) xLinkDataPoint.getValue() : "";
            switch (xLinkDataPoint.getIndex()) {
                case 35:
                    setRssi(wifi_strong_tv, "-" + shortValue);
                    break;
                case 38:
                    version_tv.setText(stringValue);
                    break;
                case 39:
                    wifi_name_tv.setText(stringValue);
                    break;
            }
        }

    }

    @Override
    public void clickUpgrade() {
        super.clickUpgrade();
        // Nothing is sent until confirm is pressed. Confirming shows a loading dialog and writes 1
        // as an unsigned short to data point 36. Both callbacks close that dialog and show a toast
        // with the outcome, and cancel does nothing.
        DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.thermostatcontrol_upgrade), getString(R.string.confirm), () -> {

            // Kept in the inherited loadingDialog field so the task callbacks can dismiss it.
            loadingDialog = DialogUtil.showLoadingDialog(MixedWaterSettingActivity.this, true, null);
            setModeDataPoint2(36, (short) 1, DataPointValueType.USHORT, new XLinkTaskListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(Object o) {
                    showToast("OTA发送成功");
                    loadingDialog.dismissAllowingStateLoss();
                }

                @Override
                public void onError(XLinkCoreException e) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    showToast("OTA发送失败");
                }
            });
        }, getString(R.string.cancel), () -> {
        });
    }


    public void initView() {
        version_tv = findViewById(R.id.activity_devicesetting_version_tv);
        wifi_strong_tv = findViewById(R.id.activity_devicesetting_wifi_strong_tv);
        wifi_name_tv = findViewById(R.id.activity_devicesetting_wifi_name_tv);
        findViewById(R.id.activity_devicesetting_upgrade_llyt).setOnClickListener(this);
        findViewById(R.id.activity_devicesetting_more_settings_llyt).setOnClickListener(this);
        findViewById(R.id.activity_devicesetting_zoneandroom_llyt).setOnClickListener(this);
        findViewById(R.id.activity_devicesetting_delete_tv).setOnClickListener(this);
        findViewById(R.id.activity_devicesetting_set_parameter_llyt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activity_devicesetting_upgrade_llyt) {//升级
            clickUpgrade();
        } else if (view.getId() == R.id.activity_devicesetting_set_parameter_llyt) {//配置
            Intent intent = new Intent(this, MixedWaterParameterSettingActivity.class);
            // The device is passed as the inherited deviceId under the key "deviceId"; the
            // more-settings branch below uses the same key.
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        } else if (view.getId() == R.id.activity_devicesetting_zoneandroom_llyt) {//区域房间
            toChooseZoneAndRoom();
        } else if (view.getId() == R.id.activity_devicesetting_delete_tv) {//移除
            // Removal runs only from the dialog's confirm button, which calls removeDeviceFromHome
            // with 1.
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> removeDeviceFromHome(1), getString(R.string.cancel), () -> {
            });
        } else if (view.getId() == R.id.activity_devicesetting_more_settings_llyt) {
            Intent intent = new Intent(this, MixedWaterPumpMoreSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and click rows are set up before the null check, so they work even with no device;
        // only the data steps are skipped.
        initView();
        if (device == null) {
            return;
        }
        // Cached values appear at once, before getDeviceDataPoint is called.
        initData(device.getDataPoints());
        getDeviceDataPoint();

    }

    @Override
    public void refreshView(List<XLinkDataPoint> xLinkDataPoints, boolean isUpload) {
        initData(xLinkDataPoints);
    }

    @Override
    public String intToString(int i, Object o) {
        return null;
    }
}
