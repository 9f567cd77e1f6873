/*
 * Lets the user create or edit one timed action that opens or closes a single breaker channel on
 * one device, then saves it to the timer service. An empty or missing sectionID extra means a new
 * timer; otherwise initData fills the name, time, date and switch state from the section that
 * TimerDeviceContralManager holds as current. Each picker or dialog writes its result into the
 * activity's fields, sets isChange and calls toCheck, which enables the save text only when every
 * field is set. toSaveTimer builds a request from those fields and from the device's simple data
 * points, sends a create or an update, and on success replaces the section in the manager's list
 * and finishes with result 101. The Device's simple data point list is shared state: initData or
 * the switch popup fills it, toSaveTimer sends it, and onDestroy clears it.
 */
package com.ralralio.homecontroller.timesetting2.singledev;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.timesetting2.bean.TimeSettingSection;
import com.ralralio.homecontroller.timesetting2.manager.TimerDeviceContralManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.WheelView;
import com.ralralio.homecontroller.view.pickerview.popwindow.DateListPickerPopWin;
import com.ralralio.homecontroller.view.wheelviewbean.ExtendString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@NavigationActivity.ActivityParams(layout = R.layout.layout_device_breakertimersetting,
        mode = 3, title = R.string.new_scene_setting_adddevice)
public class BreakerDeviceTimerSettingActivity extends NavigationActivity {

    /**
     * Id of the timer being edited. When empty, the title reads as "add", initData stops after
     * building the wheel labels, and saving creates a timer instead of updating one.
     */
    private String sectionID;

    /**
     * Root view whose size is passed to the popup windows before they are switched to
     * MATCH_PARENT.
     */
    public LinearLayout root;
    /**
     * Save text in the navigation bar; it starts disabled and only toCheck changes its state.
     */
    public TextView tv_right;

    private View title_llyt;
    private TextView title_tv;
    private View time_llyt;
    private TextView time_tv;
    private View data_llyt;
    private TextView data_tv;
    private View switch_llyt;
    private TextView switch_tv;

    public String name = "";
    /**
     * Confirmed start time; -1 means not chosen yet, which keeps saving disabled.
     */
    private int startHour = -1;
    private int startMin = -1;
    /**
     * Wheel selections that are held until the time popup is confirmed; they start at 0 and keep
     * the last pick between popups.
     */
    private int tempHour = 0;
    private int tempMin = 0;
    /**
     * Set by any user edit; the back key and the back image ask for confirmation only while it is
     * true.
     */
    public boolean isChange = false;

    /**
     * Chosen start date with a 1-based month; 0 means unset, for example when the stored date
     * fails to parse.
     */
    public int year = 0;
    public int month = 0;
    public int day = 0;

    private int type = -1;
    /**
     * switchvalue is -1 until chosen, then 0 for the break state or 1 for the close state;
     * value_temp is the popup's pending choice before confirm.
     */
    public int switchvalue = -1;
    public int value_temp = -1;

