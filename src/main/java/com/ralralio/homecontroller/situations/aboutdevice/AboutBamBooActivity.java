/*
 * Scene-action screen for a device with fixed option lists: switch (H0), one combined mode picker
 * covering H1 values 0 to 2 plus H2 and H3, and wind level H4 values 0 to 5. The picks are kept in
 * switchDeviceField, modeField and windField. They are restored from SituationManager when the
 * screen opens and written back by toSave, which then returns to CreatSituationActivity. No device
 * data point is read here, so each picker offers the same entries on every open.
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
public class AboutBamBooActivity extends AboutCommonActivity {
    private DeviceField switchDeviceField; //开关字段
    private DeviceField modeField; //模式字段
    private DeviceField windField; //风力字段

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch_llyt.setVisibility(View.VISIBLE);
        mode_llyt.setVisibility(View.VISIBLE);
        wind_llyt.setVisibility(View.VISIBLE);
        switch_tip1_tv.setVisibility(View.VISIBLE);
        switch_tip2_tv.setVisibility(View.VISIBLE);

        // Index 0 is on (value 1) and index 1 is off (value 0). The preselect relies on this
        // order.
        ArrayList<DeviceField> switchArray = new ArrayList<>(2);
        switchArray.add(new DeviceField("H0", (short) 1, pid, this));
        switchArray.add(new DeviceField("H0", (short) 0, pid, this));
        switch_llyt.setOnClickListener(v -> {
            int position = 0;
            if (this.switchDeviceField != null) {
                if (Integer.parseInt(this.switchDeviceField.getValue().toString()) == 0) //默认开启
                    position = 1;
            }

            SituationDeviceChooseModePopWin popWin_sitemode = new SituationDeviceChooseModePopWin.Builder(this, switchArray
                    , ((pos, it) -> {
                        this.switchDeviceField = it;
                        switch_tv.setText(it.getShowStr());

                        // Choosing off clears the mode and wind picks, so only H0 is saved for an
                        // off action.
                        if (isSwitchOff(this.switchDeviceField)) {
                            this.modeField = null;
                            mode_tv.setText("");
                            this.windField = null;
                            wind_tv.setText("");
                        }

                        toCheck();
                    })
            ).setTitleName(getString(R.string.situation_about_deivce_common_title_switch))
                    .setPosition(position).build();
            popWin_sitemode.showPopWin(this);
        });

        //模式
        ArrayList<DeviceField> modeArray = new ArrayList<>(5);
        modeArray.add(new DeviceField("H1", (short) 0, pid, this));
        modeArray.add(new DeviceField("H1", (short) 1, pid, this));
        modeArray.add(new DeviceField("H1", (short) 2, pid, this));
        modeArray.add(new DeviceField("H2", (short) 1, pid, this));
        modeArray.add(new DeviceField("H3", (short) 1, pid, this));
        mode_llyt.setOnClickListener(v -> {
            checkSwitchState(switchDeviceField, () -> {
                int position = 0;
                if (this.modeField != null) {
                    String indexValue = this.modeField.getIndex();
                    // Example: a current H2 pick preselects row 3, and H1 with value 2 preselects
                    // row 2. Any other tag leaves row 0.
                    switch (indexValue) {
                        case "H1":
                            position = Integer.parseInt(this.modeField.getValue().toString());
                            break;
                        case "H2":
                            position = 3;
                            break;
                        case "H3":
                            position = 4;
                            break;
                    }
                }
                SituationDeviceChooseModePopWin popWin_sitemode = new SituationDeviceChooseModePopWin.Builder(this, modeArray
                        , ((pos, it) -> {
                    this.modeField = it;
                    mode_tv.setText(it.getShowStr());    //显示摘要UI
                    toCheck();
                }))
                        .setTitleName(getString(R.string.situation_about_deivce_common_title_mode))
                        .setPosition(position).build();
                popWin_sitemode.showPopWin(this);
            });
        });


        //风力等级
        ArrayList<DeviceField> windArray = new ArrayList<>(6);
        windArray.add(new DeviceField("H4", (short) 0, pid, this));
        windArray.add(new DeviceField("H4", (short) 1, pid, this));
        windArray.add(new DeviceField("H4", (short) 2, pid, this));
        windArray.add(new DeviceField("H4", (short) 3, pid, this));
        windArray.add(new DeviceField("H4", (short) 4, pid, this));
        windArray.add(new DeviceField("H4", (short) 5, pid, this));
        wind_llyt.setOnClickListener(v -> {
            checkSwitchState(switchDeviceField, () -> {
                int position = 0;
                if (this.windField != null) {
                    position = Integer.parseInt(this.windField.getValue().toString());
                }
                SituationDeviceChooseModePopWin popWin_sitemode = new SituationDeviceChooseModePopWin.Builder(this, windArray
                        , ((pos, it) -> {
                    this.windField = it;
                    wind_tv.setText(it.getShowStr());    //显示摘要UI
                    toCheck();
                }))
                        .setTitleName(getString(R.string.situation_about_deivce_common_title_wind))
                        .setPosition(position).build();
                popWin_sitemode.showPopWin(this);
            });
        });

        // 创建场景记录的设备选择防止数据丢失
        ArrayList<DeviceField> oldFields = SituationManager.getInstance().getDeviceChooseModeData(this.deviceId);
        // H1, H2 and H3 all land in modeField, so if several are stored, the last one in the list
        // wins. Tags not handled here are ignored.
        if (oldFields != null && oldFields.size() > 0) {
            for (DeviceField field : oldFields) {
                String indexTag = field.getIndex();     //设备dp 索引
                if (indexTag.equals("H0")) {
                    switchDeviceField = field;
                    switch_tv.setText(field.getShowStr());
                    toCheck();
                } else if (indexTag.equals("H1")) {
                    modeField = field;
                    mode_tv.setText(field.getShowStr());
                } else if (indexTag.equals("H2")) {
                    modeField = field;
                    mode_tv.setText(field.getShowStr());
                } else if (indexTag.equals("H3")) {
                    modeField = field;
                    mode_tv.setText(field.getShowStr());
                } else if (indexTag.equals("H4")) {            //风速
                    windField = field;
                    wind_tv.setText(field.getShowStr());
                }
            }
        }
        toCheck();
    }

    @Override
    public boolean getCheck() {
        // True when at least one of the three picks is set.
        return switchDeviceField != null || modeField != null || windField != null;
    }

    @Override
    public void toSave() {
        // Replaces this device's stored list in place with the current picks, in the order switch,
        // mode, wind, skipping unset ones.
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> deviceFields = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        deviceFields.clear();
        if (switchDeviceField != null) {
            deviceFields.add(switchDeviceField);
        }
        if (modeField != null) {
            deviceFields.add(modeField);
        }
        if (windField != null) {
            deviceFields.add(windField);
        }
        startActivity(new Intent(AboutBamBooActivity.this, CreatSituationActivity.class));
        finish();
    }
}
