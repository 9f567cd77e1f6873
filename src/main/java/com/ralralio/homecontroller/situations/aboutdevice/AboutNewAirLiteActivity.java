/*
 * Edits a situation action for a lighter air device with two pickers: power (index H0) and fan
 * speed (index H6). Both use plain integer values rather than JSON strings. Each pick is stored in
 * a field, shown in its text view and followed by toCheck, while getCheck reports whether either
 * field is set. onCreate wires the pickers and then restores earlier choices from SituationManager
 * for deviceId. toSave rewrites that list and returns to CreatSituationActivity.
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
public class AboutNewAirLiteActivity extends AboutCommonActivity {

    /**
     * Chosen power option, or null; it maps to an H0 entry when restoring and saving.
     */
    private DeviceField switchDeviceField;
    /**
     * Chosen fan-speed option, or null; it maps to an H6 entry and is cleared when power is
     * switched off.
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
        // Values are plain ints, so the handlers read them back through toString and
        // Integer.parseInt.
        switchDataList.add(new DeviceField("H0", 1,pid,this));//开
        switchDataList.add(new DeviceField("H0", 0,pid,this));//关

        switch_llyt.setOnClickListener(v -> {
            int position = 0;
            // A stored 0 (off) selects row 1; no choice, or any other value, keeps row 0 (on).
            if (switchDeviceField != null && Integer.parseInt(switchDeviceField.getValue().toString()) == 0) {
                position = 1;
            }
            SituationDeviceChooseModePopWin singlePicker=new SituationDeviceChooseModePopWin.Builder
                    (this, switchDataList, (option, bean) -> {
                        switchDeviceField = bean;
                        switch_tv.setText(switchDeviceField.getShowStr());
                        // An off choice wipes the fan speed and its label, so an off action is not
                        // saved with a leftover speed.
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
        // Values 0 to 3 sit at rows 0 to 3 in order, so a stored value doubles as its own row
        // index.
        windDataList.add(new DeviceField("H6", 0,pid,this));//自动
        windDataList.add(new DeviceField("H6", 1,pid,this));//低
        windDataList.add(new DeviceField("H6", 2,pid,this));//中
        windDataList.add(new DeviceField("H6", 3,pid,this));//高

        wind_llyt.setOnClickListener(v -> {
            checkSwitchState(switchDeviceField, () -> {
                int position = 0;
                if (windField != null) {
                    // Relies on that ordering; for example, a stored 2 opens the picker at row 2.
                    position = Integer.parseInt(windField.getValue().toString());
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

        // toCheck runs only for each matched H0 or H6 entry, so when nothing is restored onCreate
        // makes no toCheck call.
        ArrayList<DeviceField> chooseModeDeviceList = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        if (chooseModeDeviceList != null && chooseModeDeviceList.size() > 0) {
            for (DeviceField data : chooseModeDeviceList) {
                if (data.getIndex().equals("H0")) {
                    switchDeviceField = data;
                    switch_tv.setText(data.getShowStr());
                    toCheck();
                } else if (data.getIndex().equals("H6")) {
                    windField = data;
                    wind_tv.setText(data.getShowStr());
                    toCheck();
                }
            }
        }
    }

    @Override
    public void toSave() {
        // Registers the device before fetching its list. The list is then cleared and refilled
        // with power first and fan speed second, replacing any earlier choices.
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> chooseModeDeviceList = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        chooseModeDeviceList.clear();
        if (switchDeviceField != null) {
            chooseModeDeviceList.add(switchDeviceField);
        }
        if (windField != null) {
            chooseModeDeviceList.add(windField);
        }


        // Hands control back to the situation editor and finishes this screen.
        startActivity(new Intent(this, CreatSituationActivity.class));
        finish();
    }
}
