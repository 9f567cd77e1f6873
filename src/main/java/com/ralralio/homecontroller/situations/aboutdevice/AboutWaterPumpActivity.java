/*
 * Lets the user pick up to four actions for one water pump device in a situation, and saves them
 * through SituationManager. Each of the four rows opens a SituationDeviceChooseModePopWin over a
 * fixed list of DeviceField options keyed by an index string (H00, H01, L15, L07). The chosen
 * option goes into the matching field, its text goes into the row, and toCheck runs again.
 * initView also restores earlier choices for deviceId. toSave writes the non-null choices back,
 * then returns to CreatSituationActivity.
 */
package com.ralralio.homecontroller.situations.aboutdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.view.pickerview.popwindow.SituationDeviceChooseModePopWin;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(layout = R.layout.activity_about_common, title = R.string.situation_choose_action, mode = 1)
public class AboutWaterPumpActivity extends AboutCommonActivity {
    /**
     * One chosen option per row, for indexes H00, H01, L15 and L07 in that order. Each stays null
     * until it is picked in a popup or restored, and toSave skips the null ones.
     */
    private DeviceField switchDeviceField, switchModelDeviceField, firstDeviceField, secondDeviceField;

    /**
     * True unless both the H00 and L15 choices are null, so an H01 or L07 choice alone does not
     * count.
     */
    @Override
    public boolean getCheck() {
        return !(switchDeviceField == null && firstDeviceField == null);
    }

    private TextView mode_title_tv;

