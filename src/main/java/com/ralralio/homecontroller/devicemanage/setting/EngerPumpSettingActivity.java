/*
 * Shows a settings screen with only two actions, delete and firmware upgrade, and displays no
 * device data because initData is empty. Delete asks for confirmation and then calls
 * removeDeviceFromHome(1). Upgrade runs only the inherited clickUpgrade.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

@NavigationActivity.ActivityParams(layout = R.layout.activity_engerpumpsetting, mode = 1, title = R.string.setting)
public class EngerPumpSettingActivity extends DeviceSettingActivity {
    private LinearLayout upgrade_llyt;
    private TextView delete_tv;


    @Override
    public String intToString(int intValue, Object type) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initListener, which sets click handlers on the fields this call fills.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        upgrade_llyt = findViewById(R.id.activity_devicesetting_upgrade_llyt);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
    }

    private void initData() {
    }

    private void initListener() {
        // Cancel is an empty action, so dismissing the dialog leaves the device in place.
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

    /**
     * Adds nothing beyond the base class's upgrade handling.
     */
    @Override
    public void clickUpgrade() {
        super.clickUpgrade();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
