/*
 * Settings screen for an integral water heater. It binds the view fields, makes the delete button
 * open a confirm dialog that calls removeDeviceFromHome(1), and fills the version labels from data
 * point 39. onCreate calls initView, initListener and initData in that order, because the other
 * two dereference the fields that initView sets. clickUpgrade shows a notice and writes the string
 * "1" to the same data point 39.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

@NavigationActivity.ActivityParams(layout = R.layout.activity_intergralwaterheatersetting,
        mode = 1,
        title = R.string.setting)
public class IntergralWaterHeaterSettingActivity extends DeviceSettingActivity {
    //upgrade device
    private LinearLayout upgrade_llyt;
    //delete device
    private TextView delete_tv;
    //版本号
    private TextView version_tv;
    //主板版本
    private TextView mainboardVersion_tv;
    //驱动板版本
    private TextView drivebywireVersion_tv;
    //wifi模组板版本
    private TextView wifimoduleVersion_tv;

    /**
     * With no device, the labels keep their layout text. Only the point with index 39 is used, and
     * a non-String value shows as an empty string. The same text goes into both the Wi-Fi module
     * label and the version label; the main board and drive board labels are not set here.
     */
    private void initData(){
        if (device == null)
            return;
        for (XLinkDataPoint mXlinkDataPoint:device.getDataPoints()){
            if (mXlinkDataPoint.getIndex() != 39)
                continue;
            String versioonInfo = "";
            // The instanceof check also rejects a null value, so a missing value gives "" instead
            // of throwing.
            if (mXlinkDataPoint.getValue() instanceof String){
                versioonInfo = mXlinkDataPoint.getValue().toString();
            }
            wifimoduleVersion_tv.setText(versioonInfo +"");
            version_tv.setText(versioonInfo +"");
        }
    }

    private void initListener(){
        delete_tv.setOnClickListener(v ->
                DialogUtil.showDialog(IntergralWaterHeaterSettingActivity.this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), ()->removeDeviceFromHome(1), getString(R.string.cancel), () -> {}));

        upgrade_llyt.setOnClickListener(v -> {
        });
    }
    private void initView(){
        upgrade_llyt = findViewById(R.id.activity_devicesetting_upgrade_llyt);
        version_tv = findViewById(R.id.activity_devicesetting_version_tv);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
        mainboardVersion_tv = findViewById(R.id.activity_devicesetting_mainboard_version_tv);
        drivebywireVersion_tv = findViewById(R.id.activity_devicesetting_drivebywire_version_tv);
        wifimoduleVersion_tv = findViewById(R.id.activity_devicesetting_wifimodule_version_tv);
    }

    @Override
    public void clickUpgrade() {
        // The base behaviour runs first, and then the notice dialog is shown.
        super.clickUpgrade();

        DialogUtil.showDialog(this,getString(R.string.thermostatcontrol_upgrade_common));
        // Index 39 is written as a STRING point, the same index that initData reads the version
        // from.
        this.setModeDataPoint2(39,"1",DataPointValueType.STRING);
    }

    @Override
    public String intToString(int value, Object index) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initListener and initData, since both use the view fields this sets.
        initView();
        initListener();
        initData();
    }
}
