/*
 * Lets the user pick actions for a hot pump device inside a situation: one row sets module_mode to
 * 0, 1 or 2, and another turns recycle_swtich on or off. Each row opens a
 * SituationDeviceChooseModePopWin over a fixed option list and keeps the pick in a field. onCreate
 * first restores picks held by SituationManager for deviceId, and toSave writes the picks back and
 * returns to CreatSituationActivity.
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

@NavigationActivity.ActivityParams(layout = R.layout.activity_about_common, title = R.string.situation_choose_action, mode = 1)
public class AboutHotPumpExecutorActivity extends AboutCommonActivity {
    /**
     * Each stays null until picked in its popup or restored in onCreate; null means that action is
     * left out when saving.
     */
    private DeviceField firstField;
    private DeviceField secondField;

    @Override
    public boolean getCheck() {
        // One chosen action is enough, so this is true once either field is set.
        return firstField != null || secondField != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        first_llyt.setVisibility(View.VISIBLE);
        firstName_tv.setText(R.string.device_type_hotpump);
        second_llyt.setVisibility(View.VISIBLE);
        secondName_tv.setText(R.string.situation_about_deivce_hotpumpexecutor_pump);

        // The JSON strings differ only in value, and each value equals its list index, which the
        // click handler relies on to preselect the current choice.
        final ArrayList<DeviceField> modeList = new ArrayList<>(3);
        modeList.add(new DeviceField("module_mode", "{\"queue\":3, \"value\":" + 0 + ", \"size\":2}", pid, this));
        modeList.add(new DeviceField("module_mode", "{\"queue\":3, \"value\":" + 1 + ", \"size\":2}", pid, this));
        modeList.add(new DeviceField("module_mode", "{\"queue\":3, \"value\":" + 2 + ", \"size\":2}", pid, this));
        first_llyt.setOnClickListener(v -> {
            int position = 0;
            // With no pick the popup opens at index 0; otherwise the result of getValue is used
            // directly as the index, so value 2 opens at the third entry.
            if (firstField != null) position = getValue(firstField.getValue());
            new SituationDeviceChooseModePopWin.Builder(this, modeList, (options, option) -> {
                firstField = option;
                first_tv.setText(option.getShowStr());
                toCheck();
            }).setTitleName(getString(R.string.device_type_hotpump)).setPosition(position).build().showPopWin(this);
        });

        final ArrayList<DeviceField> pump = new ArrayList<>(2);
        // The order is on (1) then off (0), the reverse of the value order, so here index and
        // value do not match.
        pump.add(new DeviceField("recycle_swtich", "{\"queue\":3, \"value\":" + 1 + ",\"index\":2, \"size\":2}", pid, this));
        pump.add(new DeviceField("recycle_swtich", "{\"queue\":3, \"value\":" + 0 + ",\"index\":2, \"size\":2}", pid, this));
        second_llyt.setOnClickListener(v -> {
            int position = 0;
            // Maps the value back to an index for that reversed order: value 0 opens at index 1,
            // and anything else opens at index 0.
            if (secondField != null) position = getValue(secondField.getValue()) == 0 ? 1 : 0;
            new SituationDeviceChooseModePopWin.Builder(this, pump, (options, option) -> {
                secondField = option;
                second_tv.setText(option.getShowStr());
                toCheck();
            }).setTitleName(getString(R.string.situation_about_deivce_hotpumpexecutor_pump)).setPosition(position).build().showPopWin(this);
        });

        // Earlier picks for this device are matched by their index key, and unknown keys are
        // ignored; toCheck runs only when something was stored.
        ArrayList<DeviceField> deviceFieldList = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        if (deviceFieldList != null && deviceFieldList.size() > 0) {
            for (DeviceField df : deviceFieldList) {
                String key = df.getIndex();
                if (key.equals("module_mode")) {
                    firstField = df;
                    first_tv.setText(df.getShowStr());
                } else if (key.equals("recycle_swtich")) {
                    secondField = df;
                    second_tv.setText(df.getShowStr());
                }
            }
            toCheck();
        }
    }

    @Override
    public void toSave() {
        Intent intent;
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> deviceFieldList = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        // The list returned for deviceId is cleared and refilled, so it holds exactly the current
        // picks, with module_mode first.
        deviceFieldList.clear();
        if (firstField != null) deviceFieldList.add(firstField);
        if (secondField != null) deviceFieldList.add(secondField);
        intent = new Intent(this, CreatSituationActivity.class);
        startActivity(intent);
        finish();
    }
}
