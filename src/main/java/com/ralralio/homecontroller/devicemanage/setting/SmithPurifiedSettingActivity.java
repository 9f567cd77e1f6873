/*
 * Settings screen for one device that shows a version value from the device's cached data points,
 * removes the device from the home after a confirmation dialog, and sends write commands for a
 * hand wash and an upgrade. onCreate binds the views first, then attaches the listeners, then
 * fills in the data, because both later steps use the view fields that initView sets. Device
 * writes go through the inherited setModeDataPoint2: the wash writes 1 to data point index 4 and
 * the upgrade writes 1 to index 11.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_smithpurifiedsetting, mode = 1, title = R.string.setting)
public class SmithPurifiedSettingActivity extends DeviceSettingActivity {

    private LinearLayout upgrade_llyt;
    private LinearLayout washbyhand_llyt;
    private TextView delete_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    /**
     * Reads the data points already cached on the device instead of waiting for a refresh, and
     * does nothing when the device is null or its list is null or empty.
     */
    private void initData() {
        if (device != null) {
            List<XLinkDataPoint> dataPointList = device.getDataPoints();
            if (dataPointList != null && dataPointList.size() > 0) {
                for (XLinkDataPoint dataPoint : dataPointList) {
                    // Only index 14 is shown, and the loop stops at the first match, so a
                    // duplicate index 14 later in the list is ignored. Joining with an empty
                    // string turns a null value into the text null.
                    if (dataPoint.getIndex() == 14) {
                        version_tv.setText(dataPoint.getValue() + "");
                        break;
                    }
                }
            }
        }
    }

    private void initListener() {
        delete_tv.setOnClickListener(view -> {
            // Confirming calls removeDeviceFromHome with 1; the cancel action does nothing.
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> removeDeviceFromHome(1), getString(R.string.cancel), () -> {
            });
        });
        upgrade_llyt.setOnClickListener(view -> {
        });
        washbyhand_llyt.setOnClickListener(view -> {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.smithpurified_water_wash_bghand_tip), getString(R.string.confirm), () -> {
                // Writes short 1 as an unsigned short to index 4. The listener only reports the
                // outcome with a toast, and the failure toast adds the SDK error name.
                setModeDataPoint2(4, (short) 1, DataPointValueType.USHORT, new XLinkTaskListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(Object o) {
                        showToast("已执行冲洗");
                    }

                    @Override
                    public void onError(XLinkCoreException e) {
                        showToast("冲洗失败" + e.getErrorName());
                    }
                });
            }, getString(R.string.cancel), () -> {
            });
        });

    }

    private void initView() {
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
        upgrade_llyt = findViewById(R.id.activity_devicesetting_upgrade_llyt);
        washbyhand_llyt = findViewById(R.id.activity_devicesetting_washbyhand_llyt);
    }

    @Override
    public void clickUpgrade() {
        super.clickUpgrade();
        // Runs after the base class's own clickUpgrade, shows the upgrade dialog, and then writes
        // 1 to index 11.
        DialogUtil.showDialog(this, getString(R.string.thermostatcontrol_upgrade));
        setModeDataPoint2(11, (short) 1, DataPointValueType.USHORT);
    }

    @Override
    public String intToString(int value, Object id) {
        return null;
    }

}
