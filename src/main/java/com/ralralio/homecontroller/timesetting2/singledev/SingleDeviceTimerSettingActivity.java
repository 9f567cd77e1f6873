/*
 * Lets the user create or edit one scheduled timer for one device: a name, a start time, the
 * weekdays it repeats on and the data points it sends. onCreate reads the device id and an
 * optional timer id, builds the views, then initData fills the form from the timer held by
 * TimerDeviceContralManager when editing. Each edit updates activity fields or the Device's simple
 * data point list, sets isChange and calls toCheck to enable saving. toSaveTimer turns that state
 * into a TimerRequest and posts it as a new or updated timer. On success it replaces the entry in
 * the manager's list and finishes with result 101.
 */
package com.ralralio.homecontroller.timesetting2.singledev;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper.DataPoints;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService.Action;
import com.ralralio.homecontroller.retrofitinterface.XLinkService.Config;
import com.ralralio.homecontroller.retrofitinterface.XLinkService.Schedule;
import com.ralralio.homecontroller.retrofitinterface.XLinkService.Timer;
import com.ralralio.homecontroller.retrofitinterface.XLinkService.TimerRequest;
import com.ralralio.homecontroller.retrofitinterface.XLinkService.TimerResponse;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.triggers.ChooseWeekActivty;
import com.ralralio.homecontroller.timesetting2.bean.TimeSettingSection;
import com.ralralio.homecontroller.timesetting2.manager.TimerDeviceContralManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.WheelView;
import com.ralralio.homecontroller.view.wheelviewbean.ExtendString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

/**
 * The name, time, period and action rows live in one header view of the RecyclerView. The rows
 * below the header are one SingleTimeSettingDeviceSection per data point. The adapter's listener
 * interface is implemented so that a row's delete reaches delete().
 */
@NavigationActivity.ActivityParams(layout = R.layout.layout_device_singletimersetting, title = R.string.new_scene_setting_adddevice, mode = 3)
public class SingleDeviceTimerSettingActivity extends NavigationActivity implements SingleTimerDeviceAdapter.UpDateXLinkTriggerListener {
    private RecyclerView movenment_rv;
    /**
     * Rows shown under the header, one per data point. They are rebuilt from
     * device.getSimpleDataPoints() after each change, and a non-empty list is one of toCheck's
     * conditions for saving.
     */
    public ArrayList<SingleTimeSettingDeviceSection> showDeviceList;
    /**
     * Built in initViews over showDeviceList; the inflated header view is added to it there.
     */
    private SingleTimerDeviceAdapter singleTimerDeviceAdapter;

    private View title_llyt;
    private TextView title_tv;

    private View time_llyt;
    private TextView time_tv;

    private View period_llyt;
    private TextView period_tv;

    private View movement_llyt;

    /**
     * The device whose timer is edited. initData reassigns it to the device of each loaded action,
     * and its simple data point list holds the actions that get saved.
     */
    private Device device;
    private String productId;
    /**
     * Read from the "deviceid" extra, or 0 when absent. It is also written into the request's desc
     * JSON and passed to the data point editor.
     */
    public int deviceId;
    /**
     * Set only when editing; the TimerResponse it wraps supplies the form's starting values.
     */
    public TimeSettingSection currentTimeSettingSection;

    /**
     * It also chooses between setTimer and updateTimer in toSaveTimer and picks the screen title
     * in onCreate.
     */
    private String sectionID;//如果有值，表示就是修改定时
    public TextView tv_right;
    public String name = "";//名字
    /**
     * -1 means no time has been chosen yet. toCheck keeps saving off until both values are 0 or
     * more.
     */
    private int startHour = -1;
    private int startMin = -1;

    // 临时参数
    private int tempHour = 0;
    /**
     * Wheel picks, copied to startHour and startMin only when the time window is confirmed. They
     * keep their values between openings of the window.
     */
    private int tempMin = 0;

    /**
     * One flag per weekday slot. Index i is sent as weekday string i+1, so index 0 goes out as
     * "1". All false means a one-time timer.
     */
    private boolean[] weeks = new boolean[]{false, false, false, false, false, false, false};

