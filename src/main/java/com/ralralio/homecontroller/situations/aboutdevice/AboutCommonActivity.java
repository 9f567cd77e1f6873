/*
 * Base screen for picking what a single device should do in a scene; the concrete screens extend
 * it. onCreate reads the device id and pid from the launching intent and binds a fixed set of row
 * views, which subclasses show or hide as they need. The confirm button calls the subclass's
 * toSave, and toCheck asks the subclass's getCheck whether that button should be enabled.
 * checkDataPoints uses the device's cached data points when they cover every requested index, and
 * otherwise fetches them through the SDK; both paths end in setModeView. The switch helpers run an
 * action only when the chosen switch value is not "关", and temperatureEnable adds a second gate
 * for temperature edits.
 */
package com.ralralio.homecontroller.situations.aboutdevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zennelin.base.log.CLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.alibaba.fastjson.JSON;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.situations.bean.DeviceField;

import java.util.List;

public abstract class AboutCommonActivity extends NavigationActivity {

    /**
     * Log tag shared by checkDataPoints and the fetch listener in getDeviceDataPoint.
     */
    public static final String TAG = "场景测试";

    /**
     * Comes from the "deviceId" intent extra and is 0 when that extra is absent. It is the key for
     * DeviceManager here and for SituationManager in the subclasses.
     */
    public int deviceId;
    /**
     * Null when the intent has no "pid" extra. Subclasses pass it into every DeviceField they
     * build.
     */
    public String pid;

    public View switch_llyt;
    public View refrigeration_llyt;
    public TextView switch_tip1_tv;
    public TextView switch_title_tv;
    public TextView switch_tv;
    public TextView switch_tip2_tv;
    public View mode_llyt;
    public TextView mode_tv;
    public View wind_llyt;
    public TextView wind_tv;
    public TextView temp_name_txt;
    public View temp_llyt;
    public TextView temp_tv;
    public View humidity_llyt;
    public TextView humidity_tv;
    public View first_llyt;
    public TextView firstName_tv;
    public TextView refrigeration_name;
    public TextView first_tv;
    public View second_llyt;
    public TextView secondName_tv;
    public TextView second_tv;
    public TextView ref_tv;
    public View third_llyt;
    public TextView thirdName_tv;
    public TextView third_tv;
    public View forth_llyt;
    public TextView forthName_tv;
    public TextView forth_tv;

    public Button confirm_btn;

    /**
     * Starts true and changes only through setTemperatureEnable. Only checkSwitchEnabled reads it.
     */
    private boolean temperatureEnable = true;

    /**
     * Does nothing here. It has an effect only if a subclass overrides it.
     */
    public void checkHumidityMode() {

    }

    /**
     * The answer decides whether toCheck enables the confirm button or greys it out.
     */
    abstract public boolean getCheck();

    /**
     * Runs when the confirm button is clicked; the click listener is set in onCreate.
     */
    abstract public void toSave();

    /**
     * Receives the data point list from checkDataPoints or from a completed fetch. The base
     * version ignores it.
     */
    public void setModeView(List<XLinkDataPoint> dataPoints) {

    }

    /**
     * Runs the action only if a switch choice exists and its label is not "关". Otherwise it shows
     * the tip to set the switch to 开 first. A null choice counts as off.
     */
    public void checkSwitchState(DeviceField switchDeviceField, Runnable runnable) {
        if (switchDeviceField == null || switchDeviceField.getShowStr().equals("关")) {
            showToast(R.string.scenesettingactivity_changemode_tips);
        } else {
            runnable.run();
        }
    }

    /**
     * Applies the same off test as checkSwitchState but shows no toast, so callers can branch on
     * the result themselves.
     */
    public boolean isSwitchOff(DeviceField switchDeviceField) {
        return switchDeviceField == null || switchDeviceField.getShowStr().equals("关");
    }

    /**
     * Applies two gates in order. The switch-off tip takes priority; only when the switch is on
     * does temperatureEnable matter. For example, a switch label of "开" with temperatureEnable
     * false shows the second toast, and the runnable does not run.
     */
    public void checkSwitchEnabled(DeviceField switchDeviceField, Runnable runnable) {
        if (switchDeviceField == null || switchDeviceField.getShowStr().equals("关")) {
            showToast(R.string.scenesettingactivity_changemode_tips);
        } else {
            if (temperatureEnable) {
                runnable.run();
            } else {
                showToast("除湿模式下不能设置温度");
            }
        }
    }

    /**
     * Only disabling has side effects: it clears the temperature text and runs the runnable.
     * Enabling only sets the flag, and the runnable is ignored. temp_tv must already be bound by
     * onCreate.
     */
    public void setTemperatureEnable(boolean enable, Runnable runnable) {
        this.temperatureEnable = enable;
        if (!enable) {
            temp_tv.setText(null);
            runnable.run();
        }
    }

