/*
 * Settings screen for the multi-split controller. onCreate binds the views and stops with an error
 * toast when the inherited device is null; otherwise it wires the options and shows signal
 * strength and rate from the current data points. The parameter and upgrade rows open their own
 * screens with the same deviceId, and deleting the device asks for confirmation first.
 * setDataValue and setDataPoiont send string data points through an XLinkSetDataPointTask and
 * report the result by toast.
 */
package com.ralralio.homecontroller.devicemanage.vrv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(mode = 1, layout = R.layout.activity_vrvmodule_setting, title = R.string.setting)
public class VRVmoduleSettingActivity extends DeviceSettingActivity {
    private LinearLayout parameter_llyt;
    private LinearLayout protocolUpdate_llyt;
    private TextView delete_tv;

    private String productId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // On a null device the method returns before the listeners are set, so the option rows do
        // nothing when tapped.
        if (device == null) {
            showToast(getString(R.string.data_error));
            return;
        }
        productId = device.getXDevice().getProductId();

        initListener();
        initData();

        // The device was already checked above, so this draws the current signal and rate values
        // straight away, without waiting for an update.
        if (device != null) refreshView(device.getDataPoints(), false);
    }

    private void initData() {

    }

    private void initListener() {
        parameter_llyt.setOnClickListener((View v) -> {
            Intent intent = new Intent(VRVmoduleSettingActivity.this, VRVParameterSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        });
        protocolUpdate_llyt.setOnClickListener((View v) -> {
            //升级程序
            Intent intent = new Intent(VRVmoduleSettingActivity.this, VRVUpgradeActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        });
        delete_tv.setOnClickListener((View v) -> {
            // Only the confirm button calls EquipmentRetreating; the cancel action does nothing.
            DialogUtil.showDialog(VRVmoduleSettingActivity.this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm),
                    () -> EquipmentRetreating(), getString(R.string.cancel), () -> {
                    });
        });
    }

    private void initView() {
        rssi_tv = findViewById(R.id.activity_devicesetting_device_rssi_tv);
        rate_tv = findViewById(R.id.activity_devicesetting_device_rate_tv);

        parameter_llyt = findViewById(R.id.activity_devicesetting_set_parameter_llyt);
        protocolUpdate_llyt = findViewById(R.id.activity_devicesetting_protocol_update_llyt);

        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
    }


    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isNeedIndependent) {
        // Index 250 feeds the signal-strength view and 251 the rate view. A null value becomes an
        // empty string, and other indices are ignored.
        for (XLinkDataPoint xLinkDataPoint : dataPointList) {
            String value2;
            if (xLinkDataPoint.getValue() != null)
                value2 = xLinkDataPoint.getValue().toString();
            else
                value2 = "";
            switch (xLinkDataPoint.getIndex()) {
                //设备信号强度
                case 250:
                    setRssi(rssi_tv, value2);
                    break;
                case 251:
                    setRate(rate_tv, value2);
                    break;
                default:
            }
        }
    }

    @Override
    public String intToString(int position, Object value) {
        return "";
    }

    /**
     * Does nothing when device is null. Errors are logged, turned into a message by
     * PasserErrorCode and shown in a toast, and both outcomes dismiss the loading dialog if there
     * is one.
     */
    private void setDataPoiont(List<XLinkDataPoint> dataPoints, XDevice device) {
        if (device != null) {
            XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder()
                    .setXDevice(device)
                    .setDataPoints(dataPoints)
                    .setListener(new XLinkTaskListener<XDevice>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(@NotNull XLinkCoreException e) {
                            LogUtils.e("测试日志1", "onError: " + e.getMessage());
                            String errorMessage = PasserErrorCode.getErrMsg(e);
                            showToast(errorMessage);
                            if (loadingDialog != null) loadingDialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onComplete(XDevice xDevice) {
                            if (loadingDialog != null) loadingDialog.dismissAllowingStateLoss();
                            // The success toast appears only when the first point sent has index
                            // 80; other successful writes finish silently.
                            if (dataPoints != null && dataPoints.size() > 0 && dataPoints.get(0) != null && dataPoints.get(0).getIndex() == 80) {
                                showToast(getString(R.string.lightnameactivity_synchronous_success));
                            }
                        }
                    })
                    .build());

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps one string value as a STRING data point at index and sends it to device through
     * setDataPoiont.
     */
    private void setDataValue(int index, String value, XDevice device) {
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(index, DataPointValueType.STRING);
        xLinkDataPoint.setValue(value);
        dataPoints.add(xLinkDataPoint);
        setDataPoiont(dataPoints, device);
    }
}
