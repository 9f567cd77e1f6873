/*
 * Device settings screen that shows Wi-Fi signal strength and rate and offers three entry rows,
 * each opening a dialog. onCreate binds the views, sets a save button and checks the inherited
 * device. If there is no device, it stops with a data_error toast; otherwise it reads the product
 * id, wires the rows and fills the view from the device's current data points. refreshView maps
 * point 120 to signal strength and 121 to rate. setDataValue and setDataPoiont write a single
 * string data point straight through the XLink SDK, dismissing the loading dialog when the task
 * ends.
 */
package com.ralralio.homecontroller.devicemanage.vrv;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(layout = R.layout.activity_vrvprotocol_upgrade, mode = 0, title = R.string.vrvmodule_protocol_update_value)
public class VRVUpgradeActivity extends DeviceSettingActivity {


    private TextView parameter1_tv;

    private LinearLayout parameter1_llyt;


    private TextView parameter2_tv;

    private LinearLayout parameter2_llyt;

    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog_address;

    private TextView parameter3_tv;

    private LinearLayout parameter3_llyt;
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
    private RecyclerView data_rv;//数据列表
    private VrvParameterAdapter vrvParameterAdapter;
    /**
     * Read from the device's XDevice in onCreate; it stays null when the device is missing.
     */
    private String productId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before the device check, so rssi_tv and rate_tv are bound even when
        // onCreate returns early.
        initView();
        setRightText(getString(R.string.save), v -> {
        });
        // With no device the screen stays open showing a toast, and none of the row listeners are
        // attached.
        if (device == null) {
            showToast(getString(R.string.data_error));
            return;
        }

        productId = device.getXDevice().getProductId();
        initListener();
        initData();

        if (device != null) {
            refreshView(device.getDataPoints(), false);
        }
    }


    private void initData() {
    }

    private void initListener() {
        parameter1_llyt.setOnClickListener(view -> twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.situation_set_name), null, getString(R.string.situation_input_name), getString(R.string.confirm),
                () -> {

                    String scene_name = twoButtonEdtAlertDialog.message_edt.getText().toString();


                }, getString(R.string.cancel), () -> {
                }));

        parameter2_llyt.setOnClickListener(v -> twoButtonEdtAlertDialog_address = DialogUtil.showEdtDialog(VRVUpgradeActivity.this, getString(R.string.vrvmodule_set_messageaddress_value), null, getString(R.string.vrvmodule_set_messageaddress_value_hint), InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm),
                () -> {
                    int newName;
                    try {
                        // A non-numeric entry shows a data_error toast and returns; the third row
                        // applies the same check.
                        newName = Integer.parseInt(twoButtonEdtAlertDialog_address.message_edt.getText().toString());
                    } catch (NumberFormatException e) {
                        showToast(getString(R.string.data_error));
                        return;
                    }

                }, getString(R.string.cancel), () -> {
                }));

        parameter3_llyt.setOnClickListener(v -> {
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(VRVUpgradeActivity.this, getString(R.string.vrvmodule_set_machine_number), null, getString(R.string.vrvmodule_set_machine_number_hint), InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm),
                    () -> {
                        int newName;
                        try {
                            newName = Integer.parseInt(twoButtonEdtAlertDialog.message_edt.getText().toString());
                        } catch (NumberFormatException e) {
                            showToast(getString(R.string.data_error));
                            return;
                        }

                    }, getString(R.string.cancel), () -> {
                    });

        });

    }

    private void initView() {

        data_rv = findViewById(R.id.activity_vrvparameter_setting_data_rv);
        parameter1_llyt = findViewById(R.id.activity_rvmodule_parameter1_value_title_llyt);
        parameter2_llyt = findViewById(R.id.activity_vrvmodule_parameter2_value_llyt);
        parameter3_llyt = findViewById(R.id.activity_vrvmodule_parameter3_value_llyt);
        // rssi_tv and rate_tv are inherited from DeviceSettingActivity and must be bound here
        // before refreshView writes to them.
        rssi_tv = findViewById(R.id.activity_devicesetting_device_rssi_tv);
        rate_tv = findViewById(R.id.activity_devicesetting_device_rate_tv);
    }

    @Override
    public void refreshView(List<XLinkDataPoint> xLinkDataPointList, boolean isAuto) {
        // Expects a non-null list, as onCreate passes device.getDataPoints(); a point with a null
        // value is treated as empty text.
        for (XLinkDataPoint dataPoint : xLinkDataPointList) {
            String newValue = "";
            if (dataPoint.getValue() != null) {
                newValue = dataPoint.getValue().toString();
            }
            // Only index 120 (signal strength) and index 121 (rate) update the screen; every other
            // index is skipped.
            switch (dataPoint.getIndex()) {
                case 120:             //WIFI状态
                    setRssi(rssi_tv, newValue);
                    break;
                case 121:
                    setRate(rate_tv, newValue);
                    break;
            }
        }
    }

    @Override
    public String intToString(int index, Object newValue) {
        // Returns empty text for every index and value.
        return "";
    }

    /**
     * Sends the given points to xDevice as one XLinkSetDataPointTask. A null device makes it
     * return without sending anything and without dismissing any dialog.
     */
    private void setDataPoiont(List<XLinkDataPoint> mXLinkDataPointList, XDevice xDevice) {
        if (xDevice == null) {
            return;
        }
        XLinkTaskListener listener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(XDevice xDevice) {
                if (loadingDialog != null) {
                    // Dismissing with state loss allowed avoids an exception when the task
                    // finishes after the activity's state has been saved.
                    loadingDialog.dismissAllowingStateLoss();
                }
                // The success toast appears only when the first point in the list has index 80;
                // other successful writes finish without a message.
                if (mXLinkDataPointList != null && mXLinkDataPointList.size() > 0 && mXLinkDataPointList.get(0) != null && mXLinkDataPointList.get(0).getIndex() == 80) {
                    showToast(getString(R.string.lightnameactivity_synchronous_success));
                }
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                LogUtils.e("测试日志1", "onError: " + e.getMessage());
                // PasserErrorCode turns the SDK exception into the message shown to the user.
                String errMsg = PasserErrorCode.getErrMsg(e);
                showToast(errMsg);
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
        };
        XLinkSetDataPointTask.Builder builder = XLinkSetDataPointTask.newBuilder().setXDevice(xDevice);
        builder.setDataPoints(mXLinkDataPointList).setListener(listener);
        // The outcome is reported only through the listener above, which is where the dialog is
        // dismissed.
        XLinkSDK.startTask(builder.build());
    }

    /**
     * Wraps one string value in a STRING-typed data point at dataIndex and sends it to xDevice.
     */
    private void setDataValue(int dataIndex, String value, XDevice xDevice) {
        List<XLinkDataPoint> mXLinkDataPointList = new ArrayList<>();
        XLinkDataPoint xLinkDataPoint = null;
        xLinkDataPoint = new XLinkDataPoint(dataIndex, DataPointValueType.STRING);
        xLinkDataPoint.setValue(value);
        mXLinkDataPointList.add(xLinkDataPoint);

        setDataPoiont(mXLinkDataPointList, xDevice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
