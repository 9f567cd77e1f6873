/*
 * Lets the user pick the actions a scene applies to one device: a switch, a mode, a cooling or a
 * heating set temperature, and an outlet water set temperature, each chosen in a
 * SituationDeviceChooseModePopWin picker. onCreate fills the switch, temperature and water pickers
 * with fixed ranges, restores any choices SituationManager already holds for deviceId, and calls
 * checkDataPoints(180, 186). setModeView takes device data points: point 180 builds the mode list
 * and shows or hides the water row, and point 186 narrows the heating and cooling ranges and
 * rebinds their rows. The selection fields are shared by every listener, and toSave writes the
 * non-null ones back to the manager before returning to CreatSituationActivity.
 */
package com.ralralio.homecontroller.situations.aboutdevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

@NavigationActivity.ActivityParams(layout = R.layout.activity_about_common,  mode = 1, title = R.string.situation_choose_action)
public class AboutEngerPumpActivity extends AboutCommonActivity {

    /**
     * Selections keyed by index: switch "A", mode "B", cooling and heating both "C", outlet water
     * "D". Both pickers and the restore step clear one C slot when they fill the other, so at most
     * one of blankdeviceField1 and blankdeviceField2 stays set.
     */
    private DeviceField switchDeviceField, modeField, blankdeviceField1, blankdeviceField2, blankdeviceField3;///设备当前选择设定的活动数据
    /**
     * Kept as the same list object: setModeView clears and refills it, so the next heating picker
     * sees the new range.
     */
    public ArrayList<DeviceField> hotTempList;///制热温度列表，因为温度列表是可以变的，所以要随着温度刷新数据
    /**
     * Both are only assigned here, from the restored C and D values.
     */
    private int temValue = 26;///设备当前温度  在不同的工作模式下处于一个大的范围内
    private int temWaterValue = 26;///出水温度

    public ArrayList<DeviceField> coolTempList;///制冷温度列表
    public SituationDeviceChooseModePopWin hotsetListPopWin, coolsetListPopWin;
    /**
     * With these defaults the heating list runs 25..60, 36 entries. Point 186 can replace
     * hotMaxTep.
     */
    private int hotMinTep = 25, hotMaxTep = 60;///根据设备返回结果进行限制制热温度
    /**
     * Defaults give 7..25, 19 entries. Point 186 can replace coolMinTep, and that changes the
     * offset used to turn a saved value into a picker position.
     */
    private int coolMinTep = 7, coolMaxTep = 25;///根据设备返回结果进行限制制冷温度
    /**
     * Fixed, never changed: the outlet water list runs 35..55, 21 entries.
     */
    private int minTep35 = 35,maxTep65 = 55;///根据具体情况写死的值  规定出水温度

