/*
 * Lets the user tick optional functions for a device and writes the choice to that device as one
 * string data point through the XLink SDK. When the task completes, the app returns to the home
 * screen. The device is looked up in DeviceManager once, using the int extra "deviceid".
 */
package com.ralralio.homecontroller.aboutadd;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 添加额外功能*
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_equipmentfunction, mode = 1, title = R.string.equipmentfunction)
@Deprecated
public class EquipmentFunctionActivity extends NavigationActivity {
    private AppCompatCheckBox wind_cb, hotwater_cb, floorheating_cb;
    /**
     * Device resolved in onCreate and reused by the confirm handler.
     */
    private Device device;
    private TextView confirm_tv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id defaults to 0 when the extra is absent.
        int deviceid = getIntent().getIntExtra("deviceid", 0);
        device = DeviceManager.getInstance().getDevice(deviceid);
        initView();

        confirm_tv.setOnClickListener(v -> {
            // -1: none, 0: wind, 1: floor heating, 2: wind and floor heating
            int status = -1;
            // The checks run in order and the later one wins: wind alone gives 0, floor heating
            // alone gives 1, and both give 2 through the last check.
            if (wind_cb.isChecked()) {
                status = 0;
            }
            if (floorheating_cb.isChecked()) {
                status = 1;
            }
            if (wind_cb.isChecked() && floorheating_cb.isChecked()) {
                status = 2;
            }

            List<XLinkDataPoint> xLinkDataPoints = new ArrayList<>();
            // Data point index 4, typed STRING, carries the status as decimal text; for example 2
            // is sent as "2" and none as "-1".
            XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(4, DataPointValueType.STRING);
            xLinkDataPoint.setValue(status + "");
            xLinkDataPoints.add(xLinkDataPoint);
            XLinkTaskListener<XDevice> deviceXLinkTaskListener = new XLinkTaskListener<XDevice>() {
                @Override
                public void onStart() {

                }

                // Completion logs the device name and returns to the home screen; start and error
                // take no action.
                @Override
                public void onComplete(XDevice device) {
                    LogUtils.e(TAG, "onComplete: " + device.getDeviceName());
                    PxIotApplication.backToHome(EquipmentFunctionActivity.this);
                }

                @Override
                public void onError(XLinkCoreException e) {

                }

            };
            // The task ties the device, the single data point and the listener together, and its
            // outcome arrives through the listener.
            XLinkSetDataPointTask.Builder builder = XLinkSetDataPointTask.newBuilder();
            builder.setXDevice(device.getXDevice());
            builder.setDataPoints(xLinkDataPoints);
            builder.setListener(deviceXLinkTaskListener);
            XLinkSetDataPointTask xLinkSetDataPointTask = builder.build();
            XLinkSDK.startTask(xLinkSetDataPointTask);
        });
    }

    private void initView() {
        wind_cb = findViewById(R.id.activity_equipmentfunction_wind_cb);
        hotwater_cb = findViewById(R.id.activity_equipmentfunction_hotwater_cb);
        floorheating_cb = findViewById(R.id.activity_equipmentfunction_floorheating_cb);
        confirm_tv = findViewById(R.id.activity_equipmentfunction_confirm_tv);
    }
}
