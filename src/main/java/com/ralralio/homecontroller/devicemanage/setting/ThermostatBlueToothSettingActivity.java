/*
 * Shows a thermostat's settings and writes the user's changes back to the device. Data point
 * values are parsed into view labels and into fields. User choices are sent with
 * setModeDataPoint2. onCreate binds the views, attaches the listeners and, when a device is
 * present, fills the screen from the device's cached data points before calling
 * getDeviceDataPoint. Later updates arrive through refreshView, which reuses the same parsing.
 * Mode, model code, supported modes and data point 130 are kept in fields, so the mode picker and
 * the more-settings screen always see the latest parsed values. Deleting the device and upgrading
 * its firmware both need a confirmation dialog first.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.chart.LowEndThermpstatChartAtivity;
import com.ralralio.homecontroller.devicemanage.moresetting.ThermostatBlueToothMoreSetting;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.ModeChoosseModePopWin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 双模温控器设置界面
 */

@NavigationActivity.ActivityParams(layout = R.layout.activity_thermostatbluetoothsetting, title = R.string.setting, mode = 1)
public class ThermostatBlueToothSettingActivity extends DeviceSettingActivity {

    private LinearLayout upgrade_llyt, more_settings_llyt, modeExchange_llyt;
    private TextView wifiName_tv, modeExchange_tv, strong_tv,  delete_tv, tv_difahengwen;
    private ImageView wifiName_iv;
    private View exchange_wifi_llyt, item_outdoor_temperature, div_outdoor_temperature, item_difahengwen, item_zhrfpdn, div1, div2;
    private SwitchCompat sc_open_priority;
    /**
     * Each of these holds -1 until its data point has been parsed. A value still unset is passed
     * on as -1 in the more-settings extras. The mode picker clamps a -1 modeStatus before using it
     * as a position.
     */
    private int modeStatus = -1, modelCode = -1, supportedModes = -1, dp130Value;//O14参照脚
    /**
     * Both values are kept across calls. A refresh that carries only data point 9 or only data
     * point 119 is still combined with the earlier value of the other.
     */
    private short outdoorTempValid = -1, temperatureOutdoor = -1;
    private TextView tv_outdoor_temperature;
    private ArrayList<String> difahengwenOptions;
    /**
     * This is both the last known value of data point 39 and the position the picker opens at. It
     * stays 0 until the device reports a value or the user picks one.
     */
    private int difahengwenValue = 0;


    /**
     * The list is built once. An option's position is the value read from and written to data
     * point 39, so reordering the entries would change what is sent to the device.
     */
    private ArrayList<String> getDifahengwenOptions() {
        if (difahengwenOptions == null) {
            difahengwenOptions = new ArrayList<>();
            difahengwenOptions.add("间歇运行");
            difahengwenOptions.add("断开");
            difahengwenOptions.add("温度维持(制热)");
            difahengwenOptions.add("温度维持(制冷)");
        }
        return difahengwenOptions;
    }