    @Override
    public boolean getCheck() {
        // Any one selection is enough, for example only the switch.
        return  switchDeviceField!=null || modeField !=null || blankdeviceField1!=null || blankdeviceField2!=null || blankdeviceField3!=null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch_llyt.setVisibility(View.VISIBLE);
        switch_tip1_tv.setVisibility(View.VISIBLE);
        switch_tip2_tv.setVisibility(View.VISIBLE);
        mode_llyt.setVisibility(View.VISIBLE);
        first_llyt.setVisibility(View.VISIBLE);
        second_llyt.setVisibility(View.VISIBLE);
        firstName_tv.setText(R.string.situation_about_deivce_coolset_tem);///制冷设定温度
        secondName_tv.setText(R.string.situation_about_deivce_hotset_tem);///制热设定温度
        thirdName_tv.setText(R.string.situation_about_deivce_engerpump_set_water);///出水设定温度
        hotTempList = new ArrayList<>();
        coolTempList = new ArrayList<>();


        ///先设定开关数据源
        final ArrayList<DeviceField> list = new ArrayList<>(2);
        // Order matters: position 0 is on (value 1), position 1 is off (value 0), which the click
        // handler relies on when it preselects.
        list.add(new DeviceField("A", 1, pid, this));///开
        list.add(new DeviceField("A", 0, pid, this));///关
        switch_llyt.setOnClickListener(view -> {
            int position = 0;
            // A saved switch value of 0 preselects row 1 ("off"). Any other value, or no
            // selection, preselects row 0.
            if (switchDeviceField != null && Integer.parseInt(switchDeviceField.getValue().toString()) == 0) {
                position = 1;
            }
            new SituationDeviceChooseModePopWin.Builder(AboutEngerPumpActivity.this, list, (position1, item) -> {
                switchDeviceField = item;
                switch_tv.setText(item.getShowStr());
                // Choosing off drops mode and all three temperatures, in both the fields and the
                // labels, so only the switch action is saved.
                if(isSwitchOff(switchDeviceField)){
                    ///选择关闭  模式、温度等相关项置空
                    modeField = null;
                    mode_tv.setText("");
                    blankdeviceField1 = null;
                    first_tv.setText("");
                    blankdeviceField2 = null;
                    second_tv.setText("");
                    blankdeviceField3 = null;
                    third_tv.setText("");
                }
                toCheck();
            })
                    .setTitleName(getString(R.string.situation_about_deivce_common_title_switch))
                    .setPosition(position)
                    .build().showPopWin(AboutEngerPumpActivity.this);
        });

        //模式
        checkDataPoints(180, 186);
        // Restores earlier choices for this device so reopening the screen shows and keeps them.
        ArrayList<DeviceField> mlist = SituationManager.getInstance().getDeviceChooseModeData(deviceId);///已保存的选择数据
        if (mlist != null && mlist.size() > 0) {//有默认的选择时设置默认选则
            for (DeviceField item : mlist) {
                String index  = item.getIndex();
                // Every restored item passes through this int cast before its index is checked, so
                // each saved value here must hold an integer.
                int value  = (int)item.getValue();
                if(index.equals("A")){
                    switchDeviceField = item;
                    switch_tv.setText(item.getShowStr());
                    // toCheck also runs once after the loop, so a restored switch triggers it
                    // twice.
                    toCheck();
                }else if(index.equals("B")){
                    modeField = item;
                    mode_tv.setText(item.getShowStr());
                }else if(index.equals("C")){
                    temValue = value;
                    ///根据当前模式的温度，判断是在哪个范围，设置可选制热温度或者制冷温度
                    if(value>25){
                        blankdeviceField2 = item;
                        second_tv.setText(item.getShowStr()+"°C");
                        blankdeviceField1 = null;
                        first_tv.setText(R.string.situation_set_gosetting);
                    }else{
                        blankdeviceField1 = item;
                        first_tv.setText(item.getShowStr()+"°C");
                        blankdeviceField2 = null;
                        second_tv.setText(R.string.situation_set_gosetting);
                    }

                }else if(index.equals("D")){
                    blankdeviceField3 = item;
                    third_tv.setText(item.getShowStr()+"°C");
                    temWaterValue = value;
                }

            }
            toCheck();
        }
        // The range is inclusive, so the loop runs size+1 times: 25-7=18 gives 19 entries, 7 to
        // 25.
        int coolSize =  coolMaxTep-coolMinTep;
        coolTempList.clear();
        for(int i =0;i<=coolSize;i++){
            coolTempList.add(new DeviceField("C", coolMinTep+i, pid, this));
        }
        first_llyt.setOnClickListener(view -> {///进入制冷温度选择页面
            checkSwitchState(switchDeviceField, ()-> {
                int position = 0;
                if (blankdeviceField1 != null ) {
                    // The list starts at coolMinTep, so the value minus that minimum is its row,
                    // e.g. 20-7=13.
                    position = Integer.parseInt(blankdeviceField1.getValue().toString())-coolMinTep;
                }
                new SituationDeviceChooseModePopWin.Builder(AboutEngerPumpActivity.this, coolTempList, (position1, item) -> {
                    blankdeviceField1 = item;
                    first_tv.setText(item.getShowStr()+"°C");
                    // Cooling and heating targets share index "C", so picking one clears the
                    // other. The toast warns only when the other one was actually set.
                    if(blankdeviceField2!=null){
                        showToast("制冷制热设定温度时只能设置一个");
                    }
                    blankdeviceField2 = null;
                    second_tv.setText(R.string.situation_set_gosetting);
                    toCheck();
                })
                        .setTitleName(getString(R.string.situation_about_deivce_coolset_tem))
                        .setPosition(position)
                        .setUnit("°C")
                        .build().showPopWin(AboutEngerPumpActivity.this);
            });
        });
        hotTempList.clear();
        // Default 60-25=35, so the loop adds 36 entries, 25 to 60.
        int hotSize = hotMaxTep-hotMinTep;
        for(int i =0;i<=hotSize;i++){
            hotTempList.add(new DeviceField("C", hotMinTep+i, pid, this));
        }
        second_llyt.setOnClickListener(view -> {///进入制热温度选择页面

            checkSwitchState(switchDeviceField, ()-> {
                int position = 0;
                if (blankdeviceField2 != null ) {
                    // Row = value minus hotMinTep, e.g. 45-25=20.
                    position = Integer.parseInt(blankdeviceField2.getValue().toString())-hotMinTep;
                }

                new SituationDeviceChooseModePopWin.Builder(AboutEngerPumpActivity.this, hotTempList, (position1, item) -> {
                    blankdeviceField2 = item;
                    second_tv.setText(item.getShowStr()+"°C");
                    if(blankdeviceField1!=null){
                        showToast("制冷制热设定温度时只能设置一个");
                    }
                    blankdeviceField1 = null;
                    first_tv.setText(R.string.situation_set_gosetting);
                    toCheck();
                })
                        .setTitleName(getString(R.string.situation_about_deivce_hotset_tem))
                        .setPosition(position)
                        .setUnit("°C")
                        .build().showPopWin(AboutEngerPumpActivity.this);
            });
        });



        final ArrayList<DeviceField> list1 = new ArrayList<>();
        // Inclusive 35..55, so a saved value of 40 maps to row 5 at the position step below.
        for(int i =minTep35;i<=maxTep65;i++){
            list1.add(new DeviceField("D", i, pid, this));///每一项的index是子项的key，value是子项的value，显示的之前输入
        }
        third_llyt.setOnClickListener(view -> {
            checkSwitchState(switchDeviceField, ()-> {
                int position = 0;
                if (blankdeviceField3!= null ) {
                    position = Integer.parseInt(blankdeviceField3.getValue().toString())-minTep35;
                }
                new SituationDeviceChooseModePopWin.Builder(AboutEngerPumpActivity.this, list1, (position1, item) -> {
                    blankdeviceField3 = item;
                    third_tv.setText(item.getShowStr()+"°C");
                    toCheck();
                })
                        .setTitleName(getString(R.string.situation_about_deivce_common_title_toset_temp))
                        .setPosition(position)
                        .setUnit("°C")
                        .build().showPopWin(AboutEngerPumpActivity.this);
            });
        });
    }

