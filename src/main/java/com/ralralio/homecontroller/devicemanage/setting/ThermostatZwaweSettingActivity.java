/*
 * Shows a thermostat's radio details, identifiers and settings, and lets the user change its
 * heating/cooling mode and master/slave role. onCreate binds the views and attaches the click
 * handlers. If a device is present, it then fills the screen from the device's cached data points
 * and calls getDeviceDataPoint. refreshView sends every later list through the same initData.
 * initData decodes each data point by its index and caches H1, H2, H5 and masterSlave in fields.
 * The click handlers read those fields to pass values to other screens or to preselect the mode
 * picker.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.chart.LowEndThermpstatChartAtivity;
import com.ralralio.homecontroller.devicemanage.deviceother.ControlModeActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.ThermostatZWAVEMoreSetting;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import org.json.JSONObject;

@NavigationActivity.ActivityParams(
        layout = R.layout.activity_thermostatzwawesetting,
        mode = 1,
        title = R.string.setting
)

public class ThermostatZwaweSettingActivity extends DeviceSettingActivity {

    private TextView rssi_tv; //信号强度
    private TextView rate_tv; //数据速率
    private TextView nodeId_tv; //NODE ID
    private TextView homeId_tv; //homeId
    private TextView software_version_tv; //软件版本号

    private LinearLayout software_version_llyt; //软件版本号
    private TextView delete_tv; //删除设备
    private TextView modeExchange_tv; //制冷制热
    private LinearLayout modeExchange_llyt; //制冷制热
    private LinearLayout more_settings_llyt; //进入更多设置
    private LinearLayout contral_llyt; //主控/从属性

    private TextView contral_tv; //主控/从属性

    private String homeId1 = "";
    private String homeId2 = "";
    /**
     * H1, H2 and H5 stay -1 until a matching data point reaches initData, so the more-settings
     * screen receives -1 for any value not yet seen.
     */
    private int H1 = -1;
    private int H2 = -1;
    private int H5 = -1;
    /**
     * A value of 1 is shown as host and any other value as slave. It is set by initData from index
     * 0x20 or by the result of ControlModeActivity.
     */
    private int masterSlave;

    public void initView() {
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
        more_settings_llyt = findViewById(R.id.activity_devicesetting_more_settings_llyt);
        modeExchange_llyt = findViewById(R.id.activity_devicesetting_temport_mode_exchange_llyt);
        modeExchange_tv = findViewById(R.id.activity_devicesetting_temport_mode_exchange_tv);
        contral_tv = findViewById(R.id.activity_devicesetting_contral_tv);
        contral_llyt = findViewById(R.id.activity_devicesetting_contralstyle_llyt);
        rssi_tv = findViewById(R.id.activity_devicesetting_device_rssi_tv);
        rate_tv = findViewById(R.id.activity_devicesetting_device_rate_tv);
        nodeId_tv = findViewById(R.id.activity_devicesetting_device_nodeid_tv);
        homeId_tv = findViewById(R.id.activity_devicesetting_device_homeid_tv);
        software_version_llyt = findViewById(R.id.activity_devicesetting_software_version_llyt);
        software_version_tv = findViewById(R.id.activity_devicesetting_software_version_tv);
    }

    private void initListener(){
        // Sends whatever H1, H2 and H5 hold at the moment of the click, not values fetched fresh
        // for this screen.
        more_settings_llyt.setOnClickListener(v -> {
            Intent intent = new Intent(this, ThermostatZWAVEMoreSetting.class);
            intent.putExtra("H1", H1);
            intent.putExtra("H2",H2);
            intent.putExtra("H5",H5);
            intent.putExtra("deviceId",deviceId);
            startActivity(intent);
        });

        // Confirming calls EquipmentRetreating; cancelling runs an empty callback and only closes
        // the dialog.
        delete_tv.setOnClickListener(v -> DialogUtil.showDialog(this,
                getString(R.string.dialog_title),
                getString(R.string.device_management_whether_delete),
                getString(R.string.confirm),
                () -> EquipmentRetreating(), getString(R.string.cancel), () -> {
                }));

        software_version_llyt.setOnClickListener(v -> {
            // Writes 2 to data point 133. The toasts report only whether that write succeeded; the
            // version label changes only when a data point with index 0x90 later reaches initData.
            setModeDataPoint(133, 2, new XLinkTaskListener() {
                @Override
                public void onStart() {
                }
                @Override
                public void onComplete(Object data) {
                    showToast("数据请求成功");
                }

                @Override
                public void onError(@NotNull XLinkCoreException e) {
                    showToast("数据请求失败");
                }
            });
        });

        // Request code 200 pairs with onActivityResult, which acts only when the result code is
        // 201.
        contral_llyt.setOnClickListener(v -> {
            Intent intent = new Intent(this, ControlModeActivity.class);
            intent.putExtra("masterSlave", masterSlave);
            startActivityForResult(intent,200);
        });

        // The list order fixes the positions: 0 is cooling and 1 is heating.
        modeExchange_llyt.setOnClickListener(v -> {
            List<String> list = new ArrayList();
            list.add(getString(R.string.device_management_device_host_executor_mode_status_refrigeration));
            list.add(getString(R.string.device_management_device_host_executor_mode_status_heating));

            // The picker preselects heating (position 1) only when H1 is 1. Any other H1,
            // including the initial -1, preselects cooling. On confirm, cooling writes 2 and
            // heating writes 1 to data point 1. These are the same codes initData reads back into
            // H1.
            CommonPickerPopWin commonPickerPopWin = new CommonPickerPopWin.Builder(this, position -> {
                modeExchange_tv.setText(list.get(position));
                setModeDataPoint(1, list.get(position).equals(getString(R.string.device_management_device_host_executor_mode_status_refrigeration)) ? 2 : 1);
            })
                    .textCancel(getString(R.string.cancel))//取消按钮文字
                    .textConfirm(getString(R.string.confirm))//确认按钮文字
                    .dataList(list)
                    .viewTextTitle("制冷制热模式")
                    .setCommonPos( H1!=1?0:1)
                    .build();
            commonPickerPopWin.showPopWin(this);
        });

        findViewById(R.id.item_data_chart).setOnClickListener(v -> {
            // The chart opens only while the device is online; otherwise a toast explains why
            // nothing happens.
            if (device.getXDevice().isOnline()){
                LowEndThermpstatChartAtivity.to(this, device,"620dbd6900fa436d2ee9215b", "9", "10");
            }else {
                showToast("设备离线，暂不支持查看");
            }
        });

    }

    private void initData(List<XLinkDataPoint> dataPoints) {

        // Fields persist between calls, so a list holding only some indices updates just those
        // views and keeps the rest.
        for (XLinkDataPoint dataPoint : dataPoints) {
            short shortValue = 0;
            String stringValue = "";
            // Values that are neither Short nor String leave the defaults 0 and "". The JSON cases
            // then fail to parse and keep their previous state.
            if (dataPoint.getValue() instanceof Short) {
                shortValue = (short) dataPoint.getValue();
            } else if (dataPoint.getValue() instanceof String) {
                stringValue = (String) dataPoint.getValue();
            }

            switch (dataPoint.getIndex()) {
                case 5: //H5
                    // Reads the Short value directly. A value of any other type stores 0.
                    H5 = shortValue;
                    break;

                case 0x78: //rssi
                    // RSSI and rate use the raw value's text whatever its type, so they do not
                    // depend on the Short/String split above.
                    setRssi(rssi_tv, dataPoint.getValue().toString().trim());
                    break;

                case 0x79:
                    setRate(rate_tv, dataPoint.getValue().toString().trim());
                    break;

                case 0x20: //主控从属
                    try {
                        JSONObject jsonObject = new JSONObject(stringValue);
                        // masterSlave is assigned only after getInt succeeds. If the JSON is
                        // missing "value", both the field and the label keep their previous state.
                        if ((masterSlave = jsonObject.getInt("value")) == 1) {
                            contral_tv.setText(getString(R.string.device_management_host));
                        } else {
                            contral_tv.setText(getString(R.string.device_management_slave));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 0x90: //软件版本号
                    try {
                        JSONObject jsonObject = new JSONObject(stringValue);
                        software_version_tv.setText(jsonObject.getString("value"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 0xA2: //模式H1	1/2 制热/制冷
                    // The value's text is parsed whatever its type. Values other than 1 or 2 are
                    // still stored in H1 but leave the label unchanged.
                    H1 = Short.parseShort(dataPoint.getValue().toString());
                    if (H1 == 1) {
                        modeExchange_tv.setText(R.string.device_management_device_host_executor_mode_status_heating);
                    } else if (H1 == 2) {
                        modeExchange_tv.setText(R.string.device_management_device_host_executor_mode_status_refrigeration);
                    }
                    break;

                case 0x92: //NODE ID
                    try {
                        JSONObject jsonObject = new JSONObject(stringValue);
                        nodeId_tv.setText(jsonObject.getString("value"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 0x02: //H2
                    try {
                        JSONObject jsonObject = new JSONObject(stringValue);
                        // H2 is read from a JSON string, unlike H5, which is read from a Short.
                        H2 = jsonObject.getInt("value");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 0x93: //home id 高位
                    try {
                        JSONObject jsonObject = new JSONObject(stringValue);
                        // High part is hex with no zero padding, so 0xC0FF gives "c0ff". The low part
                        // is padded to four digits, so 0x0012 adds "0012".
                        homeId1 = Integer.toString(jsonObject.getInt("value"), 16);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 0x94: //home id 低位
                    try {
                        JSONObject jsonObject = new JSONObject(stringValue);
                        homeId2 = String.format(Locale.ROOT, "%04x", jsonObject.getInt("value"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // Because homeId1 and homeId2 persist across calls, halves arriving in different batches
        // still combine. Until both are known, "--" is shown.
        if (!TextUtils.isEmpty(homeId1) && !TextUtils.isEmpty(homeId2)) {
            homeId_tv.setText(homeId1 + homeId2);
        } else {
            homeId_tv.setText("--");
        }

    }

    @Override
    public String intToString(int index, Object value) {
        // The value is concatenated unquoted. For example, index 32 with value 1 gives
        // {"value":1,"size":2,"index":32}.
        return "{\"value\":" + value + ",\"size\":2,\"index\":" + index + "}";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();

        // Without a device, the views and listeners exist but no data is loaded or requested.
        if (device == null) return;
        // Cached points are shown first so the screen is filled before getDeviceDataPoint is
        // called.
        initData(device.getDataPoints());
        getDeviceDataPoint();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> value, boolean updateFlag) {
        // updateFlag is not used; every list is decoded the same way.
        initData(value);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 201) {
            // If the extra is missing, -1 is stored, written to the device and displayed as slave.
            masterSlave = data.getIntExtra("masterSlave", -1);
            // Index 32 is 0x20, the same data point initData reads the master/slave role from.
            setModeDataPoint(32, masterSlave);
            if (masterSlave == 1) {
                contral_tv.setText(getString(R.string.device_management_host));
            } else {
                contral_tv.setText(getString(R.string.device_management_slave));
            }
        }
    }
}