    /**
     * Short and Integer values become sValue, and an Integer is narrowed with shortValue, so
     * anything above 32767 wraps. String values become str. Any other type leaves sValue at 0 and
     * str empty. Data point indices not listed in the switch are ignored.
     */
    private void initData(List<XLinkDataPoint> datas) {
        for (XLinkDataPoint dp : datas) {
            // These are reset for every data point, so a value of the other type reads as 0 or as
            // an empty string, not as the previous point's value.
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
                case 1://制冷 制热
                    modeStatus = sValue;
                    if (sValue == 1) {
                        modeExchange_tv.setText(R.string.device_management_device_host_executor_mode_status_heating);
                    } else if (sValue == 0) {
                        modeExchange_tv.setText(R.string.device_management_device_host_executor_mode_status_refrigeration);
                    } else {
                        modeExchange_tv.setText("");
                    }
                    break;
                case 2://主机型号
                    modelCode = sValue;
                    break;
                case 9://室外温度有效
                    outdoorTempValid = sValue;
                    break;
                case 119://室外温度
                    temperatureOutdoor = sValue;
                    break;
                case 5://制冷，制热，都有
                    supportedModes = sValue;
                    break;
                case 39://地阀恒温运行方式
                    setDifahengwenValue(sValue);
                    break;
                case 177://优先模式
                    sc_open_priority.setChecked(sValue == 1);
                    break;
                case 130://O14参照脚
                    dp130Value = sValue;
                    break;
                case 134://版本号
                    version_tv.setText(str);
                    // This only hides the row and its divider. A later version string without this
                    // prefix does not show them again.
                    if (str.startsWith("ST833")) {
                        item_difahengwen.setVisibility(View.GONE);
                        div1.setVisibility(View.GONE);
                    }
                    break;
                case 140://wifi名称
                    wifiName_tv.setText(dp.getValue().toString().trim() + "");
                    break;
                case 142://wifi信号强度
                    // A minus sign is prepended to the reported value, so 65 becomes "-65" before
                    // it is passed to setRssi.
                    setRssi(strong_tv, "-" + dp.getValue().toString().trim());
                    break;
            }
        }
        // This runs after the loop so that data points 9 and 119 can arrive in any order. When the
        // validity flag is not 1, the label is left as it was.
        if (outdoorTempValid == 1) {
            if (temperatureOutdoor >= 1 && temperatureOutdoor <= 500) {
                // The value is in tenths of a degree: 235 becomes 23.5℃. Only 1 to 500 (0.1 to
                // 50.0℃) is shown. Zero, negative and larger values show "--".
                float temp = temperatureOutdoor / 10.0f;
                tv_outdoor_temperature.setText(String.format(Locale.CHINA, "%.1f℃", temp));
            } else {
                tv_outdoor_temperature.setText("--");
            }
        }
    }

    private void initListener() {

        more_settings_llyt.setOnClickListener(v -> {
            Intent intent = new Intent(ThermostatBlueToothSettingActivity.this, ThermostatBlueToothMoreSetting.class);
            intent.putExtra("H1", modeStatus);
            intent.putExtra("H2", modelCode);
            intent.putExtra("H5", supportedModes);
            intent.putExtra("dp_130_O14", dp130Value);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        });

        delete_tv.setOnClickListener(v -> {
            DialogUtil.showDialog(ThermostatBlueToothSettingActivity.this, getString(R.string.dialog_title)
                    , getString(R.string.device_management_whether_delete), getString(R.string.confirm),
                    () -> removeDeviceFromHome(1), getString(R.string.cancel), () -> {

                    });
        });

        exchange_wifi_llyt.setOnClickListener(v -> {
        });

        modeExchange_llyt.setOnClickListener(v -> {
            // Model code 82 stops here with a toast, before any list is built.
            if (modelCode == 82) {
                showToast("该机型不支持设置");
                return;
            }
            ArrayList<String> dataList = new ArrayList<>();
            // Only 0, 1 and 2 add entries. Any other value, including the unset -1, leaves the
            // list empty, and the click then does nothing.
            switch (supportedModes) {
                case 0://都支持
                    dataList.add(getString(R.string.device_management_device_host_executor_mode_status_refrigeration));
                    dataList.add(getString(R.string.device_management_device_host_executor_mode_status_heating));
                    break;
                case 1://仅支持制冷
                    dataList.add(getString(R.string.device_management_device_host_executor_mode_status_refrigeration));
                    break;
                case 2://仅支持制热
                    dataList.add(getString(R.string.device_management_device_host_executor_mode_status_heating));
                    break;
            }
            if (dataList.isEmpty()) return;
            // A one-entry list always opens at 0. With two entries the current mode selects the
            // row: modeStatus 1 opens on heating at index 1, and an unset -1 is clamped to 0.
            int commonPos = dataList.size() == 1 ? 0 : Math.max(modeStatus, 0);//防止默认-1
            new CommonPickerPopWin.Builder(ThermostatBlueToothSettingActivity.this, options -> {
                modeExchange_tv.setText(dataList.get(options));
                // The picker index is written as the value of data point 1; a heating-only list writes 1.
                setModeDataPoint2(1, (short) (supportedModes == 2 ? 1 : options), DataPointValueType.USHORT);
            }).textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .dataList(dataList)
                    .setCommonPos(commonPos)
                    .viewTextTitle("制冷制热模式")
                    .build().showPopWin(this);
        });

        upgrade_llyt.setOnClickListener(v -> clickUpgrade());

        // One product id gets a different chart id, and every other product uses the default. The
        // chart opens only while the device is online; otherwise a toast is shown.
        findViewById(R.id.item_data_chart).setOnClickListener(v->{

         String  cid = "620dbf02d8af2f77eba9d18d";
            if ("160898c835f003e9160898c835f0d601".equals(device.getXDevice().getProductId())) {
                cid = "645471db2402820015e6dba4";
            }
            if (device.getXDevice().isOnline()) {
                LowEndThermpstatChartAtivity.to(this,device,cid,"116","117");
            } else {
                showToast("设备离线，暂不支持查看");
            }

        });

        item_difahengwen.setOnClickListener(v -> {
            showDifahengwenOptions();
        });

        sc_open_priority.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Only presses by the user are sent. The setChecked call while parsing data point 177
            // also fires this listener, and this check keeps that call from writing the value
            // straight back to the device.
            if (compoundButton.isPressed()) {
                setModeDataPoint2(177, isChecked ? 1 : 0, DataPointValueType.USHORT);
            }
        });
    }

    private void initView() {
        item_outdoor_temperature = findViewById(R.id.item_outdoor_temperature);
        tv_outdoor_temperature = findViewById(R.id.tv_outdoor_temperature);
        div_outdoor_temperature = findViewById(R.id.div_outdoor_temperature);

        exchange_wifi_llyt = findViewById(R.id.activity_devicesetting_exchange_wifi_llyt);
        strong_tv = findViewById(R.id.activity_devicesetting_wifi_strong_tv);
        wifiName_tv = findViewById(R.id.activity_devicesetting_wifi_name_tv);
        wifiName_iv = findViewById(R.id.activity_devicesetting_wifi_name_iv);
        upgrade_llyt = findViewById(R.id.activity_devicesetting_upgrade_llyt);
        more_settings_llyt = findViewById(R.id.activity_devicesetting_more_settings_llyt);
        modeExchange_llyt = findViewById(R.id.activity_devicesetting_temport_mode_exchange_llyt);
        modeExchange_tv = findViewById(R.id.activity_devicesetting_temport_mode_exchange_tv);
        tv_difahengwen = findViewById(R.id.tv_difahengwen);
        item_difahengwen = findViewById(R.id.item_difahengwen);
        item_zhrfpdn = findViewById(R.id.item_zhrfpdn);
        div1 = findViewById(R.id.div1);
        div2 = findViewById(R.id.div2);
        sc_open_priority = findViewById(R.id.sc_open_priority);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
        // device can still be null at this point, so it is checked before its product id is read.
        // For the matching product both option rows and their dividers are hidden.
        if (device != null && "160898c835f003e9160898c835f0d601".equals(device.getXDevice().getProductId())) {
            item_difahengwen.setVisibility(View.GONE);
            div1.setVisibility(View.GONE);
            item_zhrfpdn.setVisibility(View.GONE);
            div2.setVisibility(View.GONE);
        }
    }

    /**
     * The picker opens at the stored value. On confirm it updates the label, the field and data
     * point 39 with the chosen position.
     */
    private void showDifahengwenOptions() {
        ModeChoosseModePopWin popWin = new ModeChoosseModePopWin.Builder(ThermostatBlueToothSettingActivity.this, getDifahengwenOptions(), options1 -> {
            tv_difahengwen.setText(getDifahengwenOptions().get(options1));
            this.difahengwenValue = options1;
            setModeDataPoint2(39, options1, DataPointValueType.USHORT);

        }).textCancel(getString(R.string.cancel))
                .textConfirm(getString(R.string.confirm))
                .setDataPos(difahengwenValue)
                .setTitleName("地阀恒温运行方式")
                .build();
        popWin.showPopWin(this);
    }

    /**
     * The raw value is stored even when it is out of range. Only 0 to 3 map to an option label,
     * and anything else shows "--".
     */
    private void setDifahengwenValue(int sValue) {
        this.difahengwenValue = sValue;
        if (sValue >= 0 && sValue < getDifahengwenOptions().size()) {
            tv_difahengwen.setText(getDifahengwenOptions().get(sValue));
        } else {
            tv_difahengwen.setText("--");
        }

    }

    /**
     * The views must be bound before the listeners, because the listeners use those fields.
     * Without a device the screen keeps its views and listeners but no data is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        if (device == null) return;
        initData(device.getDataPoints());
        getDeviceDataPoint();
    }

    @Override
    public void clickUpgrade() {
        super.clickUpgrade();
        DialogUtil.showDialog(ThermostatBlueToothSettingActivity.this, getString(R.string.dialog_title)
                , getString(R.string.thermostatcontrol_upgrade), getString(R.string.confirm), () -> {
                    setModeDataPoint2(17, (short) 1, DataPointValueType.USHORT);
                }, getString(R.string.cancel), () -> {
                });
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
