/*
 * Lets the user choose a switch action and a target temperature for a thermostat device in a
 * situation. Two rows each open a SituationDeviceChooseModePopWin over a fixed list of DeviceField
 * values, H00 for the switch and H01 for the temperature, and a pick is kept in switchField or
 * tempField. Picking a switch value for which isSwitchOff is true clears any temperature. onCreate
 * restores earlier choices from SituationManager, and toSave writes them back.
 */
package com.ralralio.homecontroller.situations.aboutdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.view.pickerview.popwindow.SituationDeviceChooseModePopWin;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(layout = R.layout.activity_about_common, mode = 1, title = R.string.situation_choose_action)
public class AboutLowEndThermostatActivity extends AboutCommonActivity {
    private DeviceField switchField, tempField;

    @Override
    public boolean getCheck() {
        // Only the switch choice is required; the temperature may stay empty.
        return switchField != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch_llyt.setVisibility(View.VISIBLE);
        temp_llyt.setVisibility(View.VISIBLE);
        ArrayList<DeviceField> data = new ArrayList<>(2);
        data.add(new DeviceField("H00", "1", pid, this));
        data.add(new DeviceField("H00", "0", pid, this));
        switch_llyt.setOnClickListener(v -> {
            // Index 1 of data holds the "0" entry, so a stored switch value of 0 preselects it;
            // any other value, or no choice yet, preselects index 0.
            int position = switchField != null && Integer.parseInt(switchField.getValue().toString()) == 0 ? 1 : 0;
            new SituationDeviceChooseModePopWin.Builder(this, data, (position1, field) -> {
                switchField = field;
                switch_tv.setText(field.getShowStr());
                if (isSwitchOff(switchField)) {
                    tempField = null;
                    temp_tv.setText("");
                }
                toCheck();
            }).setTitleName(getString(R.string.situation_about_deivce_common_title_switch))
                    .setPosition(position)
                    .build()
                    .showPopWin(this);
        });

        ArrayList<DeviceField> data1 = new ArrayList<>();
        // Builds 31 entries from 50 to 350 in steps of 10, so a value v sits at index v / 10 - 5.
        for (int i = 50; i <= 350; i += 10) {
            data1.add(new DeviceField("H01", i, pid, this));
        }
        // The temperature picker is opened only through checkSwitchState, which is given the
        // current switch choice.
        temp_llyt.setOnClickListener(v -> checkSwitchState(switchField, () -> {
            int position1 = 0;
            if (tempField != null) {
                // Example: a stored 220 gives 22 - 5 = 17, which is the index of 220 in data1; 50
                // gives 0 and 350 gives 30.
                position1 = Integer.parseInt(tempField.getValue().toString()) / 10 - 5;
            }
            new SituationDeviceChooseModePopWin.Builder(this, data1, (position11, field) -> {
                tempField = field;
                temp_tv.setText(field.getShowStr() + "°C");
                toCheck();
            }).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp))
                    .setPosition(position1)
                    .setUnit("°C")
                    .build()
                    .showPopWin(this);
        }));
        ArrayList<DeviceField> field = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        if (field != null && field.size() > 0) {
            for (DeviceField deviceField : field) {
                String index = deviceField.getIndex();
                // A later entry with the same index overwrites an earlier one, and any index other
                // than H00 or H01 is ignored.
                if (index.equals("H01")) {
                    tempField = deviceField;
                    temp_tv.setText(tempField.getShowStr() + "°C");
                } else if (index.equals("H00")) {
                    switchField = deviceField;
                    switch_tv.setText(deviceField.getShowStr());
                }
            }
        }
        toCheck();
    }

    @Override
    public void toSave() {
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> deviceChooseModeData = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        deviceChooseModeData.clear();
        // The switch choice is written before the temperature, and only non-null choices are
        // added.
        if (switchField != null)
            deviceChooseModeData.add(switchField);
        if (tempField != null)
            deviceChooseModeData.add(tempField);
        startActivity(new Intent(this, CreatSituationActivity.class));
        finish();
    }


}