    /**
     * 根据设备返回的数据，设置选择范围
     */
    @Override
    public void setModeView(List<XLinkDataPoint> list) {
        for(XLinkDataPoint item:list){
            // Modes 0 and 1 are always offered. Modes 2, 4 and 3 (in that order) and the water row
            // appear only if the point's string contains "E:1".
            if(item.getIndex() == 180){//模式
                String value = (String)item.getValue();
                final ArrayList<DeviceField> list1 = new ArrayList<>(5);
                list1.add(new DeviceField("B", 0, pid, this));///每一项的index是子项的key，value是子项的value，显示的之前输入
                list1.add(new DeviceField("B", 1, pid, this));///每一项的index是子项的key，value是子项的value，显示的之前输入
                if(value.contains("E:1")){
                    list1.add(new DeviceField("B", 2, pid, this));///每一项的index是子项的key，value是子项的value，显示的之前输入
                    list1.add(new DeviceField("B", 4, pid, this));///每一项的index是子项的key，value是子项的value，显示的之前输入
                    list1.add(new DeviceField("B", 3, pid, this));///每一项的index是子项的key，value是子项的value，显示的之前输入
                    third_llyt.setVisibility(View.VISIBLE);
                    //包含是出水模式选项
                }else{
                    third_llyt.setVisibility(View.GONE);
                }
                mode_llyt.setOnClickListener(view -> {///模式
                    checkSwitchState(switchDeviceField, ()-> {
                        int position = 0;
                        if (modeField != null ) {
                            int modeValue = Integer.parseInt(modeField.getValue().toString());
                            // The list is not in value order, so the row is found by matching
                            // values. In the full list, mode 3 sits at row 4. An unmatched value
                            // leaves row 0.
                            for(int i =0;i<list1.size();i++){
                                int c = Integer.parseInt(list1.get(i).getValue().toString());
                                if(modeValue==c){
                                    position = i;
                                    break;
                                }
                            }

                        }
                        new SituationDeviceChooseModePopWin.Builder(AboutEngerPumpActivity.this, list1, (position1, item2) -> {
                            modeField = item2;
                            mode_tv.setText(item2.getShowStr());
                            toCheck();
                        })
                                .setTitleName(getString(R.string.situation_about_deivce_common_title_mode))
                                .setPosition(position)
                                .build().showPopWin(AboutEngerPumpActivity.this);
                    });
                });

            }else if(item.getIndex() ==  186){//温度范围
                // The value must split on spaces into more than two parts, and its second part
                // must split on commas into more than 16 fields. Otherwise the ranges stay as set
                // in onCreate.
                String value = item.getValue().toString();//取第二段中的第15、16项
                String[] datas = value.split(" ");
                if(datas.length>2){
                    String[] datas2 = datas[1].split(",");
                    if(datas2.length>15){
                        String hotMax = datas2[14];
                        String coolMax = datas2[15];
                        if(!TextUtils.isEmpty(hotMax)){
                            //制热
                            hotMaxTep = Integer.parseInt(hotMax)/2-50;//最高制热温度
                            int hotSize = hotMaxTep-hotMinTep;
                            // Refilled in place, then the row listener is bound again, replacing
                            // the one from onCreate with the same behaviour over the new range.
                            hotTempList.clear();
                            for(int i =0;i<=hotSize;i++){
                                hotTempList.add(new DeviceField("C", hotMinTep+i, pid, this));
                            }
                            ///刷新后的数据源  根据之前用户的设定和最新的数据源，重新选定范围
                            second_llyt.setOnClickListener(view -> {///进入制热温度选择页面
                                checkSwitchState(switchDeviceField, ()-> {
                                int position = 0;
                                if (blankdeviceField2 != null ) {
                                    position = Integer.parseInt(blankdeviceField2.getValue().toString())-hotMinTep;
                                }
                                new SituationDeviceChooseModePopWin.Builder(AboutEngerPumpActivity.this, hotTempList, (position1, item2) -> {
                                    blankdeviceField2 = item2;
                                    second_tv.setText(item2.getShowStr()+"°C");
                                    if(blankdeviceField1!=null){
                                        showToast("制冷制热设定温度时只能设置一个");
                                    }
                                    blankdeviceField1 = null;
                                    first_tv.setText(R.string.situation_set_gosetting);
                                    toCheck();
                                })
                                        .setTitleName(getString(R.string.situation_about_deivce_hotset_tem))
                                        .setPosition(position)
                                        .setUnit("°C")
                                        .build().showPopWin(AboutEngerPumpActivity.this);
                                });
                            });
                        }
                        if(!TextUtils.isEmpty(coolMax)){
                            //制冷
                            coolMinTep = Integer.parseInt(coolMax)/2-50;//最低制冷温度
                            int coolSize = coolMaxTep-coolMinTep;
                            coolTempList.clear();
                            for(int i =0;i<=coolSize;i++){
                                coolTempList.add(new DeviceField("C", coolMinTep+i, pid, this));
                            }
                            first_llyt.setOnClickListener(view -> {///进入制冷温度选择页面
                                checkSwitchState(switchDeviceField, ()-> {
                                    int position = 0;
                                    if (blankdeviceField1 != null ) {
                                        // This uses the updated coolMinTep, so rows line up with
                                        // the rebuilt list.
                                        position = Integer.parseInt(blankdeviceField1.getValue().toString())-coolMinTep;
                                    }
                                    new SituationDeviceChooseModePopWin.Builder(AboutEngerPumpActivity.this, coolTempList, (position1, item1) -> {
                                        blankdeviceField1 = item1;
                                        first_tv.setText(item1.getShowStr()+"°C");
                                        if(blankdeviceField2!=null){
                                            showToast("制冷制热设定温度时只能设置一个");
                                        }
                                        blankdeviceField2 = null;
                                        second_tv.setText(R.string.situation_set_gosetting);
                                        toCheck();
                                    })
                                            .setTitleName(getString(R.string.situation_about_deivce_coolset_tem))
                                            .setPosition(position)
                                            .setUnit("°C")
                                            .build().showPopWin(AboutEngerPumpActivity.this);
                                });
                            });
                        }

                    }
                }
            }
        }

    }


    /**
     * 添加设备进活动选择  重新组装所有字段并保存
     */
    @Override
    public void toSave() {
        // Registers the device, then clears the list SituationManager returns for it and refills
        // it. Non-null selections go in the order switch, mode, cooling, heating, water, and an
        // unset item is simply left out.
        SituationManager.getInstance().addChooseDeviceList(deviceId);
        ArrayList<DeviceField> list = SituationManager.getInstance().getDeviceChooseModeData(deviceId);
        list.clear();
        if(switchDeviceField!=null){
            list.add(switchDeviceField);
        }
        if(modeField!=null){
            list.add(modeField);
        }
        if(blankdeviceField1!=null){
            list.add(blankdeviceField1);
        }
        if(blankdeviceField2!=null){
            list.add(blankdeviceField2);
        }
        if(blankdeviceField3!=null){
            list.add(blankdeviceField3);
        }
        // The editor is closed after opening the scene screen, so Back does not return here.
        startActivity(new Intent(this, CreatSituationActivity.class));
        finish();

    }


}