    public void initView() {
        switch_llyt.setVisibility(View.VISIBLE);
        switch_tip1_tv.setVisibility(View.GONE);
        switch_title_tv.setText(getString(R.string.device_management_device_hot_water_pump_xunhuan));
        ArrayList<DeviceField> fields = new ArrayList<>(2);
        // Value 1 comes first and value 0 second, so position 0 is value 1 and position 1 is value
        // 0. The L15 and L07 lists below use the same order.
        fields.add(new DeviceField("H00", 1, pid, this));
        fields.add(new DeviceField("H00", 0, pid, this));
        switch_llyt.setOnClickListener(view -> {
            // Preselects the popup row for the current choice: value 0 maps to position 1, while
            // value 1 or no choice yet stays at position 0.
            int position = 0;
            if (switchDeviceField != null) {
                if (Integer.parseInt(switchDeviceField.getValue().toString()) == 0) {
                    position = 1;
                }
            }
            SituationDeviceChooseModePopWin pw = new SituationDeviceChooseModePopWin.Builder(
                    this, fields, (option, field) -> {
                switchDeviceField = field;
                switch_tv.setText(field.getShowStr());
                toCheck();
            })
                    .setTitleName(getString(R.string.device_management_device_hot_water_pump_xunhuan))
                    .setPosition(position)
                    .build();
            pw.showPopWin(this);
        });

        mode_llyt.setVisibility(View.VISIBLE);
        mode_title_tv = (TextView) findViewById(R.id.activity_about_common_ablout_mode_title_tv);
        mode_title_tv.setText(R.string.device_management_device_hot_water_pump_xunhuan_model);
        ArrayList<DeviceField> fields2 = new ArrayList<>(7);
        // H01 options are added with values 0 to 6 in order, so each option's value equals its
        // position in the list, which the click handler below relies on.
        fields2.add(new DeviceField("H01", 0, pid, this));
        fields2.add(new DeviceField("H01", 1, pid, this));
        fields2.add(new DeviceField("H01", 2, pid, this));
        fields2.add(new DeviceField("H01", 3, pid, this));
        fields2.add(new DeviceField("H01", 4, pid, this));
        fields2.add(new DeviceField("H01", 5, pid, this));
        fields2.add(new DeviceField("H01", 6, pid, this));
        mode_llyt.setOnClickListener(view -> {
            int position = 0;
            if (switchModelDeviceField != null) {
                // The saved value is used directly as the position; for example, value 3
                // preselects the fourth option, H01 value 3.
                position = Integer.parseInt(switchModelDeviceField.getValue().toString());
            }
            SituationDeviceChooseModePopWin pw2 = new SituationDeviceChooseModePopWin.Builder(
                    this, fields2, (option, field) -> {
                switchModelDeviceField = field;
                mode_tv.setText(field.getShowStr());
                toCheck();
            })
                    .setTitleName(getString(R.string.device_management_device_hot_water_pump_xunhuan_model))
                    .setPosition(position)
                    .build();
            pw2.showPopWin(this);
        });

        first_llyt.setVisibility(View.VISIBLE);
        firstName_tv.setText(R.string.device_management_device_hot_pump_switch);
        ArrayList<DeviceField> fields3 = new ArrayList<>(2);
        fields3.add(new DeviceField("L15", 1, pid, this));
        fields3.add(new DeviceField("L15", 0, pid, this));
        first_llyt.setOnClickListener(view -> {
            int position = 0;
            if (firstDeviceField != null) {
                if (Integer.parseInt(firstDeviceField.getValue().toString()) == 0) {
                    position = 1;
                }
            }
            SituationDeviceChooseModePopWin pw3 = new SituationDeviceChooseModePopWin.Builder(
                    this, fields3, (option, field) -> {
                firstDeviceField = field;
                first_tv.setText(field.getShowStr());
                toCheck();
            })
                    .setTitleName(getString(R.string.device_management_device_hot_pump_switch))
                    .setPosition(position)
                    .build();
            pw3.showPopWin(this);
        });
        ArrayList<DeviceField> fields4 = new ArrayList<>(2);
        fields4.add(new DeviceField("L07", 1, pid, this));
        fields4.add(new DeviceField("L07", 0, pid, this));
        second_llyt.setVisibility(View.VISIBLE);
        secondName_tv.setText(R.string.device_management_device_hot_pump_model);
        second_llyt.setOnClickListener(view -> {
            int position = 0;
            if (secondDeviceField != null) {
                if (Integer.parseInt(secondDeviceField.getValue().toString()) == 0) {
                    position = 1;
                }
            }
            SituationDeviceChooseModePopWin pw4 = new SituationDeviceChooseModePopWin.Builder(
                    this, fields4, (option, field) -> {
                secondDeviceField = field;
                second_tv.setText(field.getShowStr());
                toCheck();
            })
                    .setTitleName(getString(R.string.device_management_device_hot_pump_model))
                    .setPosition(position)
                    .build();
            pw4.showPopWin(this);
        });

        // Restores earlier choices for this device by matching each saved field's index. Fields
        // with any other index are ignored, and if an index appears twice the later field wins.
        ArrayList<DeviceField> settings = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        if (settings != null && settings.size() > 0) {
            for (DeviceField field : settings) {
                String index = field.getIndex();
                if (index.equals("H00")) {
                    switchDeviceField = field;
                    switch_tv.setText(field.getShowStr());
                } else if (index.equals("H01")) {
                    switchModelDeviceField = field;
                    mode_tv.setText(field.getShowStr());
                } else if (index.equals("L15")) {
                    firstDeviceField = field;
                    first_tv.setText(field.getShowStr());
                } else if (index.equals("L07")) {
                    secondDeviceField = field;
                    second_tv.setText(field.getShowStr());
                }
            }
        }
        toCheck();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void toSave() {
        // Registers the device before fetching its list. The returned list is then cleared and
        // refilled with the non-null choices in H00, H01, L15, L07 order. Nothing is passed back,
        // so the save works through this list itself.
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> fields = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        fields.clear();
        if (switchDeviceField != null) {
            fields.add(switchDeviceField);
        }
        if (switchModelDeviceField != null) {
            fields.add(switchModelDeviceField);
        }
        if (firstDeviceField != null) {
            fields.add(firstDeviceField);
        }
        if (secondDeviceField != null) {
            fields.add(secondDeviceField);
        }
        // Opens CreatSituationActivity and finishes this screen, so Back does not return here.
        startActivity(new Intent(this, CreatSituationActivity.class));
        finish();
    }

}
