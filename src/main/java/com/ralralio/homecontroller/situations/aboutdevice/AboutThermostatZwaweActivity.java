/*
 * Lets the user choose the actions a thermostat device should take in a situation: power state,
 * mode, fan speed, set temperature and humidity. onCreate makes the fixed option lists and pickers
 * and restores earlier picks from SituationManager. setModeView reads a device code from data
 * point 2 and builds the mode and fan-speed pickers from it. Each pick is kept in one of five
 * DeviceField fields, which clear one another where a state rules others out. toSave writes the
 * non-null fields into the manager's list for this device and opens CreatSituationActivity.
 */
package com.ralralio.homecontroller.situations.aboutdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.google.gson.JsonObject;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.utils.JTools;
import com.ralralio.homecontroller.view.pickerview.popwindow.SituationDeviceChooseModePopWin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(mode = 1, layout = R.layout.activity_about_common, title = R.string.situation_choose_action)
public class AboutThermostatZwaweActivity extends AboutCommonActivity {
    private DeviceField switchDeviceField, modeField, windField, tempField, humidityField;//switchDeviceField->开关状态; modeField->模式; windField->风速; tempField->温度C
    /**
     * One flag per entry of deviceFields, by the same index; a true flag puts that entry in the
     * mode picker. Only entry 12 starts enabled, and setMode only ever sets flags, except that
     * code 80 clears flag 12, so codes seen earlier stay enabled.
     */
    public boolean[] modeHas;
    /**
     * All candidate mode options: entries 0 to 11 are "H03" fields whose value equals their index,
     * and entry 12 is an "H04" field with value 1.
     */
    public DeviceField[] deviceFields;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        switch_llyt.setVisibility(View.VISIBLE);
        mode_llyt.setVisibility(View.VISIBLE);
        wind_llyt.setVisibility(View.VISIBLE);
        temp_llyt.setVisibility(View.VISIBLE);

