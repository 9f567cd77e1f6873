/*
 * Shows up to six channel rows for one device and opens a parameter screen for the row the user
 * taps. initView must run first, because it looks up the row views and binds their click handlers.
 * initData then fills those views from data points, once at creation from the cached device and
 * again on every refreshView. Data point 96 decides which rows are visible and stores each row's
 * type character as its text view's tag, while points 110 to 115 set the six row labels. A click
 * passes on the row's label, its tag, the device id and its 1-based row number.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.setting.ElectricQuantityDetectorDeviceParameterActivity;

import java.util.List;

//电量检测仪更多设置
@NavigationActivity.ActivityParams(layout = R.layout.activity_electricquantitymoresetting, mode = 1, title = R.string.more_setting)
public class ElectricQuantityDetectorMoreSettingActivity extends DeviceSettingActivity {


    /**
     * Label views for rows 1 to 6. Each one also carries its row's type character as its tag, and
     * the click handlers read it from there.
     */
    private TextView room1Tv, room2Tv, room3Tv, room4Tv, room5Tv, room6Tv;
    /**
     * Row containers that are shown or hidden by point 96 and open the parameter screen when
     * clicked.
     */
    private LinearLayout room1llyt, room2llyt, room3llyt, room4llyt, room5llyt, room6llyt;

    /**
     * Last raw string of data point 96, with one character per row.
     */
    private String stateParameter;

    /**
     * Walks the points in order and ignores every index other than 96 and 110 to 115. The list
     * must be non-null and initView must already have run, because the views are used without
     * checks.
     */
    public void initData(List<XLinkDataPoint> pointList) {
        for (XLinkDataPoint point : pointList
        ) {
            switch (point.getIndex()) {
                case 96:
                    stateParameter = point.getValue().toString();
                    // Character i controls row i+1: '0' hides the row and, for rows 1 to 5, its
                    // separator view; any other character shows them. For example "102000" shows
                    // rows 1 and 3 and tags them "1" and "2". Characters past the sixth are
                    // ignored, and a shorter string leaves the later rows as they were.
                    for (int i = 0; i < stateParameter.length(); i++) {
                        String c = String.valueOf(stateParameter.charAt(i));
                        switch (i) {
                            case 0:
                                room1llyt.setVisibility(!c.equals("0") ? View.VISIBLE : View.GONE);
                                room1Tv.setTag(c);
                                findViewById(R.id.activity_devicesetting_device_room1_view).setVisibility(!c.equals("0") ? View.VISIBLE : View.GONE);
                                break;
                            case 1:
                                room2llyt.setVisibility(!c.equals("0") ? View.VISIBLE : View.GONE);
                                room2Tv.setTag(c);
                                findViewById(R.id.activity_devicesetting_device_room2_view).setVisibility(!c.equals("0") ? View.VISIBLE : View.GONE);
                                break;
                            case 2:
                                room3llyt.setVisibility(!c.equals("0") ? View.VISIBLE : View.GONE);
                                room3Tv.setTag(c);
                                findViewById(R.id.activity_devicesetting_device_room3_view).setVisibility(!c.equals("0") ? View.VISIBLE : View.GONE);
                                break;
                            case 3:
                                room4llyt.setVisibility(!c.equals("0") ? View.VISIBLE : View.GONE);
                                room4Tv.setTag(c);
                                findViewById(R.id.activity_devicesetting_device_room4_view).setVisibility(!c.equals("0") ? View.VISIBLE : View.GONE);

                                break;
                            case 4:
                                room5llyt.setVisibility(!c.equals("0") ? View.VISIBLE : View.GONE);
                                room5Tv.setTag(c);
                                findViewById(R.id.activity_devicesetting_device_room5_view).setVisibility(!c.equals("0") ? View.VISIBLE : View.GONE);
                                break;
                            // Row 6 has no separator view, so only its container and tag are
                            // updated.
                            case 5:
                                room6Tv.setTag(c);
                                room6llyt.setVisibility(!c.equals("0") ? View.VISIBLE : View.GONE);
                                break;
                        }

                    }
                    break;
                // Points 110 to 115 hold the labels of rows 1 to 6 in that order.
                case 110:
                    room1Tv.setText(point.getValue().toString());
                    break;
                case 111:
                    room2Tv.setText(point.getValue().toString());
                    break;
                case 112:
                    room3Tv.setText(point.getValue().toString());
                    break;
                case 113:
                    room4Tv.setText(point.getValue().toString());
                    break;
                case 114:
                    room5Tv.setText(point.getValue().toString());
                    break;
                case 115:
                    room6Tv.setText(point.getValue().toString());
                    break;

            }

        }
    }

    public void initView() {
        room1llyt = findViewById(R.id.activity_devicesetting_device_room1_llyt);
        room2llyt = findViewById(R.id.activity_devicesetting_device_room2_llyt);
        room3llyt = findViewById(R.id.activity_devicesetting_device_room3_llyt);
        room4llyt = findViewById(R.id.activity_devicesetting_device_room4_llyt);
        room5llyt = findViewById(R.id.activity_devicesetting_device_room5_llyt);
        room6llyt = findViewById(R.id.activity_devicesetting_device_room6_llyt);

        room1Tv = findViewById(R.id.activity_devicesetting_device_room1_tv);
        room2Tv = findViewById(R.id.activity_devicesetting_device_room2_tv);
        room3Tv = findViewById(R.id.activity_devicesetting_device_room3_tv);
        room4Tv = findViewById(R.id.activity_devicesetting_device_room4_tv);
        room5Tv = findViewById(R.id.activity_devicesetting_device_room5_tv);
        room6Tv = findViewById(R.id.activity_devicesetting_device_room6_tv);
        // Each handler reads the label and the tag at click time, so it sends the latest values;
        // the tag comes from point 96.
        room1llyt.setOnClickListener(v -> {
            Intent intent = new Intent(this, ElectricQuantityDetectorDeviceParameterActivity.class);
            intent.putExtra("deviceName", room1Tv.getText().toString());
            intent.putExtra("deviceType", room1Tv.getTag().toString());
            intent.putExtra("deviceId", deviceId);
            // deviceIndex is 1-based, so rows 1 to 6 send 1 to 6.
            intent.putExtra("deviceIndex", 1);
            startActivity(intent);
        });
        room2llyt.setOnClickListener(v -> {
            Intent intent = new Intent(this, ElectricQuantityDetectorDeviceParameterActivity.class);
            intent.putExtra("deviceName", room2Tv.getText().toString());
            intent.putExtra("deviceType", room2Tv.getTag().toString());
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("deviceIndex", 2);
            startActivity(intent);
        });
        room3llyt.setOnClickListener(v -> {
            Intent intent = new Intent(this, ElectricQuantityDetectorDeviceParameterActivity.class);
            intent.putExtra("deviceName", room3Tv.getText().toString());
            intent.putExtra("deviceType", room3Tv.getTag().toString());
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("deviceIndex", 3);
            startActivity(intent);
        });
        room4llyt.setOnClickListener(v -> {
            Intent intent = new Intent(this, ElectricQuantityDetectorDeviceParameterActivity.class);
            intent.putExtra("deviceName", room4Tv.getText().toString());
            intent.putExtra("deviceType", room4Tv.getTag().toString());
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("deviceIndex", 4);
            startActivity(intent);
        });
        room5llyt.setOnClickListener(v -> {
            Intent intent = new Intent(this, ElectricQuantityDetectorDeviceParameterActivity.class);
            intent.putExtra("deviceName", room5Tv.getText().toString());
            intent.putExtra("deviceType", room5Tv.getTag().toString());
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("deviceIndex", 5);
            startActivity(intent);
        });
        room6llyt.setOnClickListener(v -> {
            Intent intent = new Intent(this, ElectricQuantityDetectorDeviceParameterActivity.class);
            intent.putExtra("deviceName", room6Tv.getText().toString());
            intent.putExtra("deviceType", room6Tv.getTag().toString());
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("deviceIndex", 6);
            startActivity(intent);
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the null check, so the click handlers exist even without a
        // device; with no device, no data is shown or requested.
        initView();
        if (device == null) return;
        // Fills the screen from the cached points first, then requests current points through
        // getDeviceDataPoint.
        initData(device.getDataPoints());
        getDeviceDataPoint();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean callBack) {
        // Every refresh reapplies visibility, tags and labels from the given points; the callBack
        // flag is not used.
        initData(dataPoints);
    }

    @Override
    public String intToString(int index, Object object) {
        // This screen builds no outgoing payloads, so null is returned for every index.
        return null;
    }
}
