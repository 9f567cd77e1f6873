/*
 * Shows the settings screen for one device and fills its labels once, from the data points already
 * held by the inherited device. onCreate binds the views, then wires the delete and upgrade
 * clicks, then fills the labels; this order matters because the later steps use the bound fields.
 * Data point 0x22 is copied as text into the new-version label. Data point 0x23 is one combined
 * string that is split into bar code, master-control version and board code. Delete asks for
 * confirmation and then calls removeDeviceFromHome(1). Upgrade asks for confirmation and then
 * writes 1 to data point 0x08.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_dehumidifier_setting, mode = 1, title = R.string.setting)
public class DehumidifierSettingActivity extends DeviceSettingActivity {
    private LinearLayout upgrade_llyt;
    private TextView delete_tv;

    private ImageView version_dot_iv;
    private TextView findNewVersion_tv;
    private TextView masterControlVersion_tv;
    private TextView board_code_tv;
    private TextView bar_code_tv;


    /**
     * Returns null for every input.
     */
    @Override
    public String intToString(int intValue, Object type) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because initListener and getDataValue both use the fields it sets.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        upgrade_llyt = findViewById(R.id.activity_devicesetting_upgrade_llyt);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);

        version_dot_iv = findViewById(R.id.activity_devicesetting_device_version_dot_iv);
        findNewVersion_tv = findViewById(R.id.activity_devicesetting_device_find_new_version_tv);
        masterControlVersion_tv = findViewById(R.id.activity_devicesetting_master_control_version_tv);
        board_code_tv = findViewById(R.id.activity_devicesetting_board_code_tv);
        bar_code_tv = findViewById(R.id.activity_devicesetting_bar_code_tv);
    }

    /**
     * Only indexes 0x22 and 0x23 change a label, and every other data point is skipped. A null
     * list would throw when the loop starts.
     */
    private void getDataValue(List<XLinkDataPoint> list) {
        for (XLinkDataPoint dataPoint : list) {
            switch (dataPoint.getIndex()) {
                case 0x22:
                    String state = dataPoint.getValue().toString();
                    findNewVersion_tv.setText(state);
                    break;
                case 0x23:
                    // Worked trace: "A:12-34B:V1.0C:X9" loses "A:", then each of "B:" and "C:"
                    // becomes "/-/", giving "12-34/-/V1.0/-/X9", which splits into ["12-34",
                    // "V1.0", "X9"].
                    String softVersionorMachineCode = dataPoint.getValue().toString();
                    softVersionorMachineCode = softVersionorMachineCode.replace("A:", "");
                    softVersionorMachineCode = softVersionorMachineCode.replace("B:", "/-/");
                    softVersionorMachineCode = softVersionorMachineCode.replace("C:", "/-/");
                    String[] split = softVersionorMachineCode.split("/-/");
                    if (split.length > 0) {
                        // The first segment counts as a bar code only if it contains a hyphen.
                        // Otherwise the placeholder string resource is shown in its place.
                        if (split[0].contains("-")) {
                            bar_code_tv.setText(split[0]);
                        } else {
                            bar_code_tv.setText(getString(R.string.bamboo_newair_setting_bar_code_null));
                        }
                    }
                    // If a segment is missing, its label keeps whatever text it had before.
                    if (split.length > 1) {
                        masterControlVersion_tv.setText(split[1]);
                    }
                    if (split.length > 2) {
                        board_code_tv.setText(split[2]);
                    }
                    break;
            }
        }
    }

    private void initData() {
        // When no device is set, the labels keep their layout defaults.
        if (null == device) {
            return;
        }
        //初始化UI显示
        getDataValue(device.getDataPoints());
    }

    private void initListener() {
        delete_tv.setOnClickListener(usr -> {
            DialogUtil.showDialog(this, getString(R.string.dialog_title),
                    getString(R.string.device_management_whether_delete),
                    getString(R.string.confirm), () -> {
                        removeDeviceFromHome(1);
                    }, getString(R.string.cancel), () -> {
                    });
        });
        upgrade_llyt.setOnClickListener(v -> {
            clickUpgrade();
        });
    }

    @Override
    public void clickUpgrade() {
        super.clickUpgrade();
        // The base upgrade handling runs first, and only then is the confirmation dialog shown.
        // Cancel passes a null action.
        DialogUtil.showDialog(DehumidifierSettingActivity.this, "提示",
                getString(R.string.thermostatcontrol_upgrade_common),
                "确定", () -> {
                    // Sends an unsigned short 1 to index 0x08 without a result listener, so
                    // success or failure is not reported on this screen.
                    setModeDataPoint2(0x08, (short) 1, DataPointValueType.USHORT);
                }, "取消", null);

    }
}
