/*
 * Lets the user pick switch, mode, fan-speed, temperature and humidity actions for one device in a
 * situation. Each row opens a SituationDeviceChooseModePopWin over a prebuilt list of DeviceField
 * values. The chosen DeviceField objects live in five fields that are shared by the click
 * handlers, the restore loop at the end of onCreate and toSave. Picking the switch value 0 clears
 * the four other choices, and a mode value of 2 disables temperature through checkHumidityMode.
 * toSave writes the non-null choices into the SituationManager list for deviceId and returns to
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

@NavigationActivity.ActivityParams(
        layout = R.layout.activity_about_common,
        mode = 1,
        title = R.string.situation_choose_action
)
public class AboutSeveralDegreeSpaceThermostatActivity extends AboutCommonActivity {

    /**
     * Current selections, where null means no action is chosen for that row. They are set by the
     * picker callbacks or restored from SituationManager, and only the non-null ones are saved.
     */
    private DeviceField switchField;
    private DeviceField modeField;
    private DeviceField windField;
    private DeviceField tempField;
    private DeviceField humidityField;

    /**
     * Saving is allowed once a switch value has been chosen; the other selections may stay null.
     */
    @Override
    public boolean getCheck() {
        return !(switchField == null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch_llyt.setVisibility(View.VISIBLE);
        mode_llyt.setVisibility(View.VISIBLE);
        wind_llyt.setVisibility(View.VISIBLE);
        temp_llyt.setVisibility(View.VISIBLE);

        /**
         * 开关
         */
        ArrayList<DeviceField> switchList = new ArrayList<>(2);
        // Value 1 is listed first, so the picker index is the inverse of the stored value.
        switchList.add(new DeviceField("H00", 1, pid, this));
        switchList.add(new DeviceField("H00", 0, pid, this));
        switch_llyt.setOnClickListener(v -> {
            // Maps the stored value to a list index: value 0 sits at index 1 and anything else at
            // index 0. With no selection the picker opens on index 0.
            int position =
                    switchField == null ? 0 : (Integer.parseInt(switchField.getValue().toString()) == 0 ? 1 : 0);
            new SituationDeviceChooseModePopWin.Builder(this, switchList,
                    (index, deviceField) -> {
                        switchField = deviceField;
                        switch_tv.setText(switchField.getShowStr());
                        // An off switch leaves nothing else to set, so the other selections and
                        // their labels are cleared before toCheck re-evaluates.
                        if (isSwitchOff(switchField)) {
                            modeField = null;
                            windField = null;
                            tempField = null;
                            humidityField = null;
                            mode_tv.setText("");
                            wind_tv.setText("");
                            temp_tv.setText("");
                            humidity_tv.setText("");
                        }
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_common_title_switch)).setPosition(position).build().showPopWin(this);
        });


        /**
         * 模式
         */
        ArrayList<DeviceField> modeList = new ArrayList<>(2);
        // Values 0 to 3 are added in order, so a stored mode value equals its index in this list.
        modeList.add(new DeviceField("H02", 0, pid, this));
        modeList.add(new DeviceField("H02", 1, pid, this));
        modeList.add(new DeviceField("H02", 2, pid, this));
        modeList.add(new DeviceField("H02", 3, pid, this));
        mode_llyt.setOnClickListener(v -> {
            checkSwitchState(switchField, () -> {
                // Opens at the index equal to the stored value, so mode 3 opens at index 3.
                int position = modeField == null ? 0 :
                        Integer.parseInt(modeField.getValue().toString());
                new SituationDeviceChooseModePopWin.Builder(this, modeList,
                        (index, deviceField) -> {
                            modeField = deviceField;
                            mode_tv.setText(modeField.getShowStr());
                            // Re-run after each mode pick so that choosing mode 2 turns
                            // temperature off.
                            checkHumidityMode();
                            toCheck();
                        }).setTitleName(getString(R.string.situation_about_deivce_common_title_mode)).setPosition(position).build().showPopWin(this);

            });
        });
        /**
         * 风速
         */
        ArrayList<DeviceField> windList = new ArrayList<>(6);
        // Fan-speed values 0 to 5 are added in order, so value and index coincide, as in the mode
        // list.
        windList.add(new DeviceField("H04", 0, pid, this));
        windList.add(new DeviceField("H04", 1, pid, this));
        windList.add(new DeviceField("H04", 2, pid, this));
        windList.add(new DeviceField("H04", 3, pid, this));
        windList.add(new DeviceField("H04", 4, pid, this));
        windList.add(new DeviceField("H04", 5, pid, this));
        wind_llyt.setOnClickListener(v -> {
            checkSwitchState(switchField, () -> {
                int position = windField == null ? 0 :
                        Integer.parseInt(windField.getValue().toString());
                new SituationDeviceChooseModePopWin.Builder(this, windList,
                        (index, deviceField) -> {
                            windField = deviceField;
                            wind_tv.setText(windField.getShowStr());
                            toCheck();
                        }).setTitleName(getString(R.string.situation_about_deivce_common_title_wind)).setPosition(position).build().showPopWin(this);

            });
        });

        /**
         * 温度
         */
        ArrayList<DeviceField> tempList = new ArrayList<>();

        // Builds 61 entries from 50 to 350 in steps of 5.
        for (int i = 50; i <= 350; i += 5) {
            tempList.add(new DeviceField("H05", i, pid, this));
        }
        temp_llyt.setOnClickListener(v -> {
            checkSwitchEnabled(switchField, () -> {
                // Inverts the list construction: value 255 gives (255 - 50) / 5 = 41, the index
                // where 255 was added.
                int position = tempField == null ? 0 : (Integer.parseInt(tempField.getValue() + "") - 50) / 5;
                new SituationDeviceChooseModePopWin.Builder(this, tempList,
                        (index, deviceField) -> {
                            tempField = deviceField;
                            temp_tv.setText(tempField.getShowStr() + "\u00b0C");
                            toCheck();
                        }).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp)).setPosition(position).setUnit("\u00b0C").build()
                        .showPopWin(this);
            });
        });

        /**
         * 湿度
         */
        ArrayList<DeviceField> humidityList = new ArrayList<>();

        // Builds 36 entries, one for each value from 40 to 75.
        for (int i = 40; i <= 75; i++) {
            humidityList.add(new DeviceField("H06", i, pid, this));
        }
        humidity_llyt.setOnClickListener(v -> {
            checkSwitchState(switchField, () -> {
                // The index is the value minus 40, so a stored 60 opens at index 20.
                int position = humidityField == null ? 0 :
                        Integer.parseInt(humidityField.getValue().toString()) - 40;
                new SituationDeviceChooseModePopWin.Builder(this, humidityList,
                        (index, deviceField) -> {
                            humidityField = deviceField;
                            humidity_tv.setText(humidityField.getShowStr() + "%");
                            toCheck();
                        }).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_humidity)).setPosition(position)
                        .setUnit("%").build().showPopWin(this);

            });
        });
        //回显数据
        ArrayList<DeviceField> fields = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        // Each saved field is matched on its index string. Unknown indexes are ignored, and if an
        // index repeats, the last field with it wins.
        if (fields != null && fields.size() > 0) {
            for (DeviceField field : fields) {
                String index = field.getIndex();
                //设置温度
                if (index.equals("H05")) {//识别温度
                    tempField = field;
                    temp_tv.setText(tempField.getShowStr() + "\u00b0C");
                    continue;
                }
                //模式
                if (index.equals("H02")) {//识别模式
                    modeField = field;
                    mode_tv.setText(modeField.getShowStr());
                    continue;
                }
                //开关
                if (index.equals("H00")) {//识别开关
                    switchField = field;
                    switch_tv.setText(switchField.getShowStr());
                    continue;
                }
                //风速
                if (index.equals("H04")) {
                    windField = field;
                    wind_tv.setText(windField.getShowStr());
                    continue;
                }
                //湿度
                if (index.equals("H06")) {
                    humidityField = field;
                    humidity_tv.setText(humidityField.getShowStr() + "%");
                }
            }
            // Runs once after all fields are restored, so the temperature gating sees the restored
            // mode rather than a partial state.
            checkHumidityMode();
            toCheck();
        }

    }

    /**
     * When a mode is selected, passes false to setTemperatureEnable for mode value 2 and true for
     * any other value, together with a callback that clears the temperature and humidity
     * selections. With no mode selected, nothing is changed.
     */
    @Override
    public void checkHumidityMode() {
        if (modeField != null) {
            boolean b = ((int) modeField.getValue()) != 2;
            setTemperatureEnable(b, () -> {
                tempField = null;
                humidityField = null;
            });
        }
    }

    /**
     * 保存配置
     */
    @Override
    public void toSave() {
        // Registers the device before reading its list. The returned list is then cleared and
        // refilled in place, so earlier saved fields for this device are replaced.
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> list = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        list.clear();
        // Writes in the order switch, mode, fan speed, temperature, humidity, leaving out null
        // selections.
        if (switchField != null) {//开关
            list.add(switchField);
        }

        if (modeField != null) {//模式
            list.add(modeField);
        }
        if (windField != null) {//风速
            list.add(windField);
        }
        if (tempField != null) {//温度
            list.add(tempField);
        }
        if (humidityField != null) {//湿度
            list.add(humidityField);
        }
        // Opens CreatSituationActivity and finishes this screen.
        startActivity(new Intent(this, CreatSituationActivity.class));
        finish();
    }
}
