/*
 * Lists the account's timer tasks and lets the user add, edit, toggle and delete them. The list
 * lives in the TimerDeviceContralManager singleton: initData fetches up to 50 timers and rebuilds
 * that shared section list, keeping only timers tied to the current home when type is 0, and the
 * adapter renders the same list. The adapter calls back through UpDateXLinkTriggerListener for
 * taps, switches and deletes. Adding and editing open DeviceTimerSettingActivity with request code
 * 100, and a 101 result only redraws without refetching. onDestroy clears the shared list.
 */
package com.ralralio.homecontroller.timesetting2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestfulError;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.timesetting2.adapter.TimeSettingItemAdapter;
import com.ralralio.homecontroller.timesetting2.bean.TimeSettingSection;
import com.ralralio.homecontroller.timesetting2.manager.TimerDeviceContralManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(title = R.string.new_time_setting,
        mode = 1,
        layout = R.layout.activity_timesetting_new)
public class TimerSettingListActivity extends NavigationActivity implements TimeSettingItemAdapter.UpDateXLinkTriggerListener {
    private String pid;
    private int deviceId;
    private RecyclerView settingContainer_rv;
    private TimeSettingItemAdapter timeSettingItemAdapter;
    private LinearLayout add_device_llyt;
    /**
     * Navigation bar's right text, switched between the edit and finish labels.
     */
    public TextView tv_right;
    private String triggerName = "";
    /**
     * Taken from the "type" extra: 0, the default, keeps only timers whose desc names the current
     * home, and any other value keeps every timer.
     */
    private int type = 0;
    /**
     * Toggled by the right text and copied onto every section.
     */
    private boolean isEditMode = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid = getIntent().getStringExtra("pid");
        deviceId = getIntent().getIntExtra("deviceid",0);
        tv_right = (TextView) findViewById(R.id.navigation_right_text);
        type = getIntent().getIntExtra("type",0);
        // Edit mode is kept on every section: in it, a tap on a timer opens it in the editor.
        setRightText(getString(R.string.edit), v -> {
            isEditMode = !isEditMode;
            tv_right.setText(isEditMode ? getString(R.string.finish) : getString(R.string.edit));
            for (TimeSettingSection section : TimerDeviceContralManager.getInstance().getDeviceSectionList()) {
                section.setEdit(isEditMode);
            }
            // timeSettingItemAdapter is assigned further down in onCreate; this listener only runs
            // on a tap, after that assignment.
            timeSettingItemAdapter.notifyDataSetChanged();
        });
        initView();
        initMapData();
        // The adapter is given the manager's section list, which the callbacks below change in
        // place before notifying it.
        timeSettingItemAdapter = new TimeSettingItemAdapter(TimerDeviceContralManager.getInstance().getDeviceSectionList(), TimerSettingListActivity.this);
        settingContainer_rv.setAdapter(timeSettingItemAdapter);
        settingContainer_rv.setLayoutManager(new LinearLayoutManager(this));
        initListener();
        // initData must come after the adapter is set, because its success path notifies
        // timeSettingItemAdapter.
        initData();
    }

    /**
     * Fetches one page of timer tasks with offset 0 and limit 50, so timers past the fiftieth are
     * not loaded. The loading dialog is also handed to enqueue, and it is dismissed here on
     * success.
     */
    private void initData() {
        loadingDialog = DialogUtil.showLoadingDialog(this);

        XLinkService.TimerTasksRequest timerTasksRequest = new XLinkService.TimerTasksRequest();
        timerTasksRequest.limit = 50;
        timerTasksRequest.offset = 0;

        XLinkNetworkUtil.enqueue(
                XLinkNetworkUtil.getHttpRestService(XLinkService.class).getTimerTasks(timerTasksRequest),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.TimerTasksResponse>() {
                    @Override
                    public void onSucceed(XLinkService.TimerTasksResponse timerTasksResponse) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        ArrayList<XLinkService.TimerResponse> list = timerTasksResponse.list;
                        if (list != null) {
                            // The shared list is rebuilt from every answer, an empty one too. A
                            // null list leaves earlier entries in place.
                            TimerDeviceContralManager.getInstance().clearDviceSectionList();
                            for (XLinkService.TimerResponse timerResponse : list) {
                                String homeId = "";
                                // desc is read as JSON carrying "homeid". A missing or unparsable
                                // desc leaves homeId as an empty string.
                                String jsonString = timerResponse.desc;
                                if(!TextUtils.isEmpty(jsonString)) {
                                    JSONObject jsonObj = null;
                                    try {
                                        jsonObj = new JSONObject(jsonString);
                                        homeId = jsonObj.optString("homeid");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Example: with type 0 and current home id H, a timer whose desc
                                // is {"homeid":"H"} is kept, while one with no desc gets the empty
                                // homeId and is dropped.
                                if (type==0) {
                                    if (FamilyManager.getInstance().getCurrentHomeID().equals(homeId)) {
                                        TimerDeviceContralManager.getInstance().getDeviceSectionList().add(new TimeSettingSection(timerResponse));
                                    }
                                } else {

                                    TimerDeviceContralManager.getInstance().getDeviceSectionList().add(new TimeSettingSection(timerResponse));
                                }
                            }
                        }
                        // Runs even when list is null, redrawing the unchanged shared list.
                        timeSettingItemAdapter.notifyDataSetChanged();
                    }

                    // API errors and transport failures leave the list as it was, and no toast is
                    // shown here.
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {

                    }
                }, loadingDialog, true
        );

    }


    private void initListener() {
        // The current section is cleared before the editor opens, whereas itemClick sets it, so
        // for an add the editor finds no section in the manager.
        add_device_llyt.setOnClickListener((View view) -> {
                    Intent intent = new Intent(this, DeviceTimerSettingActivity.class);
                    TimerDeviceContralManager.getInstance().setCurrentTimeSettingSection(null);
                    startActivityForResult(intent, 100);
                }
        );
    }

    private void initView() {
        settingContainer_rv = (RecyclerView) findViewById(R.id.activity_timesetting_container_rv);
        add_device_llyt = (LinearLayout) findViewById(R.id.activity_timesetting_add_device_llyt);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with result 101 redraws; nothing is refetched, so the screen shows
        // whatever the shared section list holds at that point.
        if (requestCode == 100 && resultCode == 101) {
            refreshAdapter();
        }
    }

    private void refreshAdapter() {
        timeSettingItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void upDate(TimeSettingSection section) {

    }

    @Override
    public void itemClick(TimeSettingSection section) {
        if (section != null) {
            TimerDeviceContralManager.getInstance().setCurrentTimeSettingSection(section);
            Intent intent = new Intent(this, DeviceTimerSettingActivity.class);
            intent.putExtra("sectionID", section.t.id);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void itemSwitch(final TimeSettingSection section, boolean isSwitch, int position) {
        final XLinkService.TimerResponse item = section.t;
        item.status = isSwitch ? "2" : "1";
        if (item.timer.type == 1 && isSwitch) { // 设置为明天
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int mouth = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            if (item.actions != null && item.actions.size() > 0) {
                String[] moment = item.actions.get(0).moment.split(":");
                int sethour = Integer.parseInt(moment[0]);
                int setmin = Integer.parseInt(moment[1]);
                if (sethour < hour || (sethour == hour && setmin < min)) {
                    // 设置成明天
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    year = calendar.get(Calendar.YEAR);
                    mouth = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH is zero-based, hence the +1. Month and day are
                    // zero-padded, so month index 2 and day 5 give year-03-05T00:00:01.000Z.
                    String timedate = year + "-" + (mouth + 1 < 10 ? "0" : "") + (mouth + 1) + "-" + (day < 10 ? "0" : "") + day + "T00:00:01.000Z";
                    item.timer.first_execute_time = timedate;
                    section.setTomorrow(true);
                } else {
                    section.setTomorrow(false);
                }
            }
        }
        // The whole changed item, including any new first_execute_time, is sent to updateTimer
        // under the section's timer id.
        loadingDialog = DialogUtil.showLoadingDialog(TimerSettingListActivity.this);
        XLinkNetworkUtil.enqueue(
                XLinkNetworkUtil.getHttpRestService(XLinkService.class).updateTimer(section.t.id, item),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.TimerResponse>() {

                    @Override
                    public void onSucceed(XLinkService.TimerResponse timerResponse) {
                        // On success the status is taken from the server's answer, and only the
                        // row at position is redrawn.
                        section.t.status = timerResponse.status;
                        timeSettingItemAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        // On either error path the local status is set back to the value it had
                        // before the switch, and the row is redrawn; first_execute_time and the
                        // tomorrow flag keep what was set above.
                        item.status = isSwitch ? "1" : "2";
                        timeSettingItemAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        item.status = isSwitch ? "1" : "2";
                        timeSettingItemAdapter.notifyItemChanged(position);
                    }
                }, loadingDialog, true
        );
    }

    @Override
    public void delete(TimeSettingSection section) {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }

        loadingDialog = DialogUtil.showLoadingDialog(TimerSettingListActivity.this);
        XLinkNetworkUtil.enqueue(
                XLinkNetworkUtil.getHttpRestService(XLinkService.class).deleteTimer(section.t.id),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        showToast(getString(R.string.singletimersettinglistactivity_delest_fail) + error.msg);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        showToast(getString(R.string.singletimersettinglistactivity_delest_fail) + errorMessage);
                    }

                    @Override
                    public void onSucceed(String result) {
                        TimerDeviceContralManager.getInstance().getDeviceSectionList().remove(section);
                        refreshAdapter();
                    }
                }, loadingDialog, true
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the singleton's list so that it does not keep this screen's timers after the
        // screen closes.
        TimerDeviceContralManager.getInstance().clearDviceSectionList();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent only redraws the list; extras such as pid and type are not read again.
        super.onNewIntent(intent);
        refreshAdapter();
    }

    private void initMapData() {

    }

}