    /**
     * deviceId and position come from intent extras and default to 0; position is the channel used
     * in the data point index and in the request's desc.
     */
    public int deviceId;
    public int position;
    private String productId;
    private Device device;

    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    /**
     * Wheel labels built by initData; they stay null if the device lookup fails.
     */
    public ArrayList<WheelView.ItemData> hours;
    public ArrayList<WheelView.ItemData> mins;
    public TimeSettingSection currentTimeSettingSection;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sectionID = this.getIntent().getStringExtra("sectionID");
        setTitleText(TextUtils.isEmpty(sectionID) ? R.string.new_scene_setting_adddevice :
                R.string.new_scene_setting_edittiming);
        this.setRightText(getString(R.string.preservation), v -> {
            toSaveTimer();
        });
        // Both extras fall back to 0 when absent.
        deviceId = this.getIntent().getIntExtra("deviceid", 0);
        position = this.getIntent().getIntExtra("position", 0);
        //init id
        initViews();
        device = DeviceManager.getInstance().getDevice(deviceId);
        // When the device is missing, only a toast is shown, initData is skipped and the wheel
        // lists stay null.
        if (device == null || device.getXDevice() == null) {
            showToast("获取数据异常");
        } else {
            productId = device.getXDevice().getProductId();
            initData();
        }
    }

    /**
     * Builds the zero-padded hour and minute labels, then, when editing, copies the stored timer
     * into the fields and restores its data points onto the device.
     */
    private void initData() {
        hours = new ArrayList<>();
        // The list index equals the hour value, so index 7 holds "07"; minutes follow the same
        // rule from 0 to 59.
        for (int i = 0; i < 24; i++) {
            String str = "";
            if (i < 10) {
                str += "0" + i;
            } else {
                str += i + "";
            }
            hours.add(new ExtendString(str));
        }
        mins = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            String str = "";
            if (i < 10) {
                str += "0" + i;
            } else {
                str += i + "";
            }
            mins.add(new ExtendString(str));
        }

        // A new timer stops here, so every field keeps its unset value.
        if (TextUtils.isEmpty(sectionID)) return;
        currentTimeSettingSection = TimerDeviceContralManager.getInstance().getCurrentTimeSettingSection();
        XLinkService.TimerResponse timerResponse = currentTimeSettingSection.t;
        name = timerResponse.name;
        title_tv.setText(name);
        // Only the first action's moment sets the time; for example "07:30:00" splits into
        // startHour 7 and startMin 30.
        if (timerResponse.actions.size() > 0) {
            String time = timerResponse.actions.get(0).moment;
            if (!TextUtils.isEmpty(time)) {
                String[] places = time.split(":");
                startHour = Integer.parseInt(places[0]);
                startMin = Integer.parseInt(places[1]);
            }
        }
        // Pads single digits, so hour 7 and minute 5 are shown as "07:05".
        time_tv.setText((startHour > 9 ? startHour : "0" + startHour) + ":" + (startMin >
                9 ? startMin : "0" + startMin));
        String effectiveDate = timerResponse.timer.first_execute_time;
        // parse(String) reads only from the start of the text, so a trailing ".000Z" like the one
        // toSaveTimer writes does not cause a ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(effectiveDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1 to match the 1-based month used
            // everywhere else.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        data_tv.setText(year + "/" + month + "/" + day);

        if (timerResponse.actions.size() > 0) {
            // Each action's device is looked up again; the device field ends up as the last action
            // whose device exists, and that is the device later used for saving.
            for (XLinkService.Action action : timerResponse.actions) {
                int deviceId = action.config.device_id;
                device = DeviceManager.getInstance().getDevice(deviceId);
                if (device == null) continue;
                XLinkService.Config deviceInfo = action.config;
                if (deviceInfo != null) {
                    ArrayList<EventNotifyHelper.DataPoints> dataPointses = deviceInfo.datapoint;
                    if (dataPointses != null) {
                        // A shallow copy of the stored list becomes the device's simple data
                        // points, which toSaveTimer sends back unless the switch popup replaces
                        // them.
                        ArrayList<EventNotifyHelper.DataPoints> temp = (ArrayList<EventNotifyHelper.DataPoints>) dataPointses.clone();
                        device.setSimpleDataPoints(temp);
                        for (EventNotifyHelper.DataPoints dataPoint : dataPointses) {
                            int value = 0;
                            int sub = 0;
                            try {
                                // The data point value is JSON text; optInt returns 0 when "value"
                                // is absent, and a parse error also leaves value at 0.
                                String json = dataPoint.value.toString();
                                value = new JSONObject(json).optInt("value");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The index packs channel*10 + attribute, so index 21 gives sub 2 and
                            // attr 1; only attribute 1, the switch state, is read here.
                            sub = dataPoint.index / 10;
                            int attr = dataPoint.index % 10;
                            switch (attr) {
                                case 1:
                                    // Values other than 0 or 1 leave switchvalue and its label
                                    // unchanged.
                                    if (value == 1) {
                                        switchvalue = 1;
                                        switch_tv.setText(R.string.circuitbreaker_colse);
                                    } else if (value == 0) {
                                        switchvalue = 0;
                                        switch_tv.setText(R.string.circuitbreaker_break);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void initViews() {
        root = findViewById(R.id.navigation_root);

        tv_right = findViewById(R.id.navigation_right_text);
        tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
        // Saving starts disabled, even when an existing timer is loaded, until an edit calls
        // toCheck.
        tv_right.setEnabled(false);

        title_llyt = findViewById(R.id.activity_singletimersetting_title_llyt);
        title_tv = findViewById(R.id.activity_singletimersetting_title_tv);
        time_llyt = findViewById(R.id.activity_singletimersetting_time_llyt);
        time_tv = findViewById(R.id.activity_singletimersetting_time_tv);
        data_llyt = findViewById(R.id.activity_singletimersetting_data_llyt);
        data_tv = findViewById(R.id.activity_singletimersetting_data_tv);
        switch_llyt = findViewById(R.id.activity_singletimersetting_switch_llyt);
        switch_tv = findViewById(R.id.activity_singletimersetting_switch_tv);
        title_llyt.setOnClickListener(v -> {
                    twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this,
                            getString(R.string.new_scene_setting_set_name),
                            null,
                            getString(R.string.new_scene_setting_input_name),
                            getString(R.string.confirm), () -> {
                                String edtstr = twoButtonEdtAlertDialog.message_edt.getText().toString();
                                // Names of 2 to 20 characters are accepted; anything else shows a
                                // toast and keeps the previous name.
                                if (edtstr.length() < 2) {
                                    String notice = "名称必须大于等于4个字符";
                                    showToast(notice);
                                } else if (edtstr.length() > 20) {
                                    String notice = "名称必须小于等于40个字符";
                                    showToast(notice);
                                } else {
                                    name = edtstr;
                                    isChange = true;
                                    toCheck();
                                    title_tv.setText(name);
                                }
                            }, getString(R.string.cancel), () -> {
                            }
                    );

                }
        );
        time_llyt.setOnClickListener(v -> showTimeWindow());
        // The date popup always opens on 2020/01/01 within years 2020 to 2050, whatever date is
        // currently set.
        data_llyt.setOnClickListener(v -> {
                    new DateListPickerPopWin.Builder(BreakerDeviceTimerSettingActivity.this, new DateListPickerPopWin.Callback() {
                        @Override
                        public void onFinish(int selectYear, int monthOfYear, int dayOfMonth) {
                            year = selectYear;
                            // The picker's month is converted to 1-based by adding 1, the same way
                            // initData converts Calendar.MONTH.
                            month = monthOfYear + 1;
                            day = dayOfMonth;
                            isChange = true;
                            toCheck();
                            data_tv.setText(year + "/" + month + "/" + day);
                        }

                        @Override
                        public void onCancel(int year, int month, int day) {

                        }

                        @Override
                        public void onRoll(int selectYear, int monthOfYear, int dayOfMonth) {

                        }
                    }).textConfirm(getString(R.string.confirm)) //text of confirm button
                            .textCancel(getString(R.string.cancel)) //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .colorCancel(getResources().getColor(R.color.text_color)) //color of cancel button
                            .colorConfirm(getResources().getColor(R.color.btn_text_color))//color of confirm button
                            .minYear(2020) //min year in loop
                            .maxYear(2050) // max year in loop
                            .dateChose("2020/01/01") // date chose when init popwindow
                            .build()
                            .showPopWin(BreakerDeviceTimerSettingActivity.this);
                }
        );

        switch_llyt.setOnClickListener(v -> showSwitchWindow());
    }

    /**
     * Enables the save text only when switch state, name, hour, minute and all three date parts
     * are set; otherwise it grays it out and disables it.
     */
    private void toCheck() {
        if (switchvalue >= 0 && name.length() > 0 && startHour >= 0 && startMin >= 0 &&
                year > 0 && month > 0 && day > 0) {
            tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
            tv_right.setEnabled(true);
        } else {
            tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
            tv_right.setEnabled(false);
        }
    }

    /**
     * Validates the name, builds a one-action timer request from the current fields, and sends it
     * as a create or an update depending on sectionID.
     */
    private void toSaveTimer() {
        // Repeats the name checks because saving is reachable without passing through the name
        // dialog.
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.singledevicetimersettingactivity_name_not_null));
            return;
        }
        if (name.length() < 2) {
            showToast(getString(R.string.singledevicetimersettingactivity_name_too_short));
            return;
        }

        loadingDialog = DialogUtil.showLoadingDialog(BreakerDeviceTimerSettingActivity.this);
        XLinkService.TimerRequest timerRequest = new XLinkService.TimerRequest();
        timerRequest.name = name;
        // Records the device and channel as JSON text; deviceId 5 and position 2 give
        // {"deviceId":5,"idx":2}.
        timerRequest.desc = "{\"deviceId\":" + deviceId + ",\"idx\":" + position + "}";

        ArrayList<XLinkService.Action> actions = new ArrayList<>();
        XLinkService.Action action = new XLinkService.Action();
        String devicename = device.getXDevice().getDeviceName();
        // The action name keeps at most the first 4 characters of the device name.
        action.name = devicename.length() > 4 ? devicename.substring(0, 4) : devicename;
        action.type = "1";
        // Builds HH:mm:ss with padding, so 7 and 5 become "07:05:00".
        action.moment = (startHour < 10 ? ("0" + startHour) : startHour) + ":" + (startMin < 10 ? ("0" + startMin) : startMin) + ":" + "00";
        XLinkService.Config deviceInfo = new XLinkService.Config();
        deviceInfo.device_id = device.getXDevice().getDeviceId();
        // These data points come either from initData's copy or from the switch popup's single
        // entry.
        deviceInfo.datapoint = device.getSimpleDataPoints();
        action.config = deviceInfo;
        actions.add(action);
        timerRequest.actions = actions;
        XLinkService.Timer timer = new XLinkService.Timer();
        Calendar calendar = Calendar.getInstance();
        // The current hour and minute are used only in last_execute_time.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Month and day are zero-padded, so month 3 becomes "-03-". The start is fixed at
        // 00:00:01 on the chosen day.
        timer.first_execute_time = year + "-" + format2LenStr(month) + "-" + format2LenStr(day) + "T" + "00" + ":" + "00" + ":" + "01.000Z";
        // Ends three years after the chosen date at the current time of day; for year Y, month 3,
        // day 9 at 14:05 this gives (Y+3)-03-09T14:05:00.000Z.
        timer.last_execute_time = (year + 3) + "-" + format2LenStr(month) + "-" + format2LenStr(day) + "T" + format2LenStr(hour) + ":" + format2LenStr(minute) + ":" + "00.000Z";
        timer.type = 1;
        timerRequest.timer = timer;
        Call<XLinkService.TimerResponse> apiCall = null;
        // A new timer uses setTimer; an edit uses updateTimer with the section id and also sets
        // status "2".
        if (TextUtils.isEmpty(sectionID)) {
            apiCall = XLinkNetworkUtil.getHttpRestService(XLinkService.class).setTimer(timerRequest);
        } else {
            timerRequest.status = "2";
            apiCall = XLinkNetworkUtil.getHttpRestService(XLinkService.class).updateTimer(sectionID, timerRequest);

        }
        XLinkNetworkUtil.enqueue(apiCall, new XLinkNetworkUtil.XLinkCallResponse<XLinkService.TimerResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                // Both failure paths only show a toast with the error text and leave the screen
                // open for another attempt.
                showToast(getString(R.string.singledevicetimersettingactivity_set_fail) + error.msg);
            }

            @Override
            public void onFail(int errcode, String msg) {
                showToast(getString(R.string.singledevicetimersettingactivity_set_fail) + msg);
            }

            @Override
            public void onSucceed(XLinkService.TimerResponse timerResponse) {
                showToast(getString(R.string.singledevicetimersettingactivity_set_success));
                // When editing, the old section with the same id is removed first, so the list
                // does not hold both the old and the returned timer.
                if (!TextUtils.isEmpty(sectionID)) {
                    TimeSettingSection selectedTimeSettingSection = null;
                    for (TimeSettingSection timeSettingSection : TimerDeviceContralManager.getInstance().getDeviceSectionList()) {
                        XLinkService.TimerResponse res = timeSettingSection.t;
                        if (res.id.equals(sectionID)) {
                            selectedTimeSettingSection = timeSettingSection;
                            break;
                        }
                    }
                    if (selectedTimeSettingSection != null) {
                        TimerDeviceContralManager.getInstance().getDeviceSectionList().remove(selectedTimeSettingSection);
                    }
                }
                TimeSettingSection timeSettingSection = new TimeSettingSection(timerResponse);
                TimerDeviceContralManager.getInstance().getDeviceSectionList().add(timeSettingSection);

                // Result code 101 tells the caller that a timer was saved.
                setResult(101);
                finish();
            }
        }, loadingDialog, true);

    }

    /**
     * Pads values below 10 with a leading zero, so 3 becomes "03" and 12 stays "12"; negative
     * values are returned as they are.
     */
    public String format2LenStr(int v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (device != null) {
            // Clears the selection from the shared Device object so it does not carry over to
            // later screens.
            device.clearSimpleDataPoints();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With unsaved edits, the back key shows a confirmation dialog, and returning true
        // consumes the key; without edits, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isChange) {
            DialogUtil.showDialog(BreakerDeviceTimerSettingActivity.this,
                    "确认退出", "退出后改将不保存，是否确定退出？",
                    getString(R.string.confirm), () -> {
                        finish();
                    }, getString(R.string.cancel), () -> {
                    });
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setBackListener() {
        // Gives the navigation back image the same unsaved-changes confirmation as the back key.
        View titleLeftImg = findViewById(R.id.navigation_back_img);
        if (titleLeftImg != null) {
            titleLeftImg.setOnClickListener(v -> {
                if (isChange) {
                    DialogUtil.showDialog(BreakerDeviceTimerSettingActivity.this,
                            "确认退出", "退出后改将不保存，是否确定退出？",
                            getString(R.string.confirm), () -> {
                                finish();
                            }, getString(R.string.cancel), () -> {
                            });
                } else {
                    BreakerDeviceTimerSettingActivity.super.finish();
                }
            });
        }
    }

    /**
     * Shows a bottom popup for choosing between break (0) and close (1); confirming writes a
     * single switch data point onto the device.
     */
    private void showSwitchWindow() {
        LayoutInflater inflater = LayoutInflater.from(BreakerDeviceTimerSettingActivity.this);
        View pwView = inflater.inflate(R.layout.layout_timing_circuitbraker, null);
        View container_picker = pwView.findViewById(R.id.poupwindow_container_picker);
        View tv_cancl = pwView.findViewById(R.id.layout_situation_cancel_tv);
        View tv_ok = pwView.findViewById(R.id.layout_situation_confirm_tv);


        View break_llyt = pwView.findViewById(R.id.poupwindow_timing_circuit_break_llyt);
        View close_llyt = pwView.findViewById(R.id.poupwindow_timing_circuit_close_llyt);
        final TextView value_break = pwView.findViewById(R.id.poupwindow_timing_circuit_break_tv);
        final TextView value_close = pwView.findViewById(R.id.poupwindow_timing_circuit_close_tv);
        break_llyt.setOnClickListener(v -> {
            value_break.setTextColor(getResources().getColor(R.color.BLUE_20));
            value_close.setTextColor(getResources().getColor(R.color.BLACK33));
            // Only highlights and stores the pending choice; nothing changes until confirm.
            value_temp = 0;
        });

        close_llyt.setOnClickListener(v -> {
            value_break.setTextColor(getResources().getColor(R.color.BLACK33));
            value_close.setTextColor(getResources().getColor(R.color.BLUE_20));
            value_temp = 1;
        });

        final PopupWindow mPopupWindow;
        // The initial size comes from root, and both dimensions are then replaced with
        // MATCH_PARENT.
        mPopupWindow = new PopupWindow(pwView, root.getWidth(), root.getHeight(), true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Slides the picker up from one own-height below its place over 400 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        container_picker.startAnimation(animation);

        tv_cancl.setOnClickListener(v -> mPopupWindow.dismiss());
        tv_ok.setOnClickListener(v -> {
            // Confirming without a choice selects 0, the break state.
            if (value_temp < 0) {
                value_temp = 0;
            }
            mPopupWindow.dismiss();
            if (device == null) {
                return;
            }
            switchvalue = value_temp;
            // Clearing first replaces any data points loaded from the stored timer, so the request
            // carries only this one entry, added to the list that getSimpleDataPoints returns.
            device.clearSimpleDataPoints();
            List<EventNotifyHelper.DataPoints> powerTemp = device.getSimpleDataPoints();
            EventNotifyHelper.DataPoints dataPoint = new EventNotifyHelper.DataPoints();
            // Position 2 with close gives index 21 and value {"ep":2, "value":1}, which initData
            // decodes back as channel 2, attribute 1.
            dataPoint.index = position * 10 + 1;
            dataPoint.value = "{\"ep\":" + position + ", \"value\":" + switchvalue + "}";
            powerTemp.add(dataPoint);
            if (switchvalue == 1) {
                switch_tv.setText(R.string.circuitbreaker_colse);
            } else {
                switch_tv.setText(R.string.circuitbreaker_break);
            }
            isChange = true;
            toCheck();
        });
        // Tapping outside the picker dismisses the popup, while the empty listener on the picker
        // container stops taps on it from reaching the background.
        pwView.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });
        container_picker.setOnClickListener(v -> {
            //点击了底层的框,不做任何反应
        });
        mPopupWindow.setOnDismissListener(() -> {

        });
    }


    /**
     * Shows a bottom popup with hour and minute wheels; the chosen values become the start time
     * only on confirm.
     */
    private void showTimeWindow() {
        LayoutInflater inflater = LayoutInflater.from(BreakerDeviceTimerSettingActivity.this);
        View pwView = inflater.inflate(R.layout.layoutcommon_choosetime, null);
        View container_picker = pwView.findViewById(R.id.poupwindow_container_picker);
        View tv_cancl = pwView.findViewById(R.id.layout_situation_chooseperiod_cancel_tv);
        View tv_ok = pwView.findViewById(R.id.layout_situation_chooseperiod_confirm_tv);
        WheelView wheel_hour = pwView.findViewById(R.id.view_region_wheel_hour);
        WheelView wheel_min = pwView.findViewById(R.id.view_region_wheel_min);
        // With an offset of 3, the listeners subtract 3 from selectedIndex, so selectedIndex 10 on
        // the hour wheel yields hour 7.
        wheel_hour.setOffset(3);
        wheel_min.setOffset(3);
        // The lists are null when the device lookup in onCreate failed, and the wheels are then
        // left without items.
        if (hours != null) wheel_hour.setItems(hours);
        if (mins != null) wheel_min.setItems(mins);
        wheel_hour.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                tempHour = selectedIndex - 3;
            }
        });
        wheel_min.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                tempMin = selectedIndex - 3;
            }
        });


        final PopupWindow mPopupWindow;
        mPopupWindow = new PopupWindow(pwView, root.getWidth(), root.getHeight(), true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        container_picker.startAnimation(animation);

        tv_cancl.setOnClickListener(v -> mPopupWindow.dismiss());
        // If neither wheel was moved, confirm applies the last temp values, initially 0, so the
        // result is 00:00 or the previous pick rather than the loaded time.
        tv_ok.setOnClickListener(v -> {
            isChange = true;
            mPopupWindow.dismiss();
            startHour = tempHour;
            startMin = tempMin;
            time_tv.setText((startHour > 9 ? startHour : "0" + startHour) + ":" + (startMin >
                    9 ? startMin : "0" + startMin));
            toCheck();
        });
        pwView.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });
        container_picker.setOnClickListener(v -> {
            //点击了底层的框,不做任何反应
        });
        mPopupWindow.setOnDismissListener(() -> {

        });
    }


}