    public LinearLayout root;
    /**
     * Wheel items "00" to "23" and "00" to "59", built in initData, so an item's position equals
     * its value.
     */
    public ArrayList<WheelView.ItemData> hours;
    public ArrayList<WheelView.ItemData> mins;
    /**
     * Set by every edit. When true, leaving by the back image or the back key asks for
     * confirmation first.
     */
    public boolean isChange = false;

    /**
     * Builds the wheel items, then, only when editing, copies the stored timer into the fields and
     * header views. It needs initViews to have run first, since it writes title_tv, time_tv,
     * period_tv, showDeviceList and the adapter.
     */
    private void initData() {
        hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(new ExtendString(i < 10 ? "0" + i : i + ""));
        }

        mins = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mins.add(new ExtendString(i < 10 ? "0" + i : i + ""));
        }

        // A new timer keeps the defaults: empty name, time unset and all week flags false.
        if (TextUtils.isEmpty(sectionID))
            return;
        // The sectionID extra only picks the mode; the data itself comes from the section the
        // manager currently holds.
        currentTimeSettingSection = TimerDeviceContralManager.getInstance().getCurrentTimeSettingSection();
        TimerResponse timerResponse = currentTimeSettingSection.t;
        name = timerResponse.name;

        title_tv.setText(name);
        if (timerResponse.actions.size() > 0) {
            String moment = timerResponse.actions.get(0).moment;//时间格式 01:01:01
            if (!TextUtils.isEmpty(moment)) {
                // Example: moment "08:30:00" splits into "08", "30" and "00", giving startHour 8
                // and startMin 30. The seconds part is ignored.
                String[] s = moment.split(":");
                startHour = Integer.parseInt(s[0]);
                startMin = Integer.parseInt(s[1]);
            }
        }
        // Pads single digits, so 8 and 5 show as "08:05".
        time_tv.setText(new StringBuilder().append(startHour > 9 ? startHour : "0" + startHour)
                .append(":")
                .append(startMin > 9 ? startMin : "0" + startMin)
                .toString());


        // Weekday strings "1" to "7" map back to weeks[0] to weeks[6], the reverse of toSaveTimer,
        // and any other string is skipped. type stays -1 here, so the period window opens with
        // nothing pre-checked for a loaded timer.
        if (timerResponse.timer.schedule != null && timerResponse.timer.schedule.include_weekday != null && timerResponse.timer.schedule.include_weekday.size() > 0) {
            for (String weekday : timerResponse.timer.schedule.include_weekday) {
                switch (weekday) {
                    case "1":
                        weeks[0] = true;
                        break;
                    case "2":
                        weeks[1] = true;
                        break;
                    case "3":
                        weeks[2] = true;
                        break;
                    case "4":
                        weeks[3] = true;
                        break;
                    case "5":
                        weeks[4] = true;
                        break;
                    case "6":
                        weeks[5] = true;
                        break;
                    case "7":
                        weeks[6] = true;
                        break;
                    default:
                }
            }
        }


        StringBuffer sb = new StringBuffer();
        // count stays -1 only when weeks is null. Otherwise it ends as the number of true flags.
        int count = -1;
        if (weeks != null) {
            //处理重复
            boolean choosesunday = false;
            count = 0;
            // Index 0 is held back and appended after the others. With flags 0, 1 and 2 set, the
            // label shows the names for 1 and 2, then 0. Names come from SituationManager.weekId2
            // by the same index.
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i]) {
                    if (i == 0) {
                        choosesunday = true;
                    } else {
                        count++;
                        sb.append((count > 1 ? " " : "") + getString(SituationManager.getInstance().weekId2[i]));
                    }
                }
            }
            if (choosesunday) {
                sb.append(" " + getString(SituationManager.getInstance().weekId2[0]));
                count++;
            }
        }


        String temp = "";
        // No days gives the one-time label and all seven gives the everyday label. Any other count
        // shows the joined names.
        if (count == 0)
            temp = getString(R.string.timesetting_once);
        else if (count == 7)
            temp = getString(R.string.situation_timer_choose_everyday);
        else
            temp = sb.toString();
        period_tv.setText(temp);


        // Each action's data points are cloned onto its Device, so later deletes edit the clone
        // and not the loaded response. Each data point becomes one row.
        if (timerResponse.actions.size() > 0) {
            for (Action action : timerResponse.actions) {
                int actionDeviceId = action.config.device_id;
                device = DeviceManager.getInstance().getDevice(actionDeviceId);
                // Actions whose device is not found in DeviceManager add no rows.
                if (device == null)
                    continue;

                if (action.config != null && action.config.datapoint != null) {
                    // ArrayList.clone is shallow: the list is new, but it holds the same
                    // DataPoints objects as the response.
                    ArrayList<DataPoints> clone = (ArrayList<DataPoints>) action.config.datapoint.clone();
                    device.setSimpleDataPoints(clone);
                    for (DataPoints datapoint : action.config.datapoint) {
                        showDeviceList.add(new SingleTimeSettingDeviceSection(device, datapoint));
                    }
                }
            }
            singleTimerDeviceAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Finds the views, attaches the adapter with the inflated header, and wires the header clicks.
     */
    private void initViews() {
        root = (LinearLayout) findViewById(R.id.navigation_root);

        tv_right = (TextView) findViewById(R.id.navigation_right_text);
        tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
        // The save text starts greyed and disabled, and toCheck is the only place that enables it.
        tv_right.setEnabled(false);

        movenment_rv = (RecyclerView) findViewById(R.id.activity_edittiming_movement_rv);
        // Created here, before initData or any listener callback adds to it.
        showDeviceList = new ArrayList<>();
        movenment_rv.setLayoutManager(new LinearLayoutManager(this));
        singleTimerDeviceAdapter = new SingleTimerDeviceAdapter(showDeviceList, this);
        movenment_rv.setAdapter(singleTimerDeviceAdapter);

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_device_singletimersetting_head, null);
        title_llyt = headerView.findViewById(R.id.activity_singletimersetting_title_llyt);
        title_tv = (TextView) headerView.findViewById(R.id.activity_singletimersetting_title_tv);
        time_llyt = headerView.findViewById(R.id.activity_singletimersetting_time_llyt);
        time_tv = (TextView) headerView.findViewById(R.id.activity_singletimersetting_time_tv);
        period_llyt = headerView.findViewById(R.id.activity_singletimersetting_period_llyt);
        period_tv = (TextView) headerView.findViewById(R.id.activity_singletimersetting_period_tv);
        movement_llyt = headerView.findViewById(R.id.activity_edittiming_movement_llyt);
        singleTimerDeviceAdapter.addHeaderView(headerView);

        // Opens a text dialog whose confirm callback accepts 2 to 20 characters. For example, "A"
        // is refused and a 20-character name is kept.
        title_llyt.setOnClickListener(v -> {
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(SingleDeviceTimerSettingActivity.this,
                    getString(R.string.new_scene_setting_set_name),
                    null,
                    getString(R.string.new_scene_setting_input_name)
                    , getString(R.string.confirm)
                    , () -> {
                        String name = twoButtonEdtAlertDialog.message_edt.getText().toString();
                        if (name.length() < 2) {
                            showToast("名称必须大于等于4个字符");
                            return;
                        } else if (name.length() > 20) {
                            showToast("名称必须小于等于40个字符");
                            return;
                        }
                        // The field is qualified with the activity because the lambda's local name
                        // shadows it.
                        SingleDeviceTimerSettingActivity.this.name = name;
                        isChange = true;
                        toCheck();
                        title_tv.setText(SingleDeviceTimerSettingActivity.this.name);
                    }
                    , getString(R.string.cancel)
                    , () -> {
                    });
        });

        time_llyt.setOnClickListener(v -> {
            showTimeWindow();
        });

        period_llyt.setOnClickListener(v -> {
            showPeriodWindow();
        });

        // Does nothing when productId is null, which happens when onCreate found no device.
        movement_llyt.setOnClickListener(v -> {
            if (productId == null)
                return;
            // Only this one product id opens the data point editor, and it uses request 107. Other
            // products take the data point of setDataVale, shown as the editor's answer is.
            if (productId.equals("160042bb72a003e9160042bb72a03201")) {
                Intent intent = new Intent(SingleDeviceTimerSettingActivity.this, FiveHoldSocketDataActivity.class);
                intent.putExtra("pid", productId);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 107);
            } else {
                setDataVale();
                // Calling onActivityResult directly reuses its 107/207 branch to rebuild the rows
                // from the data points setDataVale just wrote.
                onActivityResult(107, 207, null);
            }
        });
    }


    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    /**
     * -1 means none of the preset choices. It is set by the period window and by a custom weekday
     * result, and read to pre-check the window the next time it opens.
     */
    private int type = -1;//类型：1单次，2每天，3工作,4自定义。

    //显示时间段设置
    private void showPeriodWindow() {
        // Builds a full-screen popup with three preset checkboxes and a custom row. A choice takes
        // effect only on confirm.
        final View popwindow = LayoutInflater.from(this).inflate(R.layout.layout_situation_chooseperiod, null);

        View ll_popup = popwindow.findViewById(R.id.poupwindow_container_picker);

        View chooseperiod_cancel_tv = popwindow.findViewById(R.id.layout_situation_chooseperiod_cancel_tv);
        View choose_week_confirm_tv = popwindow.findViewById(R.id.layout_situation_chooseperiod_confirm_tv);

        AppCompatCheckBox once_cb = (AppCompatCheckBox) popwindow.findViewById(R.id.layout_situation_chooseperiod_once_cb);
        AppCompatCheckBox everyday_cb = (AppCompatCheckBox) popwindow.findViewById(R.id.layout_situation_chooseperiod_everyday_cb);
        AppCompatCheckBox workday_cb = (AppCompatCheckBox) popwindow.findViewById(R.id.layout_situation_chooseperiod_workingday_cb);

        View custom_llyt = popwindow.findViewById(R.id.layout_situation_chooseperiod_custom_llyt);
        TextView custom_tv = (TextView) popwindow.findViewById(R.id.layout_situation_chooseperiod_custom_tv);

        // Pre-checks the box that matches the last confirmed type; for type 4 it lists the chosen
        // days instead.
        if (type == 1) {//单次
            once_cb.setChecked(true);
        } else if (type == 2) {//每天
            everyday_cb.setChecked(true);
        } else if (type == 3) {//工作
            workday_cb.setChecked(true);
        } else if (type == 4) {//定制
            StringBuffer sb = new StringBuffer();
            int temp = 0;
            for (int i = 0; i < weeks.length; i++) {
                // After four names, the next index adds "..." and stops, whatever the later flags
                // hold. For example, five chosen days show four names followed by "...".
                if (temp == 4) {
                    sb.append("...");
                    break;
                }
                if (weeks[i]) {
                    temp++;
                    sb.append((temp > 1 ? " " : "") + getString(SituationManager.getInstance().weekId2[i]));
                }
            }
            custom_tv.setText(sb.toString());
        }

        // The three boxes act as one choice: checking one clears the other two and the custom
        // text. Unchecking a box leaves none checked.
        once_cb.setOnClickListener(v -> {
            if (once_cb.isChecked()) {
                everyday_cb.setChecked(false);
                workday_cb.setChecked(false);
                custom_tv.setText("");
            }
        });
        everyday_cb.setOnClickListener(v -> {
            if (everyday_cb.isChecked()) {
                once_cb.setChecked(false);
                workday_cb.setChecked(false);
                custom_tv.setText("");
            }
        });
        workday_cb.setOnClickListener(v -> {
            if (workday_cb.isChecked()) {
                everyday_cb.setChecked(false);
                once_cb.setChecked(false);
                custom_tv.setText("");
            }
        });

        //显示窗口
        final PopupWindow window = new PopupWindow(popwindow, root.getWidth(),
                root.getHeight(), true);
        // The popup is created with root's size, then set to match parent so its outer area covers
        // the screen for the outside-tap dismiss below.
        window.setWidth(LayoutParams.MATCH_PARENT);
        window.setHeight(LayoutParams.MATCH_PARENT);
        window.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Slides the panel up from one panel height below its place to its resting place over 400
        // ms.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0);
        ta.setDuration(400);
        ta.setInterpolator(new AccelerateDecelerateInterpolator());
        ll_popup.startAnimation(ta);


        chooseperiod_cancel_tv.setOnClickListener(v -> {
            window.dismiss();
        });
        // Commits the checked option into type and weeks. Work days set indexes 1 to 5 and clear 0
        // and 6. With nothing checked, type becomes -1, all flags are cleared and the label asks
        // the user to choose a period.
        choose_week_confirm_tv.setOnClickListener(v -> {
            isChange = true;
            window.dismiss();
            if (once_cb.isChecked()) {
                type = 1;
                for (int i = 0; i < weeks.length; i++) {
                    weeks[i] = false;
                }
                period_tv.setText(R.string.timesetting_once);
            } else if (everyday_cb.isChecked()) {
                type = 2;
                for (int i = 0; i < weeks.length; i++) {
                    weeks[i] = true;
                }
                period_tv.setText(R.string.situation_timer_choose_everyday);
            } else if (workday_cb.isChecked()) {//工作日
                type = 3;
                for (int i = 1; i <= 5; i++) {
                    weeks[i] = true;
                }
                weeks[0] = false;
                weeks[6] = false;

                period_tv.setText(R.string.situation_timer_choose_workingday);
            } else {
                type = -1;
                period_tv.setText(getString(R.string.situation_timer_choose_period));

                for (int i = 0; i < weeks.length; i++) {
                    weeks[i] = false;
                }
            }
            toCheck();
        });
        // Hands the current flags to ChooseWeekActivty under request 100; the result is read in
        // onActivityResult.
        custom_llyt.setOnClickListener(v -> {
            Intent i = new Intent(this, ChooseWeekActivty.class);
            i.putExtra("week", weeks);
            this.startActivityForResult(i, 100);
            window.dismiss();
        });

        // Tapping outside the panel closes the window. The empty listener on ll_popup takes taps
        // inside the panel, so they do not reach this one.
        popwindow.setOnClickListener(v -> window.dismiss());

        ll_popup.setOnClickListener(v -> {

        });

        window.setOnDismissListener(() -> {

        });
    }

    //显示时间选择器
    private void showTimeWindow() {
        // Shows two wheels for hour and minute. The picked time replaces startHour and startMin
        // only on confirm.
        View popwindow = LayoutInflater.from(this).inflate(R.layout.layoutcommon_choosetime, null);

        View ll_popup = popwindow.findViewById(R.id.poupwindow_container_picker);

        View chooseperiod_cancel_tv = popwindow.findViewById(R.id.layout_situation_chooseperiod_cancel_tv);
        View choose_week_confirm_tv = popwindow.findViewById(R.id.layout_situation_chooseperiod_confirm_tv);

        WheelView hour_wv = (WheelView) popwindow.findViewById(R.id.view_region_wheel_hour);
        WheelView min_wv = (WheelView) popwindow.findViewById(R.id.view_region_wheel_min);

        // Both wheels use an offset of 3, which the selection callbacks subtract back out.
        hour_wv.setOffset(3);
        min_wv.setOffset(3);
        if (hours != null) {
            hour_wv.setItems(hours);

        }

        if (mins != null) {
            min_wv.setItems(mins);
        }
        hour_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                // Example: a reported index of 11 minus the offset of 3 stores tempHour 8.
                tempHour = selectedIndex - 3;
            }
        });
        min_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                tempMin = selectedIndex - 3;
            }
        });


        //显示窗口
        final PopupWindow window = new PopupWindow(popwindow, root.getWidth(),
                root.getHeight(), true);
        window.setWidth(LayoutParams.MATCH_PARENT);
        window.setHeight(LayoutParams.MATCH_PARENT);
        window.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0);
        ta.setDuration(400);
        ta.setInterpolator(new AccelerateDecelerateInterpolator());
        ll_popup.startAnimation(ta);


        chooseperiod_cancel_tv.setOnClickListener(v -> {
            window.dismiss();
        });
        // If the wheels were not moved, tempHour and tempMin still hold 0 or the previous pick,
        // and that value is what gets stored.
        choose_week_confirm_tv.setOnClickListener(v -> {
            isChange = true;
            window.dismiss();
            startHour = tempHour;
            startMin = tempMin;
            time_tv.setText(new StringBuilder().append(startHour > 9 ? startHour : "0" + startHour)
                    .append(":")
                    .append(startMin > 9 ? startMin : "0" + startMin)
                    .toString());
            toCheck();
        });

        popwindow.setOnClickListener(v -> window.dismiss());

        ll_popup.setOnClickListener(v -> {

        });

        window.setOnDismissListener(() -> {

        });
    }


    /**
     * Replaces the device's data points with a preset for the product. Two product ids get one
     * DataPoints with index 0, another gets index 2, and the rest get none, which leaves the rows
     * empty and saving disabled.
     */
    private void setDataVale() {
        device.clearSimpleDataPoints();
        List<DataPoints> dataPoints = device.getSimpleDataPoints();
        switch (productId) {
            case "160fa8b5470d03e9160fa8b5470d5601":
            case "160fa2b60cc203e9160fa2b60cc23201":
                DataPoints data1 = new DataPoints();
                data1.index = 0;
                dataPoints.add(data1);
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                DataPoints data2 = new DataPoints();
                data2.index = 2;
                dataPoints.add(data2);
                break;
            case "160fa8b7225003e9160fa8b72250fe01":
                break;
            case "160fa2b71c8803e9160fa2b71c888c01":
                break;
            case "160fa8b718ff03e9160fa8b718fff201":
                break;
        }
    }

    //检查
    private void toCheck() {
        // Save is enabled only with at least one row, a non-empty name and a chosen hour and
        // minute. For example, a named timer at 07:00 with no rows stays disabled.
        if (showDeviceList.size() > 0 && name.length() > 0 && startHour >= 0 && startMin >= 0) {
            tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
            tv_right.setEnabled(true);
        } else {
            tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
            tv_right.setEnabled(false);
        }
    }

    /**
     * Checks the name, then builds one action from the device's data points, plus a time window
     * and weekday schedule, and posts the request. The loading dialog shown here is handed to the
     * network call.
     */
    private void toSaveTimer() {
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.singledevicetimersettingactivity_name_not_null));
            return;
        } else if (name.length() < 2) {
            showToast(getString(R.string.singledevicetimersettingactivity_name_too_short));
            return;
        }

        loadingDialog = DialogUtil.showLoadingDialog(this);
        TimerRequest request = new TimerRequest();
        request.name = name;
        // desc becomes a JSON string; for example, deviceId 12 gives {"deviceId":"12"}.
        request.desc = "{\"deviceId\":\"" + deviceId + "\"}";
        // 组装动作数据
        ArrayList<Action> actionList = new ArrayList<>();
        Action action = new Action();
        String temp = device.getXDevice().getDeviceName();
        // Device names longer than four characters are cut, so "Kitchen" becomes "Kitc".
        action.name = temp.length() > 4 ? temp.substring(0, 4) : temp;
        action.type = "1";//控制智能设备
        // Example: hour 7 and minute 5 give "07:05:00".
        action.moment = new StringBuilder()
                .append(startHour < 10 ? "0" + startHour : startHour).append(":").append(startMin < 10 ? "0" + startMin : startMin).append(":00")
                .toString();
        Config config = new Config();
        config.device_id = device.getXDevice().getDeviceId();
        // Sends the same list the rows were built from, so the shown rows are what gets saved.
        config.datapoint = device.getSimpleDataPoints();
        action.config = config;

        actionList.add(action);
        request.actions = actionList;

        Timer timer = new Timer();
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        // Calendar.MONTH is zero-based, hence month + 1. All fields are zero-padded and
        // seconds are fixed at 59.
        timer.first_execute_time = new StringBuilder()
                .append(year).append("-").append(format2LenStr(month + 1)).append("-").append(format2LenStr(day))
                .append("T")
                .append(hour < 10 ? "0" + hour : hour).append(":").append(minute < 10 ? "0" + minute : minute)
                .append(":59")
                .append(".000Z")
                .toString();
        // The same moment three years later, with seconds 00. For example, month index 8, day 3 at
        // 9:05 gives "-09-03T09:05:00.000Z" after year + 3.
        timer.last_execute_time = (year + 3) + "-" + format2LenStr(month + 1) + "-" + format2LenStr(day) + "T" + format2LenStr(hour) + ":" + format2LenStr(minute) + ":00" + ".000Z";

        ArrayList<String> weekdays = new ArrayList<>();

        // Index i becomes weekday string i+1, matching the parse in initData.
        if (weeks[0])
            weekdays.add("1");
        if (weeks[1])
            weekdays.add("2");
        if (weeks[2])
            weekdays.add("3");
        if (weeks[3])
            weekdays.add("4");
        if (weeks[4])
            weekdays.add("5");
        if (weeks[5])
            weekdays.add("6");
        if (weeks[6])
            weekdays.add("7");

        // Any set flag makes a repeating timer with this schedule; no flags make a single run.
        if (weekdays.size() > 0) {
            timer.type = 2;//重复
            Schedule schedule = new Schedule();
            schedule.unit = "1";
            schedule.include_weekday = weekdays;
            schedule.interval = "1";
            timer.schedule = schedule;
        } else {//单次
            timer.type = 1;
        }
        request.timer = timer;

        Call api;
        // Without sectionID a new timer is created. With it, the existing timer is updated and
        // status is set to "2".
        if (TextUtils.isEmpty(sectionID)) {//添加
            api = XLinkNetworkUtil.getHttpRestService(XLinkService.class).setTimer(request);
        } else {//修改
            request.status = "2";
            api = XLinkNetworkUtil.getHttpRestService(XLinkService.class).updateTimer(sectionID, request);
        }
        XLinkNetworkUtil.enqueue(api,
                new XLinkNetworkUtil.XLinkCallResponse<TimerResponse>() {
                    @Override
                    public void onSucceed(TimerResponse r) {
                        showToast(getString(R.string.singledevicetimersettingactivity_set_success));

                        // When editing, the first section in the manager's list with the same id
                        // is removed before the response is added, replacing the earlier entry.
                        if (!TextUtils.isEmpty(sectionID)) {
                            //移除之前的id
                            TimeSettingSection targetDevice = null;
                            for (TimeSettingSection deviceTimeSettingSection : TimerDeviceContralManager.getInstance().getDeviceSectionList()) {
                                if (deviceTimeSettingSection.t.id.equals(sectionID)) {
                                    targetDevice = deviceTimeSettingSection;
                                    break;
                                }
                            }
                            if (targetDevice != null) {
                                TimerDeviceContralManager.getInstance().getDeviceSectionList().remove(targetDevice);
                            }
                        }

                        TimerDeviceContralManager.getInstance().getDeviceSectionList().add(new TimeSettingSection(r));
                        setResult(101);
                        finish();
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error e) {
                        // API errors and transport failures only show a toast with the message,
                        // and the screen stays open.
                        showToast(getString(R.string.singledevicetimersettingactivity_set_fail) + e.msg);
                    }

                    @Override
                    public void onFail(int httpCode, String errorMessage) {
                        showToast(getString(R.string.singledevicetimersettingactivity_set_fail) + errorMessage);
                    }
                }, loadingDialog, true);
    }

    @Override
    public void delete(SingleTimeSettingDeviceSection t) {
        isChange = true;
        List<DataPoints> devicedateList = device.getSimpleDataPoints();
        if (devicedateList != null) {
            devicedateList.remove(t.datapoint);
        }
        showDeviceList.clear();
        for (DataPoints dataPoints : device.getSimpleDataPoints()) {
            showDeviceList.add(new SingleTimeSettingDeviceSection(device, dataPoints));
        }

        toCheck();
        singleTimerDeviceAdapter.notifyDataSetChanged();
    }


    /**
     * Zero-pads to two digits: 5 gives "05" and 12 stays "12".
     */
    public String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    @Override
    public void setBackListener() {
        View v = findViewById(R.id.navigation_back_img);
        if (v != null) {
            v.setOnClickListener(v1 -> {
                if (isChange) {
                    DialogUtil.showDialog(this,
                            "确认退出",
                            "退出后改将不保存，是否确定退出？",
                            getString(R.string.confirm)
                            , () -> {
                                finish();
                            }
                            , getString(R.string.cancel)
                            , () -> {
                            });
                } else {
                    super.finish();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 101) {
            isChange = true;
            if (data != null) {
                // The returned array must have at least seven entries, since every slot of weeks
                // is copied from it. type becomes 4 only when data is present.
                boolean[] chosenWeeks = data.getBooleanArrayExtra("week");
                for (int j = 0; j < weeks.length; j++) {
                    weeks[j] = chosenWeeks[j];
                    type = 4;
                }


            }

            // Builds the label the same way as initData: index 0 is appended last, no days give
            // the one-time label and seven give the everyday label.
            StringBuffer sb = new StringBuffer();
            int count = -1;
            if (weeks != null) {
                //处理重复
                boolean choosesunday = false;
                count = 0;
                for (int i = 0; i < weeks.length; i++) {
                    if (weeks[i]) {
                        if (i == 0) {
                            choosesunday = true;
                        } else {
                            count++;
                            sb.append((count > 1 ? " " : "") + getString(SituationManager.getInstance().weekId2[i]));
                        }
                    }
                }
                if (choosesunday) {
                    sb.append(" " + getString(SituationManager.getInstance().weekId2[0]));
                    count++;
                }
            }


            String temp = "";
            if (count == 0)
                temp = getString(R.string.timesetting_once);
            else if (count == 7)
                temp = getString(R.string.situation_timer_choose_everyday);
            else
                temp = sb.toString();
            toCheck();
            period_tv.setText(temp);
        } else if (requestCode == 107 && resultCode == 207) {//五路插座设置数据更新
            // Rebuilds the rows from the device's data points, which the editor or setDataVale has
            // just changed.
            isChange = true;
            showDeviceList.clear();
            for (DataPoints dataPoints : device.getSimpleDataPoints()) {
                showDeviceList.add(new SingleTimeSettingDeviceSection(device, dataPoints));
            }

            toCheck();
            singleTimerDeviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sectionID = getIntent().getStringExtra("sectionID");
        setTitleText(TextUtils.isEmpty(sectionID) ? R.string.new_scene_setting_adddevice : R.string.new_scene_setting_edittiming);
        setRightText(getString(R.string.preservation), v -> {
            toSaveTimer();
        });

        deviceId = getIntent().getIntExtra("deviceid", 0);
        initViews();

        device = DeviceManager.getInstance().getDevice(deviceId);
        if (device == null || device.getXDevice() == null) {
            showToast("获取数据异常");
            return;
        }
        productId = device.getXDevice().getProductId();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (device != null) {
            device.clearSimpleDataPoints();
        }
    }

    @Override
    public void upDate(SingleTimeSettingDeviceSection t) {

    }

    @Override
    public void itemClick(SingleTimeSettingDeviceSection t) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isChange) {//按了返回键，且有未保存的修改
            DialogUtil.showDialog(this,
                    "确认退出",
                    "退出后改将不保存，是否确定退出？",
                    getString(R.string.confirm)
                    , () -> {
                        finish();
                    }
                    , getString(R.string.cancel)
                    , () -> {
                    });
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isChange = true;
        showDeviceList.clear();
        for (DataPoints dataPoints : device.getSimpleDataPoints()) {
            showDeviceList.add(new SingleTimeSettingDeviceSection(device, dataPoints));
        }

        toCheck();
        singleTimerDeviceAdapter.notifyDataSetChanged();
    }
}
