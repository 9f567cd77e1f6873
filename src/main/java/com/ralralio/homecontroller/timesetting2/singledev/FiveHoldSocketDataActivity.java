/*
 * Lets the user pick a switch state and a light state for one device, for use by a timer. It reads
 * "deviceId" from the intent and looks up the Device. It preloads four checkboxes from that
 * device's simple data points, where index 1 drives the switch pair and index 2 drives the light
 * pair. Click handlers keep each on/off pair from both being checked, and toCheck enables the
 * confirm text while any box is checked. Confirm rebuilds the device's data point list from the
 * checked boxes, then sets result 207 and finishes.
 */
package com.ralralio.homecontroller.timesetting2.singledev;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(mode = 3
        , layout = R.layout.activity_single_timing_fiveholdsocket)
public class FiveHoldSocketDataActivity extends NavigationActivity {
    public LinearLayout root;
    public int deviceId;
    public String pid;
    public TextView tv_right;

    /**
     * Stays null when deviceId is not positive, which skips the preload loop below.
     */
    public List<EventNotifyHelper.DataPoints> simpleDataPoints;
    private RelativeLayout light0_llyt,light100_llyt,switch0_llyt,switch255_llyt;
    private AppCompatCheckBox light0_cb,light100_cb,switch0_cb,switch255_cb;

    public Device device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, so no device is looked up and the confirm button only finishes
        // the screen.
        deviceId = getIntent().getIntExtra("deviceId", 0);
        pid = getIntent().getStringExtra("pid");

        setTitleText(getString(R.string.new_time_setting_choose_device));
        if (deviceId > 0) {
            device = DeviceManager.getInstance().getDevice(deviceId);
            simpleDataPoints = device.getSimpleDataPoints();
        }

        root = findViewById(R.id.navigation_root);

        tv_right = findViewById(R.id.navigation_right_text);
        // Confirm starts greyed and disabled, and it only changes when a click runs toCheck, even
        // if the loop below preloads checks.
        tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
        tv_right.setEnabled(false);


        switch255_llyt = findViewById(R.id.activity_timing_fiveholdsocket_switch_on_llyt);
        switch255_cb = findViewById(R.id.activity_timing_fiveholdsocket_switch_on_cb);

        switch0_llyt = findViewById(R.id.activity_timing_fiveholdsocket_switch_off_llyt);
        switch0_cb = findViewById(R.id.activity_timing_fiveholdsocket_switch_off_cb);

        light100_llyt = findViewById(R.id.activity_timing_fiveholdsocket_light_on_llyt);
        light100_cb = findViewById(R.id.activity_timing_fiveholdsocket_light_on_cb);

        light0_llyt = findViewById(R.id.activity_timing_fiveholdsocket_light_off_llyt);
        light0_cb = findViewById(R.id.activity_timing_fiveholdsocket_light_off_cb);

