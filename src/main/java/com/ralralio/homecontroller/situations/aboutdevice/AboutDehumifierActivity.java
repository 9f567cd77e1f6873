/*
 * Dehumidifier action screen with a switch row and a mode row. Both rows open picker popups built
 * from fixed DeviceField options: index "H0" with values 1 and 0, and index "H1" with values 0 and
 * 1. The mode picker opens only while the switch choice is not off, and choosing off clears any
 * chosen mode. onCreate restores saved H0 and H1 choices, and a switch choice alone is enough to
 * enable confirm. toSave writes the switch choice and then the mode choice in place of this
 * device's earlier ones.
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

@NavigationActivity.ActivityParams(
        layout = R.layout.activity_about_common,
        title = R.string.situation_choose_action,
        mode = 1
)
public class AboutDehumifierActivity extends AboutCommonActivity {

    private DeviceField switchDeviceField;
    private DeviceField modeField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        switch_llyt.setVisibility(View.VISIBLE);
        mode_llyt.setVisibility(View.VISIBLE);

        ArrayList<DeviceField> switchModeList = new ArrayList<>(2);
        // The order matters: position 0 holds value 1 and position 1 holds value 0, which is the
        // mapping the click handler below relies on.
        switchModeList.add(new DeviceField("H0", 1, pid, this));
        switchModeList.add(new DeviceField("H0", 0, pid, this));

        switch_llyt.setOnClickListener(v -> {
            // Works out the picker's starting row from the current choice. A saved value 0 gives
            // position 1, and any other value gives position 0.
            int position = 0;
            if (switchDeviceField != null) {
                Object tem = switchDeviceField.getValue();
                int itemAt = Integer.parseInt(tem.toString());
                if (itemAt == 0) {
                    position = 1;
                }
            }
            SituationDeviceChooseModePopWin bulider = new SituationDeviceChooseModePopWin.Builder(
                    this,
                    switchModeList,
                    (options1, deviceField) -> {
                        switchDeviceField = deviceField;
                        switch_tv.setText(deviceField.getShowStr());

                        // Turning the switch off drops the mode choice, so a mode is never saved
                        // with an off switch.
                        if (isSwitchOff(switchDeviceField)) {
                            modeField = null;
                            mode_tv.setText("");
                        }

                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_common_title_switch)).setPosition(position).build();
            bulider.showPopWin(this);
        });

        ArrayList<DeviceField> modeList = new ArrayList<>(2);
        // Position is later read straight from the stored value, so value 0 must stay at index 0
        // and value 1 at index 1.
        modeList.add(new DeviceField("H1", (short) 0, pid, this));
        modeList.add(new DeviceField("H1", (short) 1, pid, this));

        // checkSwitchState shows the tip in place of the picker when no switch is chosen or the
        // switch is off.
        mode_llyt.setOnClickListener(v -> checkSwitchState(switchDeviceField, () -> {
            int position = 0;
            if (modeField != null) {
                Object tem = modeField.getValue();
                position = Integer.parseInt(tem.toString());
            }
            SituationDeviceChooseModePopWin bulider = new SituationDeviceChooseModePopWin.Builder(this, modeList, (options1, deviceField) -> {
                modeField = deviceField;
                mode_tv.setText(deviceField.getShowStr());
                toCheck();
            }).setTitleName(getString(R.string.situation_about_deivce_common_title_mode)).setPosition(position).build();
            bulider.showPopWin(this);
        }));

        ArrayList<DeviceField> deviceChooseModeData = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        if (deviceChooseModeData != null && deviceChooseModeData.size() > 0) {
            for (DeviceField con : deviceChooseModeData) {
                String index = con.getIndex();
                if (index.equals("H0")) {
                    switchDeviceField = con;
                    switch_tv.setText(con.getShowStr());
                    toCheck();
                } else if (index.equals("H1")) {
                    modeField = con;
                    mode_tv.setText(con.getShowStr());
                }
            }
        }

        // Runs even when nothing was restored, so the button is disabled until a switch value is
        // chosen.
        toCheck();
    }

    @Override
    public boolean getCheck() {
        return (switchDeviceField != null);
    }

    @Override
    public void toSave() {
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> deviceChooseModeData =SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        deviceChooseModeData.clear();
        // The switch choice is added before the mode choice, and each is added only if it was set.
        if (switchDeviceField != null) {
            deviceChooseModeData.add(switchDeviceField);
        }
        if (modeField != null) {
            deviceChooseModeData.add(modeField);
        }
        Intent intent = new Intent(this, CreatSituationActivity.class);
        startActivity(intent);
        finish();
    }

}
