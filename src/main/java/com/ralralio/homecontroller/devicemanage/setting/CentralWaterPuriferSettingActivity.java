/*
 * Builds the settings screen for a central water purifier. It binds views, shows the more-settings
 * row only to a home member whose role is 1, and shows the firmware version. The renew row asks
 * for confirmation and then writes 1 to data point 37, showing a toast on success or failure. The
 * more-settings row opens another screen for this deviceId, but only while the device is online.
 * dataPoint49Value starts from the "H49" intent extra, and initData replaces it with data point
 * 49. refreshView leaves the screen as it is.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.CentralWaterPurifierMoreSettingActivity;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.view.SwitchButton;

import java.util.List;

@NavigationActivity.ActivityParams(title = R.string.setting, layout = R.layout.activity_centralwaterpurifier_devicesetting, mode = 1)
public class CentralWaterPuriferSettingActivity extends DeviceSettingActivity {

    private LinearLayout upgrade_llyt;
    private View renew_llyt, moreSettings_llyt;
    private TextView delete_tv;

    private SwitchButton mode_sw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // When the caller passes no "H49" extra, the work mode defaults to 0.
        dataPoint49Value = getIntent().getIntExtra("H49", 0);
    }

    private void initView() {
        upgrade_llyt = findViewById(R.id.activity_devicesetting_upgrade_llyt);

        renew_llyt = findViewById(R.id.activity_softenerwater_devicesetting_renew_llyt);
        moreSettings_llyt = findViewById(R.id.activity_devicesetting_more_settings_llyt);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
        //设备所有者才能设置更多
        if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
            moreSettings_llyt.setVisibility(View.GONE);
        } else {
            moreSettings_llyt.setVisibility(View.VISIBLE);
        }
        // Concatenating with an empty string always yields text, so a null firmware version is
        // shown as "null".
        version_tv.setText(device.getXDevice().getFirmwareVersion()+"");
    }

    private void initListener() {
        // The write to point 37 is sent only from the confirm callback. Cancel sends nothing.
        renew_llyt.setOnClickListener(view -> {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.device_setting_centralwaterpurifier_water_production),
                    getString(R.string.confirm),
                    () -> {
                        //设置
                        int value = 1;
                        // Writes 1 to data point 37, and only after the user confirms. A completed
                        // or failed write shows a toast; onStart does nothing.
                        setModeDataPoint2(37, value, DataPointValueType.USHORT, new XLinkTaskListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(Object o) {
                                showToast("已执行冲洗");
                            }

                            @Override
                            public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                                showToast("冲洗失败");
                            }
                        });
                    },
                    getString(R.string.cancel), () -> {
                    });
        });

        moreSettings_llyt.setOnClickListener(view -> {
            // Online state is checked at click time, not when the screen opens. An offline device
            // only gets a toast.
            if (device.getXDevice().isOnline()){
                Intent intent = new Intent(CentralWaterPuriferSettingActivity.this, CentralWaterPurifierMoreSettingActivity.class);
                // Only the id is passed on, so the next screen has to look the device up itself.
                intent.putExtra("deviceId", deviceId);
                startActivity(intent);
            }else {
                showToast("设备离线");
            }
        });

        delete_tv.setOnClickListener(view -> DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete),
                getString(R.string.confirm),
                () -> removeDeviceFromHome(1),
                getString(R.string.cancel), () -> {
                }));


    }

    /**
     * Each value is narrowed to a short. A Short is used as is, an Integer is truncated (70000
     * becomes 4464), a String goes to value2, and any other type leaves 0.
     */
    private void initData(List<XLinkDataPoint> xLinkDataPointList) {
        if (xLinkDataPointList != null && xLinkDataPointList.size() > 0) {
            for (XLinkDataPoint xLinkDataPoint : xLinkDataPointList) {

                short value = 0;
                String value2 = "";
                if (xLinkDataPoint.getValue() instanceof Short) {
                    value = (short) xLinkDataPoint.getValue();
                } else {
                    if (xLinkDataPoint.getValue() instanceof String) {
                        value2 = (String) xLinkDataPoint.getValue();
                    } else if (xLinkDataPoint.getValue() instanceof Integer) {
                        value = ((Integer) xLinkDataPoint.getValue()).shortValue();
                    }
                }

                switch (xLinkDataPoint.getIndex()) {
                    // The return ends the whole method at the first point 49, so later points are
                    // not examined. Any positive value checks the switch. Zero, or a negative
                    // result of truncation, unchecks it.
                    case 49://工作模式
                        dataPoint49Value = value;
                        mode_sw.setChecked(value > 0);
                        return;
                }
            }
        }
    }


    /**
     * Holds the last known work mode, taken first from the intent extra and then from data point
     * 49.
     */
    private int dataPoint49Value;
    @Override
    public String intToString(int i, Object o) {
        return null;
    }

    @Override
    public void refreshView(List<XLinkDataPoint> xLinkDataPointList, boolean isContinuation) {
    }
}