        if (simpleDataPoints != null) {
            for (EventNotifyHelper.DataPoints datapoint : simpleDataPoints) {
                // Each value is expected to be JSON such as {"value":255}, which gives 255 and
                // checks "on". optInt gives 0 for a missing key, and a parse failure also leaves
                // 0, so both cases select "off".
                String valueStr = datapoint.value.toString();
                int value = 0;
                try {
                    JSONObject jsonObject = new JSONObject(valueStr);
                    value = jsonObject.optInt("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int index = datapoint.index;
                // Only index 1 (switch) and index 2 (light) are read. Any other index is ignored,
                // and a negative value matches neither branch, so the boxes keep their current
                // state.
                switch (index) {
                    case 1:
                        //开关
                        if(value == 0){
                            switch255_cb.setChecked(false);
                            switch0_cb.setChecked(true);
                        }else if(value > 0 ){
                            switch255_cb.setChecked(true);
                            switch0_cb.setChecked(false);

                        }
                        break;
                    case 2:
                        //灯
                        if(value == 0){
                            light100_cb.setChecked(false);
                            light0_cb.setChecked(true);
                        }else if(value > 0 ){
                            light100_cb.setChecked(true);
                            light0_cb.setChecked(false);

                        }
                        break;
                }

            }
        }



        // Row handlers repeat the checkbox rule below: if this box is checked, uncheck its
        // partner, then refresh the confirm button. Both boxes of a pair may still be unchecked.
        switch255_llyt.setOnClickListener(v -> {
            if(switch255_cb.isChecked()){
                switch0_cb.setChecked(false);
            }
            toCheck();

        });

        switch0_llyt.setOnClickListener(v -> {
            if(switch0_cb.isChecked()){
                switch255_cb.setChecked(false);
            }
            toCheck();

        });


        light100_llyt.setOnClickListener(v -> {
            if(light100_cb.isChecked()){
                light0_cb.setChecked(false);
            }
            toCheck();
        });


        light0_llyt.setOnClickListener(v -> {
            if(light0_cb.isChecked()){
                light100_cb.setChecked(false);
            }
            toCheck();
        });


        // A checkbox has already toggled by the time its click listener runs, so isChecked here is
        // the new state.
        switch255_cb.setOnClickListener(v -> {
            if(switch255_cb.isChecked()){
                switch0_cb.setChecked(false);
            }
            toCheck();

        });

        switch0_cb.setOnClickListener(v -> {
            if(switch0_cb.isChecked()){
                switch255_cb.setChecked(false);
            }
            toCheck();

        });


        light100_cb.setOnClickListener(v -> {
            if(light100_cb.isChecked()){
                light0_cb.setChecked(false);
            }
            toCheck();
        });


        light0_cb.setOnClickListener(v -> {
            if(light0_cb.isChecked()){
                light100_cb.setChecked(false);
            }
            toCheck();
        });

        // Everything stored for this device is cleared first, so a pair left fully unchecked adds
        // no data point at all. Because pairs never stay double-checked, each index gets at most
        // one entry.
        setRightText(R.string.confirm, v -> {
            if (device == null) {
                finish();
                return;
            }
            device.clearSimpleDataPoints();
            List<EventNotifyHelper.DataPoints> simpleDataPoints =   device.getSimpleDataPoints();

            if(switch255_cb.isChecked()){
                EventNotifyHelper.DataPoints switchOn =  new EventNotifyHelper.DataPoints();
                switchOn.index = 1;
                // Switch "on" is written as 255. The preload above treats any positive value as
                // on.
                switchOn.value ="{\"value\":255}";
                simpleDataPoints.add(switchOn);
            }

            if(switch0_cb.isChecked()){
                EventNotifyHelper.DataPoints switchOn =  new EventNotifyHelper.DataPoints();
                switchOn.index = 1;
                switchOn.value = "{\"value\":0}";
                simpleDataPoints.add(switchOn);
            }

            if (light100_cb.isChecked()) {
                EventNotifyHelper.DataPoints lightOn =  new EventNotifyHelper.DataPoints();
                lightOn.index = 2;
                // Light "on" is written as 50, and it reloads as checked because 50 > 0.
                lightOn.value = "{\"value\":50}";
                simpleDataPoints.add(lightOn);
            }

            if (light0_cb.isChecked()) {
                EventNotifyHelper.DataPoints lightOff =  new EventNotifyHelper.DataPoints();
                lightOff.index = 2;
                lightOff.value = "{\"value\":0}";
                simpleDataPoints.add(lightOff);
            }
            // Result code 207 lets the caller tell a confirmed selection apart from a back press.
            setResult(207);
            finish();
        });

    }


    //检查是否可操作
    private void toCheck(){
        // Confirm is usable only while at least one of the four boxes is checked. Otherwise it is
        // greyed and disabled.
        if (!switch255_cb.isChecked() && !switch0_cb.isChecked() && !light100_cb.isChecked() && !light0_cb.isChecked()) {
            tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
            tv_right.setEnabled(false);
        }else {
            tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
            tv_right.setEnabled(true);
        }
    }



}
