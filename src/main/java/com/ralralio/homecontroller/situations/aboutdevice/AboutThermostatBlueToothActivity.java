/*
 * Lets the user pick switch, mode, wind speed, target temperature and humidity actions for one
 * thermostat device while building a situation, and saves the picks to SituationManager.
 * setModeView reads the model type from data point index 2, builds the wind-speed choices through
 * setSpeedMode and the per-model mode table through setMode. onCreate wires the switch,
 * temperature and humidity pickers and restores any earlier picks for deviceId. Every picker reads
 * and writes the shared DeviceField fields, and clearing rules (switch off, modes without wind,
 * mode 3) keep them consistent. toSave copies the non-null fields out and returns to
 * CreatSituationActivity; model type 82 is refused at every picker and on save.
 */
package com.ralralio.homecontroller.situations.aboutdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zennelin.base.log.CLog;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.bean.DeviceField;
import com.ralralio.homecontroller.view.pickerview.popwindow.SituationDeviceChooseModePopWin;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(
        layout = R.layout.activity_about_common,
        mode = 1,
        title = R.string.situation_choose_action
)
public class AboutThermostatBlueToothActivity extends AboutCommonActivity {

    /**
     * One flag per mode slot 0..15, parallel to deviceFields; only slots set true are offered in
     * the mode picker. It is rebuilt on each setModeView call with slots 13 and 15 on by default.
     */
    public boolean[] modeHas;
    /**
     * Sixteen candidate mode values: slot i is H03 with value i, except one slot that holds H04
     * with value 1, which is slot 15 for types 20 and 21 and slot 13 for every other type.
     */
    public DeviceField[] deviceFields;
    private DeviceField tempField; //温度
    private DeviceField windField; //风速
    private DeviceField modeField; //模式
    private DeviceField humidityField; //湿度
    private DeviceField switchDeviceField; //开关
    /**
     * Model type read from data point index 2; it keeps its previous value (0 at start) when no
     * such point arrives. Type 82 blocks every picker and toSave.
     */
    private int type;

    /**
     * Decides whether the selected mode rules out a wind-speed choice. A null field or an H04
     * field never does; an H03 field does for values 1, 5, 8, 9, 10 and 11, so H03 value 5 returns
     * true while H03 value 3 returns false.
     */
    private boolean isNotSupportWindMode(DeviceField modeField) {
        if (modeField != null && !modeField.getIndex().equals("H04")){
            int mode = (int)modeField.getValue();
            return  mode == 1 ||
                    mode == 5 ||
                    mode == 8 ||
                    mode == 9 ||
                    mode == 10 ||
                    mode == 11;
        }
        return false;
    }

