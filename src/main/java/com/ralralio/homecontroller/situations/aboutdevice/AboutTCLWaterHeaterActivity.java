/*
 * Lets the user choose switch, mode and temperature actions for one device in a situation, with
 * each row opening a SituationDeviceChooseModePopWin over a list of DeviceField values. The three
 * selections are shared by the click handlers, the restore loop in onCreate and toSave. Some of
 * the choices depend on device data points handled in setModeView. A positive value at index 8
 * adds an extra mode entry, and index 3 sets the temperature ceiling; only then is the temperature
 * row shown and wired. toSave stores the non-null selections in SituationManager and returns to
 * CreatSituationActivity.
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

@NavigationActivity.ActivityParams(
        layout = R.layout.activity_about_common,
        mode = 1,
        title = R.string.situation_choose_action
)
public class AboutTCLWaterHeaterActivity extends AboutCommonActivity {

    /**
     * Null means no action is chosen for that row; only non-null selections are saved.
     */
    private DeviceField switchDeviceField;
    private DeviceField modeField;
    private DeviceField tempField;

    /**
     * Temperature bounds in whole degrees, while stored values are ten times these. maxTep is
     * replaced from data point 3 in setModeView.
     */
    private int minTep = 30;
    private int maxTep = 60;
    /**
     * Filled in two steps: two fixed modes in onCreate, and possibly a third appended by
     * setModeView.
     */
    public ArrayList<DeviceField> modeList;

    @Override
    public boolean getCheck() {
        // Any one of the three selections is enough to allow saving.
        return !(switchDeviceField == null && modeField == null && tempField == null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch_llyt.setVisibility(View.VISIBLE);
        mode_llyt.setVisibility(View.VISIBLE);
        switch_tip1_tv.setVisibility(View.VISIBLE);
        switch_tip2_tv.setVisibility(View.VISIBLE);
        checkDataPoints(8);
        /**
         * 开关
         */
        ArrayList<DeviceField> switchSetLists = new ArrayList<>(2);
        // The 1 value comes first, so the picker index is the inverse of the stored value.
        switchSetLists.add(new DeviceField("H1001", 1, pid, this));
        switchSetLists.add(new DeviceField("H1001", 0, pid, this));
        switch_llyt.setOnClickListener(v -> {
            // A stored 0 maps to index 1, and any other value maps to index 0.
            int position = switchDeviceField == null ? 0 :
                    (Integer.parseInt(switchDeviceField.getValue().toString()) == 0 ? 1 : 0);
            new SituationDeviceChooseModePopWin.Builder(this, switchSetLists,
                    (index, deviceField) -> {
                        switchDeviceField = deviceField;
                        switch_tv.setText(switchDeviceField.getShowStr());
                        // Switching off drops the mode and temperature selections and clears their
                        // labels.
                        if (isSwitchOff(switchDeviceField)) {
                            modeField = null;
                            mode_tv.setText("");
                            tempField = null;
                            temp_tv.setText("");
                        }
                        toCheck();
                    }).setTitleName(getString(R.string.situation_about_deivce_common_title_switch)).setPosition(position).build().showPopWin(this);
        });


        /**
         * 模式
         */
        modeList = new ArrayList<>(10);
        modeList.add(new DeviceField("H1003", 0, pid, this));
        modeList.add(new DeviceField("H1003", 1, pid, this));
        mode_llyt.setOnClickListener(v -> {
            checkSwitchState(switchDeviceField, () -> {
                // Maps stored mode values to list positions: 1 goes to 1, and 3 goes to 2, the
                // entry setModeView appends after the two fixed ones. Anything else, including 0,
                // goes to 0.
                int position = 0;
                if (modeField != null) {
                    int value = Integer.parseInt(modeField.getValue().toString());
                    if (value == 1) {
                        position = 1;
                    } else if (value == 3) {
                        position = 2;
                    }
                }
                new SituationDeviceChooseModePopWin.Builder(this, modeList,
                        (index, deviceField) -> {
                            modeField = deviceField;
                            mode_tv.setText(modeField.getShowStr());
                            toCheck();
                        }).setTitleName(getString(R.string.situation_about_deivce_common_title_mode)).setPosition(position).build().showPopWin(this);
            });
        });

        //回显数据
        ArrayList<DeviceField> fields = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        // Saved fields are matched by index. toCheck runs after the switch, mode or temperature
        // field is restored.
        if (fields != null && fields.size() > 0) {
            for (DeviceField field : fields) {
                String index = field.getIndex();
                if (index.equals("H1001")) {
                    switchDeviceField = field;
                    switch_tv.setText(switchDeviceField.getShowStr());
                    toCheck();
                    continue;
                }
                if (index.equals("H1003")) {
                    modeField = field;
                    mode_tv.setText(modeField.getShowStr());
                    toCheck();
                    continue;
                }
                if (index.equals("H1002")) {
                    tempField = field;
                    temp_tv.setText(tempField.getShowStr() + "\u00b0C");
                    toCheck();
                }
            }
        }
    }

    @Override
    public void setModeView(List<XLinkDataPoint> data) {
        if (data != null && data.size() > 0) {
            for (XLinkDataPoint point : data) {
                int val = 0;
                if (point.getValue() instanceof Short) {
                    val = (Short) point.getValue();
                } else if (point.getValue() instanceof Integer) {
                    val = (Integer) point.getValue();
                }
                if (point.getIndex() == 8) {//加热模式
                    // A positive value at index 8 appends mode value 3, which lands at list
                    // position 2 after the two fixed modes.
                    if (val > 0) {//加热模式
                        modeList.add(new DeviceField("H1003", 3, pid, this));
                        continue;
                    }
                }
                if (point.getIndex() == 3) {//最高温度
                        temp_llyt.setVisibility(View.VISIBLE);
                        // The value is divided by 10 here and multiplied back by 10 for each
                        // entry. A value of 600 gives maxTep 60 and 31 entries with values 300 to
                        // 600.
                        maxTep = val / 10;
                        /**
                         * 温度
                         */
                        ArrayList<DeviceField> tempLists = new ArrayList<>();
                        for (int i = minTep; i <= maxTep; i++) {
                            tempLists.add(new DeviceField("H1002", i * 10, pid, this));
                        }
                        // The temperature row gets its listener only here, so until data point 3
                        // arrives it stays hidden and has no click handler from this class.
                        temp_llyt.setOnClickListener(v -> {
                            checkSwitchState(switchDeviceField, () -> {
                                // A stored 450 opens at 450 / 10 - 30 = 15, the index where it was
                                // added.
                                int position = tempField == null ? 0 : (Integer.parseInt(tempField.getValue().toString()) / 10 - minTep);
                                new SituationDeviceChooseModePopWin.Builder(this, tempLists,
                                        (index, deviceField) -> {
                                            tempField = deviceField;
                                            temp_tv.setText(tempField.getShowStr() + "\u00b0C");
                                            toCheck();
                                        }).setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp)).setPosition(position).setUnit("\u00b0C").build().showPopWin(this);

                            });
                        });
                    }


            }
        }

    }

    /**
     * 保存配置
     */
    @Override
    public void toSave() {
        // Registers the device, then clears and refills the manager's list for it in place, in the
        // order switch, mode, temperature, skipping nulls.
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> list = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        list.clear();
        if (switchDeviceField != null) {//开关
            list.add(switchDeviceField);
        }
        if (modeField != null) {//模式
            list.add(modeField);
        }
        if (tempField != null) {//温度
            list.add(tempField);
        }
        // Returns to CreatSituationActivity and closes this screen.
        startActivity(new Intent(this, CreatSituationActivity.class));
        finish();
    }
}
