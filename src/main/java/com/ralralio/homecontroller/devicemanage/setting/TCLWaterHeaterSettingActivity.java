/*
 * Settings screen for a water heater that parses a version report from data point 70 into three
 * text views, removes the device after confirmation, and starts an upgrade when the version row is
 * tapped. The upgrade path runs the base class's clickUpgrade, shows a dialog, and writes 1 as an
 * unsigned short to index 25. onCreate binds the views before setting up listeners and data, since
 * both use the fields that initView sets.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_tcl_waterheater_setting, mode = 1, title = R.string.setting)
public class TCLWaterHeaterSettingActivity extends DeviceSettingActivity {

    private LinearLayout upgrade_llyt;
    private TextView delete_tv;
    private TextView version_tv;
    private TextView mainboardVersion_tv;
    private TextView drivebywireVersion_tv;
    private TextView wifimoduleVersion_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    /**
     * Reads the cached data points once, at creation. Nothing is shown when the device is null,
     * when index 70 is absent, or when its text is empty.
     */
    private void initData() {
        if (device != null) {
            List<XLinkDataPoint> dataPointList = device.getDataPoints();
            for (XLinkDataPoint dataPoint : dataPointList) {
                if (dataPoint.getIndex() == 70) {
                    String value = dataPoint.getValue().toString();
                    if (!TextUtils.isEmpty(value)) {
                        // The value is split on single spaces. A value made only of spaces splits
                        // into an empty array, which the length check skips. Two spaces in a row
                        // give an empty token, which adds nothing.
                        String[] values = value.split(" ");
                        if (values.length > 0) { // the "A:" token is the version; tokens from "B:" or "C:" on are joined
                            String valueA = "";
                            String valueB = "";
                            String valueC = "";
                            int currentIndex = 0;
                            // Worked example: "A:1.2 B:3 C:4" gives three tokens. The first sets
                            // valueA to 1.2, the second switches to section 1 and appends 3 to
                            // valueB, and the third switches to section 2 and appends 4 to valueC.
                            for (int i = 0; i < values.length; i++) {
                                if (values[i].contains("A:")) {
                                    currentIndex = 0;
                                    // A later A: token replaces valueA instead of adding to it.
                                    // The checks run in the order A, B, C, so a token that
                                    // contains both A: and B: counts as A.
                                    valueA = values[i].replace("A:", "");
                                } else if (values[i].contains("B:")) {
                                    currentIndex = 1;
                                } else if (values[i].contains("C:")) {
                                    currentIndex = 2;
                                }
                                // A token with no marker goes to the section of the last marker
                                // seen, and before any B: or C: it is dropped. For "A:1 x B:2 y"
                                // the x is dropped and the B text becomes 2y, because pieces are
                                // joined with no separator.
                                if (currentIndex == 1) {
                                    valueB += values[i].replace("B:", "");
                                } else if (currentIndex == 2) {
                                    valueC += values[i].replace("C:", "");
                                }
                            }
                            version_tv.setText(valueA + "");
                            mainboardVersion_tv.setText(valueB + "");
                            wifimoduleVersion_tv.setText(valueC + "");
                        }
                    }
                    // Stops after the first index 70 entry, whether or not it was parsed.
                    break;
                }
            }
        }
    }

    private void initListener() {
        delete_tv.setOnClickListener(view -> {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> removeDeviceFromHome(1), getString(R.string.cancel), () -> {
            });
        });
        // Tapping the version row runs the same upgrade path that clickUpgrade defines.
        upgrade_llyt.setOnClickListener(view -> {
            clickUpgrade();
        });

    }

    private void initView() {
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
        version_tv = findViewById(R.id.activity_devicesetting_version_tv);
        mainboardVersion_tv = findViewById(R.id.activity_devicesetting_mainboard_version_tv);
        drivebywireVersion_tv = findViewById(R.id.activity_devicesetting_drivebywire_version_tv);
        wifimoduleVersion_tv = findViewById(R.id.activity_devicesetting_wifimodule_version_tv);
        // upgrade_llyt is bound to the version row's id, so tapping the version row is what starts
        // the upgrade.
        upgrade_llyt = findViewById(R.id.activity_devicesetting_version_llyt);
    }

    @Override
    public void clickUpgrade() {
        super.clickUpgrade();
        // Shows the upgrade dialog after the base class step and before the write to index 25.
        DialogUtil.showDialog(this, getString(R.string.thermostatcontrol_upgrade_common));
        setModeDataPoint2(25, (short) 1, DataPointValueType.USHORT);
    }

    @Override
    public String intToString(int value, Object id) {
        return null;
    }

}
