/*
 * Settings screen for a repeater that shows signal strength and network rate and offers deletion.
 * onCreate binds the views. If there is no device, it shows a data-error toast and stops.
 * Otherwise it wires the delete dialog and renders the cached data points through refreshView,
 * which also handles later updates.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.os.Bundle;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_repeatersetting, title = R.string.setting, mode = 1)
public class RepeaterSettingActivity extends DeviceSettingActivity {
    private TextView delete_tv;


    private void initView() {
        // Fills the inherited rssi_tv and rate_tv fields that refreshView passes to setRssi and
        // setRate.
        rssi_tv = findViewById(R.id.activity_devicesetting_device_rssi_tv);
        rate_tv = findViewById(R.id.activity_devicesetting_device_rate_tv);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
    }

    private void initData() {

    }

    private void initListener() {
        delete_tv.setOnClickListener(view -> {
            DialogUtil.showDialog(RepeaterSettingActivity.this, getString(R.string.dialog_title),
                    getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> {
                        // EquipmentRetreating runs only after the user confirms.
                        EquipmentRetreating();
                    }, getString(R.string.cancel), () -> {

                    });
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        if (device == null) {
            showToast(getString(R.string.data_error));
            // Returning here skips initListener, so the delete button has no handler when the
            // device is missing.
            return;
        }
        initListener();
        initData();
        refreshView(device.getDataPoints(), false);
    }


    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isFormCache) {
        // isFormCache is ignored. Only indexes 120 and 121 are shown; all others are skipped.
        for (XLinkDataPoint dataPoint : dataPoints) {
            // A null value becomes "", so setRssi and setRate never receive null.
            String strV = dataPoint.getValue() != null ? dataPoint.getValue().toString() : "";
            try {
                // The parsed result is not kept. Text that is not a JSON object, such as a bare
                // number, throws JSONException, which is caught and printed, and strV is still
                // passed on unchanged.
                new JSONObject(strV).optInt("value");
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
            int index = dataPoint.getIndex();
            switch (index) {
                case 120://信号强度
                    setRssi(rssi_tv, strV);
                    break;
                case 121://网络速率
                    setRate(rate_tv, strV);
                    break;
            }
        }
    }

    @Override
    public String intToString(int value, Object param) {
        return null;
    }
}
