/*
 * Edits the scene actions for a device with two switch rows, one labelled socket (index "H1") and
 * one labelled light (index "H2"). Each row's picker offers an on or off entry whose value is a
 * string carrying a queue and a value. Saved choices are restored from SituationManager, and
 * toSave stores the set ones and goes back to CreatSituationActivity.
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

@NavigationActivity.ActivityParams(layout = R.layout.activity_about_common,  mode = 1, title = R.string.situation_choose_action)
public class AboutFiveHoldSocketActivity extends AboutCommonActivity {

    /**
     * Field 1 holds the "H1" socket choice and field 2 the "H2" light choice; either may stay
     * null.
     */
    private DeviceField blankDeviceField1,blankDeviceField2;///设备当前选择设定的活动数据

    @Override
    public boolean getCheck() {
        // One chosen row is enough.
        return  blankDeviceField1!=null || blankDeviceField2!=null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        first_llyt.setVisibility(View.VISIBLE);
        second_llyt.setVisibility(View.VISIBLE);
        firstName_tv.setText(R.string.new_time_setting_fiveholesocket_socketswich_title);
        secondName_tv.setText(R.string.new_time_setting_fiveholesocket_lightswich_title);
        final ArrayList<DeviceField> listSocket = new ArrayList<>(2);
        final ArrayList<DeviceField> listLight = new ArrayList<>(2);
        // Row 0 is on and row 1 is off in both lists. The on values differ: 255 for the socket and
        // 50 for the light, with 0 for off in both.
        listSocket.add(new DeviceField("H1", "{\"queue\":3, \"value\":255}", pid, this));
        listSocket.add(new DeviceField("H1", "{\"queue\":3, \"value\":0}", pid, this));
        listLight.add(new DeviceField("H2", "{\"queue\":3, \"value\":50}", pid, this));
        listLight.add(new DeviceField("H2", "{\"queue\":3, \"value\":0}", pid, this));


        ///插座
        first_llyt.setOnClickListener(view -> {
            int position = 0;
            // Only a parsed value of 0 moves the preselection to the off row. Any other value, or
            // no choice, keeps row 0.
            if (blankDeviceField1 != null && getValue(blankDeviceField1.getValue())==0) {
                position = 1;
            }
            new SituationDeviceChooseModePopWin.Builder(AboutFiveHoldSocketActivity.this, listSocket, (position1, item) -> {
                blankDeviceField1 = item;
                first_tv.setText(item.getShowStr());
                toCheck();
            })
                    .setTitleName(getString(R.string.new_time_setting_fiveholesocket_socketswich_title))
                    .setPosition(position)
                    .build().showPopWin(AboutFiveHoldSocketActivity.this);
        });
        //照明灯
        second_llyt.setOnClickListener(view -> {
            int position = 0;
            if (blankDeviceField2 != null && getValue(blankDeviceField2.getValue())==0) {
                position = 1;
            }
            new SituationDeviceChooseModePopWin.Builder(AboutFiveHoldSocketActivity.this, listLight, (position1, item) -> {
                blankDeviceField2 = item;
                second_tv.setText(item.getShowStr());
                toCheck();
            })
                    .setTitleName(getString(R.string.new_time_setting_fiveholesocket_lightswich_title))
                    .setPosition(position)
                    .build().showPopWin(AboutFiveHoldSocketActivity.this);
        });
        ArrayList<DeviceField> mlist = SituationManager.getInstance().getDeviceChooseModeData(deviceId);///已保存的选择数据

        if (mlist != null && mlist.size() > 0) {//有默认的选择时设置默认选则
            for (DeviceField item : mlist) {
                String index  = item.getIndex();
                // Saved items with a null value are ignored and leave their row empty.
                if(item.getValue() == null){
                    continue;
                }
                if(index.equals("H1")){
                    blankDeviceField1 = item;
                    first_tv.setText(item.getShowStr());

                }else if(index.equals("H2")){
                    blankDeviceField2 = item;
                    second_tv.setText(item.getShowStr());
                }
            }
        }

        // Runs even when nothing was restored, so the initial check state reflects an empty
        // selection.
        toCheck();


    }

    /**
     * 添加设备进活动选择  重新组装所有字段并保存
     */
    @Override
    public void toSave() {
        // Clears and refills the manager's list for this device with the set choices, socket
        // before light, then opens the scene screen and closes this one.
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> list = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        list.clear();
        if(blankDeviceField1!=null){
            list.add(blankDeviceField1);
        }
        if(blankDeviceField2!=null){
            list.add(blankDeviceField2);
        }
        startActivity(new Intent(this, CreatSituationActivity.class));
        finish();

    }


}
