/*
 * Shows the settings screen for a circuit-breaker device. On creation it binds the
 * signal-strength, data-rate and delete views, and it stops with an error toast when there is no
 * device. Otherwise it fills the strength and rate labels from the device's current data points
 * through refreshView. The delete button opens a confirm/cancel dialog whose confirm action calls
 * EquipmentRetreating. Values are written back through setDataValue, which wraps one string value
 * in a data point, and setDataPoiont, which sends the list to the device as an SDK task and closes
 * any loading dialog on success or error.
 */
package com.ralralio.homecontroller.devicemanage.braker;

import android.content.Intent;
import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 断路器—设置界面
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_circuitbreakersetting, title = R.string.setting, mode = 1)
public class CircuitBreakerSettingActivity extends DeviceSettingActivity {
    /**
     * Taken from the device's XDevice, and only after the device is known to be non-null.
     */
    private String productId;

    private TextView delete_tv;  //删除按钮


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before initListener, because initListener attaches the click handler
        // to the delete_tv bound here.
        initView();

        // Both productId and the data points come from device, so without it the rest of onCreate
        // is skipped.
        if(device==null){
            showToast(getString(R.string.data_error));
            return;
        }
        productId = device.getXDevice().getProductId();

        initListener();
        initData();
        if (device != null) {
            refreshView(device.getDataPoints(),false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initListener(){
        // The cancel action passed to the dialog is an empty callback and changes nothing.
        delete_tv.setOnClickListener(v -> {
            DialogUtil.showDialog(this,
                    getString(R.string.dialog_title),
                    getString(R.string.device_management_whether_delete),
                    getString(R.string.confirm),
                    this::EquipmentRetreating,
                    getString(R.string.cancel),
                    () -> {
                    });
        });
    }
    private void initView(){
        // These are the two fields that refreshView writes to.
        rssi_tv = findViewById(R.id.activity_devicesetting_device_rssi_tv);
        rate_tv = findViewById(R.id.activity_devicesetting_device_rate_tv);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
    }

    private void initData(){


    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isAllRefresh) {
        // Each data point's value becomes a string, left empty when the value is null, and is then
        // routed by its index.
        for (XLinkDataPoint xLinkDataPoint : dataPoints) {


            String value = "";
            if (xLinkDataPoint.getValue() != null) {
                value = xLinkDataPoint.getValue().toString();
            }

            try {
                new JSONObject(value).optInt("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only index 250, signal strength, and 251, data rate, are handled; points with any
            // other index are ignored.
            switch (xLinkDataPoint.getIndex()) {

                case 250://信号强度
                    setRssi(rssi_tv, value);
                    break;
                case 251://数据速率
                    setRate(rate_tv, value);
                    break;
            }
        }
    }

    @Override
    public String intToString(int dataPointId, Object value) {
        // Returns the value's string form whatever dataPointId is, so value must not be null.
        return value.toString();
    }


    /**
     * 下发数据点到设备
     */
    private void setDataPoiont(List<XLinkDataPoint> longDataPoint, XDevice xDevice) {
        // With a null device no task is started and any open loading dialog is left as it is.
        if (xDevice == null) {
            return;
        }
        XLinkSetDataPointTask task = XLinkSetDataPointTask.newBuilder()
                .setXDevice(xDevice)
                .setDataPoints(longDataPoint)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(XDevice device) {
                        // Both completion and error close the loading dialog when one exists, and
                        // state loss is allowed so that dismissal does not depend on the
                        // activity's saved-state timing.
                        if (loadingDialog!=null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        LogUtils.e("零狗测试日志1", "onError: "+e.getMessage());
                        // The SDK exception is turned into a user-facing message by
                        // PasserErrorCode and shown as a toast before the dialog closes.
                        String errMsg = PasserErrorCode.getErrMsg(e);
                        showToast(errMsg);
                        if (loadingDialog!=null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    }
                })
                .build();
        XLinkSDK.startTask(task);
    }

    /**
     * 以字符串类型下发单个数据点
     */
    private void setDataValue(int aDummyArgument, String aDummyArguments, XDevice xDevice) {
        // Builds a one-element list holding a STRING-typed data point whose index is
        // aDummyArgument and whose value is aDummyArguments.
        List<XLinkDataPoint> list = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(aDummyArgument, DataPointValueType.STRING);
        dataPoint.setValue(aDummyArguments);
        list.add(dataPoint);

        setDataPoiont(list, xDevice);
    }


}
