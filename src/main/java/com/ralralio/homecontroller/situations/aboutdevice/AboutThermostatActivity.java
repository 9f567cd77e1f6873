/*
 * Builds the action picker for a thermostat inside a situation. Each of four rows (switch, mode,
 * wind, temperature) opens a SituationDeviceChooseModePopWin over a fixed list of DeviceField
 * options; the picked field is kept in a field of this activity and shown on the row's label. On
 * create, fields saved earlier for the device are read back from SituationManager, and toSave
 * refills that same list from the non-null fields before opening CreatSituationActivity. A mode
 * choice drives two rules: an H4 mode with value 1 disables wind, and a mode value of 8 disables
 * temperature.
 */
package com.ralralio.homecontroller.situations.aboutdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.utils.JTools;
import com.ralralio.homecontroller.view.pickerview.popwindow.SituationDeviceChooseModePopWin;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reuses the shared common layout; the row views and labels used below are inherited from
 * AboutCommonActivity, and this class only makes the four rows visible and wires them.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_about_common, mode = 1, title = R.string.situation_choose_action)
public class AboutThermostatActivity extends AboutCommonActivity {

    /**
     * Current picks per row, null while unset; toSave writes only the non-null ones.
     */
    private DeviceField windField;
    private DeviceField modeField;
    private DeviceField tempField;
    private DeviceField switchField;
    /**
     * Holds a second entry kept next to switchField or modeField when the loaded data carries two
     * of them, so both get saved again.
     */
    private DeviceField extendField;
    /**
     * Becomes false only after an H4 mode with value 1 is chosen or loaded; while false, the wind
     * row shows a toast instead of its popup.
     */
    public boolean windyEnable = true;

