/*
 * Runs a device settings screen in which each row shows one device value and, for a user whose
 * home role is 1, opens a picker or numeric dialog to change it. onCreate binds the views, builds
 * every option list and click handler, then connects to the device. refreshView copies reported
 * data points into the int fields and row texts, and calls setPumpView so the rows shown match the
 * current linkage mode and hardware type. Handlers write the same fields and send values through
 * setModeDataPoint, whose point numbers are the cases that intToString turns into JSON.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen class whose int fields mirror device data points. Both refreshView (device to screen) and
 * the click handlers (screen to device) write these fields, so the last writer wins until the next
 * report.
 */
@NavigationActivity.ActivityParams(title = R.string.more_setting, mode = 1, layout = R.layout.activity_setting_hosetexecutormore)
public class HostExecutorMoreSetting extends DeviceSettingActivity {
    //其他设置


    private int dataCount = 0;
    private LinearLayout status485_llyt,agreement485_llyt,baud_llyt,address485_llyt,chooseSource_llyt,pumpLinkage_llyt;//总开关485状态，协议，波特率，485地址，选择电源，水泵联动
    private TextView status_tv,agreement_tv,baud_tv,address_tv,chooseSource_tv,pumpLinkage_tv;//总开关485状态，协议，波特率，485地址,选择电源
    /**
     * Typed as plain View because only setVisibility is needed on these rows; these are the rows
     * setPumpView shows or hides.
     */
    private View delayed_whether_llyt,delayed_time_llyt,open_time_llyt,close_time_llyt,coldtemp_llyt,hottemp_llyt,xunhuan_llyt,dingwen_time_llyt; //关联是否延时，延时时间 间歇模式中的开启时间、关闭时间,取暖模式输出端次级开启最低温度,取暖模式次级关闭温度,工作模式,定温模式时长
    private TextView delayed_whether_tv,delayed_time_tv,open_time_tv,close_time_tv,coldtemp_tv,hottemp_tv,xunhuan_tv,dingwen_time_tv; //关联是否延时，延时时间 间歇模式中的开启时间、关闭时间,取暖模式输出端次级开启最低温度，取暖模式次级关闭温度,工作模式
    /**
     * Holds the most recently opened edit dialog so its confirm callback can read message_edt; the
     * 485-address and timed-mode dialogs share this one field, and each callback reads whatever
     * dialog was stored last.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
    /**
     * hardType starts at 0, so until point 87 is reported the linkage picker offers the
     * three-entry list; chooseSource also starts at 0, which matches the first heat-source entry.
     */
    private int status,agreement,baud,hardType=0,address,pumpLinkage,whetherDelayed,timeDelayed,openTime,closeTime,hotSetTemp,coldSetTemp,chooseSource=0,xunhuan_mode;//总开关485状态,485协议,波特率,硬件版本号,485地址,水泵联动模式,关联是否延时,延时时间,间歇模式开启时间,间歇模式关闭时间,取暖模式次级开启最低温度,取暖模式次级关闭温度,选择电源,工作模式
    /**
     * The device exchanges a position in this list, not the rate itself; point 7 = 3 means the
     * fourth entry, "9600".
     */
    public ArrayList<String> baudList = new ArrayList<>();//波特率

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every create, because the activity instance can be rebuilt.
        dataCount = 0;
        // Views must be bound before initListener, which calls setOnClickListener on them; the
        // other order would throw NullPointerException.
        initView();
        initListener();
        // Connecting last means no report can reach refreshView before the views and baudList
        // exist; refreshView indexes baudList for point 7.
        connectDevice();
        // listenReport is an inherited flag, set here after the connection has been started.
        listenReport = false;
    }

    /**
     * Builds the option lists once and attaches one click handler per row; calling it twice would
     * append duplicates to baudList, because baudList is a field.
     */
    private void initListener() {
        // Thirteen rates, positions 0 to 12; refreshView relies on the device reporting a position
        // within that range.
        baudList.add("1200");
        baudList.add("2400");
        baudList.add("4800");
        baudList.add("9600");
        baudList.add("14400");
        baudList.add("19200");
        baudList.add("38400");
        baudList.add("56000");
        baudList.add("57600");
        baudList.add("115200");
        baudList.add("128000");
        baudList.add("230400");
        baudList.add("256000");
        // Sends the picked position, not the rate: choosing "19200" sends 5 to point 7, while the
        // baud field keeps 19200 until the next refresh overwrites it with the position.
        baud_llyt.setOnClickListener(view -> {
            // Only role 1 may change settings; every other role gets a toast and the picker never
            // opens. Each handler below repeats this gate.
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            new CommonPickerPopWin.Builder(HostExecutorMoreSetting.this, options1 -> {
                baud = Integer.parseInt(baudList.get(options1));
                setModeDataPoint(7, options1);
                baud_tv.setText(baudList.get(options1));
            }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm))
                    .dataList(baudList).viewTextTitle(getString(R.string.device_management_device_485baud_host_executor)).build().showPopWin(HostExecutorMoreSetting.this);
        });

        address485_llyt.setOnClickListener(view -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            // Opens a numeric-input dialog; on confirm the typed text is checked and, if valid,
            // sent to point 8 and shown at once, without waiting for the device to confirm.
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(HostExecutorMoreSetting.this, getString(R.string.device_management_device_host_executor_set_485address), null,
                    getString(R.string.device_management_device_host_executor_set_485address_hint), getString(R.string.confirm), () -> {
                String password = twoButtonEdtAlertDialog.message_edt.getText().toString();
                // Empty input closes the dialog silently and sends nothing.
                if(!TextUtils.isEmpty(password)){
                    try {
                        int err = Integer.parseInt(password);
                        //设置范围1-255
                        if(err>0 && err<=255){
                            setModeDataPoint(8, password);
                            address_tv.setText(password);
                        }else{
                            showToast("不支持1~255以外的非整数");
                        }
                    } catch (Exception e) {

                    }
                }
            }, getString(R.string.cancel), () -> {
            }).setInPutTypt(InputType.TYPE_CLASS_NUMBER);
        });

        // Two heat-source options whose position (0 or 1) is the value of point 17; refreshView
        // maps 0 to the first label and any other value to the second.
        ArrayList<String> chooseSourceList = new ArrayList<>();
        chooseSourceList.add("单热源");
        chooseSourceList.add("双热源");
        chooseSource_llyt.setOnClickListener(view -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            new CommonPickerPopWin.Builder(HostExecutorMoreSetting.this, options1 -> {
                chooseSource = options1;
                chooseSource_tv.setText(chooseSourceList.get(options1));
                // The label is updated before the send, so the row shows the choice even if the
                // send later fails.
                setModeDataPoint(17, options1);
            }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm))
                    .dataList(chooseSourceList).viewTextTitle(getString(R.string.device_management_device_host_executor_choose_source)).build().showPopWin(HostExecutorMoreSetting.this);
        });

        pumpLinkage_llyt.setOnClickListener(view -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            // The set of linkage modes depends on the hardware type: type 1 offers no picker, type
            // 0 offers modes 0 to 2, type 2 offers modes 0 to 6, and any other type builds an
            // empty list and returns at the size check.
            ArrayList<String> list = new ArrayList<String>();
            if(hardType == 1){
                return;
            }else if(hardType == 0){
                // The leading spaces are part of the label text, and the picked label is copied
                // as-is into pumpLinkage_tv.
                list.add("  "+getString(R.string.device_management_device_host_executor_pump_linkage_independently));
                list.add(" "+getString(R.string.device_management_device_host_executor_pump_linkage_follow));
                list.add("  "+getString(R.string.device_management_device_host_executor_pump_linkage_intermission));
            }else if(hardType == 2){
                list.add("  "+getString(R.string.device_management_device_host_executor_pump_linkage_independently));
                list.add(" "+getString(R.string.device_management_device_host_executor_pump_linkage_follow));
                list.add("  "+getString(R.string.device_management_device_host_executor_pump_linkage_intermission));
                list.add("   "+getString(R.string.device_management_device_host_executor_pump_linkage_mode3));
                list.add(getString(R.string.device_management_device_host_executor_pump_linkage_mode4));
                list.add(" "+getString(R.string.device_management_device_host_executor_pump_linkage_mode5));
                list.add("   "+getString(R.string.device_management_device_host_executor_pump_linkage_mode6));
            }
            if(list.size() == 0){
                return;
            }
            new CommonPickerPopWin.Builder(HostExecutorMoreSetting.this, options1 -> {
                // The picker position is the mode number itself, so it goes straight to point 9
                // and into setPumpView, which reveals that mode's sub-settings right away.
                pumpLinkage = options1;
                pumpLinkage_tv.setText(list.get(options1));
                setModeDataPoint(9, options1);
                setPumpView(pumpLinkage);
            }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm))
                    .dataList(list).viewTextTitle(getString(R.string.device_management_device_host_executor_pump_linkage)).build().showPopWin(HostExecutorMoreSetting.this);
        });

        delayed_whether_llyt.setOnClickListener(view -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            // Position 0 is "no" and 1 is "yes", sent as is to point 10; refreshView shows "yes"
            // for any value above 0.
            ArrayList<String> list = new ArrayList<>();
            list.add(getString(R.string.device_management_device_no));
            list.add(getString(R.string.device_management_device_yes));
            new CommonPickerPopWin.Builder(HostExecutorMoreSetting.this, options1 -> {
                whetherDelayed = options1;
                delayed_whether_tv.setText(list.get(options1));
                setModeDataPoint(10, options1);
            }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm))
                    .dataList(list).viewTextTitle(getString(R.string.device_management_device_host_executor_pump_linkage_delayed_whether)).build().showPopWin(HostExecutorMoreSetting.this);
        });

        // Delay choices run from 30 to 180 seconds in steps of 10, sixteen entries, so position 9
        // passed below is the "120" entry.
        ArrayList<String> delayed_time_list = new ArrayList<>();
        delayed_time_list.add("30");
        delayed_time_list.add("40");
        delayed_time_list.add("50");
        delayed_time_list.add("60");
        delayed_time_list.add("70");
        delayed_time_list.add("80");
        delayed_time_list.add("90");
        delayed_time_list.add("100");
        delayed_time_list.add("110");
        delayed_time_list.add("120");
        delayed_time_list.add("130");
        delayed_time_list.add("140");
        delayed_time_list.add("150");
        delayed_time_list.add("160");
        delayed_time_list.add("170");
        delayed_time_list.add("180");
        delayed_time_llyt.setOnClickListener(view -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            new CommonPickerPopWin.Builder(HostExecutorMoreSetting.this, options1 -> {
                // Unlike the other pickers this one sends the entry text, e.g. "120", not its
                // position; intToString puts dataValue into the JSON unquoted, so "120" and 120
                // give the same number there.
                timeDelayed = Integer.parseInt(delayed_time_list.get(options1));
                delayed_time_tv.setText(delayed_time_list.get(options1)+getString(R.string.second));
                setModeDataPoint(11, delayed_time_list.get(options1));
            }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm))
                    .dataList(delayed_time_list).setCommonPos(9).viewTextTitle(getString(R.string.device_management_device_host_executor_pump_linkage_delayed_time)).build().showPopWin(HostExecutorMoreSetting.this);
        });

        ArrayList<String> open_time_list = new ArrayList<>();
        // Minutes 1 to 30 (i < 31); the position 1 passed to setCommonPos below is the "2" entry.
        for(int i=1;i<31;i++){
            open_time_list.add(i+"");
        }
        open_time_llyt.setOnClickListener(view -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            new CommonPickerPopWin.Builder(HostExecutorMoreSetting.this, options1 -> {
                open_time_tv.setText(open_time_list.get(options1)+getString(R.string.min));
                openTime=Integer.parseInt(open_time_list.get(options1));
                // Sends the minute count itself, not the position: position 4 becomes openTime 5
                // and is sent to point 13.
                setModeDataPoint(13, openTime);
            }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm))
                    .dataList(open_time_list).viewTextTitle(getString(R.string.device_management_device_host_executor_pump_linkage_intermission_open_time)).setCommonPos(1).build().showPopWin(HostExecutorMoreSetting.this);
        });

        ArrayList<String> close_time_list = new ArrayList<>();
        // Minutes 1 to 60; the position 29 passed below is the "30" entry.
        for(int i=1;i<61;i++){
            close_time_list.add(i+"");
        }
        close_time_llyt.setOnClickListener(view -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            new CommonPickerPopWin.Builder(HostExecutorMoreSetting.this, options1 -> {
                close_time_tv.setText(close_time_list.get(options1)+getString(R.string.min));
                closeTime=Integer.parseInt(close_time_list.get(options1));
                setModeDataPoint(14, closeTime);
            }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm))
                    .dataList(close_time_list).viewTextTitle(getString(R.string.device_management_device_host_executor_pump_linkage_intermission_close_time)).setCommonPos(29).build().showPopWin(HostExecutorMoreSetting.this);
        });

        dingwen_time_llyt.setOnClickListener(v -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            // The typed text is kept in a local named address and reused for the row label when
            // the send succeeds.
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(HostExecutorMoreSetting.this, getString(R.string.device_management_device_host_executor_pump_linkage_mode_dingwentime), "",
                    getString(R.string.device_management_device_host_executor_pump_linkage_mode_dingwentime_tip), InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm), () -> {
                        String address = twoButtonEdtAlertDialog.message_edt.getText().toString();
                        // -1 stays as the value when parsing fails, so input like "abc" falls
                        // outside the range and gets the invalid-input toast instead of being
                        // dropped silently.
                        int err = -1;
                        try {
                            err = Integer.parseInt(address);
                        } catch (Exception e) {

                        }
                        // Accepts 30 to 120 inclusive: "45" is sent as 45 to point 19, "20" and
                        // "121" are rejected.
                        if(err>=30 && err<=120){
                            // Unlike the other rows, the label changes only in onComplete, after
                            // the device reports success; onError leaves the old text and shows
                            // nothing.
                            setModeDataPoint(19, err, new XLinkTaskListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onComplete(Object o) {
                                    showToast("设置成功");
                                    dingwen_time_tv.setText(address+"分钟");
                                }

                                @Override
                                public void onError(XLinkCoreException e) {
                                }
                            });
                        }else{
                            showToast("输入值不合法");
                        }
                    }, getString(R.string.cancel), () -> {
                    });
        });

        ArrayList<String> coldtempList = new ArrayList<>();
        // Temperatures 5 to 25, 21 entries; the position 10 passed below is the "15" entry, and
        // the parsed degrees, not the position, go to point 16.
        for(int i=5;i<=25;i++){
            coldtempList.add(i+"");
        }
        coldtemp_llyt.setOnClickListener(v -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            new CommonPickerPopWin.Builder(HostExecutorMoreSetting.this, options1 -> {
                coldtemp_tv.setText(coldtempList.get(options1)+"℃");
                coldSetTemp = Integer.parseInt(coldtempList.get(options1));
                setModeDataPoint(16, coldSetTemp);
            }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm))
                    .dataList(coldtempList).viewTextTitle(getString(R.string.device_management_device_host_executor_pump_linkage_mode_coldtemp)).setCommonPos(10).build().showPopWin(HostExecutorMoreSetting.this);
        });

        // Position 0 or 1 is the value of point 18, and refreshView maps 0 to the first label and
        // any other value to the second.
        ArrayList<String> xunhuan_list = new ArrayList<>();
        xunhuan_list.add("触发仅一次5分钟");
        xunhuan_list.add("触发一次循环");
        xunhuan_llyt.setOnClickListener(v -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            new CommonPickerPopWin.Builder(HostExecutorMoreSetting.this, options1 -> {
                xunhuan_mode=options1;
                xunhuan_tv.setText(xunhuan_list.get(options1));
                setModeDataPoint(18, options1);
                // Rerun after the change because in mode 6 the timed-duration row appears only
                // when hardType is 2 and xunhuan_mode is 1, and xunhuan_mode has just changed.
                setPumpView(pumpLinkage);
            }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm))
                    .dataList(xunhuan_list).viewTextTitle(getString(R.string.device_management_device_host_executor_pump_linkage_mode_xunhuan)).setCommonPos(0).build().showPopWin(HostExecutorMoreSetting.this);
        });

        ArrayList<String> hottempList = new ArrayList<>();
        // Temperatures 30 to 60, 31 entries; the position 1 passed below is the "31" entry, and
        // the parsed degrees go to point 15.
        for(int i=30;i<=60;i++){
            hottempList.add(i+"");
        }
        hottemp_llyt.setOnClickListener(v -> {
            if(FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            new CommonPickerPopWin.Builder(HostExecutorMoreSetting.this, options1 -> {
                hottemp_tv.setText(hottempList.get(options1)+"℃");
                hotSetTemp = Integer.parseInt(hottempList.get(options1));
                setModeDataPoint(15, hotSetTemp);
            }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm))
                    .dataList(hottempList).viewTextTitle(getString(R.string.device_management_device_host_executor_pump_linkage_mode_hottemp)).setCommonPos(1).build().showPopWin(HostExecutorMoreSetting.this);
        });
    }

    /**
     * Binds every row and its value text by id; setPumpView and all handlers dereference these
     * fields, so this must run first.
     */
    private void initView() {
        status485_llyt = findViewById(R.id.activity_devicesetting_host_executor_485_status_llyt);
        status_tv = findViewById(R.id.activity_devicesetting_device_status_tv);
        agreement485_llyt = findViewById(R.id.activity_devicesetting_host_executor_485_agreement_llyt);
        agreement_tv = findViewById(R.id.activity_devicesetting_device_agreement_tv);
        baud_llyt = findViewById(R.id.activity_devicesetting_host_executor_baud_llyt);
        baud_tv = findViewById(R.id.activity_devicesetting_host_executor_baud_tv);
        address485_llyt = findViewById(R.id.activity_devicesetting_host_executor_485address_llyt);
        address_tv = findViewById(R.id.activity_devicesetting_host_executor_485address_tv);
        chooseSource_llyt = findViewById(R.id.activity_devicesetting_host_executor_choose_source_llyt);
        chooseSource_tv = findViewById(R.id.activity_devicesetting_host_executor_choose_source_tv);
        pumpLinkage_llyt = findViewById(R.id.activity_devicesetting_host_executor_pump_linkage_llyt);
        pumpLinkage_tv = findViewById(R.id.activity_devicesetting_host_executor_pump_linkage_tv);

        delayed_whether_llyt = findViewById(R.id.activity_devicesetting_host_executor_delayed_whether_llyt);
        delayed_whether_tv = findViewById(R.id.activity_devicesetting_host_executor_delayed_whether_tv);
        delayed_time_llyt = findViewById(R.id.activity_devicesetting_host_executor_delayed_time_llyt);
        delayed_time_tv = findViewById(R.id.activity_devicesetting_host_executor_delayed_time_tv);
        open_time_llyt = findViewById(R.id.activity_devicesetting_host_executor_open_time_llyt);
        open_time_tv = findViewById(R.id.activity_devicesetting_host_executor_open_time_tv);
        close_time_llyt = findViewById(R.id.activity_devicesetting_host_executor_close_time_llyt);
        close_time_tv = findViewById(R.id.activity_devicesetting_host_executor_close_time_tv);
        xunhuan_llyt = findViewById(R.id.activity_devicesetting_host_executor_mode_xunhuan_llyt);
        xunhuan_tv = findViewById(R.id.activity_devicesetting_host_executor_mode_xunhuan_tv);
        dingwen_time_llyt = findViewById(R.id.activity_devicesetting_host_executor_mode_dingwen_time_llyt);
        dingwen_time_tv = findViewById(R.id.activity_devicesetting_host_executor_mode_dingwen_time_tv);
        coldtemp_llyt = findViewById(R.id.activity_devicesetting_host_executor_mode_coldtemp_llyt);
        coldtemp_tv = findViewById(R.id.activity_devicesetting_host_executor_mode_coldtemp_tv);
        hottemp_llyt = findViewById(R.id.activity_devicesetting_host_executor_mode_hottemp_llyt);
        hottemp_tv = findViewById(R.id.activity_devicesetting_host_executor_mode_hottemp_tv);
    }


    /**
     * Shows or hides the eight sub-setting rows for a linkage mode and returns that mode's label.
     * For any mode outside 0 to 6 it returns "" and leaves every row as it was. Only the point-9
     * branch of refreshView uses the returned title; the other callers call it just for the
     * visibility change.
     */
    private String setPumpView(int pumpLinkage) {
        String title = "";
        // Mode 0 hides every sub-setting row.
        if(pumpLinkage == 0){
            title = getString(R.string.device_management_device_host_executor_pump_linkage_independently);
            delayed_whether_llyt.setVisibility(View.GONE);
            delayed_time_llyt.setVisibility(View.GONE);
            open_time_llyt.setVisibility(View.GONE);
            close_time_llyt.setVisibility(View.GONE);
            xunhuan_llyt.setVisibility(View.GONE);
            dingwen_time_llyt.setVisibility(View.GONE);
            coldtemp_llyt.setVisibility(View.GONE);
            hottemp_llyt.setVisibility(View.GONE);
        }else if(pumpLinkage == 1){
            title = getString(R.string.device_management_device_host_executor_pump_linkage_follow);
            delayed_whether_llyt.setVisibility(View.VISIBLE);
            delayed_time_llyt.setVisibility(View.VISIBLE);
            open_time_llyt.setVisibility(View.GONE);
            close_time_llyt.setVisibility(View.GONE);
            xunhuan_llyt.setVisibility(View.GONE);
            dingwen_time_llyt.setVisibility(View.GONE);
            coldtemp_llyt.setVisibility(View.GONE);
            hottemp_llyt.setVisibility(View.GONE);
        }else if(pumpLinkage == 2){
            title = getString(R.string.device_management_device_host_executor_pump_linkage_intermission);
            delayed_whether_llyt.setVisibility(View.GONE);
            delayed_time_llyt.setVisibility(View.GONE);
            open_time_llyt.setVisibility(View.VISIBLE);
            close_time_llyt.setVisibility(View.VISIBLE);
            xunhuan_llyt.setVisibility(View.GONE);
            dingwen_time_llyt.setVisibility(View.GONE);
            coldtemp_llyt.setVisibility(View.GONE);
            hottemp_llyt.setVisibility(View.GONE);
        }else if(pumpLinkage == 3){
            title = getString(R.string.device_management_device_host_executor_pump_linkage_mode3);
            delayed_whether_llyt.setVisibility(View.GONE);
            delayed_time_llyt.setVisibility(View.GONE);
            open_time_llyt.setVisibility(View.GONE);
            close_time_llyt.setVisibility(View.GONE);
            xunhuan_llyt.setVisibility(View.GONE);
            dingwen_time_llyt.setVisibility(View.GONE);
            coldtemp_llyt.setVisibility(View.VISIBLE);
            hottemp_llyt.setVisibility(View.VISIBLE);
        }else if(pumpLinkage == 4){
            title = getString(R.string.device_management_device_host_executor_pump_linkage_mode4);
            delayed_whether_llyt.setVisibility(View.VISIBLE);
            delayed_time_llyt.setVisibility(View.VISIBLE);
            open_time_llyt.setVisibility(View.GONE);
            close_time_llyt.setVisibility(View.GONE);
            xunhuan_llyt.setVisibility(View.GONE);
            dingwen_time_llyt.setVisibility(View.GONE);
            coldtemp_llyt.setVisibility(View.GONE);
            hottemp_llyt.setVisibility(View.GONE);
        }else if(pumpLinkage == 5){
            title = getString(R.string.device_management_device_host_executor_pump_linkage_mode5);
            delayed_whether_llyt.setVisibility(View.VISIBLE);
            close_time_llyt.setVisibility(View.GONE);
            open_time_llyt.setVisibility(View.GONE);
            delayed_time_llyt.setVisibility(View.VISIBLE);
            xunhuan_llyt.setVisibility(View.GONE);
            dingwen_time_llyt.setVisibility(View.GONE);
            coldtemp_llyt.setVisibility(View.GONE);
            hottemp_llyt.setVisibility(View.GONE);
        }else if(pumpLinkage == 6){
            title = getString(R.string.device_management_device_host_executor_pump_linkage_mode6);
            delayed_whether_llyt.setVisibility(View.GONE);
            delayed_time_llyt.setVisibility(View.GONE);
            open_time_llyt.setVisibility(View.GONE);
            close_time_llyt.setVisibility(View.GONE);
            xunhuan_llyt.setVisibility(View.VISIBLE);
            // Both conditions are needed: with hardType 2 and xunhuan_mode 1 the timed-duration
            // row appears; hardType 0 or xunhuan_mode 0 hides it.
            if(hardType == 2 && xunhuan_mode == 1){
                dingwen_time_llyt.setVisibility(View.VISIBLE);
            }else{
                dingwen_time_llyt.setVisibility(View.GONE);
            }
            coldtemp_llyt.setVisibility(View.GONE);
            hottemp_llyt.setVisibility(View.VISIBLE);
        }
        return title;
    }

    /**
     * Ignores both parameters and re-reads the device's full data point list every time, so each
     * call redraws every known point, not only the changed ones.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean b) {
        // device is inherited and may still be null before the connection is made; then nothing is
        // drawn.
        if (device != null) {
            List<XLinkDataPoint> dataPointList = device.getDataPoints();
            for (XLinkDataPoint dataPoint : dataPointList) {
                // Each value is a JSON text whose "value" key holds the number; a missing key
                // gives 0 through optInt, and a JSONException also leaves 0, so a point that
                // cannot be parsed is still handled in the switch as 0.
                int value = 0;
                try {
                    String valueString = dataPoint.getValue().toString();
                    JSONObject object = new JSONObject(valueString);
                    value = object.optInt("value");
                    LogUtils.e("示例甲测试日志1","refreshView: ="+dataPoint.getIndex()+"value="+value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Points are matched by index, and indexes not listed below are skipped. Each
                // index here is the setModeDataPoint number, two higher than the "index" in the
                // JSON that intToString builds.
                int index = dataPoint.getIndex();
                switch (index) {
                    // Any positive value counts as online (blue); 0 or a parse failure shows
                    // offline in red.
                    case 46:
                        status = value;
                        if(status>0){
                            status_tv.setText(getString(R.string.online));
                            status_tv.setTextColor(getResources().getColor(R.color.BLUE_20));
                        }else{
                            status_tv.setTextColor(getResources().getColor(R.color.text_red_color));
                            status_tv.setText(getString(R.string.offline));
                        }
                        break;
                    // Values 0, 1 and 2 each have a label; anything else blanks the text.
                    case 12:
                        agreement = value;
                        String agreementTitle = "";
                        if (agreement == 0) {
                            agreementTitle = "示例甲";
                        } else if (agreement == 1) {
                            agreementTitle = "示例乙";
                        } else if (agreement == 2) {
                            agreementTitle = "示例丙";
                        }
                        agreement_tv.setText(agreementTitle);
                        break;
                    // The value is a position in baudList, e.g. 3 shows "9600"; a value of 13 or
                    // more would throw IndexOutOfBoundsException from get.
                    case 7:
                        baud = value;
                        baud_tv.setText("" + baudList.get(baud));
                        break;
                    case 8:
                        address = value;
                        address_tv.setText("" + address);
                        break;
                    case 17:
                        chooseSource = value;
                        chooseSource_tv.setText(chooseSource==0?"单热源":"双热源");
                        break;
                    // Refreshes visibility with the current pumpLinkage, because mode 6 depends on
                    // hardType; when points arrive in any order, whichever of 9, 18 or 87 comes
                    // last leaves the rows correct.
                    case 87:
                        hardType = value;
                        setPumpView(pumpLinkage);
                        break;
                    // The only branch that uses setPumpView's title; a mode outside 0 to 6 leaves
                    // the row text blank.
                    case 9:
                        pumpLinkage = value;
                        String title = setPumpView(pumpLinkage);
                        pumpLinkage_tv.setText(title);
                        break;
                    case 10:
                        whetherDelayed = value;
                        delayed_whether_tv.setText(value > 0 ? getString(R.string.device_management_device_yes) : getString(R.string.device_management_device_no));
                        break;
                    case 11:
                        timeDelayed = value;
                        delayed_time_tv.setText(timeDelayed+getString(R.string.second));
                        break;
                    case 13:
                        openTime = value;
                        open_time_tv.setText(openTime+getString(R.string.min));
                        break;
                    case 14:
                        closeTime = value;
                        close_time_tv.setText(closeTime+getString(R.string.min));
                        break;
                    // Stores the cycle mode before setPumpView so the mode-6 timed row reads the
                    // new value.
                    case 18:
                        xunhuan_mode = value;
                        xunhuan_tv.setText(value==0?"触发仅一次5分钟":"触发一次循环");
                        setPumpView(pumpLinkage);
                        break;
                    // Only the label is updated; no field keeps this duration.
                    case 19:
                        dingwen_time_tv.setText(value+getString(R.string.min));
                        break;
                    case 15:
                        hotSetTemp = value;
                        hottemp_tv.setText(hotSetTemp+"℃");
                        break;
                    case 16:
                        coldSetTemp = value;
                        coldtemp_tv.setText(coldSetTemp+"℃");
                        break;
                }
            }
        }
    }

    /**
     * Maps a setModeDataPoint number to a JSON command, where the device index is always that
     * number minus 2 (7 gives 5, 19 gives 17, 85 gives 83) and size is 2. Any number not listed
     * returns "".
     */
    @Override
    public String intToString(int value, Object dataValue) {
        String key = "";
        switch (value) {
            case 7:
                // dataValue is joined with string concatenation, so intToString(7, 3) gives
                // {"index":5,"value":3, "size":2} apart from spacing, and a String such as "120"
                // ends up unquoted as a JSON number.
                key = " {\"index\":5,\"value\":" + dataValue + ", \"size\":2}";
                break;
            case 8:
                key = " {\"value\":" + dataValue + ", \"size\":2, \"index\":6}";
                break;
            case 9:
                key = "{\"index\":7,\"value\":" + dataValue + ", \"size\":2}";
                break;
            case 10:
                key = " {\"index\":8,\"value\":" + dataValue + ", \"size\":2}";
                break;
            case 11:
                key = "{\"index\":9, \"value\":" + dataValue + ", \"size\":2}";
                break;
            case 13:
                key = "{\"index\":11, \"value\":" + dataValue + ", \"size\":2}";
                break;
            case 14:
                key = "{\"index\":12, \"value\":" + dataValue + ", \"size\":2}";
                break;
            case 15:
                key = "{\"index\":13, \"value\":" + dataValue + ", \"size\":2}";
                break;
            case 16:
                key = "{\"index\":14, \"value\":" + dataValue + ", \"size\":2}";
                break;
            case 17:
                key = "{\"index\":15, \"value\":" + dataValue + ", \"size\":2}";
                break;
            case 18:
                key = "{\"index\":16, \"value\":" + dataValue + ", \"size\":2}";
                break;
            case 19:
                key = "{\"index\":17, \"value\":" + dataValue + ", \"size\":2}";
                break;
            // This case ignores dataValue and always sends value 2.
            case 85:
                key = "{\"index\":83, \"value\":2,\"size\":2}";
                break;
            default:
                break;
        }
        return key;
    }
}