    /**
     * Parses the value's string form as a JSON object and reads its "value" key as an int. For
     * example, {"queue":3, "value":40} gives 40, and fastjson's getIntValue gives 0 when the key
     * is missing. The argument must not be null, because toString is called on it.
     */
    public int getValue(Object value) {
        return JSON.parseObject(value.toString()).getIntValue("value");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 0, and that id is still used for every lookup.
        deviceId = getIntent().getIntExtra("deviceId", 0);
        pid = getIntent().getStringExtra("pid");

        // These fields stay null until this point, so a subclass must call super.onCreate before
        // it touches any of them.
        switch_llyt = findViewById(R.id.activity_about_common_ablout_switch_llyt);
        refrigeration_llyt = findViewById(R.id.refrigeration_llyt);
        switch_tip1_tv = findViewById(R.id.activity_about_common_ablout_switch_tip1_tv);
        switch_title_tv = findViewById(R.id.situation_about_deivce_common_switch_title);
        switch_tv = findViewById(R.id.activity_about_common_ablout_switch_tv);
        switch_tip2_tv = findViewById(R.id.activity_about_common_ablout_switch_tip2_tv);
        mode_llyt = findViewById(R.id.activity_about_common_ablout_mode_llyt);
        mode_tv = findViewById(R.id.activity_about_common_ablout_mode_tv);
        wind_llyt = findViewById(R.id.activity_about_common_ablout_wind_llyt);
        wind_tv = findViewById(R.id.activity_about_common_ablout_wind_tv);
        temp_name_txt = findViewById(R.id.temp_name_txt);
        temp_llyt = findViewById(R.id.activity_about_common_ablout_temp_llyt);
        temp_tv = findViewById(R.id.activity_about_common_ablout_temp_tv);
        humidity_llyt = findViewById(R.id.activity_about_common_ablout_humidity_llyt);
        humidity_tv = findViewById(R.id.activity_about_common_ablout_humidity_tv);
        first_llyt = findViewById(R.id.activity_about_common_ablout_blank_first_llyt);
        firstName_tv = findViewById(R.id.activity_about_common_ablout_blank_first_name_tv);
        refrigeration_name = findViewById(R.id.refrigeration_name);
        first_tv = findViewById(R.id.activity_about_common_ablout_blank_first_tv);
        second_llyt = findViewById(R.id.activity_about_common_ablout_blank_second_llyt);
        secondName_tv = findViewById(R.id.activity_about_common_ablout_blank_second_name_tv);
        second_tv = findViewById(R.id.activity_about_common_ablout_blank_second_tv);
        ref_tv = findViewById(R.id.refrigeration_switch_tv);
        third_llyt = findViewById(R.id.activity_about_common_ablout_blank_third_llyt);
        thirdName_tv = findViewById(R.id.activity_about_common_ablout_blank_third_name_tv);
        third_tv = findViewById(R.id.activity_about_common_ablout_blank_third_tv);
        forth_llyt = findViewById(R.id.activity_about_common_ablout_blank_forth_llyt);
        forthName_tv = findViewById(R.id.activity_about_common_ablout_blank_forth_name_tv);
        forth_tv = findViewById(R.id.activity_about_common_ablout_blank_forth_tv);


        confirm_btn = findViewById(R.id.activity_about_common_confirm_btn);
        confirm_btn.setOnClickListener(v -> toSave());

    }

    /**
     * Counts how many of the requested indexes have a cached data point. For example, indexes (1,
     * 2, 3) with only 1 and 3 cached gives i = 2, which is not 3, so a fetch runs. With no
     * indexes, i = 0 equals the length of 0, so a non-empty cache goes straight to setModeView.
     */
    public void checkDataPoints(int... indexArray) {
        // The result is used without a null check, so deviceId must match a device that
        // DeviceManager knows.
        var device = DeviceManager.getInstance().getDevice(deviceId);
        List<XLinkDataPoint> dataPoints = device.getDataPoints();

        if (dataPoints == null || dataPoints.size() == 0) {
            CLog.i(TAG, "checkDataPoints: " + device.getXDevice().getDeviceName() + ", dataPoints == null or dataPoints size == 0");

            // An empty cache always leads to a fetch; setModeView then runs only from the fetch
            // callback.
            getDeviceDataPoint(device);
        } else {
            int i = 0;
            for (int index : indexArray) {
                if (device.getDataPointByIndex(index) != null) {
                    i++;
                }
            }

            CLog.i(TAG, "checkDataPoints: " + device.getXDevice().getDeviceName() + ", indexArray = " + indexArray.length + ", i = " + i);

            if (i != indexArray.length) {
                getDeviceDataPoint(device);
            } else {
                setModeView(dataPoints);
            }
        }
    }

    /**
     * Starts an asynchronous fetch and returns at once. On success the device's points are
     * replaced and setModeView gets the new list. On error the call is only logged, so the views
     * stay as they were.
     */
    public void getDeviceDataPoint(Device device) {
        var task = XLinkGetDataPointTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
                    @Override
                    public void onStart() {
                        CLog.i(TAG, "onStart: " + device.getXDevice().getDeviceName());
                    }

                    @Override
                    public void onComplete(List<XLinkDataPoint> dataPoints) {
                        CLog.i(TAG, "onComplete: " + device.getXDevice().getDeviceName() + ", size = " + dataPoints.size());
                        // Stores the points on the device before updating the views, so later
                        // reads of the device's data points see the fetched list.
                        device.clearAndSetDataPoints(dataPoints);
                        setModeView(dataPoints);
                    }

                    @Override
                    public void onError(XLinkCoreException e) {
                        CLog.e(TAG, "onError: " + device.getXDevice().getDeviceName(), e);
                    }

                }).build();

        XLinkSDK.startTask(task);
    }

    /**
     * Call this after any selection changes so that the confirm button's look and enabled state
     * follow getCheck.
     */
    public void toCheck() {
        var bln = getCheck();
        if (bln) {
            confirm_btn.setBackgroundResource(R.drawable.bg_circlebtn_20blue_5r);
            confirm_btn.setEnabled(true);
        } else {
            confirm_btn.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
            confirm_btn.setEnabled(false);
        }
    }

}
