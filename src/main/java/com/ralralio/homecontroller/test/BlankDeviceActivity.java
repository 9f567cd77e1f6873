/*
 * Looks up a device from the int extra deviceId, which is 0 when the extra is absent, and starts
 * one task that reads all of its data points. The listener turns the result, or the error's name,
 * into text and sets it on the UI thread.
 */
package com.ralralio.homecontroller.test;

import android.os.Bundle;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Debug page of one device (extra deviceId): reads all its data points and lists them, one line
 * each (index, type, value).
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_blank_device, mode = 1, title = R.string.test)
public class BlankDeviceActivity extends NavigationActivity {
    private TextView points_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        points_tv = findViewById(R.id.activity_blank_device_points_tv);
        Device device = DeviceManager.getInstance().getDevice(getIntent().getIntExtra("deviceId", 0));
        // If the device is unknown, the page stays empty after the toast and no task is started.
        if (device == null) {
            showToast(getString(R.string.data_error));
            return;
        }
        setTitleText(device.getXDevice().getDeviceName());
        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder().setXDevice(device.getXDevice()).setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                // The listener's callbacks are not assumed to run on the UI thread, so the view is
                // changed through runOnUiThread.
                runOnUiThread(() -> points_tv.setText(e.getErrorName()));
            }

            @Override
            public void onComplete(List<XLinkDataPoint> dataPoints) {
                StringBuilder sb = new StringBuilder();
                for (XLinkDataPoint point : dataPoints) {
                    // For example, a point with index 3, type BOOL and value true is shown as "3
                    // BOOL = true".
                    sb.append(point.getIndex()).append(" ").append(point.getType().name()).append(" = ").append(point.getValue()).append("\n");
                }
                runOnUiThread(() -> points_tv.setText(sb));
            }
        }).build());
    }
}
