/*
 * Lets the user create or edit a device timer: a name, a time of day, optional weekdays and one
 * action per chosen device, which is then sent to XLinkService. onCreate reads the intent, builds
 * the header and list views, wires the pickers and fills the form from the timer section held by
 * TimerDeviceContralManager when a sectionID is given. The set of chosen device ids lives in that
 * shared manager, and each action's data points are stored on the shared Device objects from
 * DeviceManager, so onDestroy clears them. Times are shifted by 8 minus ToolUtil.getTimeZone()
 * hours when saving and shifted back when loading, and weekdays move with the shift when it
 * crosses midnight.
 */
package com.ralralio.homecontroller.timesetting2;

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
import com.ralralio.homecontroller.timesetting2.adapter.TimerSettingFloorDeviceAdapter;
import com.ralralio.homecontroller.timesetting2.bean.TimeSettingFloorDeviceSection;
import com.ralralio.homecontroller.timesetting2.bean.TimeSettingSection;
import com.ralralio.homecontroller.timesetting2.manager.TimerDeviceContralManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.pickerview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

/**
 * Mode 3 and the save text on the right of the title bar come from the NavigationActivity base.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_device_timersetting, mode = 3, title = R.string.time_set)
public class DeviceTimerSettingActivity extends NavigationActivity implements TimerSettingFloorDeviceAdapter.UpDateXLinkTriggerListener {
    //定时
    private EditText title_edt;//标题
    private ImageView titleclear_iv;//清除标题
    private LinearLayout start_llyt;// 起始时间
    private TextView start_tv;// 起始
    private AppCompatCheckBox monday_cb, tuesday_cb, wednesday_cb, thursday_cb, friday_cb, saturday_cb, sunday_cb;//周一到周日
    private LinearLayout choose_llytt;//可选动作所在llyt
    private RecyclerView movenment_rv;//可选动作

    private LoopView hourLoopView;//小时
    private LoopView minuteLoopView;//分钟
    /**
     * Rows of the action list, one section per chosen device. The adapter holds this same list, so
     * changes take effect after refreshAdapter.
     */
    private ArrayList<TimeSettingFloorDeviceSection> showFloorList;
    /**
     * Set in initData from the manager only when editing an existing timer.
     */
    public TimeSettingSection currentTimeSettingSection;

    private TimerSettingFloorDeviceAdapter timerSettingFloorDeviceAdapter;

    /**
     * Picked local time; the loop listeners update these, and toSaveTimer converts them to the
     * stored zone.
     */
    private int startHour = 0;
    private int startMin = 0;
    /**
     * Id of the timer being edited; empty or null means a new timer is created on save.
     */
    private String sectionID;
    /**
     * Device id from the intent, 0 when absent; it is written into the timer's desc when saving.
     */
    public int deviceId;
    public List<String> hourList = new ArrayList<>();
    public List<String> minList = new ArrayList<>();
    private Device device;
    private String productId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup below only runs for a positive deviceId; if that device is not in
        // DeviceManager the screen closes before any view is built.
        sectionID = getIntent().getStringExtra("sectionID");
        deviceId = getIntent().getIntExtra("deviceid", 0);
        setRightText(getString(R.string.save), save -> {
            toSaveTimer();
        });
        if (deviceId > 0) {
            device = DeviceManager.getInstance().getDevice(deviceId);
            if (device == null) {
                finish();
                return;
            }
            productId = device.getXDevice().getProductId();
        }
        // Views must exist before listeners are attached and before initData writes into them, so
        // this order is required.
        initViews();
        initListener();
        initData();
    }

    private void initData() {

        // Clears the shared selection first, so a new timer starts with no devices and an edited
        // one is rebuilt only from its own actions.
        TimerDeviceContralManager.getInstance().cleardevicedetailList();
        if (TextUtils.isEmpty(sectionID)) {
            return;
        }
        currentTimeSettingSection = TimerDeviceContralManager.getInstance().getCurrentTimeSettingSection();
        // Only the first action's moment sets the time; all actions saved by this screen share one
        // moment.
        XLinkService.TimerResponse timerResponse = currentTimeSettingSection.t;
        title_edt.setText(timerResponse.name);

        int dayShift = 0;
        if (timerResponse.actions.size() > 0) {
            String moment = timerResponse.actions.get(0).moment;
            if (!TextUtils.isEmpty(moment)) {
                String[] split = moment.split(":");
                int hour = Integer.parseInt(split[0]);
                startMin = Integer.parseInt(split[1]);
                // Reverses the save shift. E.g. stored "02:30" with time zone 0 gives 2 - 8 = -6,
                // so startHour 18 and dayShift -1.
                hour = hour - (8 - ToolUtil.getTimeZone());
                if (hour >= 24) {
                    startHour = hour % 24;
                    dayShift = 1;
                } else if (hour < 0) {
                    startHour = hour + 24;
                    dayShift = -1;
                } else {
                    startHour = hour;
                }
                // Same zero-padding as format2LenStr, so 9:05 reads "09:05".
                start_tv.setText((startHour < 10 ? "0" + startHour : startHour) + ":" + (startMin < 10 ? "0" + startMin : startMin));
                hourLoopView.setInitPosition(startHour);
                minuteLoopView.setInitPosition(startMin);
            }
        }
        // Weekday codes run "1" for Sunday to "7" for Saturday; each is moved back by dayShift
        // before its box is ticked, e.g. "2" with dayShift -1 ticks Sunday.
        if (timerResponse.timer.schedule != null && timerResponse.timer.schedule.include_weekday != null && timerResponse.timer.schedule.include_weekday.size() > 0) {
            //set week days
            for (String day : timerResponse.timer.schedule.include_weekday) {
                switch (shiftWeekday(day, dayShift)) {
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
        //get device actions


        if (timerResponse.actions.size() > 0) {

            TimerDeviceContralManager.getInstance().cleardevicedetailList();
            showFloorList.clear();
            // Each action becomes one list row; actions whose device is not in DeviceManager are
            // skipped and so dropped on the next save.
            for (XLinkService.Action action : timerResponse.actions) {
                int device_id = action.config.device_id;
                Device dialogDevice = DeviceManager.getInstance().getDevice(device_id);
                if (dialogDevice == null) {
                    continue;
                }
                TimerDeviceContralManager.getInstance().addDevicedetail(device_id);

                // The action's data points are stored on the shared Device, which is where
                // toSaveTimer reads them back.
                dialogDevice.setSimpleDataPoints(action.config.datapoint);
                ArrayList<Device> devices = new ArrayList<>();
                devices.add(dialogDevice);
                TimeSettingFloorDeviceSection floorDeviceSection = new TimeSettingFloorDeviceSection(devices);
                showFloorList.add(floorDeviceSection);
            }
        }
        refreshAdapter();
    }

    private void initListener() {
        //小时
        hourLoopView.setLoopListener(item -> {
            startHour = item;
        });
        //分钟
        minuteLoopView.setLoopListener(item -> {
            startMin = item;
        });
        //清除标题
        titleclear_iv.setOnClickListener(view -> {
            title_edt.setText("");
        });
        //选择动作
        choose_llytt.setOnClickListener(view -> {
            Intent intent = new Intent(this, HomeDeviceTypeActivity.class);
            startActivityForResult(intent, 101);
        });

    }

    /**
     * 滚轮
     */
    private void initPickerViews() {
        //小时
        for (int i = 0; i < 24; i++) {
            // Hours 00..23 and minutes 00..59, so a list index equals the value it shows.
            hourList.add(format2LenStr(i));
        }
        //分钟
        for (int i = 0; i < 60; i++) {
            minList.add(format2LenStr(i));
        }
        hourLoopView.setDataList(hourList);
        // startHour and startMin are still 0 here, since initData sets them later and repositions
        // the pickers itself.
        hourLoopView.setInitPosition(startHour);
        minuteLoopView.setDataList(minList);
        minuteLoopView.setInitPosition(startMin);
    }

    private void initViews() {
        movenment_rv = (RecyclerView) findViewById(R.id.activity_edittiming_movement_rv);
        showFloorList = new ArrayList<>();
        movenment_rv.setLayoutManager(new LinearLayoutManager(this));
        timerSettingFloorDeviceAdapter = new TimerSettingFloorDeviceAdapter(showFloorList, this);
        movenment_rv.setAdapter(timerSettingFloorDeviceAdapter);
        //头部
        View view = LayoutInflater.from(this).inflate(R.layout.layout_device_timersetting_title, null);
        hourLoopView = (LoopView) view.findViewById(R.id.picker_hour);
        minuteLoopView = (LoopView) view.findViewById(R.id.picker_minute);
        title_edt = (EditText) view.findViewById(R.id.activity_edittiming_title_edt);
        titleclear_iv = (ImageView) view.findViewById(R.id.activity_edittiming_titleclear_iv);
        start_llyt = (LinearLayout) view.findViewById(R.id.activity_edittiming_start_llyt);
        start_tv = (TextView) view.findViewById(R.id.activity_edittiming_start_tv);
        monday_cb = (AppCompatCheckBox) view.findViewById(R.id.activity_device_timersetting_monday_cb);
        tuesday_cb = (AppCompatCheckBox) view.findViewById(R.id.activity_device_timersetting_tuesday_cb);
        wednesday_cb = (AppCompatCheckBox) view.findViewById(R.id.activity_device_timersetting_wednesday_cb);
        thursday_cb = (AppCompatCheckBox) view.findViewById(R.id.activity_device_timersetting_thursday_cb);
        friday_cb = (AppCompatCheckBox) view.findViewById(R.id.activity_device_timersetting_friday_cb);
        saturday_cb = (AppCompatCheckBox) view.findViewById(R.id.activity_device_timersetting_saturday_cb);
        sunday_cb = (AppCompatCheckBox) view.findViewById(R.id.activity_device_timersetting_sunday_cb);
        choose_llytt = (LinearLayout) view.findViewById(R.id.activity_edittiming_movement_llyt);
        // The pickers are filled only after both loop views are found in the header.
        initPickerViews();
        timerSettingFloorDeviceAdapter.addHeaderView(view);
    }

    private void refreshAdapter() {
        timerSettingFloorDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Checks run in order: name present, name at least 2 characters, a current home, at least one
     * row, then every chosen device has data points; the first failing check shows a toast and
     * nothing is sent.
     */
    private void toSaveTimer() {
        String title = title_edt.getText().toString();
        if (TextUtils.isEmpty(title)) {
            showToast(getString(R.string.singledevicetimersettingactivity_name_not_null));
            return;
        }
        if (title.length() < 2) {
            showToast(getString(R.string.singledevicetimersettingactivity_name_too_short));
            return;
        }
        if (TextUtils.isEmpty(FamilyManager.getInstance().getCurrentHomeID())) {
            showToast(getString(R.string.singledevicetimersettingactivity_home_data_err));
            return;
        }
        if (showFloorList.size() == 0) {
            showToast(getString(R.string.singletimersettinglistactivity_choose_device_first));
            return;
        }

        // The manager's id list, not showFloorList, decides which devices become actions.
        ArrayList<Integer> devicedetailList = TimerDeviceContralManager.getInstance().getDevicedetailList();
        if (devicedetailList.size() > 0) {
            for (Integer integer : devicedetailList) {
                Device dialogDevice = DeviceManager.getInstance().getDevice(integer);
                if (dialogDevice.getSimpleDataPoints().size() == 0) {
                    showToast("定时设备必须添加动作");
                    return;
                }
            }
        } else {
            showToast("必须要选择一个设备");
            return;
        }

        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkService.TimerRequest setTimer = new XLinkService.TimerRequest();
        // Read again from the field, which still holds the already checked title.
        setTimer.name = title_edt.getText().toString();
        // The owning device id and the home are kept as a small JSON string in desc; the home timer
        // list shows the timers whose homeid is the current home.
        setTimer.desc = "{\"deviceId\":\"" + deviceId + "\",\"homeid\":\"" + FamilyManager.getInstance().getCurrentHomeID() + "\"}";
        ArrayList<XLinkService.Action> actions = new ArrayList<>();
        int timeZone = ToolUtil.getTimeZone();
        Calendar calendar = Calendar.getInstance();
        new StringBuilder()
                .append("initData:时区 ").append(timeZone);
        // Offset from the user's zone to the zone the stored moments use; the same offset is
        // subtracted back in initData.
        int zoneShift = 8 - timeZone;
        int storedHour = 0;
        if (devicedetailList.size() > 0) {
            for (Integer integer : devicedetailList) {
                Device dialogDevice = DeviceManager.getInstance().getDevice(integer);
                XLinkService.Action action = new XLinkService.Action();
                String deviceName = dialogDevice.getXDevice().getDeviceName();
                // Device names longer than 6 characters are cut to their first 6 for the action
                // name.
                if (deviceName.length() > 6) {
                    deviceName = deviceName.substring(0, 6);
                }
                action.name = deviceName;
                // Every action gets type "1" and the same moment, so all devices fire together.
                action.type = "1";
                // Stored hour = picked hour + zoneShift, wrapped into 0..23. E.g. picked 20 with time
                // zone 0 gives 28 % 24 = 4. The else branch only wraps values from -24 up.
                storedHour = startHour + zoneShift;
                if (storedHour >= 0) {
                    storedHour = storedHour % 24;
                } else {
                    storedHour = storedHour + 24;
                }
                // Moment has the form HH:mm:00, e.g. storedHour 4 and minute 5 give "04:05:00".
                action.moment = (storedHour < 10 ? "0" + storedHour : storedHour) + ":" + (startMin < 10 ? "0" + startMin : startMin) + ":00";
                XLinkService.Config config = new XLinkService.Config();
                config.device_id = dialogDevice.getXDevice().getDeviceId();
                if (dialogDevice.getSimpleDataPoints().size() > 0) {
                    config.datapoint = dialogDevice.getSimpleDataPoints();
                    action.config = config;
                } else {
                    // The loading dialog is already showing here, so it is dismissed before
                    // returning without a request.
                    loadingDialog.dismissAllowingStateLoss();
                    showToast("定时设备必须添加动作");
                    return;
                }
                actions.add(action);
            }
            setTimer.actions = actions;
        }
        //设置第一个actiontime

        XLinkService.Timer dsTimer = new XLinkService.Timer();
        // shiftedHour is the current hour in the shifted zone. The calendar date moves a day with it when
        // the shift crosses midnight.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int shiftedHour = hour + zoneShift;
        if (shiftedHour >= 24) {
            shiftedHour = shiftedHour % 24;
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else if (shiftedHour < 0) {
            shiftedHour = shiftedHour + 24;
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        // Calendar.MONTH is zero-based, hence +1. Month and day are zero-padded. Seconds are
        // fixed at 59.
        dsTimer.first_execute_time = calendar.get(Calendar.YEAR) + "-" + format2LenStr(calendar.get(Calendar.MONTH) + 1) + "-" + format2LenStr(calendar.get(Calendar.DAY_OF_MONTH)) + "T" + (shiftedHour < 10 ? "0" + shiftedHour : shiftedHour) + ":" + (minute < 10 ? "0" + minute : minute) + ":59.000Z";
        // YEAR + 3 is integer addition before the string join, so the last execute time is the
        // same date and time three years later with seconds 00, e.g. 2 hours past a shifted
        // midnight gives a date one day ahead of the local one.
        dsTimer.last_execute_time = calendar.get(Calendar.YEAR) + 3 + "-" + format2LenStr(calendar.get(Calendar.MONTH) + 1) + "-" + format2LenStr(calendar.get(Calendar.DAY_OF_MONTH)) + "T" + (shiftedHour < 10 ? "0" + shiftedHour : shiftedHour) + ":" + (minute < 10 ? "0" + minute : minute) + ":00.000Z";

        // Ticked days are collected as codes "1" (Sunday) to "7" (Saturday), the same numbering
        // initData reads.
        ArrayList<String> weekDayList = new ArrayList<>();
        if (sunday_cb.isChecked()) {
            weekDayList.add("1");//周日
        }
        if (monday_cb.isChecked()) {
            weekDayList.add("2");//周一
        }
        if (tuesday_cb.isChecked()) {
            weekDayList.add("3");//周二
        }
        if (wednesday_cb.isChecked()) {
            weekDayList.add("4");//周三
        }
        if (thursday_cb.isChecked()) {
            weekDayList.add("5");//周四
        }
        if (friday_cb.isChecked()) {
            weekDayList.add("6");//周五
        }
        if (saturday_cb.isChecked()) {
            weekDayList.add("7");//周六
        }
        // dayShift is 1 when the picked hour plus the offset reaches 24 and -1 when it falls below
        // 0, matching the wrap of storedHour above.
        int dayShift = startHour + zoneShift >= 24 ? 1 : (startHour + zoneShift < 0 ? -1 : 0);
        for (int i = 0; i < weekDayList.size(); i++) {
            // E.g. picked 18 with zone 0 gives 26, so dayShift 1 and Saturday "7" becomes (6 + 1 +
            // 7) % 7 + 1 = "1".
            weekDayList.set(i, shiftWeekday(weekDayList.get(i), dayShift));
        }
        // With weekdays the timer is type 2 with a weekly schedule of unit "1" and interval "1";
        // with none it is type 1 with no schedule.
        if (weekDayList.size() > 0) {
            dsTimer.type = 2;
            XLinkService.Schedule schedule = new XLinkService.Schedule();
            schedule.unit = "1";
            schedule.include_weekday = weekDayList;
            schedule.interval = "1";
            dsTimer.schedule = schedule;
        } else {
            dsTimer.type = 1;
            // When this holds, the first execute time moves one more day ahead and is reset to
            // 00:00:01 of that day.
            if (storedHour < shiftedHour || (startHour == hour && startMin < minute)) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                dsTimer.first_execute_time = calendar.get(Calendar.YEAR) + "-" + format2LenStr(calendar.get(Calendar.MONTH) + 1) + "-" + format2LenStr(calendar.get(Calendar.DAY_OF_MONTH)) + "T" + "00:00:01.000Z";

            }
        }
        setTimer.timer = dsTimer;
        Call apiCall;
        // An empty sectionID creates a timer; otherwise the existing one is updated and its status
        // sent as "2".
        if (TextUtils.isEmpty(sectionID)) {
            apiCall = XLinkNetworkUtil.getHttpRestService(XLinkService.class).setTimer(setTimer);
        } else {
            //此处配置status
            setTimer.status = "2";
            apiCall = XLinkNetworkUtil.getHttpRestService(XLinkService.class).updateTimer(sectionID, setTimer);
        }
        // The loading dialog is handed to enqueue along with the callbacks; both error callbacks
        // only show a toast with the server or network message.
        XLinkNetworkUtil.enqueue(apiCall, new XLinkNetworkUtil.XLinkCallResponse<XLinkService.TimerResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                showToast(getString(R.string.singledevicetimersettingactivity_set_fail) + error.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(getString(R.string.singledevicetimersettingactivity_set_fail) + msg);
            }

            @Override
            public void onSucceed(XLinkService.TimerResponse timerResponse) {
                showToast(getString(R.string.singledevicetimersettingactivity_set_success));
                // When editing, the old section with the same id is removed from the manager's
                // list before the response is added, so the list does not hold it twice.
                if (!TextUtils.isEmpty(sectionID)) {
                    TimeSettingSection item=null;
                    for (TimeSettingSection deviceSection : TimerDeviceContralManager.getInstance().getDeviceSectionList()) {
                        if (deviceSection.t.id.equals(sectionID)) {
                           item=deviceSection;
                            break;
                        }

                    }
                    if(item!=null){
                        TimerDeviceContralManager.getInstance().getDeviceSectionList().remove(item);
                    }

                }

                TimerDeviceContralManager.getInstance().getDeviceSectionList().add(new TimeSettingSection(timerResponse));
                // Result code 101 tells the caller that the timer list changed.
                setResult(101);
                finish();
            }
        }, loadingDialog, true);
    }


    @Override
    public void upDate(TimeSettingFloorDeviceSection item) {

    }

    @Override
    public void delete(TimeSettingFloorDeviceSection item) {
        // Every device in the row is removed from the shared selection so it is not saved; the log
        // line reads the first device's name.
        for (Device s : item.t) {
            TimerDeviceContralManager.getInstance().removeDevicedetail(s.getXDevice().getDeviceId());
        }
        LogUtils.e(TAG, "delete: " + item.t.get(0).getXDevice().getDeviceName());
        showFloorList.remove(item);
        refreshAdapter();
    }

    /**
     * 将一位数字转换成两位数的方法.
     *
     * @param i 要转换的数字
     * @return String 转换成功两位数后的字符串
     */
    public String format2LenStr(int i) {
        return (i < 10) ? "0" + i : String.valueOf(i);
    }

    private String shiftWeekday(String day, int shift) {
        // Moves a weekday code 1..7 by shift days with wrap, e.g. "1" with -1 gives (0 - 1 + 7) %
        // 7 + 1 = "7"; the + 7 keeps the remainder non-negative for shifts down to -7.
        return String.valueOf((Integer.parseInt(day) - 1 + shift + 7) % 7 + 1);
    }

    @Override
    public void itemClick(TimeSettingFloorDeviceSection item) {
        // Opens the action settings for the row using the product id of its first device.
        Intent intent = new Intent(this, DeviceDetailSettingActivity.class);
        intent.putExtra("pid", item.t.get(0).getXDevice().getProductId());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ArrayList<Integer> devicedetailList = TimerDeviceContralManager.getInstance().getDevicedetailList();
        if (devicedetailList.size() > 0) {
            for (Integer integer : devicedetailList) {
                Device dialogDevice = DeviceManager.getInstance().getDevice(integer);
                if (dialogDevice == null) {
                    continue;
                }
                dialogDevice.clearSimpleDataPoints();
            }
        }
    }

    /**
     * 按已选设备重建列表
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rows are rebuilt from the manager's id list, one section per device id, replacing the
        // current list.
        showFloorList.clear();
        for (Integer integer : TimerDeviceContralManager.getInstance().getDevicedetailList()) {
            Device dialogDevice = DeviceManager.getInstance().getDevice(integer);
            ArrayList<Device> devices = new ArrayList<>();
            devices.add(dialogDevice);
            TimeSettingFloorDeviceSection floorDeviceSection = new TimeSettingFloorDeviceSection(devices);
            showFloorList.add(floorDeviceSection);
        }
        refreshAdapter();
    }
}