    /**
     * Turns on the mode slots this model type offers, then gathers the matching deviceFields in
     * slot order into the list the mode picker shows. It relies on setModeView having just rebuilt
     * modeHas and deviceFields. Example: type 12 sets slots 1 and 5 and keeps the default 13 and
     * 15, so the list is H03 1, H03 5, H04 1, H03 15.
     */
    private void setMode(final int type) {
        CLog.i("场景测试", "setMode: H2 = " + type);
        // Types with no case here, such as 17 or 82, keep only the default slots 13 and 15.
        switch (type) {
            case 0:
            case 1:
            case 80:
                modeHas[0] = true;
                modeHas[3] = true;
                modeHas[4] = true;
                modeHas[7] = true;
                // For types 0 and 1 slot 13 stays on; type 80 switches it off, so that type gets
                // H03 0, 3, 4, 7 and 15 but not the H04 entry.
                modeHas[13] = type != 80;
                break;
            case 12:
                modeHas[1] = true;
                modeHas[5] = true;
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
            case 9:
                modeHas[8] = true;
                modeHas[5] = true;
                break;
            case 13:
                modeHas[8] = true;
                modeHas[10] = true;
                break;
            case 11:
                modeHas[8] = true;
                modeHas[9] = true;
                modeHas[1] = true;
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
            case 18:
            case 19:
                modeHas[0] = true;
                modeHas[2] = true;
                modeHas[3] = true;
                modeHas[4] = true;
                modeHas[6] = true;
                modeHas[5] = true;
                modeHas[12] = true;
                modeHas[7] = true;
                break;
            case 20:
                modeHas[0] = true;
                modeHas[3] = true;
                modeHas[4] = true;
                modeHas[5] = true;
                modeHas[6] = true;
                modeHas[7] = true;
                // For type 20 slot 13 is the H03 value 13 entry and is dropped, while slot 15, the
                // H04 entry for this type, stays on from the default.
                modeHas[13] = false;
                modeHas[14] = true;
                break;
            case 21:
                modeHas[0] = true;
                modeHas[2] = true;
                modeHas[3] = true;
                modeHas[4] = true;
                modeHas[5] = true;
                modeHas[6] = true;
                modeHas[7] = true;
                modeHas[13] = true;
                modeHas[14] = true;
                break;
            case 22:
                modeHas[0] = true;
                modeHas[3] = true;
                modeHas[4] = true;
                modeHas[5] = true;
                modeHas[6] = true;
                modeHas[7] = true;
                // Types 22 and 23 drop slot 15 but keep slot 13, which for them is the H04 entry.
                modeHas[15] = false;
                break;
            case 23:
                modeHas[0] = true;
                modeHas[2] = true;
                modeHas[3] = true;
                modeHas[4] = true;
                modeHas[5] = true;
                modeHas[6] = true;
                modeHas[7] = true;
                modeHas[15] = false;
                break;

        }
        // Built once per setMode call and captured by the click listener below, so positions
        // chosen in the popup index into this exact list.
        final ArrayList<DeviceField> list = new ArrayList<>(10);
        for (int i = 0; i < modeHas.length; i++) {
            if (modeHas[i]) {
                list.add(deviceFields[i]);
            }
        }
        // Replaces any earlier listener, so the mode row always uses the list from the most recent
        // setModeView.
        mode_llyt.setOnClickListener((view) -> {
            //获取开机状态
            checkSwitchState(switchDeviceField, () -> {

                if (this.type == 82){
                    showToast("该机型下不支持场景创建");
                } else {
                    //之前设置过
                    int modePosition = 0;
                    // Both index and value must match because H03 value 1 and H04 value 1 share
                    // the same value; with no match the popup starts at row 0.
                    if (modeField != null) {
                        int v = (int) modeField.getValue();
                        for (int i = 0; i < list.size(); i++) {
                            // Matches on index and value and the first match wins. The popup opens at
                            // position 0 when nothing matches or no mode was chosen.
                            if (v == Integer.parseInt("" + list.get(i).getValue())
                                    && modeField.getIndex().equals(list.get(i).getIndex())) {
                                modePosition = i;
                                break;
                            }
                        }
                    }
                    //查看设备模式
                    new SituationDeviceChooseModePopWin.Builder(AboutThermostatBlueToothActivity.this, list,(integerView, bean) -> {
                        // Picking a mode may clear the chosen wind speed and, through
                        // checkHumidityMode, the temperature and humidity before the selection is
                        // rechecked.
                        modeField = bean;
                        mode_tv.setText(bean.getShowStr());
                        //该模式下不支持设置风速，清空已选风速
                        if (isNotSupportWindMode(modeField)) {
                            windField = null;
                            wind_tv.setText("");
                        }
                        checkHumidityMode();
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_common_title_mode)).setPosition(modePosition).build().showPopWin(AboutThermostatBlueToothActivity.this);
                }

            });
        });
    }


