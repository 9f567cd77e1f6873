/*
 * Shows a lower-end thermostat's settings and sends the user's changes back to the device. The
 * flow matches the dual-mode screen but uses other data point indices. Mode is 3. Values 4, 5, 8
 * and 55 are kept only to pass to the more-settings screen. Signal strength is 30, version 70 and
 * Wi-Fi name 71. onCreate loads only the device's cached data points. Later values arrive through
 * refreshView. Changing Wi-Fi is offered only when the current home role is 1.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.wifi2.SmartLinkSetWifiActivity;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.chart.LowEndThermpstatChartAtivity;
import com.ralralio.homecontroller.devicemanage.moresetting.ThermostatLiteMoreSetting;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;

import java.util.ArrayList;
import java.util.List;

/**
 * 低端温控器设置界面
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_thermostatlitesetting, title = R.string.setting, mode = 1)
public class ThermostatLiteSettingActivity extends DeviceSettingActivity {

    private LinearLayout upgrade_llyt, more_settings_llyt, modeExchange_llyt;
    private View exchange_wifi_llyt;
    private TextView wifiName_tv, modeExchange_tv, strong_tv, delete_tv;
    private ImageView wifiName_iv;
    /**
     * These hold -1 until parsed and are passed as intent extras. settingValue43 holds data point
     * 55 and is sent under the key "H43".
     */
    private int modeStatus = -1, settingValue4 = -1, settingValue5 = -1, settingValue8 = -1, settingValue43 = -1;

    /**
     * Short and Integer values become sValue, with Integer narrowed by shortValue. Strings become
     * str. Any other type leaves 0 and an empty string. Indices outside the switch are ignored.
     */
    private void initData(List<XLinkDataPoint> datas) {
        for (XLinkDataPoint dp : datas) {
            short sValue = 0;
            String str = "";

            if (dp.getValue() instanceof Short) {
                sValue = (short) dp.getValue();
            } else if (dp.getValue() instanceof String) {
                str = (String) dp.getValue();
            } else if (dp.getValue() instanceof Integer) {
                sValue = ((Integer) dp.getValue()).shortValue();
            }

            switch (dp.getIndex()) {
                case 3://制冷 制热
                    modeStatus = sValue;
                    // 1 shows heating, 0 shows refrigeration, and any other value clears the
                    // label. This matches the picker below, which writes 0 for refrigeration and 1
                    // for heating.
                    if (sValue == 1) {
                        modeExchange_tv.setText(R.string.device_management_device_host_executor_mode_status_heating);
                    } else if (sValue == 0) {
                        modeExchange_tv.setText(R.string.device_management_device_host_executor_mode_status_refrigeration);
                    } else {
                        modeExchange_tv.setText("");
                    }
                    break;
                case 4:
                    settingValue4 = sValue;
                    break;
                case 5:
                    settingValue5 = sValue;
                    break;
                case 8:
                    settingValue8 = sValue;
                    break;
                case 55:
                    settingValue43 = sValue;
                    break;
                case 30://wifi信号强度
                    // A minus sign is prepended to the reported value, so 70 becomes "-70" before
                    // it is passed to setRssi.
                    setRssi(strong_tv, "-" + dp.getValue().toString().trim());
                    break;
                case 70://版本号
                    // str stays empty when data point 70 is not a String, so the version label is
                    // cleared.
                    version_tv.setText("" + str.trim());
                    break;
                case 71://wifi名称
                    wifiName_tv.setText(dp.getValue().toString().trim() + "");
                    break;
            }
        }
    }

    private void initListener() {

        more_settings_llyt.setOnClickListener(v -> {
            Intent intent = new Intent(ThermostatLiteSettingActivity.this, ThermostatLiteMoreSetting.class);
            intent.putExtra("H4", settingValue4);
            intent.putExtra("H5", settingValue5);
            intent.putExtra("H8", settingValue8);
            intent.putExtra("H43", settingValue43);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        });

        delete_tv.setOnClickListener(v -> {
            DialogUtil.showDialog(ThermostatLiteSettingActivity.this, getString(R.string.dialog_title)
                    , getString(R.string.device_management_whether_delete), getString(R.string.confirm),
                    () -> removeDeviceFromHome(1), getString(R.string.cancel), () -> {

                    });
        });

        exchange_wifi_llyt.setOnClickListener(v -> {
            // Users whose home role is not 1 get no response to this click. This matches the icon
            // being hidden for them in initView.
            if (FamilyManager.getInstance().getCurrentHomeRole() == 1) {
                // Without a device or its inner device object, a data error toast is shown instead
                // of opening the Wi-Fi screen.
                if (device != null && device.getXDevice() != null) {
                    Intent intent = new Intent(this, SmartLinkSetWifiActivity.class);
                    intent.putExtra("title", getString(R.string.device_management_exchange_wifi));
                    intent.putExtra("pid", device.getXDevice().getProductId());
                    intent.putExtra("wifi", true);
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.data_error));
                }
            }
        });

        // Both modes are always offered. The chosen position is written directly to data point 3.
        // No start position is set, so the picker does not open on the current mode.
        modeExchange_llyt.setOnClickListener(v -> {
            ArrayList<String> dataList = new ArrayList<>();
            dataList.add(getString(R.string.device_management_device_host_executor_mode_status_refrigeration));
            dataList.add(getString(R.string.device_management_device_host_executor_mode_status_heating));
            new CommonPickerPopWin.Builder(ThermostatLiteSettingActivity.this, options1 -> {
                modeExchange_tv.setText(dataList.get(options1));
                setModeDataPoint2(3, (short) options1, DataPointValueType.USHORT);
            }).textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .dataList(dataList)
                    .viewTextTitle("制冷制热模式")
                    .build().showPopWin(this);
        });

        upgrade_llyt.setOnClickListener(v -> clickUpgrade());

        findViewById(R.id.item_data_chart).setOnClickListener(v->{

            // This screen always uses a single chart id. The null checks mean a missing device
            // also shows the offline toast.
            String  cid = "620dbe1d6fb0bd728fe689ed";

            if (device != null && device.getXDevice() != null && device.getXDevice().isOnline()) {
                LowEndThermpstatChartAtivity.to(this,device,cid,"31","32");
            } else {
                showToast("设备离线，暂不支持查看");
            }

        });


    }

    private void initView() {

        exchange_wifi_llyt = findViewById(R.id.activity_devicesetting_exchange_wifi_llyt);
        strong_tv = findViewById(R.id.activity_devicesetting_wifi_strong_tv);
        wifiName_tv = findViewById(R.id.activity_devicesetting_wifi_name_tv);
        wifiName_iv = findViewById(R.id.activity_devicesetting_wifi_name_iv);
        upgrade_llyt = findViewById(R.id.activity_devicesetting_upgrade_llyt);
        more_settings_llyt = findViewById(R.id.activity_devicesetting_more_settings_llyt);
        modeExchange_llyt = findViewById(R.id.activity_devicesetting_temport_mode_exchange_llyt);
        modeExchange_tv = findViewById(R.id.activity_devicesetting_temport_mode_exchange_tv);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);

        // The Wi-Fi arrow icon is shown on the same role condition that enables the Wi-Fi click.
        if (FamilyManager.getInstance().getCurrentHomeRole() == 1) {
            wifiName_iv.setVisibility(View.VISIBLE);
        } else {
            wifiName_iv.setVisibility(View.GONE);
        }
    }


    /**
     * The screen is filled from the device's cached data points only, with no explicit request for
     * new ones.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        if (device == null) return;
        initData(device.getDataPoints());
    }

    @Override
    public void clickUpgrade() {
        super.clickUpgrade();
        DialogUtil.showDialog(ThermostatLiteSettingActivity.this, getString(R.string.dialog_title)
                , getString(R.string.thermostatcontrol_upgrade), getString(R.string.confirm), () -> {
                    setModeDataPoint2(29, (short) 1, DataPointValueType.USHORT);
                }, getString(R.string.cancel), () -> {
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String intToString(int intValue, Object obj) {
        return null;
    }

    @Override
    public void refreshView(List<XLinkDataPoint> datas, boolean flag) {
        initData(datas);
    }

}
