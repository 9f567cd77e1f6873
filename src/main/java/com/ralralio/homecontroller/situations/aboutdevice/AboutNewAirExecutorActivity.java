/*
 * Edits a situation action for an air device with two pickers: power (index H0) and fan speed
 * (index H1). Each picker opens a SituationDeviceChooseModePopWin over a fixed list of DeviceField
 * options whose values are JSON strings. A pick is stored in switchDeviceField or windField and
 * shown in its text view, then toCheck runs, with getCheck reporting whether anything is chosen.
 * onCreate wires both pickers first and then restores any earlier choices for deviceId from
 * SituationManager. toSave writes the current choices back to that list and returns to
 * CreatSituationActivity.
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
public class AboutNewAirExecutorActivity extends AboutCommonActivity {

    /**
     * Chosen power option, or null when none is picked; it is restored from and saved as an H0
     * entry.
     */
    private DeviceField switchDeviceField;
    /**
     * Chosen fan-speed option, or null; the power picker clears it whenever off is chosen.
     */
    private DeviceField windField;

    @Override
    public boolean getCheck() {
        return switchDeviceField != null || windField != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        switch_llyt.setVisibility(View.VISIBLE);
        wind_llyt.setVisibility(View.VISIBLE);

        // 开关
        ArrayList<DeviceField> switchDataList = new ArrayList<>(2);
        // Row order matters: row 0 is on and row 1 is off, and the click handler relies on this to
        // preselect the current row.
        switchDataList.add(new DeviceField("H0", "{\"value\":1,\"size\":2}",pid,this));//开
        switchDataList.add(new DeviceField("H0", "{\"value\":0,\"size\":2}",pid,this));//关

        switch_llyt.setOnClickListener(v -> {
            int position = 0;
            // Preselects the current choice: a stored value of 0 maps to row 1 (off), while no
            // choice or any other value leaves row 0.
            if (switchDeviceField != null && getValue(switchDeviceField.getValue()) == 0) {
                position = 1;
            }
            SituationDeviceChooseModePopWin singlePicker=new SituationDeviceChooseModePopWin.Builder
                    (this, switchDataList, (option, bean) -> {
                        switchDeviceField = bean;
                        switch_tv.setText(switchDeviceField.getShowStr());
                        // Choosing off drops any fan speed already picked, along with its label,
                        // so an off action does not carry a speed.
                        if (isSwitchOff(switchDeviceField)) {
                            windField = null;
                            wind_tv.setText("");
                        }
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_common_title_switch))
                    .setPosition(position)//默认选中项
                    .build();
            singlePicker.showPopWin(this);
        });


        // 风速
        ArrayList<DeviceField> windDataList = new ArrayList<>(6);
        // Rows are auto, high, low with values 2, 1, 0, so row order runs opposite to value order.
        windDataList.add(new DeviceField("H1", "{\"value\":2, \"size\":2}",pid,this));//自动
        windDataList.add(new DeviceField("H1", "{\"value\":1, \"size\":2}",pid,this));//高
        windDataList.add(new DeviceField("H1", "{\"value\":0, \"size\":2}",pid,this));//低

        wind_llyt.setOnClickListener(v -> {
            // The speed picker is not opened directly; it is passed as a callback to
            // checkSwitchState together with the current power choice.
            checkSwitchState(switchDeviceField, () -> {
                int position = 0;
                if (windField != null) {
                    int windValue = getValue(windField.getValue());
                    // Maps the stored value back to its row: 0 gives row 2, 1 gives row 1, and
                    // anything else gives row 0. For example, a saved high (1) opens the picker at
                    // row 1.
                    if (windValue == 0) {
                        position = 2;//低
                    } else if (windValue == 1) {
                        position = 1;//高
                    } else {
                        position = 0;//自动
                    }
                }

                SituationDeviceChooseModePopWin singlePicker = new SituationDeviceChooseModePopWin.Builder
                        (this, windDataList, (option, bean) -> {
                    windField = bean;
                    wind_tv.setText(windField.getShowStr());
                    toCheck();
                }).setTitleName(getString(R.string.situation_about_deivce_common_title_wind))
                        .setPosition(position)//默认选中项
                        .build();
                singlePicker.showPopWin(this);
            });
        });

        // Restores earlier choices by index. Entries with any other index are skipped, and a later
        // duplicate overwrites an earlier one.
        ArrayList<DeviceField> chooseModeDeviceList = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        if (chooseModeDeviceList != null && chooseModeDeviceList.size() > 0) {
            for (DeviceField data : chooseModeDeviceList) {
                if (data.getIndex().equals("H0")) {
                    switchDeviceField=data;
                    switch_tv.setText(data.getShowStr());
                } else if (data.getIndex().equals("H1")) {
                    windField=data;
                    wind_tv.setText(data.getShowStr());
                }
            }
        }

        // Runs even when nothing was restored, so toCheck sees the screen's starting state.
        toCheck();
    }


    @Override
    public void toSave() {
        // Registers the device before fetching its list. The list is then cleared and refilled
        // with power first and fan speed second, so a save replaces earlier choices instead of
        // adding to them.
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> chooseModeDeviceList = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        chooseModeDeviceList.clear();
        if (switchDeviceField != null) {
            chooseModeDeviceList.add(switchDeviceField);
        }
        if (windField != null) {
            chooseModeDeviceList.add(windField);
        }


        // Opens the situation editor and finishes this screen, so back does not return here.
        startActivity(new Intent(this, CreatSituationActivity.class));
        finish();
    }
}