    /**
     * Builds the H06 wind-speed choices for the model type and wires the wind row's picker over
     * them. Types 0, 3, 4, 5, 15 and 18 get values 0 to 3, the second group of types gets 0 to 5,
     * type 80 gets 1 to 3, and any other type hides the row and drops a stored wind choice. It
     * runs only when setModeView finds an index-2 data point.
     */
    private void setSpeedMode(int mode){
        CLog.i("场景测试", "setSpeedMode: H2 = " + mode);
        final ArrayList<DeviceField> list = new ArrayList<>();
        switch (mode) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 15:
            case 18:
                list.add(new DeviceField("H06", 0, pid, this));
                list.add(new DeviceField("H06", 1, pid, this));
                list.add(new DeviceField("H06", 2, pid, this));
                list.add(new DeviceField("H06", 3, pid, this));
                break;
            case 1:
            case 6:
            case 7:
            case 8:
            case 16:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                list.add(new DeviceField("H06", 0, pid, this));
                list.add(new DeviceField("H06", 1, pid, this));
                list.add(new DeviceField("H06", 2, pid, this));
                list.add(new DeviceField("H06", 3, pid, this));
                list.add(new DeviceField("H06", 4, pid, this));
                list.add(new DeviceField("H06", 5, pid, this));
                break;
            case 80:
                list.add(new DeviceField("H06", 1, pid, this));
                list.add(new DeviceField("H06", 2, pid, this));
                list.add(new DeviceField("H06", 3, pid, this));
                break;
            // The listener below is still attached for these types, over an empty list, even
            // though the row is hidden.
            default:
                wind_llyt.setVisibility(View.GONE);
                windField = null;
                break;

        }

