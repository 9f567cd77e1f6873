/*
 * Lets the user pick up to four thermostat actions for a situation: power, mode, fan speed and
 * target temperature, each through its own picker popup built in onCreate. Each pick is stored in
 * one of four DeviceField fields, keyed by the index strings H0, H2 or H6, H7 and H1, and its
 * label is updated to match. Picking off for power clears the other three, and a mode value of 4
 * is passed to setTemperatureEnable as disabled. Fields saved earlier for the device are reloaded
 * at the end of onCreate, and toSave writes the non-null fields back to SituationManager before
 * returning to CreatSituationActivity.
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

/**
 * 添加情景-》设备-》
 *      选择动作-》温控器
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_about_common, mode = 1, title = R.string.situation_choose_action)
public class AboutThermostatLiteActivity extends AboutCommonActivity {

    /**
     * Each field holds the chosen action, or null when none is chosen; null fields are skipped on
     * save.
     */
    private DeviceField switchDeviceField;
    private DeviceField modeField;
    private DeviceField windField;
    private DeviceField tempField;

    @Override
    public void checkHumidityMode() {
        if (modeField != null) {
            // Only a mode value of 4 turns temperature off, and the callback given along with it
            // nulls tempField so no temperature is kept with that mode; the H6 entry carries 2, so
            // it keeps temperature enabled.
            boolean enabled = (int) modeField.getValue() != 4;
            setTemperatureEnable(enabled, () -> this.tempField = null);
        }
    }


    @Override
    public boolean getCheck() {
        // True once at least one of the four actions has been chosen.
        return switchDeviceField != null || modeField != null || windField != null || tempField != null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch_llyt.setVisibility(View.VISIBLE);
        mode_llyt.setVisibility(View.VISIBLE);
        wind_llyt.setVisibility(View.VISIBLE);
        temp_llyt.setVisibility(View.VISIBLE);

        ArrayList<DeviceField> switchChoices = new ArrayList<>(2);
        // Row 0 holds value 1 and row 1 holds value 0, which the setPosition call in the click
        // handler relies on.
        switchChoices.add(new DeviceField("H0", (short) (1), pid, this));
        switchChoices.add(new DeviceField("H0", (short) (0), pid, this));
        switch_llyt.setOnClickListener(v -> {
            // 当前为关时，默认选中第二项（关）
            boolean state = switchDeviceField != null && Integer.parseInt("" + switchDeviceField.getValue()) == 0;
            SituationDeviceChooseModePopWin build = new SituationDeviceChooseModePopWin.Builder(
                    AboutThermostatLiteActivity.this, switchChoices, (pos, data) -> {
                switchDeviceField = data;
                switch_tv.setText(data.getShowStr());
                // Choosing off drops any mode, wind and temperature picks, both the fields and
                // their labels.
                if (isSwitchOff(switchDeviceField)) {
                    tempField = null;
                    temp_tv.setText("");
                    modeField = null;
                    mode_tv.setText("");
                    windField = null;
                    wind_tv.setText("");
                }
                toCheck();
            })
                    .setTitleName(getString(R.string.situation_about_deivce_common_title_switch))
                    .setPosition(state ? 1 : 0)
                    .build();
            build.showPopWin(this);
        });

        ArrayList<DeviceField> modeChoices = new ArrayList<>(7);
        modeChoices.add(new DeviceField("H2", 0, pid, this));
        modeChoices.add(new DeviceField("H2", 4, pid, this));
        modeChoices.add(new DeviceField("H2", 5, pid, this));
        modeChoices.add(new DeviceField("H6", 2, pid, this));
        modeChoices.add(new DeviceField("H2", 1, pid, this));
        modeChoices.add(new DeviceField("H2", 2, pid, this));
        modeChoices.add(new DeviceField("H2", 3, pid, this));
        // The mode picker opens only through checkSwitchState with the current switch field.
        mode_llyt.setOnClickListener(v -> checkSwitchState(switchDeviceField, () -> {
            // 将当前模式值映射为列表中的位置
            int state = 0;
            // Maps the chosen field back to its picker row, following the order of modeChoices: H6
            // is row 3, and H2 values 1, 2, 3, 4, 5 go to rows 4, 5, 6, 1, 2, while H2 value 0 or
            // no choice stays at row 0. For example, H2 with value 5 selects row 2.
            if (modeField != null) {
                if (modeField.getIndex().equals("H6")) {
                    state = 3;
                } else {
                    switch (Integer.parseInt(modeField.getValue().toString())) {
                        case 1:
                            state = 4;
                            break;
                        case 2:
                            state = 5;
                            break;
                        case 3:
                            state = 6;
                            break;
                        case 4:
                            state = 1;
                            break;
                        case 5:
                            state = 2;
                            break;
                    }
                }
            }
            SituationDeviceChooseModePopWin build = new SituationDeviceChooseModePopWin.Builder(
                    AboutThermostatLiteActivity.this, modeChoices,
                    (pos, data) -> {
                        modeField = data;
                        mode_tv.setText(data.getShowStr());
                        // Rechecked on every mode pick, so moving to value 4 disables temperature
                        // and moving to any other entry enables it again.
                        checkHumidityMode();
                        toCheck();
                    })
                    .setTitleName(getString(R.string.situation_about_deivce_common_title_mode))
                    .setPosition(state)
                    .build();
            build.showPopWin(this);
        }));


        ArrayList<DeviceField> windChoices = new ArrayList<>(4);
        windChoices.add(new DeviceField("H7", 0, pid, this));
        windChoices.add(new DeviceField("H7", 1, pid, this));
        windChoices.add(new DeviceField("H7", 2, pid, this));
        windChoices.add(new DeviceField("H7", 3, pid, this));
        wind_llyt.setOnClickListener(v -> checkSwitchState(switchDeviceField, () -> {
            int state = 0;
            if (windField != null) {
                // Wind values 0 to 3 sit at the same positions in windChoices, so the value is the
                // row.
                state = Integer.parseInt(windField.getValue().toString());
            }
            SituationDeviceChooseModePopWin build = new SituationDeviceChooseModePopWin.Builder(
                    AboutThermostatLiteActivity.this, windChoices, (pos, data) -> {
                windField = data;
                wind_tv.setText(data.getShowStr());
                toCheck();
            })
                    .setTitleName(getString(R.string.situation_about_deivce_common_title_wind))
                    .setPosition(state)
                    .build();
            build.showPopWin(this);
        }));

        ArrayList<DeviceField> tempChoices = new ArrayList<>();
        // Builds 61 temperature choices, from 50 to 350 in steps of 5.
        for (int i = 50; i <= 350; i += 5) {
            tempChoices.add(new DeviceField("H1", i, pid, this));
        }
        temp_llyt.setOnClickListener(v ->
                checkSwitchEnabled(switchDeviceField, () -> {
                    int state = 0;
                    if (tempField != null) {
                        // Inverts the list formula: a saved value of 225 gives (225 - 50) / 5 =
                        // 35, the row that holds 225.
                        state = (Integer.parseInt(tempField.getValue() + "") - 50) / 5;
                    }
                    SituationDeviceChooseModePopWin build = new SituationDeviceChooseModePopWin.Builder(
                            AboutThermostatLiteActivity.this, tempChoices,
                            (pos, data) -> {
                                tempField = data;
                                temp_tv.setText(data.getShowStr() + "\u00b0C");
                                toCheck();
                            })
                            .setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp))
                            .setPosition(state)
                            .setUnit("\u00b0C")
                            .build();
                    build.showPopWin(this);
                })
        );
        // Restores choices saved earlier for this device by matching each entry's index to a
        // field; H2 and H6 both fill modeField, so a later entry replaces an earlier one.
        ArrayList<DeviceField> ch = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        if (ch != null && ch.size() > 0) {
            for (DeviceField deviceField : ch) {
                String index = deviceField.getIndex();
                if (index.equals("H0")) {
                    switchDeviceField = deviceField;
                    switch_tv.setText(switchDeviceField.getShowStr());
                    toCheck();
                } else if (index.equals("H1")) {
                    tempField = deviceField;
                    temp_tv.setText(tempField.getShowStr() + "\u00b0C");
                } else if (index.equals("H2")) {
                    modeField = deviceField;
                    mode_tv.setText(modeField.getShowStr());
                } else if (index.equals("H6")) {
                    modeField = deviceField;
                    mode_tv.setText(modeField.getShowStr());
                } else if (index.equals("H7")) {
                    windField = deviceField;
                    wind_tv.setText(windField.getShowStr());
                }
            }
            // Runs after the loop so temperature enablement follows the restored mode whatever
            // order the saved entries came in; a restored temperature may be cleared here if the
            // mode value is 4.
            checkHumidityMode();
            toCheck();
        }
    }


    @Override
    public void toSave() {
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> data = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        // Clears the list returned for this device and refills it with the non-null fields in
        // switch, mode, wind, temperature order, so earlier choices that are now null are not
        // carried over.
        data.clear();
        if (switchDeviceField != null) {
            data.add(switchDeviceField);
        }
        if (modeField != null) {
            data.add(modeField);
        }
        if (windField != null) {
            data.add(windField);
        }
        if (tempField != null) {
            data.add(tempField);
        }
        startActivity(new Intent(AboutThermostatLiteActivity.this, CreatSituationActivity.class));
        // Finishing removes this screen from the back stack, so going back from
        // CreatSituationActivity does not return here.
        finish();
    }
}
