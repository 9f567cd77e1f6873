/*
 * Lets the user pick actions for an integral water heater inside a situation: a switch (H2), a
 * work mode (H1) and two target temperatures (H3 and H4). onCreate sets up the switch picker,
 * restores earlier picks from SituationManager for deviceId and calls checkDataPoints(0).
 * setModeView reads a work state from data point index 0, trims the offered modes and temperature
 * ranges to that state and only then installs the mode and temperature pickers. Choosing a switch
 * state that counts as off clears the other three picks, and toSave writes the remaining picks
 * back in switch, mode, H3, H4 order.
 */
package com.ralralio.homecontroller.situations.aboutdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.view.pickerview.popwindow.SituationDeviceChooseModePopWin;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_about_common, title = R.string.situation_choose_action, mode = 1)
public class AboutIntergralWaterHeaterActivity extends AboutCommonActivity {
    /**
     * These are the inclusive degree ranges for the H3 (minTep..maxTep) and H4 (minTep4..maxTep4)
     * pickers. The defaults stay in force when setModeView gets no data or a work state its second
     * switch does not list.
     */
    private int minTep = 38;
    private int maxTep = 60;
    private int minTep4 = 40;
    private int maxTep4 = 48;
    /**
     * These hold the chosen H2, H1, H3 and H4 actions; null means that action is not saved.
     */
    private DeviceField switchDeviceField, modeField, tempField, firstField;
    //记录当前产品有没有模式
    public boolean[] modeHas;

    @Override
    public boolean getCheck() {
        // Any one chosen action is enough to allow saving.
        return switchDeviceField != null || modeField != null || tempField != null || firstField != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All modes are reset to offered here, and setModeView only ever sets entries to false.
        // Each flag gates one H1 value in the fixed order 0, 64, 32, 128, 144, 48.
        modeHas = new boolean[]{true, true, true, true, true, true};
        switch_llyt.setVisibility(View.VISIBLE);
        switch_tip1_tv.setVisibility(View.VISIBLE);
        switch_tip2_tv.setVisibility(View.VISIBLE);
        mode_llyt.setVisibility(View.VISIBLE);
        temp_llyt.setVisibility(View.VISIBLE);
        first_llyt.setVisibility(View.VISIBLE);
        firstName_tv.setText(R.string.situation_about_deivce_set_cooltem);
        checkDataPoints(0);

        final ArrayList<DeviceField> switchList = new ArrayList<>(2);
        switchList.add(new DeviceField("H2", 1, pid, this));
        switchList.add(new DeviceField("H2", 0, pid, this));
        // Only the switch row gets its click handler in onCreate; the mode row and both
        // temperature rows get theirs in setModeView.
        switch_llyt.setOnClickListener(v -> {
            int position = 0;
            if (switchDeviceField != null)
                position = Integer.parseInt(switchDeviceField.getValue().toString()) == 0 ? 1 : 0;
            new SituationDeviceChooseModePopWin.Builder(this, switchList, (options, option) -> {
                switchDeviceField = option;
                switch_tv.setText(option.getShowStr());
                // When the chosen switch counts as off, the mode and both temperatures are cleared
                // from the fields and the labels, so a saved off action carries no settings.
                if (isSwitchOff(switchDeviceField)) {
                    modeField = null;
                    mode_tv.setText("");
                    tempField = null;
                    temp_tv.setText("");
                    firstField = null;
                    first_tv.setText("");
                }
                toCheck();
            }).setTitleName(getString(R.string.situation_about_deivce_common_title_switch)).setPosition(position).build().showPopWin(this);
        });

        // Earlier picks are restored by key, and unknown keys are ignored. Both temperature labels
        // get a °C suffix, matching what their pickers show.
        ArrayList<DeviceField> deviceFieldList = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        if (deviceFieldList != null && deviceFieldList.size() > 0) {
            for (DeviceField df : deviceFieldList) {
                String key = df.getIndex();
                int value = (int) df.getValue();
                if (key.equals("H2")) {
                    switchDeviceField = df;
                    switch_tv.setText(df.getShowStr());
                } else if (key.equals("H1")) {
                    modeField = df;
                    mode_tv.setText(df.getShowStr());
                } else if (key.equals("H3")) {
                    tempField = df;
                    temp_tv.setText(tempField.getShowStr() + "°C");
                } else if (key.equals("H4")) {
                    firstField = df;
                    first_tv.setText(firstField.getShowStr() + "°C");
                }
            }
        }
        toCheck();
    }

