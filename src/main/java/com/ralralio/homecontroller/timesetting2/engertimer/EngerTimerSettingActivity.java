/*
 * Edits one scheduled timer for a single device. The user picks a time on hour and minute wheels,
 * ticks weekdays, names the timer and builds an action list, then saves it to the REST service.
 * The action list lives on the Device object from DeviceManager. initData fills it from an
 * existing timer, delete removes from it, and refreshAdapter rebuilds the visible rows from it. A
 * non-empty sectionID means editing the timer that EngerTimerDeviceContralManager holds as the
 * current section; otherwise a new timer is created. After a successful save the manager's section
 * list is updated, result 101 is set and the screen closes.
 */
package com.ralralio.homecontroller.timesetting2.engertimer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestfulError;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.timesetting2.bean.TimeSettingSection;
import com.ralralio.homecontroller.timesetting2.engertimer.adapter.EngerTimeSettingFloorDeviceSection;
import com.ralralio.homecontroller.timesetting2.engertimer.adapter.EngerTimerSettingFloorDeviceAdapter;
import com.ralralio.homecontroller.timesetting2.manager.EngerTimerDeviceContralManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.pickerview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

//单个定时器设置页面
@NavigationActivity.ActivityParams(layout = R.layout.layout_device_singletimersetting, mode = 3, title = R.string.time_set)
public class EngerTimerSettingActivity extends NavigationActivity implements EngerTimerSettingFloorDeviceAdapter.UpDateXLinkTriggerListener {

    /**
     * Renders showFloorList as rows under a header view that holds the time wheels, name field and
     * weekday boxes.
     */
    private EngerTimerSettingFloorDeviceAdapter timerSettingFloorDeviceAdapter;
    private RecyclerView movenment_rv;
    /**
     * Rebuilt from scratch in refreshAdapter; each entry wraps one action from the device's action
     * list.
     */
    private ArrayList<EngerTimeSettingFloorDeviceSection> showFloorList;
    /**
     * Chosen time of day, stored as wheel indexes, which equal the hour and minute values; both
     * stay 0 for a new timer, so the wheels start at 00:00.
     */
    private int startHour, startMin;
    private Device device;
    /**
     * Defaults to 0 when the extra is missing; used for the device lookup and written into the
     * request's desc.
     */
    public int deviceId;
    private LoopView hourLoopView, minuteLoopView;
    public List<String> hourList = new ArrayList<>();
    public List<String> minList = new ArrayList<>();

    private EditText title_edt;
    private ImageView titleclear_iv;
    private LinearLayout start_llyt, choose_llytt;
    private TextView start_tv;

    private AppCompatCheckBox monday_cb, tuesday_cb, wednesday_cb, thursday_cb, friday_cb, saturday_cb, sunday_cb;

    /**
     * Id of the timer being edited; empty or null means a new timer is created on save.
     */
    private String sectionID;
    public TimeSettingSection currentTimeSettingSection;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        sectionID = getIntent().getStringExtra("sectionID");

        // The save button is wired before the device check, so toSaveTimer has its own null check.
        setRightText(getString(R.string.save), (v) -> {
            toSaveTimer();
        });

        deviceId = getIntent().getIntExtra("deviceId", 0);
        // Views are built before the device lookup, so a missing device still shows the layout,
        // but without listeners or loaded data.
        initViews();

        device = DeviceManager.getInstance().getDevice(deviceId);

        if (device == null) {
            return;
        }

        initListener();

