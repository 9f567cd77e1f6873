/*
 * Lets the user choose a thermostat's target state for a situation: power (H00), mode (H03, or the
 * single H04 entry), fan speed (H06), set temperature (H07) and humidity (H08). onCreate builds
 * the fixed power, temperature and humidity option lists, wires each row to a picker pop-up and
 * restores earlier picks from SituationManager. setModeView takes the value of data point 2 and
 * uses it to decide which fan speeds and which modes are offered. Each pick writes one of five
 * shared field members and calls toCheck, and toSave writes the non-null members back to
 * SituationManager before opening CreatSituationActivity.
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

@NavigationActivity.ActivityParams(layout = R.layout.activity_about_common, mode = 1, title = R.string.situation_choose_action)
public class AboutPhnixThermostatBluetoothActivity extends AboutCommonActivity {
    private static final String TAG = "示例直流场景测试";
    /**
     * Thirteen flags parallel to deviceFields; setMode turns flags on, and only entries whose flag
     * is true become mode options. Entry 12 starts true, so the H04 option is offered unless
     * setMode clears it.
     */
    public boolean[] modeHas; // 哪些模式有
    /**
     * Entries 0 to 11 are H03 with values 0 to 11, and entry 12 is H04 with value 1 (12 / 12).
     */
    public DeviceField[] deviceFields; // 模式数据
    /**
     * Current picks, each null until chosen or restored from history; toSave stores only the
     * non-null ones.
     */
    private DeviceField windField, modeField, tempField, humidityField, switchDeviceField; // 设备历史值

    //判断是否不支持风速调节
    private boolean isNotSupportWindMode(DeviceField modeField) {
        // Returns true only for an H03 pick whose value is 1, 5, 8, 9, 10 or 11; a null mode or
        // the H04 entry always allows a fan speed.
        if (modeField != null && !modeField.getIndex().equals("H04")) {
            int curMode = (int) modeField.getValue();
            if (curMode == 1 || curMode == 5 || curMode == 8 || curMode == 9 || curMode == 10 || curMode == 11) {
                return true;
            }
        }
        return false;
    }

    // 设置模式 H03
    private void setMode(int curMode) {
        // curMode is the value of data point 2, not a mode pick. Each case turns on the
        // deviceFields entries offered for that value. A value with no case, such as 5, leaves
        // only entry 12 set, so the list holds just the H04 option.
        switch (curMode) {
            case 0:
            case 1:
            case 80:
                modeHas[0] = true;
                modeHas[3] = true;
                modeHas[4] = true;
                modeHas[7] = true;
                // Value 80 drops the H04 entry that modeHas starts with, while 0 and 1 keep it.
                modeHas[12] = curMode != 80;
                break;
            case 2:
                modeHas[5] = true;
                break;
            case 3:
            case 6:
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
            case 8:
                modeHas[0] = true;
                modeHas[2] = true;
                modeHas[3] = true;
                modeHas[4] = true;
                modeHas[5] = true;
                modeHas[6] = true;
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
            case 14:
                modeHas[8] = true;
                modeHas[10] = true;
                modeHas[11] = true;
                modeHas[5] = true;
                break;
            case 15:
            case 16:
                modeHas[0] = true;
                modeHas[2] = true;
                modeHas[1] = true;
                modeHas[3] = true;
                modeHas[4] = true;
                modeHas[6] = true;
                modeHas[5] = true;
                modeHas[7] = true;
                break;
        }
        // Options keep index order, so curMode 2 gives H03 value 5 followed by H04 value 1. Apart
        // from entry 12, flags are only ever set here, never cleared, so a second call adds to the
        // earlier set.
        final ArrayList<DeviceField> list = new ArrayList<>(10);
        for (int i = 0; i < modeHas.length; i++) {
            if (modeHas[i]) {
                list.add(deviceFields[i]);
            }
        }
        mode_llyt.setOnClickListener(view -> {
            checkSwitchState(switchDeviceField, () -> {
                int index = 0;
                // Preselects the first option whose value equals the current mode value, comparing
                // values only and not H03 against H04; with no match or no mode the picker opens
                // at position 0.
                if (modeField != null) {
                    int m = (int) modeField.getValue();
                    for (int i = 0; i < list.size(); i++) {
                        if (m == Integer.parseInt(list.get(i).getValue() + "")) {
                            index = i;
                            break;
                        }
                    }
                }
                new SituationDeviceChooseModePopWin.Builder(AboutPhnixThermostatBluetoothActivity.this, list, (position, value) -> {
                    modeField = value;
                    mode_tv.setText(value.getShowStr());
                    // Picking a mode without fan speed clears the stored speed and its text, so
                    // that speed is not saved with this mode.
                    if (isNotSupportWindMode(modeField)) {
                        windField = null;
                        wind_tv.setText("");
                    }
                    // Re-evaluates whether temperature applies to the new mode before toCheck
                    // runs.
                    checkHumidityMode();
                    toCheck();
                }).setPosition(index).setTitleName(getString(R.string.situation_about_deivce_common_title_mode)).build().showPopWin(AboutPhnixThermostatBluetoothActivity.this);
            });
        });
    }

    // 设置风速 H06
    private void setSpeedMode(int curMode) {
        final ArrayList<DeviceField> list = new ArrayList<>();
        // Groups device values by the H06 speeds they offer: 80 gives 1 to 3, the second group
        // gives 0 to 5, and the third gives 0 to 3. Any other value hides the wind row and drops a
        // restored speed, which leaves the list empty.
        switch (curMode) {
            case 80:
                list.add(new DeviceField("H06", 1, pid, AboutPhnixThermostatBluetoothActivity.this));
                list.add(new DeviceField("H06", 2, pid, AboutPhnixThermostatBluetoothActivity.this));
                list.add(new DeviceField("H06", 3, pid, AboutPhnixThermostatBluetoothActivity.this));
                break;
            case 1:
            case 16:
            case 19:
            case 6:
            case 7:
            case 8:
                list.add(new DeviceField("H06", 0, pid, AboutPhnixThermostatBluetoothActivity.this));
                list.add(new DeviceField("H06", 1, pid, AboutPhnixThermostatBluetoothActivity.this));
                list.add(new DeviceField("H06", 2, pid, AboutPhnixThermostatBluetoothActivity.this));
                list.add(new DeviceField("H06", 3, pid, AboutPhnixThermostatBluetoothActivity.this));
                list.add(new DeviceField("H06", 4, pid, AboutPhnixThermostatBluetoothActivity.this));
                list.add(new DeviceField("H06", 5, pid, AboutPhnixThermostatBluetoothActivity.this));
                break;
            case 0:
            case 15:
            case 18:
            case 3:
            case 4:
            case 5:
                list.add(new DeviceField("H06", 0, pid, AboutPhnixThermostatBluetoothActivity.this));
                list.add(new DeviceField("H06", 1, pid, AboutPhnixThermostatBluetoothActivity.this));
                list.add(new DeviceField("H06", 2, pid, AboutPhnixThermostatBluetoothActivity.this));
                list.add(new DeviceField("H06", 3, pid, AboutPhnixThermostatBluetoothActivity.this));
                break;
            default:
                wind_llyt.setVisibility(View.GONE);
                windField = null;
                break;
        }
        // The listener is set even when the row was hidden. The mode check runs on every click, so
        // a mode picked after this setup still blocks speed selection.
        wind_llyt.setOnClickListener(v -> {
            checkSwitchState(switchDeviceField, () -> {
                if (isNotSupportWindMode(modeField)) {
                    showToast(modeField.getShowStr() + "模式下不支持设置风速");
                } else {
                    int index = 0;
                    // Preselects the matching speed by value. A restored speed missing from this
                    // list, such as 5 when only 1 to 3 are offered, leaves the picker at position
                    // 0.
                    if (windField != null) {
                        int w = (int) windField.getValue();
                        for (int i = 0; i < list.size(); i++) {
                            if (w == Integer.parseInt(list.get(i).getValue() + "")) {
                                index = i;
                                break;
                            }
                        }
                    }
                    new SituationDeviceChooseModePopWin.Builder(AboutPhnixThermostatBluetoothActivity.this, list, (position, value) -> {
                        windField = value;
                        wind_tv.setText(value.getShowStr());
                        toCheck();
                    }).setPosition(index).setTitleName(getString(R.string.situation_about_deivce_common_title_wind)).build().showPopWin(AboutPhnixThermostatBluetoothActivity.this);
                }
            });
        });
    }

    @Override
    public void checkHumidityMode() {
        // Mode value 3 counts as non-temperature. The callback passed along clears both the
        // temperature and humidity picks. With no mode picked, nothing changes.
        if (modeField != null) {
            boolean isTemp = (int) modeField.getValue() != 3;
            setTemperatureEnable(isTemp, () -> {
                tempField = null;
                humidityField = null;
            });
        }
    }

    @Override
    public boolean getCheck() {
        // A humidity pick on its own does not count here; at least one of switch, mode, speed or
        // temperature must be set.
        return switchDeviceField != null || modeField != null || windField != null || tempField != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch_llyt.setVisibility(View.VISIBLE);
        mode_llyt.setVisibility(View.VISIBLE);
        wind_llyt.setVisibility(View.VISIBLE);
        temp_llyt.setVisibility(View.VISIBLE);
        modeHas = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, true};

        deviceFields = new DeviceField[13];
        for (int i = 0; i <= 12; i++) {
            if (i == 12) {
                deviceFields[i] = new DeviceField("H04", i / 12, pid, AboutPhnixThermostatBluetoothActivity.this); // H04
            } else {
                deviceFields[i] = new DeviceField("H03", i, pid, AboutPhnixThermostatBluetoothActivity.this); // H03
            }
        }
        // Passes 2, the same data point index that setModeView looks for.
        checkDataPoints(2);

        // On is listed first, so position 0 holds value 1 and position 1 holds value 0.
        final ArrayList<DeviceField> list = new ArrayList<>(2);
        list.add(new DeviceField("H00", (short) 1, pid, AboutPhnixThermostatBluetoothActivity.this));
        list.add(new DeviceField("H00", (short) 0, pid, AboutPhnixThermostatBluetoothActivity.this));
        switch_llyt.setOnClickListener(v -> {
            int index = 0;
            if (switchDeviceField != null) {
                // Maps a saved 0 to position 1 and any other value to position 0, matching the
                // list order above.
                index = Integer.parseInt(switchDeviceField.getValue() + "") == 0 ? 1 : 0;
            }
            new SituationDeviceChooseModePopWin.Builder(AboutPhnixThermostatBluetoothActivity.this, list, (position, value) -> {
                switchDeviceField = value;
                switch_tv.setText(value.getShowStr());
                // Turning the device off clears every other pick and its text, so an off situation
                // carries no mode, speed, temperature or humidity.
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
            }).setTitleName(getString(R.string.situation_about_deivce_common_title_switch)).setPosition(index).build().showPopWin(AboutPhnixThermostatBluetoothActivity.this);
        });

        final ArrayList<DeviceField> tempList = new ArrayList<>();
        // Option values run from 50 to 350 in steps of 5, giving 61 entries.
        int startTemp = 50;
        int endTemp = 350;

        for (int i = startTemp; i <= endTemp; i += 5) {
            tempList.add(new DeviceField("H07", i * 1, pid, AboutPhnixThermostatBluetoothActivity.this));
        }
        temp_llyt.setOnClickListener(v -> {
            checkSwitchEnabled(switchDeviceField, () -> {
                int index = 0;
                if (tempField != null) {
                    int t = Integer.parseInt(tempField.getValue() + "");
                    // The position is computed from the value rather than searched for. A saved
                    // 255 gives (255 - 50) / 5 = 41, which is correct only for values on this
                    // 5-step grid within the range.
                    index = (t - startTemp) / 5;
                }
                new SituationDeviceChooseModePopWin.Builder(AboutPhnixThermostatBluetoothActivity.this, tempList, (position, value) -> {
                    tempField = value;
                    // H07
                    temp_tv.setText(String.format("%s°C", value.getShowStr()));
                    toCheck();
                }).setPosition(index).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp)).setUnit("°C").build().showPopWin(AboutPhnixThermostatBluetoothActivity.this);
            });
        });

        final ArrayList<DeviceField> humidityList = new ArrayList<>();
        // Builds 36 options with values 40 to 75.
        for (int i = 40; i <= 75; i++) {
            humidityList.add(new DeviceField("H08", i, pid, AboutPhnixThermostatBluetoothActivity.this));
        }
        humidity_llyt.setOnClickListener(v -> {
            checkSwitchState(switchDeviceField, () -> {
                int index = 0;
                if (humidityField != null) {
                    // Value 40 sits at position 0, so a saved 55 opens the picker at position 15.
                    index = Integer.parseInt(humidityField.getValue() + "") - 40;
                }
                new SituationDeviceChooseModePopWin.Builder(AboutPhnixThermostatBluetoothActivity.this, humidityList, (position, value) -> {
                    humidityField = value;
                    // H08
                    humidity_tv.setText(value.getShowStr() + "%");
                    toCheck();
                }).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_humidity)).setPosition(index).setUnit("%").build().showPopWin(AboutPhnixThermostatBluetoothActivity.this);
            });
        });

        // 初始化历史数据
        ArrayList<DeviceField> deviceHistroyList = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        // H03 and H04 entries both fill modeField, so if the history holds both, the later one
        // wins.
        if (deviceHistroyList != null && deviceHistroyList.size() > 0) {
            for (DeviceField deviceField : deviceHistroyList) {
                String index = deviceField.getIndex();
                if (index.equals("H00")) {
                    switchDeviceField = deviceField;
                    switch_tv.setText(deviceField.getShowStr());
                } else if (index.equals("H06")) {
                    windField = deviceField;
                    wind_tv.setText(deviceField.getShowStr());
                } else if (index.equals("H07")) {
                    tempField = deviceField;
                    temp_tv.setText(tempField.getShowStr() + "°C");
                } else if (index.equals("H03")) {
                    modeField = deviceField;
                    mode_tv.setText(deviceField.getShowStr());
                } else if (index.equals("H04")) {
                    modeField = deviceField;
                    mode_tv.setText(deviceField.getShowStr());
                } else if (index.equals("H08")) {
                    humidityField = deviceField;
                    humidity_tv.setText(humidityField.getShowStr() + "%");
                }
                // Runs after every restored entry rather than once after the loop, so each step
                // sees the mode restored so far.
                checkHumidityMode();
                toCheck();
            }
        }

    }

    @Override
    public void setModeView(List<XLinkDataPoint> datas) {
        // Only the first data point with index 2 is used, and its value is narrowed to short
        // before options are chosen. Speed options are built before mode options, and both calls
        // install row listeners. If no data point has index 2, this class gives the mode and speed
        // rows no listener.
        for (XLinkDataPoint data : datas) {
            if (data.getIndex() == 2) {
                short mode = (short) data.getValue();
                setSpeedMode(mode);
                setMode(mode);
                break;
            }
        }
    }

    @Override
    public void toSave() {
        // Registers the device before its saved picks are rewritten.
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> deviceHistroyList = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        // Dereferences the returned list without a null check. It is cleared and then refilled in
        // switch, mode, speed, temperature, humidity order, which onCreate later reads back by
        // index.
        deviceHistroyList.clear();
        if (switchDeviceField != null) {
            deviceHistroyList.add(switchDeviceField);
        }
        if (modeField != null) {
            deviceHistroyList.add(modeField);
        }
        if (windField != null) {
            deviceHistroyList.add(windField);
        }
        if (tempField != null) {
            deviceHistroyList.add(tempField);
        }
        if (humidityField != null) {
            deviceHistroyList.add(humidityField);
        }
        // Opens the situation editor and closes this screen.
        startActivity(new Intent(AboutPhnixThermostatBluetoothActivity.this, CreatSituationActivity.class));
        finish();
    }
}