    @Override
    public boolean getCheck() {
        // True as soon as any switch option is picked, whatever the other rows hold.
        return switchField != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch_llyt.setVisibility(View.VISIBLE);
        mode_llyt.setVisibility(View.VISIBLE);
        wind_llyt.setVisibility(View.VISIBLE);
        temp_llyt.setVisibility(View.VISIBLE);
        // Two switch options: list position 0 carries value 5, position 1 carries value 0.
        final ArrayList<DeviceField> switchList = new ArrayList<>(2);

        switchList.add(new DeviceField("scenes_switch", "{\"queue\":3,\"value\":5,\"use_default\":0}", pid, this));
        switchList.add(new DeviceField("scenes_switch", "{\"queue\":3,\"value\":0,\"use_default\":0}", pid, this));

        switch_llyt.setOnClickListener(view -> {

            // Preselects the popup: a stored value of 0 maps to position 1; any other value, or no
            // switch yet, maps to position 0.
            int position = 0;
            if (switchField != null) {
                if (getValue(switchField.getValue()) == 0) {
                    position = 1;
                }
            }

            new SituationDeviceChooseModePopWin.Builder(this, switchList, (option1, field) -> {
                switchField = field;
                switch_tv.setText(switchField.getShowStr());

                // When the new switch choice counts as off, every other pick and label is cleared,
                // so toSave then writes only the switch.
                if (isSwitchOff(switchField)) {
                    modeField = null;
                    windField = null;
                    tempField = null;
                    extendField = null;
                    mode_tv.setText("");
                    wind_tv.setText("");
                    temp_tv.setText("");
                }

                toCheck();
            }).setTitleName(getString(R.string.situation_about_deivce_common_title_switch))
                    .setPosition(position).build().showPopWin(AboutThermostatActivity.this);
        });

        // Options are in the order of values 1, 3, 5, 4, so a list position does not equal its
        // value's rank.
        final ArrayList<DeviceField> windyList = new ArrayList<>(4);
        windyList.add(new DeviceField("H7", "{\"queue\":3,\"value\":1,\"use_default\":0}", pid, this));
        windyList.add(new DeviceField("H7", "{\"queue\":3,\"value\":3,\"use_default\":0}", pid, this));
        windyList.add(new DeviceField("H7", "{\"queue\":3,\"value\":5,\"use_default\":0}", pid, this));
        windyList.add(new DeviceField("H7", "{\"queue\":3,\"value\":4,\"use_default\":0}", pid, this));

        // The popup is only built from the callback handed to checkSwitchState together with the
        // current switchField.
        wind_llyt.setOnClickListener(view -> checkSwitchState(switchField, () -> {

            if (!windyEnable) {
                showToast("地暖模式不能设置风速");
                return;
            }
            int position = 0;
            if (windField != null) {
                // Maps the stored value back to its list position, e.g. value 5 to position 2;
                // value 1 or anything unknown falls to 0.
                switch (getValue(windField.getValue())) {
                    case 3:
                        position = 1;
                        break;
                    case 4:
                        position = 3;
                        break;
                    case 5:
                        position = 2;
                        break;
                    default:
                        break;
                }
            }

            new SituationDeviceChooseModePopWin.Builder(AboutThermostatActivity.this, windyList,
                    (option1, field) -> {
                        windField = field;
                        wind_tv.setText(windField.getShowStr());
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_common_title_wind))
                    .setPosition(position)
                    .build().showPopWin(AboutThermostatActivity.this);
        }));


        // Six options: two scenes_mode entries (values 2 and 8), one H3 entry, then three H4
        // entries (values 0, 1, 2).
        final ArrayList<DeviceField> modeList = new ArrayList<>();
        modeList.add(new DeviceField("scenes_mode", "{\"queue\":3,\"value\":2,\"use_default\":0}", pid, this));
        modeList.add(new DeviceField("scenes_mode", "{\"queue\":3,\"value\":8,\"use_default\":0}", pid, this));
        modeList.add(new DeviceField("H3", "{\"queue\":3,\"value\":2,\"size\":2,\"use_default\":0}", pid, this));
        modeList.add(new DeviceField("H4", "{\"queue\":3,\"value\":0,\"size\":2,\"use_default\":0}", pid, this));
        modeList.add(new DeviceField("H4", "{\"queue\":3,\"value\":1,\"size\":2,\"use_default\":0}", pid, this));
        modeList.add(new DeviceField("H4", "{\"queue\":3,\"value\":2,\"size\":2,\"use_default\":0}", pid, this));

        mode_llyt.setOnClickListener(view -> checkSwitchState(switchField, () -> {
            int position = 0;
            if (modeField != null) {
                // Position comes from both index and value, e.g. H4 with value 1 gives position 4;
                // an H4 value outside 0 to 2 leaves position 0.
                switch (modeField.getIndex()) {
                    case "scenes_mode":
                        position = getValue(modeField.getValue()) == 2 ? 0 : 1;
                        break;
                    case "H3":
                        position = 2;
                        break;
                    case "H4":
                        switch (getValue(modeField.getValue())) {
                            case 0:
                                position = 3;
                                break;
                            case 1:
                                position = 4;
                                break;
                            case 2:
                                position = 5;
                                break;
                        }
                        break;
                }
            }
            new SituationDeviceChooseModePopWin.Builder(AboutThermostatActivity.this, modeList, (option1, field) -> {
                modeField = field;
                mode_tv.setText(modeField.getShowStr());
                // Both rule checks run before toCheck, so wind or temperature cleared by the new
                // mode is already gone when toCheck runs.
                checkFloorHeaterMode();
                checkHumidityMode();
                toCheck();
            })
                    .setTitleName(getString(R.string.situation_about_deivce_common_title_mode))
                    .setPosition(position)
                    .build().showPopWin(AboutThermostatActivity.this);
        }));


        final ArrayList<DeviceField> tempList = new ArrayList<>();

        // Produces 61 options from 5.0 to 35.0 in 0.5 steps; i / 10f turns, say, 225 into 22.5.
        for (int i = 50; i <= 350; i += 5) {
            tempList.add(new DeviceField("H1",
                    "{\"queue\":3,\"value\":" + i / 10f + ", \"type\":1,\"unit\":0,\"use_default\":22}"
                    , pid, this));
        }

        // Unlike the mode and wind rows, this row is gated through checkSwitchEnabled.
        temp_llyt.setOnClickListener(view -> checkSwitchEnabled(switchField, () -> {

            int position = 0;

            if (tempField != null) {
                try {
                    // Inverts the loop above: a stored 22.5 gives (225 - 50) / 5 = 35, the 36th
                    // option.
                    position = Math.round(((float) new JSONObject(tempField.getValue().toString()).optDouble("value", 50D) * 10 - 50) / 5.0F);
                } catch (JSONException e) {
                    // A stored temperature value that is not valid JSON ends in an unchecked
                    // exception instead of opening the popup.
                    throw new RuntimeException(e);
                }
            }

            new SituationDeviceChooseModePopWin.Builder(AboutThermostatActivity.this, tempList, (option1, field) -> {
                tempField = field;
                temp_tv.setText(tempField.getShowStr() + "°C");
                toCheck();
            }).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp))
                    .setPosition(position)
                    .setUnit("°C")
                    .build().showPopWin(AboutThermostatActivity.this);

        }));

        //init data
        ArrayList<DeviceField> datas = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        // Entries are applied in list order, so a later entry with the same index replaces an
        // earlier one in its field.
        if (datas != null && datas.size() > 0) {
            for (DeviceField field : datas) {
                String index = field.getIndex();
                if (index.equals("H1")) {
                    tempField = field;
                    temp_tv.setText(tempField.getShowStr() + "°C");
                } else if (index.equals("scenes_switch")) {
                    // Stored switch entries whose value starts with this exact prefix are skipped.
                    // When a switch is already loaded, it moves to extendField and the later one
                    // takes its place, so toSave writes both back.
                    if(!field.getValue().toString().startsWith("{\"queue\":3,\"value\":1}")) {
                        if(switchField != null) {
                            extendField = switchField;
                            switchField = field;
                            switch_tv.setText(switchField.getShowStr());
                        }else{
                            switchField = field;
                            switch_tv.setText(switchField.getShowStr());
                        }
                    }
                } else if (index.equals("H7")) {
                    windField = field;
                    wind_tv.setText(windField.getShowStr());
                } else if (index.equals("H3")) {
                    modeField = field;
                    mode_tv.setText(modeField.getShowStr());
                } else if (index.equals("H4")) {
                    // The earlier mode pick, such as an H3 entry, is kept in extendField instead
                    // of being lost when the H4 entry takes the mode slot.
                    extendField = modeField;
                    modeField = field;
                    mode_tv.setText(modeField.getShowStr());
                } else if(index.equals("scenes_mode")){
                    modeField = field;
                    mode_tv.setText(modeField.getShowStr());
                }
            }
            // Reruns the wind and temperature rules against the loaded mode before toCheck, the
            // same order a mode pick uses.
            checkFloorHeaterMode();
            checkHumidityMode();
            toCheck();
        }
    }

    private void checkFloorHeaterMode() {
        // Only an H4 mode can turn wind off; any other mode, or no mode at all, turns wind back
        // on.
        if (modeField != null && "H4".equals(modeField.getIndex())) {
            final JsonObject jsonObject = JTools.toObj(modeField.getValue().toString(), JsonObject.class);
            // If the stored value does not parse, windyEnable keeps its previous state.
            if (jsonObject == null) {
                return;
            }
            int currentData = jsonObject.get("value").getAsInt();
            // H4 value 1 disables wind and drops any wind pick; H4 values 0 and 2 keep it enabled.
            windyEnable = currentData != 1;
            if (!windyEnable) {
                wind_tv.setText(null);
                windField = null;
            }
        } else {
            windyEnable = true;
        }
    }

    @Override
    public void checkHumidityMode() {
        // Reads the value whatever the index; in the mode list only the second scenes_mode entry
        // carries 8, which disables temperature.
        if (modeField != null) {
            final JsonObject jsonObject = JTools.toObj(modeField.getValue().toString(), JsonObject.class);
            if(jsonObject == null) return;
            final boolean enable = jsonObject.get("value").getAsInt() != 8;
            // The callback passed in clears tempField, so a disabled temperature is not saved.
            setTemperatureEnable(enable, () -> tempField = null);
        }
    }

    @Override
    public void toSave() {
        // The list fetched next is cleared and refilled in place, so the manager ends up holding
        // exactly the picks present at this point.
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> datas = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        datas.clear();

        // Saved order is switch, wind, mode, extend, temperature; the load loop above routes each
        // entry by its index, so the order only decides which of two same-index entries is read
        // last.
        if (switchField != null) {
            datas.add(switchField);
        }
        if (windField != null) {
            datas.add(windField);
        }
        if (modeField != null) {
            datas.add(modeField);
        }
        if (extendField != null) {
            datas.add(extendField);
        }
        if (tempField != null) {
            datas.add(tempField);
        }
        // Opens the situation creation screen and closes this picker, so Back does not return
        // here.
        startActivity(new Intent(this, CreatSituationActivity.class));
        finish();
    }
}