        wind_llyt.setOnClickListener((view) -> {
            checkSwitchState(switchDeviceField, () -> {

                if (this.type == 82){
                    showToast("该机型下不支持场景创建");
                } else {
                    // The picker is blocked rather than anything being cleared; modeField is
                    // non-null inside this branch because isNotSupportWindMode returns false for
                    // null.
                    if (isNotSupportWindMode(modeField)){
                        showToast(modeField.getShowStr() + "模式下不支持设置风速");
                    } else {
                        int windPosition = 0;
                        if (windField != null) {
                            int v = (int)windField.getValue();
                            for (int i = 0; i < list.size(); i ++){
                                // Only the value is compared since every entry in this list is
                                // H06; a stored value not in the list leaves the popup at row 0.
                                if (v == Integer.parseInt(""+list.get(i).getValue())){
                                    windPosition = i;
                                    break;
                                }
                            }
                        }
                        //查看设备风速
                        new SituationDeviceChooseModePopWin.Builder(AboutThermostatBlueToothActivity.this, list,(integerView, bean) -> {
                            windField = bean;
                            wind_tv.setText(bean.getShowStr());
                            toCheck();
                        }).setTitleName(getString(R.string.situation_about_deivce_common_title_wind)).setPosition(windPosition).build().showPopWin(AboutThermostatBlueToothActivity.this);
                    }
                }
            });
        });
    }

    /**
     * Mode value 3 disables temperature entry and, through the callback, drops the chosen
     * temperature and humidity; any other value enables it. With no mode chosen nothing changes.
     * The H04 entries built in setModeView carry value 1, so they enable it.
     */
    @Override
    public void checkHumidityMode() {
        if (modeField != null){
            int mode = (int) modeField.getValue();
            boolean enabled = mode != 3;
            setTemperatureEnable(enabled, () -> {
                tempField = null;
                humidityField = null;
            });
        }
    }

    /**
     * True when at least one of switch, mode, wind or temperature is chosen; a humidity choice
     * alone does not count.
     */
    @Override
    public boolean getCheck() {
        return  switchDeviceField != null ||
                modeField != null ||
                windField != null ||
                tempField != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        switch_llyt.setVisibility(View.VISIBLE);
        mode_llyt.setVisibility(View.VISIBLE);
        wind_llyt.setVisibility(View.VISIBLE);
        temp_llyt.setVisibility(View.VISIBLE);

        // The argument matches the data point index that setModeView reads as the model type.
        checkDataPoints(2);

        // Order matters: row 0 is on (value 1) and row 1 is off (value 0), which the
        // starting-position logic below relies on.
        ArrayList<DeviceField> listSwitch = new ArrayList<>(2);
        listSwitch.add(new DeviceField("H00", (short) 1, pid, this));
        listSwitch.add(new DeviceField("H00", (short) 0, pid, this));


        switch_llyt.setOnClickListener((view) -> {

            if (type == 82){
                showToast("该机型下不支持场景创建");
            } else {
                //之前设置过
                int powerPosition = 0;
                if (switchDeviceField != null) {
                    // A stored value of 0 opens the popup at the off row; any other value opens it
                    // at row 0.
                    if (Integer.parseInt(""+switchDeviceField.getValue()) == 0)
                        powerPosition = 1;
                }

                //查看设备开关机
                new SituationDeviceChooseModePopWin.Builder(AboutThermostatBlueToothActivity.this, listSwitch, (integerView, bean) -> {
                    switchDeviceField = bean;
                    switch_tv.setText(bean.getShowStr());
                    // When isSwitchOff accepts the pick, every other chosen action and its label
                    // is cleared, so only the switch choice remains.
                    if (isSwitchOff(switchDeviceField)){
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
                }).setTitleName(getString(R.string.situation_about_deivce_common_title_switch)).setPosition(powerPosition).build().showPopWin(AboutThermostatBlueToothActivity.this);
            }

        });

        // Temperature values 50 to 350 in steps of 5, which is 61 entries; the popup shows them
        // with a °C suffix.
        final ArrayList<DeviceField> listTemp = new ArrayList<>();
        for (int i = 50; i <= 350; i += 5) {
            listTemp.add(new DeviceField("H07", i, pid, this));
        }

        temp_llyt.setOnClickListener((view) -> {

            // Unlike the mode, wind and humidity pickers, this one is gated through
            // checkSwitchEnabled rather than checkSwitchState.
            checkSwitchEnabled(switchDeviceField, () -> {
                if (type == 82){
                    showToast("该机型下不支持场景创建");
                } else {
                    //之前设置过
                    int tempPosition = 0;
                    if (tempField != null) {
                        // The row is derived from the value: 235 gives (235 - 50) / 5 = 37, and
                        // listTemp[37] holds 50 + 37 * 5 = 235. This mapping holds for values on
                        // the list's 5-step grid.
                        tempPosition = (Integer.parseInt(""+tempField.getValue()) - 50) / 5;
                    }


                    //查看设备温度
                    new SituationDeviceChooseModePopWin.Builder(AboutThermostatBlueToothActivity.this, listTemp, (integerView, bean) -> {
                        tempField = bean;
                        temp_tv.setText(bean.getShowStr() +"°C");
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp)).setPosition(tempPosition).setUnit("°C").build().showPopWin(AboutThermostatBlueToothActivity.this);
                }
            });


        });


        // Humidity values 40 to 75 inclusive, 36 entries, one per percent.
        final ArrayList<DeviceField> listHumidity = new ArrayList<>();
        for (int i = 40; i <= 75; i++) {
            listHumidity.add(new DeviceField("H08", i, pid, this));
        }

        humidity_llyt.setOnClickListener((view) -> {

            checkSwitchState(switchDeviceField, () -> {
                if (type == 82){
                    showToast("该机型下不支持场景创建");
                } else {
                    //之前设置过
                    int humidityPosition = 0;
                    if (humidityField != null) {
                        // The value maps straight to its row: 55 gives 55 - 40 = 15, and
                        // listHumidity[15] holds 55.
                        humidityPosition = Integer.parseInt(""+humidityField.getValue()) - 40;
                    }

                    //查看设备湿度
                    new SituationDeviceChooseModePopWin.Builder(AboutThermostatBlueToothActivity.this, listHumidity, (integerView, bean) -> {
                        humidityField = bean;
                        humidity_tv.setText(bean.getShowStr() +"%");
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_humidity)).setPosition(humidityPosition).setUnit("%").build().showPopWin(AboutThermostatBlueToothActivity.this);
                }
            });


        });

        // Restores earlier picks for this device by index: H00 to the switch, H06 to wind, H07 to
        // temperature, H08 to humidity, and both H03 and H04 into modeField, where a later entry
        // overrides an earlier one.
        final ArrayList<DeviceField> deviceChooseModeData = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        if (deviceChooseModeData != null && deviceChooseModeData.size() > 0) {
            for (DeviceField field : deviceChooseModeData) {

                if (field.getIndex().equals("H00")) {
                    switchDeviceField = field;
                    switch_tv.setText(field.getShowStr());
                } else if (field.getIndex().equals("H06")) {
                    windField = field;
                    wind_tv.setText(field.getShowStr());
                } else if (field.getIndex().equals("H07")){
                    tempField = field;
                    temp_tv.setText(tempField.getShowStr() + "°C");
                } else if (field.getIndex().equals("H03")){
                    modeField = field;
                    mode_tv.setText(field.getShowStr());
                } else if (field.getIndex().equals("H04")){
                    modeField = field;
                    mode_tv.setText(field.getShowStr());
                } else if (field.getIndex().equals("H08")){
                    humidityField = field;
                    humidity_tv.setText(humidityField.getShowStr() + "%");
                }
            }
            // Runs after restoring, so a restored mode 3 clears temperature and humidity by the
            // same rule as a fresh pick.
            checkHumidityMode();
            toCheck();
        }
    }

    /**
     * Takes the model type from the first data point with index 2, builds the wind choices for it,
     * then rebuilds modeHas and deviceFields from scratch and calls setMode. Without an index-2
     * point setSpeedMode is skipped and the stored type is reused for the mode table.
     */
    @Override
    public void setModeView(List<XLinkDataPoint> points) {
        CLog.i("场景测试", "setModeView: " + points.size());
        for (XLinkDataPoint point : points){
            if (point.getIndex() == 2){
                int mode = (short)point.getValue();
                this.type = mode;
                setSpeedMode(mode);
                break;
            }
        }
        //根据机型，修改不同的模式选择,其中没有选中的则为false
        modeHas = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false, true, false, true};
        deviceFields = new DeviceField[16];
        // Example: for type 20, slot 13 is H03 13 and slot 15 is H04 1; for type 0, slot 13 is H04
        // 1 and slot 15 is H03 15.
        for (int i = 0; i < deviceFields.length; i ++){
            if (type == 20 || type == 21){
                if (i == 15){
                    deviceFields[i] = new DeviceField("H04", 1, pid, this);
                } else {
                    deviceFields[i] = new DeviceField("H03", i, pid, this);
                }
            } else if (i == 13) {
                deviceFields[i] = new DeviceField("H04", 1, pid, this);
            } else {
                deviceFields[i] = new DeviceField("H03", i, pid, this);
            }
        }
        setMode(type);
    }

    /**
     * Overwrites the device's stored choices with the current non-null fields in the order switch,
     * mode, wind, temperature, humidity, then opens CreatSituationActivity and closes this screen.
     */
    @Override
    public void toSave() {
        if (type == 82){
            showToast("该机型下不支持场景创建");
        } else {
            //保存到SituationManager中以便跳回的时候查询
            SituationManager.getInstance().addChooseDeviceList(deviceId);
            ArrayList<DeviceField> deviceChooseModeData = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
            // Cleared first so choices removed on this screen do not survive from an earlier save.
            deviceChooseModeData.clear();
            if (switchDeviceField != null) {
                deviceChooseModeData.add(switchDeviceField);
            } if (modeField != null) {
                deviceChooseModeData.add(modeField);
            } if (windField != null) {
                deviceChooseModeData.add(windField);
            } if (tempField != null) {
                deviceChooseModeData.add(tempField);
            } if (humidityField != null) {
                deviceChooseModeData.add(humidityField);
            }

            // finish() removes this screen from the back stack, so returning from the situation
            // screen does not land here again.
            Intent intent = new Intent(this, CreatSituationActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
