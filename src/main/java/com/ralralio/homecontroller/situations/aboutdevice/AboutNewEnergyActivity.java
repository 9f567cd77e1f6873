/*
 * Edits a situation action for an energy device. It offers power (Z04), mode (Z05), a cooling set
 * temperature (Z20), a heating set temperature (Z21) and a hot-water set temperature (Z09).
 * onCreate shows only the power row and hides the others, but still builds option lists and click
 * handlers for all of them. Each pick is stored in a field, labelled, and followed by toCheck.
 * After that, earlier choices for deviceId are restored from SituationManager. toSave writes the
 * chosen entries back in a fixed order and returns to CreatSituationActivity.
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
public class AboutNewEnergyActivity extends AboutCommonActivity {

    /**
     * Power choice; choosing off clears mode, wind and heating temperature.
     */
    private DeviceField switchDeviceField;
    private DeviceField modeField;
    private DeviceField windField;

    /**
     * Cooling set temperature (Z20), shown in ref_tv.
     */
    private DeviceField refTempField;
    /**
     * Heating set temperature (Z21), shown in temp_tv.
     */
    private DeviceField tempField;
    /**
     * Hot-water set temperature (Z09), shown in first_tv.
     */
    private DeviceField extendField;

    @Override
    public boolean getCheck() {
        // Counts power, mode, wind or heating temperature; the cooling and hot-water temperatures
        // do not make the action complete on their own.
        return switchDeviceField != null || modeField != null || windField != null || tempField != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        switch_llyt.setVisibility(View.VISIBLE);
        // Only the power row is visible. The hidden rows still get their listeners and restored
        // labels below.
        mode_llyt.setVisibility(View.GONE);
        wind_llyt.setVisibility(View.GONE);
        temp_llyt.setVisibility(View.GONE);
        refrigeration_llyt.setVisibility(View.GONE);
        first_llyt.setVisibility(View.GONE);

        // 开关
        ArrayList<DeviceField> switchDataList = new ArrayList<>(2);
        // Values are shorts, so the handlers read them back through string concatenation and
        // Integer.parseInt.
        switchDataList.add(new DeviceField("Z04",(short)1,pid, this));//开
        switchDataList.add(new DeviceField("Z04", (short)0,pid, this));//关

        switch_llyt.setOnClickListener(v -> {
            int position = 0;
            // A stored 0 (off) preselects row 1; otherwise the picker starts at row 0.
            if (switchDeviceField != null && Integer.parseInt(""+switchDeviceField.getValue()) == 0) {
                position = 1;
            }
            SituationDeviceChooseModePopWin singlePicker=new SituationDeviceChooseModePopWin.Builder
                    (this, switchDataList, (option, bean) -> {
                        switchDeviceField = bean;
                        switch_tv.setText(switchDeviceField.getShowStr());
                        // Off clears heating temperature, mode and wind, but keeps the cooling and
                        // hot-water temperatures.
                        if (isSwitchOff(switchDeviceField)) {
                            tempField = null;
                            temp_tv.setText("");
                            modeField = null;
                            mode_tv.setText("");
                            windField = null;
                            wind_tv.setText("");
                        }
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_common_title_switch))
                    .setPosition(position)//默认选中项
                    .build();
            singlePicker.showPopWin(this);
        });

        // 模式
        ArrayList<DeviceField> modeDataList = new ArrayList<>(5);
        // Mode codes are 0, 1, 16, 32 and 33, in that row order; the codes are not consecutive.
        modeDataList.add(new DeviceField("Z05", 0,pid, this));//制冷
        modeDataList.add(new DeviceField("Z05", 1,pid, this));//制热
        modeDataList.add(new DeviceField("Z05", 16,pid, this));//制冷除湿
        modeDataList.add(new DeviceField("Z05", 32,pid, this));//制热除湿
        modeDataList.add(new DeviceField("Z05", 33,pid, this));//制热加湿

        mode_llyt.setOnClickListener(v -> {
            checkSwitchState(switchDeviceField, () -> {
                int position = 0;
                if (modeField != null) {
                    position = Integer.parseInt(modeField.getValue().toString());
                }

                SituationDeviceChooseModePopWin singlePicker = new SituationDeviceChooseModePopWin.Builder
                        (this, modeDataList, (option, bean) -> {
                    modeField = bean;
                    mode_tv.setText(modeField.getShowStr());
                    // checkHumidityMode runs after every mode pick, and again after the restore
                    // loop.
                    checkHumidityMode();
                    toCheck();
                }).setTitleName(getString(R.string.situation_about_deivce_common_title_mode))
                        .setPosition(position)//默认选中项
                        .build();
                singlePicker.showPopWin(this);
            });
        });

        // 冷冻温度
        ArrayList<DeviceField> tempList2 = new ArrayList<>();
        for (int i = 7; i <= 25; i++) {
            // The loop runs i from 7 to 25 and each value is 100 + 2i. This gives 19 Z20 options
            // from 114 (i = 7) to 150 (i = 25) in steps of 2.
            tempList2.add(new DeviceField("Z20", 100 + i * 2,pid,this));
        }

        refrigeration_llyt.setOnClickListener(v -> {
            // The temperature rows go through checkSwitchEnabled rather than checkSwitchState,
            // which the mode row uses.
            checkSwitchEnabled(switchDeviceField,() -> {
                int position = 0;
                if (refTempField != null) {
                    position = Integer.parseInt(""+refTempField.getValue()) / 10 - 15;
                }
                SituationDeviceChooseModePopWin refSetTempPop = new SituationDeviceChooseModePopWin.Builder(this, tempList2
                        , (option, bean) -> {
                    refTempField = bean;
                    // The label is the option's show string with °C appended, matching the unit
                    // passed to the picker.
                    ref_tv.setText(String.format("%s°C", refTempField.getShowStr()));
                    toCheck();
                }).setPosition(position).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp))
                        .setUnit("°C").build();
                refSetTempPop.showPopWin(this);
            });
        });


        //制热
        ArrayList<DeviceField> tempList = new ArrayList<>();
        for (int i = 25; i <= 55; i++) {
            // With i from 25 to 55, this gives 31 Z21 options from 150 to 210 in steps of 2.
            tempList.add(new DeviceField("Z21", 100 + i * 2,pid,this));
        }

        // The row label is set in code, so the shared layout's temperature row is reused for
        // heating.
        temp_name_txt.setText("制热设定温度");

        temp_llyt.setOnClickListener(v -> {
            checkSwitchEnabled(switchDeviceField,()->{
                int position = 0;
                if (tempField != null) {
                    position = Integer.parseInt(""+tempField.getValue()) / 10 - 15;
                }
                SituationDeviceChooseModePopWin heatSetTempPop = new SituationDeviceChooseModePopWin.Builder(this, tempList
                        , (option, bean) -> {
                    tempField = bean;
                    temp_tv.setText(String.format("%s°C", tempField.getShowStr()));
                    toCheck();
                }).setPosition(position).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp))
                        .setUnit("°C").build();
                heatSetTempPop.showPopWin(this);
            });
        });


        firstName_tv.setText("热水设定温度");
        ArrayList<DeviceField> tempList3 = new ArrayList<>();
        for (int i = 35; i <= 55; i++) {
            // With i from 35 to 55, this gives 21 Z09 options from 170 to 210 in steps of 2.
            tempList3.add(new DeviceField("Z09", 100 + i * 2,pid,this));
        }

        // Unlike the mode and temperature rows, this one builds and shows its picker directly,
        // with no switch check.
        first_llyt.setOnClickListener(v -> {
            int position = 0;
            if (extendField != null) {
                position = Integer.parseInt(""+extendField.getValue()) / 10 - 15;
            }
            SituationDeviceChooseModePopWin hotSetTempPop = new SituationDeviceChooseModePopWin.Builder(this, tempList3
                    , (option, bean) -> {
                extendField = bean;
                first_tv.setText(String.format("%s°C", extendField.getShowStr()));
                toCheck();
            }).setPosition(position).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp))
                    .setUnit("°C").build();
            hotSetTempPop.showPopWin(this);
        });

        // Restores each saved entry by its index. Unknown indexes fall through the switch
        // untouched, and a later duplicate overwrites an earlier one.
        ArrayList<DeviceField> chooseModeDeviceList = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        if (chooseModeDeviceList != null && chooseModeDeviceList.size() > 0) {
            for (DeviceField data : chooseModeDeviceList) {
                switch (data.getIndex()) {
                    case "Z04":
                        switchDeviceField=data;
                        switch_tv.setText(data.getShowStr());
                        // Power also triggers an immediate toCheck, in addition to the one after
                        // the loop.
                        toCheck();
                        break;
                    case "Z05":
                        modeField=data;
                        mode_tv.setText(data.getShowStr());
                        break;
                    case "Z20":
                        refTempField=data;
                        ref_tv.setText(String.format("%s°C", data.getShowStr()));
                        break;
                    case "Z21":
                        tempField=data;
                        temp_tv.setText(String.format("%s°C", tempField.getShowStr()));
                        break;

                    case "Z09":
                        extendField=data;
                        first_tv.setText(String.format("%s°C", extendField.getShowStr()));
                        break;
                }

            }
            // Runs after the loop so checkHumidityMode sees the restored mode. Both calls are
            // skipped when nothing was saved.
            checkHumidityMode();
            toCheck();
        }
    }


    @Override
    public void toSave() {
        // Registers the device, then clears and refills its list in the order power, mode,
        // cooling, heating, hot water. windField is not written here.
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> chooseModeDeviceList = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        chooseModeDeviceList.clear();
        if (switchDeviceField != null) {
            chooseModeDeviceList.add(switchDeviceField);
        }

        if (modeField != null) {
            chooseModeDeviceList.add(modeField);
        }
        if (refTempField != null) {
            chooseModeDeviceList.add(refTempField);
        }

        if (tempField != null) {
            chooseModeDeviceList.add(tempField);
        }

        if (extendField != null) {
            chooseModeDeviceList.add(extendField);
        }

        // Returns to the situation editor and finishes this screen.
        startActivity(new Intent(this, CreatSituationActivity.class));
        finish();
    }
}