        modeHas = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, true};
        // The loop fills every slot 0..12, so setMode can index any flag without meeting a null
        // field.
        deviceFields = new DeviceField[13];
        for (int index = 0; index <= 12; index++) {
            if (index == 12) {
                deviceFields[index] = new DeviceField("H04", "{\"queue\":3, \"value\":" + 1 + ",\"size\":2, \"type\":2}", pid, this);
            } else {
                deviceFields[index] = new DeviceField("H03", "{\"queue\":3, \"value\":" + index + ",\"size\":2, \"type\":2}", pid, this);
            }
        }

        //状态选择器
        checkDataPoints(2);
        // Two power options, with values 5 and 0, both under index "H01".
        ArrayList<String> poStates = new ArrayList<>(2);
        poStates.add("{\"queue\":3, \"value\":5, \"size\":2, \"type\":2}");
        poStates.add("{\"queue\":3, \"value\":0, \"size\":2, \"type\":2}");
        final ArrayList<DeviceField> devicePoStatusData = new ArrayList<>(2);
        for (String poState : poStates) {
            devicePoStatusData.add(new DeviceField("H01", poState, pid, AboutThermostatZwaweActivity.this));
        }

        switch_llyt.setOnClickListener(view -> {
            // Finds the list position whose value matches the current pick, so the picker opens on
            // it; with no pick, or no match, it opens at position 0.
            int selectPosition = 0;
            if (switchDeviceField != null) {
                int str = getValue(switchDeviceField.getValue());
                for (int i = 0; i < devicePoStatusData.size(); i++) {
                    if (str == getValue(devicePoStatusData.get(i).getValue())) {
                        selectPosition = i;
                        break;
                    }
                }
            }

            new SituationDeviceChooseModePopWin.
                    Builder(AboutThermostatZwaweActivity.this, devicePoStatusData, (option1, deviceField) -> {
                switchDeviceField = deviceField;
                switch_tv.setText(deviceField.getShowStr());
                // When the chosen state is off, temperature, mode, fan speed and humidity picks
                // are dropped together with their labels, so none of them is saved with it.
                if (isSwitchOff(switchDeviceField)) {
                    tempField = null;
                    temp_tv.setText("");
                    modeField = null;
                    mode_tv.setText("");
                    windField = null;
                    wind_tv.setText("");
                    humidityField = null;
                    humidity_tv.setText("");
                }
                toCheck();
            })
                    .setTitleName(getString(R.string.situation_about_deivce_common_title_switch)).setPosition(selectPosition).build().showPopWin(AboutThermostatZwaweActivity.this);
        });

        //设定温度
        final ArrayList<DeviceField> spotEdtingData = new ArrayList<>();
        // Steps of 5 over 50..350 divided by 10 give 61 set points, 5.0 to 35.0 °C in 0.5 steps,
        // all under index "H07".
        for (int i = 50; i <= 350; i = i + 5) {
            String str = "{\"queue\":3, \"value\":" + ((float) i / 10f) + ",\"size\":2, \"type\":2}";
            spotEdtingData.add(new DeviceField("H07", str, pid, AboutThermostatZwaweActivity.this));
        }
        temp_llyt.setOnClickListener(view -> checkSwitchEnabled(switchDeviceField, () -> {
            int selectPosition = 0;
            if (tempField != null) {
                try {
                    // Reverses the list formula: position = (value*10 - 50) / 5, rounded; for 21.5
                    // °C that is (215 - 50) / 5 = 33. A value that is not valid JSON raises a
                    // RuntimeException.
                    selectPosition = Math.round(((float) new JSONObject(tempField.getValue().toString()).optDouble("value", 50F) * 10f - 50f) / 5f);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            new SituationDeviceChooseModePopWin.Builder(AboutThermostatZwaweActivity.this, spotEdtingData, (option1, deviceField) -> {
                tempField = deviceField;
                temp_tv.setText(deviceField.getShowStr() + "°C");
                toCheck();
            }).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp)).setPosition(selectPosition).setUnit("°C").build().showPopWin(AboutThermostatZwaweActivity.this);
        }));

        //湿度设定
        final ArrayList<DeviceField> humidityData = new ArrayList<>();
        // 36 humidity options, values 40 to 75 in steps of 1, under index "H08".
        for (int i = 40; i <= 75; i = i + 1) {
            String str = "{\"queue\":3, \"value\":" + i + ",\"size\":2, \"type\":2}";
            humidityData.add(new DeviceField("H08", str, pid, AboutThermostatZwaweActivity.this));
        }
        humidity_llyt.setOnClickListener(view -> checkSwitchState(switchDeviceField, () -> {
            int selectPosition = 0;
            if (humidityField != null) {
                // Position is value minus the first option's 40; for example a saved 55 opens the
                // picker at position 15.
                int str = getValue(humidityField.getValue()) - 40;
                selectPosition = str;
            }

            new SituationDeviceChooseModePopWin.Builder(AboutThermostatZwaweActivity.this, humidityData, (option1, deviceField) -> {
                humidityField = deviceField;
                humidity_tv.setText(deviceField.getShowStr() + "%");
                toCheck();
            })
                    .setTitleName(getString(R.string.situation_about_deivce_common_title_toset_humidity)).setPosition(selectPosition).setUnit("%").build().showPopWin(AboutThermostatZwaweActivity.this);
        }));

        // Restores earlier picks for this device by their index; both "H03" and "H04" entries fill
        // modeField, and a later entry of the same index replaces an earlier one.
        ArrayList<DeviceField> dataArray = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        if (dataArray != null && dataArray.size() > 0) {
            for (DeviceField deviceField1 : dataArray) {
                String index = deviceField1.getIndex();
                if (index.equals("H01")) {
                    switchDeviceField = deviceField1;
                    switch_tv.setText(deviceField1.getShowStr());
                } else if (index.equals("H07")) {
                    tempField = deviceField1;
                    temp_tv.setText(tempField.getShowStr() + "°C");
                } else if (index.equals("H03")) {
                    modeField = deviceField1;
                    mode_tv.setText(deviceField1.getShowStr());
                } else if (index.equals("H04")) {
                    modeField = deviceField1;
                    mode_tv.setText(deviceField1.getShowStr());
                } else if (index.equals("H06")) {
                    windField = deviceField1;
                    wind_tv.setText(deviceField1.getShowStr());
                } else if (index.equals("H08")) {
                    humidityField = deviceField1;
                    humidity_tv.setText(humidityField.getShowStr() + "%");
                }
            }
            // Reapplies the temperature and humidity rule for the restored mode before the state
            // check runs.
            checkHumidityMode();
            toCheck();
        }
    }

    @Override
    public void setModeView(List<XLinkDataPoint> list) {
        // Only the first data point with index 2 is used; its JSON "value" is read as a short code
        // that picks both the fan-speed and the mode options. A missing or non-numeric value is
        // caught and printed, leaving both pickers as they were.
        for (XLinkDataPoint dataPoint : list) {
            if (dataPoint.getIndex() == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(dataPoint.getValue().toString());
                    String value = jsonObject.optString("value");
                    short code = Short.parseShort(value);

                    // The fan-speed list is built first; setMode then attaches the mode listener,
                    // and this class attaches no mode or fan-speed listener until a code arrives
                    // here.
                    setSpeedMode(code);
                    setMode(code);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Tells whether fan speed can't be set in the chosen mode: true only for a non-"H04" field
     * whose value is 1, 5, 8, 9, 10 or 11. A null field, an "H04" field or a value that won't
     * parse as JSON gives false.
     */
    private boolean isNotSupportWindMode(DeviceField deviceField) {
        boolean is = false;
        if (deviceField == null) {
            return false;
        }
        if (!deviceField.getIndex().equals("H04")) {
            JsonObject jsonObject = JTools.toObj(deviceField.getValue().toString(), JsonObject.class);
            if (jsonObject == null) return false;

            int value = jsonObject.get("value").getAsInt();
            is = value == 1 || value == 5 || value == 8 || value == 9 || value == 10 || value == 11;
        }
        return is;
    }

    /**
     * Turns the device code into the list of selectable modes. For example code 2 adds flag 5 to
     * flag 12, so the picker shows entries 5 and 12 in index order; code 80 adds flags 0, 3, 4 and
     * 7 and clears 12. Unknown codes change no flags.
     */
    private void setMode(int jsonValue) {
        ArrayList<DeviceField> modes = new ArrayList<>(10);
        switch (jsonValue) {
            case 0:
            case 1:
                modeHas[0] = true;
                modeHas[3] = true;
                modeHas[4] = true;
                modeHas[7] = true;
                break;
            case 2:
                modeHas[5] = true;
                break;
            case 3:
                modeHas[0] = true;
                modeHas[3] = true;
                modeHas[5] = true;
                modeHas[7] = true;
                break;
            case 4:
            case 7:
                modeHas[0] = true;
                modeHas[3] = true;
                modeHas[4] = true;
                modeHas[5] = true;
                modeHas[6] = true;
                modeHas[7] = true;
                break;
            case 5:
            case 8:
                modeHas[0] = true;
                modeHas[2] = true;
                modeHas[3] = true;
                modeHas[4] = true;
                modeHas[5] = true;
                modeHas[6] = true;
                modeHas[7] = true;
                break;
            case 6:
                modeHas[0] = true;
                modeHas[3] = true;
                modeHas[5] = true;
                modeHas[7] = true;
                break;
            case 9:
                modeHas[8] = true;
                modeHas[5] = true;
                break;
            case 10:
                modeHas[8] = true;
                modeHas[9] = true;
                modeHas[1] = true;
                modeHas[10] = true;
                modeHas[11] = true;
                modeHas[5] = true;
                break;
            case 11:
                modeHas[8] = true;
                modeHas[9] = true;
                modeHas[1] = true;
                modeHas[5] = true;
                break;
            case 12:
                modeHas[1] = true;
                modeHas[5] = true;
                break;
            case 13:
                modeHas[8] = true;
                modeHas[10] = true;
                break;
            case 80:
                modeHas[0] = true;
                modeHas[3] = true;
                modeHas[4] = true;
                modeHas[7] = true;
                modeHas[12] = false;
                break;
            default:
                break;
        }

        // The list keeps deviceFields order, so a picker position is an index into modes, not into
        // deviceFields.
        for (int i = 0; i < modeHas.length; i++) {
            if (modeHas[i]) {
                modes.add(deviceFields[i]);
            }
        }

        //模式选择
        mode_llyt.setOnClickListener(view -> checkSwitchState(switchDeviceField, () -> {
            int selectPosition = 0;
            if (modeField != null) {
                int str = getValue(modeField.getValue());
                for (int i = 0; i < modes.size(); i++) {
                    if (str == getValue(modes.get(i).getValue())) {
                        selectPosition = i;
                        break;
                    }
                }
            }

            new SituationDeviceChooseModePopWin.
                    Builder(AboutThermostatZwaweActivity.this, modes, (option1, deviceField) -> {
                modeField = deviceField;
                mode_tv.setText(deviceField.getShowStr());
                // A mode that rules out fan speed clears any chosen fan speed, so both are never
                // saved together.
                if (isNotSupportWindMode(modeField)) {
                    windField = null;
                    wind_tv.setText("");
                }

                // Mode 3 disables temperature entry and clears the temperature and humidity picks
                // through the callback.
                checkHumidityMode();
                toCheck();
            }).setTitleName(getString(R.string.situation_about_deivce_common_title_mode)).setPosition(selectPosition).build().showPopWin(AboutThermostatZwaweActivity.this);
        }));
    }

    /**
     * Builds the fan-speed options for the device code: codes 1, 6, 7 and 8 give six values, codes
     * 0, 3, 4 and 5 give the first four of those, code 80 gives values 1, 5 and 3. Any other code
     * hides the fan-speed row and drops its pick, though the listener is still attached with an
     * empty list.
     */
    private void setSpeedMode(int code) {
        //风速
        final ArrayList<DeviceField> windData = new ArrayList<>();
        switch (code) {
            case 1:
            case 6:
            case 7:
            case 8:
                windData.add(new DeviceField("H06", "{\"queue\":3, \"value\":4,\"size\":2, \"type\":2}", pid, this));
                windData.add(new DeviceField("H06", "{\"queue\":3, \"value\":1,\"size\":2, \"type\":2}", pid, this));
                windData.add(new DeviceField("H06", "{\"queue\":3, \"value\":5,\"size\":2, \"type\":2}", pid, this));
                windData.add(new DeviceField("H06", "{\"queue\":3, \"value\":3,\"size\":2, \"type\":2}", pid, this));
                windData.add(new DeviceField("H06", "{\"queue\":3, \"value\":11,\"size\":2, \"type\":2}", pid, this));
                windData.add(new DeviceField("H06", "{\"queue\":3, \"value\":12,\"size\":2, \"type\":2}", pid, this));
                break;
            case 0:
            case 3:
            case 4:
            case 5:
                windData.add(new DeviceField("H06", "{\"queue\":3, \"value\":4,\"size\":2, \"type\":2}", pid, this));
                windData.add(new DeviceField("H06", "{\"queue\":3, \"value\":1,\"size\":2, \"type\":2}", pid, this));
                windData.add(new DeviceField("H06", "{\"queue\":3, \"value\":5,\"size\":2, \"type\":2}", pid, this));
                windData.add(new DeviceField("H06", "{\"queue\":3, \"value\":3,\"size\":2, \"type\":2}", pid, this));
                break;
            case 80:
                windData.add(new DeviceField("H06", "{\"queue\":3, \"value\":1,\"size\":2, \"type\":2}", pid, this));
                windData.add(new DeviceField("H06", "{\"queue\":3, \"value\":5,\"size\":2, \"type\":2}", pid, this));
                windData.add(new DeviceField("H06", "{\"queue\":3, \"value\":3,\"size\":2, \"type\":2}", pid, this));
                break;
            default:
                wind_llyt.setVisibility(View.GONE);
                windField = null;
                break;
        }

        wind_llyt.setOnClickListener(view -> checkSwitchState(switchDeviceField, () -> {
            // isNotSupportWindMode is false for a null mode, so modeField is non-null whenever the
            // message that shows its name is built.
            if (isNotSupportWindMode(modeField)) {
                showToast(modeField.getShowStr() + "模式下不支持设置风速");
            } else {
                int selectPosition = 0;
                if (windField != null) {
                    int str = getValue(windField.getValue());
                    for (int i = 0; i < windData.size(); i++) {
                        if (str == getValue(windData.get(i).getValue())) {
                            selectPosition = i;
                            break;
                        }
                    }
                }

                new SituationDeviceChooseModePopWin.
                        Builder(AboutThermostatZwaweActivity.this, windData, (option1, deviceField) -> {
                    windField = deviceField;
                    wind_tv.setText(deviceField.getShowStr());
                    toCheck();
                })
                        .setTitleName(getString(R.string.situation_about_deivce_common_title_wind)).setPosition(selectPosition).build().showPopWin(AboutThermostatZwaweActivity.this);
            }
        }));
    }

    @Override
    public boolean getCheck() {
        // A humidity pick alone does not count as a chosen action; at least one of power, mode,
        // fan speed or temperature must be set.
        return switchDeviceField != null || modeField != null || windField != null || tempField != null;
    }

    @Override
    public void toSave() {
        //保存所选的设备
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> datas = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        // The manager's list for this device is emptied and refilled in place, so it ends up
        // holding only the current picks, in the order power, mode, fan speed, temperature,
        // humidity.
        datas.clear();
        if (switchDeviceField != null) {
            datas.add(switchDeviceField);
        }
        if (modeField != null) {
            datas.add(modeField);
        }
        if (windField != null) {
            datas.add(windField);
        }
        if (tempField != null) {
            datas.add(tempField);
        }
        if (humidityField != null) {
            datas.add(humidityField);
        }
        // After saving, control passes to the situation-creation screen and this screen closes, so
        // returning does not show it again.
        startActivity(new Intent(this, CreatSituationActivity.class));
        finish();
    }

    @Override
    public void checkHumidityMode() {
        if (modeField != null) {
            // value format: {"queue":3, "value":0,"size":2, "type":2}
            JsonObject jsonObject = JTools.toObj(modeField.getValue().toString(), JsonObject.class);
            if (jsonObject == null) return;

            int value = jsonObject.get("value").getAsInt();
            // Only mode value 3 disables temperature entry; every other value, including the "H04"
            // option's 1, leaves it enabled. With no mode chosen, nothing changes.
            boolean isEnabled = value != 3;
            setTemperatureEnable(isEnabled, () -> {
                tempField = null;
                humidityField = null;
            });
        }
    }
}