    @Override
    public void setModeView(List<XLinkDataPoint> xlinkDatas) {
        if (xlinkDatas != null && xlinkDatas.size() > 0) {
            // This stays 0 if no data point has index 0 or its value is neither Byte nor Short. No
            // case below matches 0, so that state removes no modes and keeps the current ranges.
            int work_state = 0;
            for (XLinkDataPoint dataPoint : xlinkDatas) {
                if (dataPoint.getIndex() == 0) {
                    if (dataPoint.getValue() instanceof Byte) {
                        work_state = ((Byte) dataPoint.getValue()).byteValue();
                    } else if (dataPoint.getValue() instanceof Short) {
                        work_state = (Short) dataPoint.getValue();
                    }
                    break;
                }
            }

            // Each listed state removes the modes it lacks. The H4 row is hidden in exactly those
            // cases that clear modeHas[3]. For example, state 19 leaves only the modes with values
            // 0, 128 and 144.
            switch (work_state) {
                case 7:
                case 23:
                    modeHas[4] = false;
                    break;
                case 22:
                case 38:
                    modeHas[2] = false;
                    modeHas[3] = false;
                    modeHas[4] = false;
                    modeHas[5] = false;
                    first_llyt.setVisibility(View.GONE);
                    break;
                case 8:
                case 21:
                case 24:
                case 37:
                    modeHas[3] = false;
                    modeHas[4] = false;
                    first_llyt.setVisibility(View.GONE);
                    break;
                case 18:
                case 20:
                case 34:
                case 36:
                    modeHas[3] = false;
                    first_llyt.setVisibility(View.GONE);
                    break;
                case 19:
                case 35:
                    modeHas[1] = false;
                    modeHas[2] = false;
                    modeHas[5] = false;
                    break;
                case 17:
                case 33:
                    modeHas[4] = false;
                    modeHas[2] = false;
                    modeHas[5] = false;
                    break;
                case 9:
                case 25:
                    modeHas[2] = false;
                    modeHas[3] = false;
                    modeHas[4] = false;
                    first_llyt.setVisibility(View.GONE);
                    break;
            }

            // This switch sets the degree ranges, and the same eighteen states appear here as in
            // the switch above. For example, state 9 gives H3 38..75 and H4 40..60.
            switch (work_state) {
                case 7:
                case 19:
                case 25:
                case 33:
                    minTep = 38;
                    maxTep = 60;
                    minTep4 = 40;
                    maxTep4 = 60;
                    break;
                case 8:
                case 18:
                case 21:
                case 36:
                case 38:
                    minTep = 38;
                    maxTep = 60;
                    minTep4 = 38;
                    maxTep4 = 60;
                    break;
                case 9:
                case 17:
                case 23:
                case 35:
                    minTep = 38;
                    maxTep = 75;
                    minTep4 = 40;
                    maxTep4 = 60;
                    break;
                case 20:
                case 22:
                case 24:
                case 34:
                case 37:
                    minTep = 38;
                    maxTep = 75;
                    minTep4 = 38;
                    maxTep4 = 75;
                    break;
            }
        }

        // The list is built from modeHas at call time, so indices shift when modes are dropped;
        // with modeHas[1] false, value 32 sits at index 1.
        final ArrayList<DeviceField> modeList = new ArrayList<>(6);
        if (modeHas[0])
            modeList.add(new DeviceField("H1", 0, pid, this));
        if (modeHas[1])
            modeList.add(new DeviceField("H1", 64, pid, this));
        if (modeHas[2])
            modeList.add(new DeviceField("H1", 32, pid, this));
        if (modeHas[3])
            modeList.add(new DeviceField("H1", 128, pid, this));
        if (modeHas[4])
            modeList.add(new DeviceField("H1", 144, pid, this));
        if (modeHas[5])
            modeList.add(new DeviceField("H1", 48, pid, this));
        mode_llyt.setOnClickListener(v -> {
            // The picker is opened from the callback given to checkSwitchState, together with the
            // current switch pick; the two temperature rows work the same way.
            checkSwitchState(switchDeviceField, () -> {
                int position = 0;
                if (modeField != null) {
                    int value = Integer.parseInt(modeField.getValue().toString());
                    // The stored mode is found by value because filtering shifts indices; if that
                    // mode is no longer offered, the popup opens at 0.
                    for (int i = 0; i < modeList.size(); i++) {
                        DeviceField df = modeList.get(i);
                        int value1 = Integer.parseInt(df.getValue().toString());
                        if (value == value1) {
                            position = i;
                            break;
                        }
                    }
                }
                new SituationDeviceChooseModePopWin.Builder(this, modeList, (options, option) -> {
                    modeField = option;
                    mode_tv.setText(option.getShowStr());
                    toCheck();
                }).setTitleName(getString(R.string.situation_about_deivce_common_title_mode)).setPosition(position).build().showPopWin(this);
            });
        });

        final ArrayList<DeviceField> tempList = new ArrayList<>();
        // There is one entry per degree, inclusive, stored as 60 + 2 × degree, so the default
        // 38..60 gives 23 entries from 136 to 180.
        for (int i = minTep; i <= maxTep; i++) {
            tempList.add(new DeviceField("H3", 0 + 60 + i * 2, pid, this));
        }
        temp_llyt.setOnClickListener(v -> {
            checkSwitchState(switchDeviceField, () -> {
                int position = 0;
                if (tempField != null) {
                    int value = Integer.parseInt(tempField.getValue().toString());
                    int offset = 60;
                    // This inverts the encoding: stored 136 gives (136 - 60) / 2 - 38 = 0. The
                    // result is an index into tempList only for values inside minTep..maxTep.
                    position = (value - offset) / 2 - minTep;
                }
                new SituationDeviceChooseModePopWin.Builder(this, tempList, (options, option) -> {
                    tempField = option;
                    temp_tv.setText(option.getShowStr() + "°C");
                    toCheck();
                }).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp)).setPosition(position).setUnit("°C").build().showPopWin(this);
            });
        });

        final ArrayList<DeviceField> firstList = new ArrayList<>();
        // H4 uses the same encoding with its own range; with the default 40..48 the entries run
        // from 140 to 156.
        for (int i = minTep4; i <= maxTep4; i++) {
            firstList.add(new DeviceField("H4", 0 + 60 + i * 2, pid, this));
        }
        first_llyt.setOnClickListener(v -> {
            checkSwitchState(switchDeviceField, () -> {
                int position = 0;
                if (firstField != null) {
                    int value = Integer.parseInt(firstField.getValue().toString());
                    int offset = 60;
                    // Subtracting minTep4 lines the index up with firstList; for example, stored
                    // 140 gives 0 in the 40..48 range.
                    position = (value - offset) / 2 - minTep4;
                }
                new SituationDeviceChooseModePopWin.Builder(this, firstList, (options, option) -> {
                    firstField = option;
                    first_tv.setText(option.getShowStr() + "°C");
                    toCheck();
                }).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp)).setPosition(position).setUnit("°C").build().showPopWin(this);
            });
        });
    }

    @Override
    public void toSave() {
        Intent intent;
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> deviceFieldList = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        // The list returned for deviceId is cleared and refilled with the current picks only, so
        // actions cleared by switching off are dropped.
        deviceFieldList.clear();
        if (switchDeviceField != null) deviceFieldList.add(switchDeviceField);//开关
        if (modeField != null) deviceFieldList.add(modeField);//工作模式
        if (tempField != null) deviceFieldList.add(tempField);
        if (firstField != null) deviceFieldList.add(firstField);
        intent = new Intent(this, CreatSituationActivity.class);
        startActivity(intent);
        finish();
    }
}
