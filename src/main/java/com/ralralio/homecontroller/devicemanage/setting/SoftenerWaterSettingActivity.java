/*
 * Settings screen for a water softener that toggles holiday mode, triggers a renew after
 * confirmation, opens a more-settings screen, and removes the device from the home. The holiday
 * switch is first set from the H49 intent extra in onCreate. After that it follows data point 49
 * each time the base class calls refreshView with new values. Writes go through setModeDataPoint2
 * as unsigned shorts: 0 or 1 to index 49, and 1 to index 37. The more-settings row is visible only
 * when the current home role is 1, and opening it also requires the device to be online.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.SoftenerWaterMoreSettingActivity;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.view.SwitchButton;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_softenerwater_devicesetting, mode = 1, title = R.string.setting)
public class SoftenerWaterSettingActivity extends DeviceSettingActivity {

    private SwitchButton mode_sw;
    private TextView delete_tv;
    private View renew_llyt;
    private View moreSettings_llyt;
    /**
     * Last known holiday mode value, taken first from the intent extra and then from data point
     * 49.
     */
    private int holidayModeValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // A missing extra defaults to 0, which leaves the switch off; any positive value turns it
        // on.
        int holidayMode = getIntent().getIntExtra("H49", 0);
        holidayModeValue = holidayMode;
        mode_sw.setChecked(holidayMode > 0);
    }

    /**
     * isInit is not used, so the first load and later updates go through the same path.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> list, boolean isInit) {
        initData(list);
    }

    private void initData(List<XLinkDataPoint> datapoint) {
        if (datapoint != null && datapoint.size() > 0) {
            for (XLinkDataPoint dataPoint : datapoint) {
                // Short and Integer values are unboxed. A String or any other type leaves value at
                // 0, so a String at index 49 would turn the switch off.
                int value = 0;
                if (dataPoint.getValue() instanceof Short) {
                    value = (Short) dataPoint.getValue();
                } else if (dataPoint.getValue() instanceof String) {
                    String s = (String) dataPoint.getValue();
                } else if (dataPoint.getValue() instanceof Integer) {
                    value = (Integer) dataPoint.getValue();
                } else {
                    value = 0;
                }
                switch (dataPoint.getIndex()) {
                    case 49:
                        holidayModeValue = value;
                        mode_sw.setChecked(value > 0);
                        // Returns at the first index 49 entry, so later points in the list,
                        // including a duplicate index 49, are not examined.
                        return;
                }
            }
        }
    }

    private void initListener() {
        mode_sw.setOnClickListener(v -> {
            // Writes 1 to index 49 when the switch reads as checked at click time, and 0
            // otherwise.
            setModeDataPoint2(49, mode_sw.isChecked() ? 1 : 0, DataPointValueType.USHORT);
        });
        renew_llyt.setOnClickListener(view -> {
            DialogUtil.showDialog(this, getString(R.string.device_control_softwater_setting_renew), getString(R.string.device_control_softwater_setting_renew_tip), getString(R.string.confirm), () -> {
                setModeDataPoint2(37, 1, DataPointValueType.USHORT);
            }, getString(R.string.cancel), () -> {
            });
        });
        moreSettings_llyt.setOnClickListener(view -> {
            // Checks the SDK device's online flag before opening the screen; when offline it shows
            // a toast instead. deviceId is passed under the key deviceId.
            if (device.getXDevice().isOnline()) {
                Intent intent = new Intent(this, SoftenerWaterMoreSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                startActivity(intent);
            } else {
                showToast("设备离线");
            }
        });
        delete_tv.setOnClickListener(view -> {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> removeDeviceFromHome(1), getString(R.string.cancel), () -> {
            });
        });
    }

    private void initView() {
        mode_sw = findViewById(R.id.activity_softenerwater_devicesetting_holiday_mode_sw);
        renew_llyt = findViewById(R.id.activity_softenerwater_devicesetting_renew_llyt);
        moreSettings_llyt = findViewById(R.id.activity_devicesetting_more_settings_llyt);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
        // Any role other than 1 hides the more-settings row.
        if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
            moreSettings_llyt.setVisibility(View.GONE);
        } else {
            moreSettings_llyt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String intToString(int value, Object id) {
        return null;
    }
}
