/*
 * Shows a settings page for a water purifier and keeps each setting's label in step with a
 * numbered device data point. Incoming data point lists go through refreshView into initData,
 * which picks a label by data point index and formats the value, with the two clock times unpacked
 * from hour and minute bytes. Tapping a row opens either a numeric edit dialog with a fixed
 * accepted range or a bottom-sheet hour and minute picker. In both cases the value is written
 * through setModeDataPoint2, and the label changes only in that write's onComplete callback. The
 * picker shares the Hour and Min fields and the hours and mins item lists built in onCreate, so
 * onCreate must finish before any row is tapped.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.WheelView;
import com.ralralio.homecontroller.view.wheelviewbean.ExtendString;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The annotation supplies the layout, the title string and the mode that the navigation base class
 * uses when it builds the screen; the class body only wires views and data points.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_centralwaterpurifier_moresetting, title = R.string.more_setting, mode = 1)
public class CentralWaterPurifierMoreSettingActivity extends DeviceSettingActivity {

    /**
     * Each setting has a tappable row (the _llyt views) that opens its editor and a TextView (the
     * _tv views) that shows the current value; initView fills both sets.
     */
    private View settime_llyt,flushingInterval_llyt,production_llyt,flushing_start_time_llyt,backwashTime_llyt,positiveFlushing_time_llyt,leakageProtection_llyt,leakageProtection_time_llyt;
    private TextView settime_tv,flushingInterval_tv,production_tv,flushing_start_time_tv,backwashTime_tv,positiveFlushing_time_tv,leakageProtection_tv,leakageProtection_time_tv;
    /**
     * Its width and height size the picker window when it is first built, so initView must run
     * before showTimeWindow.
     */
    public LinearLayout root;
    /**
     * Hour and Min hold the picker's current hour and minute in decimal. The wheel listeners write
     * them, and the confirm handler and the success callbacks read them.
     */
    public int Hour = 0,Min = 0;
    /**
     * These are built once in onCreate: 24 hour labels "00" to "23" and 60 minute labels "00" to
     * "59". Every picker reuses them as its wheel items.
     */
    public ArrayList<WheelView.ItemData> hours, mins;
    /**
     * Each edit-dialog row overwrites this field, and that row's confirm callback reads the typed
     * text from it, so the callback always sees the dialog that was opened last.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before listeners are attached, because initListener calls
        // setOnClickListener on the fields that initView fills.
        initView();
        initListener();
        // Current values are requested only when a device is attached and reports online.
        // Otherwise the labels keep their layout text until refreshView receives data.
        if(null!=device && device.getXDevice().isOnline()){
            getDeviceDataPoint();
        }
        hours = new ArrayList<>();
        // Single-digit hours get a leading zero, so index i always shows two characters, for
        // example 7 becomes "07".
        for (int i = 0; i < 24; i++) {
            hours.add(new ExtendString(i < 10 ? "0" + i : "" + i));
        }
        mins = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mins.add(new ExtendString(i < 10 ?"0" + i + "" : i + ""));
        }
    }
    private void initListener() {
        // This row opens the clock picker in mode 1 (device time, data point 4) without the
        // admin-role check that the other rows apply.
        settime_llyt.setOnClickListener(view -> showTimeWindow(1));
        flushingInterval_llyt.setOnClickListener(view -> {
            // Only role 1 may change these settings. Any other role gets a toast, and no dialog is
            // opened.
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            // The dialog opens empty and accepts digits and a decimal point. The confirm lambda
            // runs later, when the user presses confirm.
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_moresetting_centralwaterpurifier_water_flushing_interval), "",
                    getString(R.string.device_moresetting_centralwaterpurifier_water_flushing_interval_tip),InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, getString(R.string.confirm), () -> {
                        // The text is read when confirm is pressed, so it reflects what the user
                        // typed into the dialog stored in twoButtonEdtAlertDialog.
                        String address = twoButtonEdtAlertDialog.message_edt.getText().toString();
                        // -1 is the value used when parsing fails, and it is outside the accepted
                        // range. Empty input or a decimal such as "2.5" throws in parseInt, keeps
                        // -1 and ends in the invalid-input toast.
                        int addr = -1;
                        try {
                            addr = Integer.parseInt(address);
                        } catch (Exception e) {
                        }
                        // Accepted range for the flushing interval is 0 to 40 inclusive; 41 or -3
                        // is rejected without contacting the device.
                        if(addr >= 0 && addr <= 40){
                            // The value is written to data point 23 as USHORT. The label changes
                            // only in onComplete and shows the typed text, so "07" is sent as 7
                            // but displayed as "07" until the next refresh.
                            setModeDataPoint2(23,addr,DataPointValueType.USHORT, new XLinkTaskListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(Object o) {
                                    CentralWaterPurifierMoreSettingActivity.this.showToast("设置成功");
                                    flushingInterval_tv.setText(""+address);
                                }

                                @Override
                                public void onError(XLinkCoreException e) {
                                    CentralWaterPurifierMoreSettingActivity.this.showToast("设置失败");
                                }
                            });
                        }else{
                            showToast("输入值不合法");
                        }
                    }, getString(R.string.cancel), () -> {
                    });
        });
        // Same dialog flow as the flushing interval, with its own title, hint, range and data
        // point.
        production_llyt.setOnClickListener(view -> {
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_moresetting_centralwaterpurifier_water_water_production), "",
                    getString(R.string.device_moresetting_centralwaterpurifier_water_water_production_tip),InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, getString(R.string.confirm), () -> {
                        String address = twoButtonEdtAlertDialog.message_edt.getText().toString();
                        int addr = -1;
                        try {
                            addr = Integer.parseInt(address);
                        } catch (Exception e) {
                        }
                        // Water production accepts 0 to 10000. That fits in USHORT and also in the
                        // signed short that initData reads back, so 10000 displays as "10000".
                        if(addr >= 0 && addr <= 10000){
                            // Data point 41 receives the value; initData renders the same index
                            // into production_tv.
                            setModeDataPoint2(41,addr,DataPointValueType.USHORT, new XLinkTaskListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(Object o) {
                                    CentralWaterPurifierMoreSettingActivity.this.showToast("设置成功");
                                    production_tv.setText(""+address);
                                }

                                @Override
                                public void onError(XLinkCoreException e) {
                                    CentralWaterPurifierMoreSettingActivity.this.showToast("设置失败");
                                }
                            });
                        }else{
                            showToast("输入值不合法");
                        }
                    }, getString(R.string.cancel), () -> {
                    });
        });
        // The flushing start time uses the clock picker in mode 2, which writes data point 5 after
        // the role check passes.
        flushing_start_time_llyt.setOnClickListener(view -> {
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            showTimeWindow(2);
        });
        // Backwash time follows the same dialog flow, with the range 0 to 99 and data point 15.
        backwashTime_llyt.setOnClickListener(view -> {
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_moresetting_centralwaterpurifier_water_backwash_time), "",
                    getString(R.string.device_moresetting_centralwaterpurifier_water_backwash_time_tip),InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, getString(R.string.confirm), () -> {
                        String address = twoButtonEdtAlertDialog.message_edt.getText().toString();
                        int addr = -1;
                        try {
                            addr = Integer.parseInt(address);
                        } catch (Exception e) {
                        }
                        // 0 and 99 are both accepted, and 100 is rejected.
                        if(addr >= 0 && addr <= 99){
                            // initData reads index 15 back into backwashTime_tv as a plain
                            // integer.
                            setModeDataPoint2(15,addr,DataPointValueType.USHORT, new XLinkTaskListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(Object o) {
                                    CentralWaterPurifierMoreSettingActivity.this.showToast("设置成功");
                                    backwashTime_tv.setText(""+address);
                                }

                                @Override
                                public void onError(XLinkCoreException e) {
                                    CentralWaterPurifierMoreSettingActivity.this.showToast("设置失败");
                                }
                            });
                        }else{
                            showToast("输入值不合法");
                        }
                    }, getString(R.string.cancel), () -> {
                    });
        });
        // Positive flushing time follows the same dialog flow as backwash time, with the range 0
        // to 99 and data point 21.
        positiveFlushing_time_llyt.setOnClickListener(view -> {
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_moresetting_centralwaterpurifier_water_positive_flushing_time), "",
                    getString(R.string.device_moresetting_centralwaterpurifier_water_positive_flushing_time_tip),InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, getString(R.string.confirm), () -> {
                        String address = twoButtonEdtAlertDialog.message_edt.getText().toString();
                        int addr = -1;
                        try {
                            addr = Integer.parseInt(address);
                        } catch (Exception e) {
                        }
                        if(addr >= 0 && addr <= 99){
                            // initData reads index 21 back into positiveFlushing_time_tv.
                            setModeDataPoint2(21,addr,DataPointValueType.USHORT, new XLinkTaskListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(Object o) {
                                    CentralWaterPurifierMoreSettingActivity.this.showToast("设置成功");
                                    positiveFlushing_time_tv.setText(""+address);
                                }

                                @Override
                                public void onError(XLinkCoreException e) {
                                    CentralWaterPurifierMoreSettingActivity.this.showToast("设置失败");
                                }
                            });
                        }else{
                            showToast("输入值不合法");
                        }
                    }, getString(R.string.cancel), () -> {
                    });
        });
        // Leakage protection is the only setting parsed as a decimal. The dialog shows a message
        // and hint in place of the empty message used by most rows.
        leakageProtection_llyt.setOnClickListener(view -> {
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_moresetting_centralwaterpurifier_water_leakage_protection), getString(R.string.device_control_softwater_setting_instantaneous_flow_tip), getString(R.string.device_control_softwater_setting_instantaneous_flow_hint),InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, getString(R.string.confirm), () -> {
                String address = twoButtonEdtAlertDialog.message_edt.getText().toString();
                // Double.parseDouble takes "1.5" or ".5". Empty or non-numeric text keeps -1 and
                // is rejected by the range check.
                double addr = -1;
                try {
                    addr = Double.parseDouble(address);
                } catch (Exception e) {
                }
                if(addr >= 0 && addr <= 166.65){
                    // The device holds this value in hundredths, so the upper bound of 166.65
                    // becomes 16665, which fits both USHORT and the signed short initData reads
                    // back. The value is rounded to the nearest hundredth: 1.239 is sent as 124.
                    // Example: 1.5 is sent as 150 and read back as "1.50".
                    setModeDataPoint2(7,(int) Math.round(addr * 100),DataPointValueType.USHORT, new XLinkTaskListener() {
                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onComplete(Object o) {
                            CentralWaterPurifierMoreSettingActivity.this.showToast("设置成功");
                            // The label shows the text as typed, so "1.239" stays on screen until
                            // a refresh renders the stored 124 as "1.24".
                            leakageProtection_tv.setText("" + address);
                        }
                        @Override
                        public void onError(XLinkCoreException e) {
                            CentralWaterPurifierMoreSettingActivity.this.showToast("设置失败");
                        }
                    });
                }else{
                    showToast("输入值不合法");
                }
            }, getString(R.string.cancel), () -> {
            });
        });

        // Leakage protection time follows the same dialog flow, with the range 0 to 120 and data
        // point 6.
        leakageProtection_time_llyt.setOnClickListener(view -> {
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1){
                showToast(getString(R.string.adddeviceadapter_non_admin_tip));
                return;
            }
            // Unlike the other dialogs, this input type omits the decimal flag, so the keyboard
            // offers whole numbers only.
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, getString(R.string.device_moresetting_centralwaterpurifier_water_leakage_protection_time), getString(R.string.device_control_softwater_setting_leakage_protection_tip), getString(R.string.device_control_softwater_setting_leakage_protection_hint),InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm), () -> {
                        String address = twoButtonEdtAlertDialog.message_edt.getText().toString();
                        int addr = -1;
                        try {
                            addr = Integer.parseInt(address);
                        } catch (Exception e) {
                        }
                        // 120 is accepted and 121 is rejected, before any write is attempted.
                        if(addr >= 0 && addr <= 120){
                            setModeDataPoint2(6,addr,DataPointValueType.USHORT, new XLinkTaskListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(Object o) {
                                    CentralWaterPurifierMoreSettingActivity.this.showToast("设置成功");
                                    leakageProtection_time_tv.setText(""+address);
                                }

                                @Override
                                public void onError(XLinkCoreException e) {
                                    CentralWaterPurifierMoreSettingActivity.this.showToast("设置失败");
                                }
                            });
                        }else{
                            showToast("输入值不合法");
                        }
                    }, getString(R.string.cancel), () -> {
                    });
        });
    }

    /**
     * Looks up every row, label and the navigation root by id. It has to finish before
     * initListener and before any data reaches initData, which writes to these fields.
     */
    private void initView() {
        root  = (LinearLayout) findViewById(R.id.navigation_root);
        settime_llyt = findViewById(R.id.activity_centralwaterpurifier_moresetting_settime_llyt);
        settime_tv = (TextView) findViewById(R.id.activity_centralwaterpurifier_moresetting_settime_tv);
        flushingInterval_llyt = findViewById(R.id.activity_centralwaterpurifier_moresetting_flushing_interval_llyt);
        flushingInterval_tv = (TextView) findViewById(R.id.activity_centralwaterpurifier_moresetting_flushing_interval_tv);
        production_llyt = findViewById(R.id.activity_centralwaterpurifier_moresetting_water_production_llyt);
        production_tv = (TextView) findViewById(R.id.activity_centralwaterpurifier_moresetting_water_production_tv);
        flushing_start_time_llyt = findViewById(R.id.activity_centralwaterpurifier_moresetting_flushing_start_time_llyt);
        flushing_start_time_tv = (TextView) findViewById(R.id.activity_centralwaterpurifier_moresetting_flushing_start_time_tv);
        backwashTime_llyt = findViewById(R.id.activity_centralwaterpurifier_moresetting_backwash_time_llyt);
        backwashTime_tv = (TextView) findViewById(R.id.activity_centralwaterpurifier_moresetting_backwash_time_tv);
        positiveFlushing_time_llyt = findViewById(R.id.activity_centralwaterpurifier_moresetting_positive_flushing_time_llyt);
        positiveFlushing_time_tv = (TextView) findViewById(R.id.activity_centralwaterpurifier_moresetting_positive_flushing_time_tv);
        leakageProtection_llyt = findViewById(R.id.activity_centralwaterpurifier_moresetting_leakage_protection_llyt);
        leakageProtection_tv = (TextView) findViewById(R.id.activity_centralwaterpurifier_moresetting_leakage_protection_tv);
        leakageProtection_time_llyt = findViewById(R.id.activity_centralwaterpurifier_moresetting_leakage_protection_time_llyt);
        leakageProtection_time_tv = (TextView) findViewById(R.id.activity_centralwaterpurifier_moresetting_leakage_protection_time_tv);
    }

    /**
     * Every list is passed to initData whether isValidMessage is true or false.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataList, boolean isValidMessage) {
        initData(dataList);
    }

    /**
     * Renders each data point into the label for its index. Indexes that have no case are skipped,
     * and a data point seen twice in one list leaves the last value on screen.
     */
    private void initData(List<XLinkDataPoint> dataList){
        // A null or empty list changes nothing, so the labels keep their previous text.
        if (dataList != null && dataList.size() > 0) {
            for (XLinkDataPoint dataPoint : dataList) {
                // Short and Integer values fill valueInt. A data point of any other type is
                // rendered as 0.
                short valueInt = 0;
                if (dataPoint.getValue() instanceof Short) {
                    valueInt = (Short) dataPoint.getValue();
                } else if (dataPoint.getValue() instanceof String) {
                    String valueStr = (String) dataPoint.getValue();
                } else if (dataPoint.getValue() instanceof Integer) {
                    // Casting to short keeps only the low 16 bits of the int. Values up to 32767
                    // pass through unchanged, for example 10000 stays 10000.
                    valueInt = (short) (int) (Integer) dataPoint.getValue();
                }
                switch (dataPoint.getIndex()) {
                    case 4:
                        // high byte is the hour, low byte the minute
                        String value16_2 = "0000" + Integer.toHexString(valueInt);
                        // Padding with "0000" guarantees at least four hex digits. The last two
                        // are the minute and the two before them the hour. For example, 2590
                        // becomes "0000a1e"; "1e" gives 30 and "0a" gives 10, so the label reads
                        // "10:30".
                        int value16_2_7 = Integer.parseInt(value16_2.substring(value16_2.length()-2, value16_2.length()),16);
                        int value16_2_8 = Integer.parseInt(value16_2.substring(value16_2.length()-4, value16_2.length()-2),16);
                        // Each part gets a leading zero below 10, so hour 9 and minute 5 display
                        // as "09:05".
                        settime_tv.setText((value16_2_8 > 9 ? value16_2_8 : "0" + value16_2_8) + ":" + (value16_2_7 > 9 ? value16_2_7 : "0" + value16_2_7));
                        break;
                    // The flushing start time (index 5) uses the same byte unpacking as the device
                    // time and writes to flushing_start_time_tv.
                    case 5:
                        String value16_2_1 = "0000" + Integer.toHexString(valueInt);
                        int value16_2_7_1 = Integer.parseInt(value16_2_1.substring(value16_2_1.length()-2, value16_2_1.length()),16);
                        int value16_2_8_1 = Integer.parseInt(value16_2_1.substring(value16_2_1.length()-4, value16_2_1.length()-2),16);
                        flushing_start_time_tv.setText((value16_2_8_1 > 9 ? value16_2_8_1 : "0" + value16_2_8_1) + ":" + (value16_2_7_1 > 9 ? value16_2_7_1 : "0" + value16_2_7_1));
                        break;
                    case 6:
                        leakageProtection_time_tv.setText(""+valueInt);
                        break;
                    case 7:
                        // The value is stored in hundredths and always shown with two decimals,
                        // for example 5 becomes "0.05" and 16665 becomes "166.65".
                        DecimalFormat df = new DecimalFormat("0.00");
                        String p = df.format(0.01f * valueInt);
                        leakageProtection_tv.setText(""+p);
                        break;
                    case 15:
                        backwashTime_tv.setText(""+valueInt);
                        break;
                    case 21:
                        positiveFlushing_time_tv.setText(""+valueInt);
                        break;
                    case 23:
                        flushingInterval_tv.setText(""+valueInt);
                        break;
                    case 41:
                        production_tv.setText(""+valueInt);
                        break;
                }
            }
        }
    }

    /**
     * Builds and shows a full-screen popup with hour and minute wheels. The type argument picks
     * both the title and the target: type 1 writes data point 4, and type 2 writes data point 5.
     * Confirming packs the chosen time into one short, with the hour in the high byte and the
     * minute in the low byte, matching what initData unpacks.
     */
    private void showTimeWindow(int type) {
        View pickerView = LayoutInflater.from(this).inflate(R.layout.layoutcommon_choosetime, null);
        final View container = pickerView.findViewById(R.id.poupwindow_container_picker);
        View cancelTv = pickerView.findViewById(R.id.layout_situation_chooseperiod_cancel_tv);
        TextView titleTv =pickerView.findViewById(R.id.layout_situation_chooseperiod_title_tv);
        View confirmTv = pickerView.findViewById(R.id.layout_situation_chooseperiod_confirm_tv);
        WheelView wheelViewHour = pickerView.findViewById(R.id.view_region_wheel_hour);
        WheelView wheelViewMin = pickerView.findViewById(R.id.view_region_wheel_min);
        // Any type other than 1 or 2 keeps the layout's default title.
        if(type == 1){
            titleTv.setText(R.string.device_control_softwater_setting_settime);
        }else if (type == 2){
            titleTv.setText(R.string.device_control_softwater_setting_set_renewtime);
        }
        // An offset of 3 pads each wheel with three blank rows, so a reported selectedIndex is 3
        // higher than the list position. For example, choosing "07" reports 10, and the listener
        // stores 7.
        wheelViewHour.setOffset(3);
        wheelViewMin.setOffset(3);
        wheelViewHour.setItems(hours);
        wheelViewMin.setItems(mins);


        // Hour and Min are fields shared by both pickers; they are reset to 0 here to match the
        // wheels, which open at 00, and change only when a wheel reports a selection.
        Hour = 0;
        Min = 0;
        wheelViewHour.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                //"3"视图中的item，selectedIndex=6
                Hour = selectedIndex - 3;
            }
        });
        wheelViewMin.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                //"3"视图中的item，selectedIndex=6
                Min = selectedIndex - 3;
            }
        });
        // The root's size is only a starting value; the next two calls make the window fill its
        // parent. Passing true makes the window focusable.
        final PopupWindow popupWindow = new PopupWindow(pickerView, root.getWidth(), root.getHeight(), true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Anchoring to the decor view with Gravity.BOTTOM places the window at the bottom of the
        // activity window.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // The container starts one of its own heights below its final place (fromY 1) and slides
        // up to 0 with no horizontal movement, taking 400 ms with an ease-in-out curve.
        TranslateAnimation ctrlAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        ctrlAnimation.setDuration(400);
        ctrlAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        container.startAnimation(ctrlAnimation);

        cancelTv.setOnClickListener(view -> popupWindow.dismiss());

        confirmTv.setOnClickListener(view -> {
            // The window closes before the write is sent; on failure a message appears and the
            // label keeps its old value.
            popupWindow.dismiss();

            // Hour and Min are converted to hex, then cut or padded to exactly two digits each.
            // For example, 10 and 30 become "0a" and "1e", giving "0a1e", which parses to 2590.
            String hour = Integer.toHexString(Hour);
            String min = Integer.toHexString(Min);
            if(hour.length() > 2){
                hour = hour.substring(hour.length()-2, hour.length());
            }else if(hour.length() == 1){
                hour = "0" + hour;
            }
            if(min.length() > 2){
                min = min.substring(min.length()-2, min.length());
            }else if(min.length() == 1){
                min = "0" + min;
            }
            String value = hour+min;
            // The four hex digits always fit in 16 bits, so the short cast keeps the packed value.
            // For example, 23:59 becomes "173b", which is 5947.
            short valueInt = (short)Integer.parseInt(value,16);
            LogUtils.e("小明测试日志1", "showTimeWindow:value== " + value + ";sendData="+valueInt);

            // Type 1 targets data point 4 and type 2 targets data point 5. Any other type closes
            // the window without writing.
            if(type == 1){
                setModeDataPoint2(4,valueInt,DataPointValueType.USHORT, new XLinkTaskListener() {
                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onComplete(Object o) {
                        CentralWaterPurifierMoreSettingActivity.this.showToast("时间设置成功");
                        // On success the label is rebuilt from Hour and Min in decimal with zero
                        // padding, so 10 and 30 show as "10:30".
                        settime_tv.setText((Hour > 9 ? Hour : "0" + Hour) + ":" + (Min > 9 ? Min : "0" + Min));
                    }
                    @Override
                    public void onError(XLinkCoreException e) {
                        CentralWaterPurifierMoreSettingActivity.this.showToast("设置失败");
                    }
                });
            }else if(type == 2){
                setModeDataPoint2(5,valueInt,DataPointValueType.USHORT, new XLinkTaskListener() {
                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onComplete(Object o) {
                        CentralWaterPurifierMoreSettingActivity.this.showToast("时间设置成功");
                        flushing_start_time_tv.setText((Hour > 9 ? Hour : "0" + Hour) + ":" + (Min > 9 ? Min : "0" + Min));
                    }
                    @Override
                    public void onError(XLinkCoreException e) {
                        CentralWaterPurifierMoreSettingActivity.this.showToast("设置失败");
                    }
                });
            }
        });

        // A tap on the dimmed area outside the container closes the window without sending
        // anything.
        pickerView.setOnClickListener(view -> {
            popupWindow.dismiss();
        });

        // The empty listener makes the container clickable, so taps on its blank space stay with
        // it instead of reaching pickerView's dismiss handler.
        container.setOnClickListener(view -> {

        });

        popupWindow.setOnDismissListener(() -> {

        });
    }

    /**
     * This override returns null for every value and argument. The labels on this screen are
     * filled by initData instead.
     */
    @Override
    public String intToString(int value, Object o) {
        return null;
    }
}
