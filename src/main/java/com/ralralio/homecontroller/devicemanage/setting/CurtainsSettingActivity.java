/*
 * Builds the settings screen for a curtain motor. Once its views are bound, the screen needs a
 * device: without one it shows an error toast and stops before any listener is attached. Four rows
 * each ask for confirmation and then write 1 to a data point: 6 to reverse the motor, 7 to reset
 * the stroke, 8 to allow manual operation and 9 to forbid it. Delete calls EquipmentRetreating
 * once confirmed. The MAC address is shown, and refreshView passes the raw text of points 120 and
 * 121 to setRssi and setRate.
 */
package com.ralralio.homecontroller.devicemanage.setting;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(title = R.string.setting, layout = R.layout.activity_curtainssetting, mode = 1)
public class CurtainsSettingActivity extends DeviceSettingActivity {

    private LinearLayout MotorCommutation_llyt, ResetStroke_llyt, ManualOperation_llyt, NoManual_llyt;
    private TextView delete_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // When this branch returns, no click listeners are set, so every row and delete stay
        // inert. The inherited views are still bound.
        if (device == null) {
            showToast(getString(R.string.data_error));
            return;
        }
        initListener();
        initData();

        // The device's cached points are applied once at startup, so signal strength and rate
        // appear without waiting for an update.
        if (device != null) {
            List<XLinkDataPoint> dataPoints = device.getDataPoints();
            refreshView(dataPoints, false);
        }
    }

    private void initView() {
        // rssi_tv and rate_tv are inherited fields. They must be set here before refreshView
        // passes them to setRssi and setRate.
        rssi_tv = findViewById(R.id.activity_devicesetting_device_rssi_tv);
        rate_tv = findViewById(R.id.activity_devicesetting_device_rate_tv);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);
        MotorCommutation_llyt = findViewById(R.id.activity_devicesetting_commutation_of_motor_llyt);
        ResetStroke_llyt = findViewById(R.id.activity_devicesetting_reset_stroke_llyt);
        ManualOperation_llyt = findViewById(R.id.activity_devicesetting_start_manual_llyt);
        NoManual_llyt = findViewById(R.id.activity_devicesetting_no_manual_operation_llyt);
    }

    private void initListener() {

        // Unlike the other setting screens, delete here calls EquipmentRetreating instead of
        // removeDeviceFromHome.
        delete_tv.setOnClickListener(view -> DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete),
                getString(R.string.confirm),
                () -> this.EquipmentRetreating(),
                getString(R.string.cancel), () -> {
                }));

        // Each of the four rows passes null as the cancel action, so cancelling only closes the
        // dialog.
        MotorCommutation_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showDialog(CurtainsSettingActivity.this,CurtainsSettingActivity.this.getString(R.string.zwave_curtains_commutation_of_motor_tip)
                        ,CurtainsSettingActivity.this.getString(R.string.zwave_curtains_commutation_of_motor_wether),
                        CurtainsSettingActivity.this.getString(R.string.confirm)
                        , () -> {
                            // 1 设置电机换向
                            setModeDataPoint(6,1);
                        },
                        CurtainsSettingActivity.this.getString(R.string.cancel),
                        null);
            }
        });

        ResetStroke_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showDialog(CurtainsSettingActivity.this,CurtainsSettingActivity.this.getString(R.string.zwave_curtains_reset_stroke_tip)
                        ,CurtainsSettingActivity.this.getString(R.string.zwave_curtains_reset_stroke_wether),
                        CurtainsSettingActivity.this.getString(R.string.confirm)
                        , () -> {
                            // 1 重置窗帘行程
                            setModeDataPoint(7,1);
                        },
                        CurtainsSettingActivity.this.getString(R.string.cancel),
                        null);
            }
        });

        ManualOperation_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showDialog(CurtainsSettingActivity.this,CurtainsSettingActivity.this.getString(R.string.dialog_title),
                        CurtainsSettingActivity.this.getString(R.string.zwave_curtains_start_manual_wether),
                        CurtainsSettingActivity.this.getString(R.string.confirm)
                        , () -> {
                            // 1 允许手动操作
                            setModeDataPoint(8,1);
                        },
                        CurtainsSettingActivity.this.getString(R.string.cancel),
                        null);
            }
        });

        NoManual_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showDialog(CurtainsSettingActivity.this,CurtainsSettingActivity.this.getString(R.string.dialog_title),
                        CurtainsSettingActivity.this.getString(R.string.zwave_curtains_no_manual_operation_wether),
                        CurtainsSettingActivity.this.getString(R.string.confirm)
                        , () -> {
                            // 1 禁止手动操作
                            setModeDataPoint(9,1);
                        },
                        CurtainsSettingActivity.this.getString(R.string.cancel),
                        null);
            }
        });
    }

    private void initData() {
        if (device == null) return;
        // Runs only after the null check in onCreate, so device is present here.
        device_mac_tv.setText(device.getXDevice().getMacAddress());
    }

    @Override
    public String intToString(int dataPoint, Object i) {
        // Returns the same fixed JSON text for every data point and value. Both arguments are
        // ignored.
        return "{\"value\":1, \"size\":1}";
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dps, boolean isContinuation) {
        // rawValue is the value's text, or "" when the value is null.
        for (XLinkDataPoint dp : dps) {
            String rawValue = "";
            try {
                // rawValue is assigned before parsing, so it survives a JSONException. For
                // example, "" or plain "-60" throws, the stack trace is printed, and the full text
                // still reaches setRssi or setRate.
                rawValue = dp.getValue()!= null ? dp.getValue().toString():"";
                JSONObject jsonObject = new JSONObject(rawValue);
                jsonObject.optInt("value");
            } catch (JSONException  e) {
                e.printStackTrace();
            }
            // Points 8 and 9 change nothing on screen, and indexes other than 8, 9, 120 and 121
            // are ignored.
            switch (dp.getIndex()) {
                case 8://允许手动操作
                    break;
                case 9: //禁止手动操作
                    break;
                case 120:
                    setRssi(rssi_tv, rawValue);
                    break;
                case 121:
                    setRate(rate_tv, rawValue);
                    break;
            }
        }
    }


    private void setDataValue(int offset, String value, XDevice xDevice) {
        List<XLinkDataPoint> xLinkDataPointLisr = new ArrayList();
        XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(offset, DataPointValueType.STRING);
        xLinkDataPoint.setValue(value);
        xLinkDataPointLisr.add(xLinkDataPoint);
        setDataPoiont(xLinkDataPointLisr, xDevice);
    }

    private void setDataPoiont(final List<XLinkDataPoint> xLinkDataPointList, final XDevice xDevice) {
        if (xDevice != null) {
            XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder()
                    .setXDevice(xDevice)
                    .setDataPoints(xLinkDataPointList)
                    .setListener(new XLinkTaskListener<XDevice>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException ex) {
                            LogUtils.e("零狗测试日志1", "onError: " + ex.getMessage());
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onComplete(XDevice event) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            showToast("同步成功");
                        }
                    })
                    .build()
            );
        }
    }


    private void paserDataPoint(List<XLinkDataPoint> xLinkDataPointList) {
        for (XLinkDataPoint xLinkDataPoint : xLinkDataPointList) {
            try {
                String rawValue = xLinkDataPoint.getValue() != null ? xLinkDataPoint.getValue().toString() : "";
                JSONObject jsonObject = new JSONObject(rawValue);
                jsonObject.optInt("value");
                jsonObject.optString("value");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