        initData();
    }

    private void initData() {
        // Resets the manager's device detail list on every open, including for new timers.
        EngerTimerDeviceContralManager.getInstance().cleardevicedetailList();
        if (TextUtils.isEmpty(sectionID)) {
            return;
        }
        // Editing depends on the manager's current section having been set to this timer before
        // launch; its t holds the server copy.
        currentTimeSettingSection = EngerTimerDeviceContralManager.getInstance().getCurrentTimeSettingSection();

        XLinkService.TimerResponse timerResponse = currentTimeSettingSection.t;
        title_edt.setText(timerResponse.name);
        if (timerResponse.actions.size() > 0) {
            // Only the first action's moment is read, since saving gives every action the same
            // moment. For example "08:05:00" splits into 8 and 5, which displays as "08:05" and
            // moves the wheels to indexes 8 and 5.
            String time = timerResponse.actions.get(0).moment;
            if (!TextUtils.isEmpty(time)) {
                String[] split = time.split(":");
                startHour = Integer.parseInt(split[0]);
                startMin = Integer.parseInt(split[1]);
                start_tv.setText((startHour < 10 ? "0" + startHour : startHour) + ":" + (startMin < 10 ? "0" + startMin : startMin));
                hourLoopView.setInitPosition(startHour);
                minuteLoopView.setInitPosition(startMin);
            }
        }
        // Weekday codes run from "1" for Sunday to "7" for Saturday, the same mapping toSaveTimer
        // writes; any other code is ignored.
        if (timerResponse.timer.schedule != null && timerResponse.timer.schedule.include_weekday != null && timerResponse.timer.schedule.include_weekday.size() > 0) {
            for (String week : timerResponse.timer.schedule.include_weekday) {
                switch (week) {
                    case "1":
                        sunday_cb.setChecked(true);
                        break;
                    case "2":
                        monday_cb.setChecked(true);
                        break;
                    case "3":
                        tuesday_cb.setChecked(true);
                        break;
                    case "4":
                        wednesday_cb.setChecked(true);
                        break;
                    case "5":
                        thursday_cb.setChecked(true);
                        break;
                    case "6":
                        friday_cb.setChecked(true);
                        break;
                    case "7":
                        saturday_cb.setChecked(true);
                        break;
                }
            }
        }

        if (timerResponse.actions.size() > 0) {
            EngerTimerDeviceContralManager.getInstance().addDevicedetail(deviceId);
            // The list returned by getSimpleAction is mutated in place, so the timer's actions
            // replace whatever the device held before.
            ArrayList<XLinkService.Action> simpleAction = device.getSimpleAction();
            simpleAction.clear();
            simpleAction.addAll(timerResponse.actions);
        }

        refreshAdapter();
    }

    private void initListener() {
        // Index and value match because the wheel lists run 0–23 and 0–59.
        hourLoopView.setLoopListener(item -> {
            startHour = item;
        });
        minuteLoopView.setLoopListener(item -> {
            startMin = item;
        });

        titleclear_iv.setOnClickListener((v) -> {
            title_edt.setText("");
        });

        // Opens the detail screen for the same device; this screen's rows are rebuilt from the
        // device list in onNewIntent.
        choose_llytt.setOnClickListener((v) -> {
            Intent intent = new Intent(this, EngerDeviceDetailSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        });

    }

    private void initPickerViews() {
        // Position i holds the two-digit text of i. startHour and startMin are still 0 here,
        // because initData repositions the wheels later.
        for (int i = 0; i < 24; i++) {
            hourList.add(format2LenStr(i));
        }

        for (int i = 0; i < 60; i++) {
            minList.add(format2LenStr(i));
        }
        hourLoopView.setDataList(hourList);
        hourLoopView.setInitPosition(startHour);

        minuteLoopView.setDataList(minList);
        minuteLoopView.setInitPosition(startMin);
    }

    public String format2LenStr(int num) {
        // Pads single digits with a leading zero, e.g. 7 gives "07" and 12 gives "12".
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    private void initViews() {
        movenment_rv = findViewById(R.id.activity_edittiming_movement_rv);
        showFloorList = new ArrayList<>();

        movenment_rv.setLayoutManager(new LinearLayoutManager(this));
        timerSettingFloorDeviceAdapter = new EngerTimerSettingFloorDeviceAdapter(showFloorList, this);
        movenment_rv.setAdapter(timerSettingFloorDeviceAdapter);


        // Inflated without a parent and attached as the adapter header, so its children are found
        // through view rather than the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_device_timersetting_title, null);
        hourLoopView = view.findViewById(R.id.picker_hour);
        minuteLoopView = view.findViewById(R.id.picker_minute);

        title_edt = view.findViewById(R.id.activity_edittiming_title_edt);
        titleclear_iv = view.findViewById(R.id.activity_edittiming_titleclear_iv);
        start_llyt = view.findViewById(R.id.activity_edittiming_start_llyt);
        start_tv = view.findViewById(R.id.activity_edittiming_start_tv);

        monday_cb = view.findViewById(R.id.activity_device_timersetting_monday_cb);
        tuesday_cb = view.findViewById(R.id.activity_device_timersetting_tuesday_cb);
        wednesday_cb = view.findViewById(R.id.activity_device_timersetting_wednesday_cb);
        thursday_cb = view.findViewById(R.id.activity_device_timersetting_thursday_cb);
        friday_cb = view.findViewById(R.id.activity_device_timersetting_friday_cb);
        saturday_cb = view.findViewById(R.id.activity_device_timersetting_saturday_cb);
        sunday_cb = view.findViewById(R.id.activity_device_timersetting_sunday_cb);

        choose_llytt = view.findViewById(R.id.activity_edittiming_movement_llyt);

        initPickerViews();

        timerSettingFloorDeviceAdapter.addHeaderView(view);
    }

    @Override
    public void itemClick(EngerTimeSettingFloorDeviceSection engerTimeSettingFloorDeviceSection) {

    }

    @Override
    public void delete(EngerTimeSettingFloorDeviceSection t) {
        // Removes the row and the matching action from the device list, so a deleted action is not
        // sent on save; refreshAdapter then redraws from the device list.
        showFloorList.remove(t);
        device.getSimpleAction().remove(t.t);
        refreshAdapter();
    }

    @Override
    public void upDate(EngerTimeSettingFloorDeviceSection t) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (device != null) {
            // Clears the device's shared action list so a later screen for this device does not
            // start with these actions.
            device.clearSimpleAction();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshAdapter();
    }

    private void refreshAdapter() {
        showFloorList.clear();
        // Needs device to be non-null; it is only reached after the lookup in onCreate succeeded,
        // or through onNewIntent.
        for (XLinkService.Action action : device.getSimpleAction()) {
            EngerTimeSettingFloorDeviceSection engerTimeSettingFloorDeviceSection = new EngerTimeSettingFloorDeviceSection(action);
            showFloorList.add(engerTimeSettingFloorDeviceSection);
        }
        timerSettingFloorDeviceAdapter.notifyDataSetChanged();
    }

    private void toSaveTimer() {

        if (device == null) {
            return;
        }

        String name = title_edt.getText().toString();
        // The name must be non-empty, then at least 2 characters long; each case shows its own
        // message.
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.singledevicetimersettingactivity_name_not_null));
            return;
        }

        if(name.length() < 2) {
            showToast(getString(R.string.singledevicetimersettingactivity_name_too_short));
            return;
        }

        //家庭ID
        String currentHomeID = FamilyManager.getInstance().getCurrentHomeID();
        if (TextUtils.isEmpty(currentHomeID)) {
            showToast(getString(R.string.singledevicetimersettingactivity_home_data_err));
            return;
        }

        // The dialog is passed to enqueue together with the call.
        loadingDialog = DialogUtil.showLoadingDialog(EngerTimerSettingActivity.this);

        XLinkService.TimerRequest timerRequest = new XLinkService.TimerRequest();

        timerRequest.name = title_edt.getText().toString();
        // Embeds the device id as a small JSON string, e.g. id 42 gives {"deviceId":"42"}.
        timerRequest.desc = "{\"deviceId\":\"" + deviceId + "\"}";
        ArrayList<XLinkService.Action> actions = new ArrayList<>();
        ArrayList<XLinkService.Action> simpleAction = device.getSimpleAction();
        // Each action is modified in place, so the device's own action objects also get type "1"
        // and the chosen moment, e.g. 8 and 5 give "08:05:00".
        for (XLinkService.Action action : simpleAction) {
            action.type = "1";
            // 08:00:00
            action.moment = (startHour < 10 ? "0" + startHour : startHour)
                    + ":" + (startMin < 10 ? "0" + startMin : startMin) + ":00";
            actions.add(action);
        }
        timerRequest.actions = actions;

        //定时器
        XLinkService.Timer timer = new XLinkService.Timer();
        // The execution window comes from the current local calendar fields. The first run is set
        // to this minute with second 59, and the last run to the same date and minute three years
        // on with second 00.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, hence month + 1 below, so January's 0 is written as "01".
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        timer.first_execute_time = year + "-" + format2LenStr(month + 1) + "-" + format2LenStr(day) + "T"
                + (hour < 10 ? "0" + hour : hour) + ":"
                + (minute < 10 ? "0" + minute : minute) + ":59.000Z";
        timer.last_execute_time = (year + 3) + "-" + format2LenStr(month + 1) + "-" + format2LenStr(day) + "T"
                + format2LenStr(hour) + ":"
                + format2LenStr(minute) + ":00.000Z";

        // 星期 1-7 1：星期日 7：星期六
        ArrayList<String> includeWeeks = new ArrayList<>();
        if (sunday_cb.isChecked()) {
            includeWeeks.add("1");
        }
        if (monday_cb.isChecked()) {
            includeWeeks.add("2");
        }
        if (tuesday_cb.isChecked()) {
            includeWeeks.add("3");
        }
        if (wednesday_cb.isChecked()) {
            includeWeeks.add("4");
        }
        if (thursday_cb.isChecked()) {
            includeWeeks.add("5");
        }
        if (friday_cb.isChecked()) {
            includeWeeks.add("6");
        }
        if (saturday_cb.isChecked()) {
            includeWeeks.add("7");
        }


        //星期选择了，设置循环
        if (includeWeeks.size() > 0) {
            timer.type = 2;
            XLinkService.Schedule schedule = new XLinkService.Schedule();
            schedule.unit = "1";
            schedule.include_weekday = includeWeeks;
            schedule.interval = "1";
            timer.schedule = schedule;
        } else {
            timer.type = 1;
        }

        timerRequest.timer = timer;


        Call apiCall;

        // The choice between create and update follows sectionID; updates also send status "2".
        if (TextUtils.isEmpty(sectionID)) {
            apiCall = XLinkNetworkUtil.getHttpRestService(XLinkService.class).setTimer(timerRequest);
        } else {
            timerRequest.status = "2";
            apiCall = XLinkNetworkUtil.getHttpRestService(XLinkService.class).updateTimer(sectionID, timerRequest);
        }

        XLinkNetworkUtil.enqueue(apiCall, new XLinkNetworkUtil.XLinkCallResponse<XLinkService.TimerResponse>() {
            @Override
            public void onSucceed(XLinkService.TimerResponse timerResponse) {
                showToast(getString(R.string.singledevicetimersettingactivity_set_success));

                //刷新列表
                if (!TextUtils.isEmpty(sectionID)) {
                    TimeSettingSection currentSection = null;
                    for (TimeSettingSection timeSettingSection : EngerTimerDeviceContralManager.getInstance().getDeviceSectionList()) {
                        if (timeSettingSection.t.id.equals(sectionID)) {
                            currentSection = timeSettingSection;
                            break;
                        }
                    }
                    if (currentSection != null) {
                        EngerTimerDeviceContralManager.getInstance().getDeviceSectionList().remove(currentSection);
                    }

                }
                EngerTimerDeviceContralManager.getInstance().getDeviceSectionList().add(new TimeSettingSection(timerResponse));
                // Result code 101 tells the calling screen the timer list changed.
                setResult(101);
                finish();

            }

            // Failures are not handled here beyond what enqueue itself does; the screen stays
            // open.
            @Override
            public void onFail(int status, String errorMsg) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        }, loadingDialog, true);


    }
}
