/*
 * Settings screen for a thermostat that turns the device's data points into labels and sends mode
 * and upgrade commands back. onCreate binds the views and wires the click handlers. If a device is
 * present, it then fills the screen from the device's cached data points and calls
 * getDeviceDataPoint. Later updates come in through refreshView, which uses the same initData
 * parsing. initData keeps the raw values of data points 1, 2 and 5 in fields that the
 * more-settings click passes to DirectThermostatToothMoreSetting. The mode picker writes data
 * point 1 and the upgrade dialog writes data point 17, both through the inherited
 * setModeDataPoint2.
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
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.chart.LowEndThermpstatChartAtivity;
import com.ralralio.homecontroller.devicemanage.moresetting.DirectThermostatToothMoreSetting;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_thermostatbluetoothsetting, title = R.string.setting, mode = 1)
public class PhnixThermostatSettingActivity extends DeviceSettingActivity {
    private View exchange_wifi_llyt;//调换网络
    private TextView strong_tv;//信号强
    private TextView wifiName_tv;//wifi名称
    private ImageView wifiName_iv;//wifi图标
    private LinearLayout upgrade_llyt;//固件升级
    private LinearLayout more_settings_llyt;//更多设置
    private LinearLayout modeExchange_llyt;//制冷制热模式切换
    private TextView modeExchange_tv;
    private TextView delete_tv;//删除按钮
    /**
     * -1 means the device has not reported data point 1 yet. It stays -1 until such a point
     * arrives, and the mode picker clamps it to 0.
     */
    private int modeValue = -1;
    /**
     * Raw value of data point 2, or -1 until it is reported. It is only passed on as the "H2"
     * extra.
     */
    private int hotAndColdStyleValue = -1;
    /**
     * Raw value of data point 5, or -1 until it is reported. It is only passed on as the "H5"
     * extra.
     */
    private int modeLimitValue = -1;


    private void initView() {
        exchange_wifi_llyt = findViewById(R.id.activity_devicesetting_exchange_wifi_llyt);
        strong_tv = findViewById(R.id.activity_devicesetting_wifi_strong_tv);
        wifiName_tv = findViewById(R.id.activity_devicesetting_wifi_name_tv);
        wifiName_iv = findViewById(R.id.activity_devicesetting_wifi_name_iv);
        upgrade_llyt = findViewById(R.id.activity_devicesetting_upgrade_llyt);
        more_settings_llyt = findViewById(R.id.activity_devicesetting_more_settings_llyt);
        modeExchange_llyt = findViewById(R.id.activity_devicesetting_temport_mode_exchange_llyt);
        modeExchange_tv = findViewById(R.id.activity_devicesetting_temport_mode_exchange_tv);
        // These rows and dividers belong to the shared layout and are hidden because this device
        // does not use them.
        findViewById(R.id.item_difahengwen).setVisibility(View.GONE);
        findViewById(R.id.item_zhrfpdn).setVisibility(View.GONE);
        findViewById(R.id.div1).setVisibility(View.GONE);
        findViewById(R.id.div2).setVisibility(View.GONE);

        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
    }
    /**
     * Each point's value is first normalised. A Short is used directly, an Integer is narrowed
     * with shortValue (70000 becomes 4464), and a String goes to stringV. Any other type leaves
     * shortV at 0 and stringV empty. Indexes not listed in the switch are ignored.
     */
    private void initData(List<XLinkDataPoint> datas) {
        for (XLinkDataPoint dataPoint : datas) {
            int index = dataPoint.getIndex();
            String stringV = "";
            short shortV = 0;
            if(dataPoint.getValue() instanceof Short) {
                shortV = (Short) dataPoint.getValue();
            }else if(dataPoint.getValue() instanceof String) {
                stringV = (String) dataPoint.getValue();
            }
            else if (dataPoint.getValue() instanceof Integer) {
                shortV = ((Integer) dataPoint.getValue()).shortValue();
            }

            switch (index) {
                case 140://wifi名称
                    // Reads the value through toString, so it does not depend on the type
                    // normalisation above.
                    wifiName_tv.setText(""+dataPoint.getValue().toString().trim());
                    break;
                case 142://wifi信号强度
                    // Adds the minus sign, so a reported 55 reaches setRssi as "-55".
                    setRssi(strong_tv, "-" + dataPoint.getValue().toString().trim());
                    break;
                case 134://固件版本号
                    version_tv.setText(""+stringV);
                    break;
                case 1://主机模式
                    // The value is stored even when it is neither 0 nor 1; in that case the label
                    // is cleared.
                    modeValue = shortV;
                    if(shortV == 1) {
                        modeExchange_tv.setText(R.string.device_management_device_host_executor_mode_status_heating);
                    }
                    else if(shortV == 0) {
                        modeExchange_tv.setText(R.string.device_management_device_host_executor_mode_status_refrigeration);
                    }
                    else {
                        modeExchange_tv.setText("");
                    }
                    break;
                case 2:
                    hotAndColdStyleValue = shortV;
                    break;
                case 5:
                    modeLimitValue = shortV;
                    break;
            }
        }
    }


    private void initListener() {

        more_settings_llyt.setOnClickListener(v -> {
            Intent intent = new Intent(PhnixThermostatSettingActivity.this,DirectThermostatToothMoreSetting.class);
            // Passes the last values seen, or -1 for any point not yet reported.
            intent.putExtra("H1",modeValue);
            intent.putExtra("H2",hotAndColdStyleValue);
            intent.putExtra("H5",modeLimitValue);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        });
        delete_tv.setOnClickListener(v -> {
            DialogUtil.showDialog(PhnixThermostatSettingActivity.this, getString(R.string.dialog_title),
                    getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> {
                        // Removal runs only from the confirm button; cancel does nothing.
                        removeDeviceFromHome(1);
                    }, getString(R.string.cancel), () -> {

                    });
        });
        exchange_wifi_llyt.setOnClickListener(view -> {

        });
        modeExchange_llyt.setOnClickListener(view -> {
            //制冷制热模式切换
            List<String> datas = new ArrayList<>();
            // The order matters. Position 0 is cooling and 1 is heating, which matches initData's
            // mapping of 0 and 1, so the picked position is written as the mode value with no
            // conversion.
            datas.add(getString(R.string.device_management_device_host_executor_mode_status_refrigeration));
            datas.add(getString(R.string.device_management_device_host_executor_mode_status_heating));
            // Clamps the unknown -1 to 0 so the picker opens on cooling. A reported value above 1
            // is passed through unchanged.
            int defValue = Math.max(modeValue,0);
            CommonPickerPopWin pickerPopWin = new CommonPickerPopWin.Builder(this, index -> {
                modeExchange_tv.setText(datas.get(index));
                // The label changes right away. A later refreshView replaces it with whatever the
                // device reports for data point 1.
                setModeDataPoint2(1, (short) index, DataPointValueType.USHORT);
            }).textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .dataList(datas)
                    .setCommonPos(defValue)
                    .viewTextTitle("制冷制热模式")
                    .build();
            pickerPopWin.showPopWin(this);
        });
        upgrade_llyt.setOnClickListener(v -> {
            clickUpgrade();
        });
        findViewById(R.id.item_data_chart).setOnClickListener(view -> {
            // The chart opens only when the device is known and online; otherwise a toast says the
            // device is offline.
            if(device != null && device.getXDevice().isOnline()) LowEndThermpstatChartAtivity.to(this,device,"620dbfa56fb0bd728fe6f9e5","116","117");
            else showToast("设备离线，暂不支持查看");
        });

    }

    /**
     * isFormCache is ignored, so cached and live updates are handled the same way.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isFormCache) {
        initData(dataPoints);
    }

    @Override
    public void clickUpgrade() {
        // The base upgrade step runs first. Confirming the dialog then writes 1 to data point 17.
        super.clickUpgrade();
        DialogUtil.showDialog(this, getString(R.string.dialog_title),
                getString(R.string.thermostatcontrol_upgrade), getString(R.string.confirm), () -> {
                    setModeDataPoint2(17, (short) 1, DataPointValueType.USHORT);
                }, getString(R.string.cancel), () -> {
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // Without a device the listeners are still wired, but no data is shown and no fetch is
        // requested.
        if(device == null) return;
        initData(device.getDataPoints());
        getDeviceDataPoint();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String intToString(int value, Object param) {
        return null;
    }
}
