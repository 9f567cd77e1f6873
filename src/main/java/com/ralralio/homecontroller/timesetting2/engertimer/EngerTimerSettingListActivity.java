/*
 * Lists the timer tasks of one device and lets the user add, open, delete or enable and disable
 * them. onCreate binds the adapter to the section list held by the EngerTimerDeviceContralManager
 * singleton, then initData fills that list from the server with only the timers whose JSON desc
 * names this deviceId. The adapter calls back into this activity through
 * UpDateXLinkTriggerListener; each callback changes the shared list or a timer, then redraws the
 * adapter. Adding and opening both start EngerTimerSettingActivity with request code 100, after
 * storing null or the chosen section as the manager's current section, and a result of 101 redraws
 * the list.
 */
package com.ralralio.homecontroller.timesetting2.engertimer;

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
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.timesetting2.bean.TimeSettingSection;
import com.ralralio.homecontroller.timesetting2.engertimer.adapter.EngerTimeSettingItemAdapter;
import com.ralralio.homecontroller.timesetting2.manager.EngerTimerDeviceContralManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_timesetting_new, mode = 3, title = R.string.new_time_setting)
public class EngerTimerSettingListActivity extends NavigationActivity implements EngerTimeSettingItemAdapter.UpDateXLinkTriggerListener {
    private RecyclerView settingContainer_rv;
    private EngerTimeSettingItemAdapter timeSettingItemAdapter;
    private LinearLayout add_device_llyt;
    public TextView tv_right;
    /**
     * Toggled by the title's right button and copied into every section's edit flag, so the
     * adapter can draw each row in edit or normal form.
     */
    private boolean isEditMode = false;
    private String pid;
    /**
     * Falls back to 0 when the intent carries no "deviceId"; it filters the fetched timers and is
     * handed on to the settings screen.
     */
    private int deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid = getIntent().getStringExtra("pid");
        deviceId = getIntent().getIntExtra("deviceId", 0);
        //初始化标题按钮
        tv_right=findViewById(R.id.navigation_right_text);
        // Each toggle flips the label between edit and finish and pushes the new mode into every
        // section of the shared list before a full redraw; the adapter sees the change because it
        // holds that same list.
        setRightText(getString(R.string.edit), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEditMode=!isEditMode;
                tv_right.setText(isEditMode?getString(R.string.finish):getString(R.string.edit));
                List<TimeSettingSection> list = EngerTimerDeviceContralManager.getInstance().getDeviceSectionList();
                for (TimeSettingSection section : list) {
                    section.setEdit(isEditMode);
                }
                timeSettingItemAdapter.notifyDataSetChanged();
            }
        });
        // Must run before the adapter is set and before initListener, since both
        // settingContainer_rv and add_device_llyt are assigned there.
        initView();
        //设置适配器
        timeSettingItemAdapter = new EngerTimeSettingItemAdapter(EngerTimerDeviceContralManager.getInstance().getDeviceSectionList(), EngerTimerSettingListActivity.this);
        settingContainer_rv.setAdapter(timeSettingItemAdapter);
        settingContainer_rv.setLayoutManager(new LinearLayoutManager(this));
        initListener();
        initMapData();
        initData();
    }

    private void initData() {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkService.TimerTasksRequest timerTasksRequest = new XLinkService.TimerTasksRequest();
        // Only the first page is asked for: offset 0 and at most 50 timers, so timers past the
        // fiftieth are never listed.
        timerTasksRequest.limit = 50;
        timerTasksRequest.offset = 0;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getTimerTasks(timerTasksRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.TimerTasksResponse>() {
            @Override
            public void onSucceed(XLinkService.TimerTasksResponse timerTasksResponse) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                //返回数据
                if (timerTasksResponse.list != null && timerTasksResponse.list.size() >= 0) {
                    // The list is emptied before refilling so a repeated load does not add
                    // duplicate rows.
                    EngerTimerDeviceContralManager.getInstance().clearDviceSectionList();
                    for (XLinkService.TimerResponse response : timerTasksResponse.list) {
                        String desc = response.desc;
                        // optInt gives 0 when "deviceId" is absent, and a desc that is not JSON is
                        // logged and also leaves 0, so such timers match only when this screen's
                        // deviceId is 0. A desc of {"deviceId":7} is kept when deviceId is 7.
                        int idDesc=0;
                        if(!TextUtils.isEmpty(desc)){
                            try {
                                JSONObject jsonObject = new JSONObject(desc);
                                idDesc=jsonObject.optInt("deviceId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (deviceId==idDesc){
                            TimeSettingSection engerTimeSettingSection = new TimeSettingSection(response);
                            EngerTimerDeviceContralManager.getInstance().getDeviceSectionList().add(engerTimeSettingSection);
                        }
                    }
                }
                timeSettingItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int i, String s) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        }, loadingDialog, true);
    }

    private void initMapData() {
    }

    private void initListener() {
        add_device_llyt.setOnClickListener(view -> {
            Intent intent = new Intent(EngerTimerSettingListActivity.this, EngerTimerSettingActivity.class);
            // Clearing the current section before launching lets the settings screen start empty
            // instead of showing the last opened timer.
            EngerTimerDeviceContralManager.getInstance().setCurrentTimeSettingSection(null);
            intent.putExtra("deviceId", deviceId);
            startActivityForResult(intent, 100);
        });
    }


    private void initView() {
        settingContainer_rv = findViewById(R.id.activity_timesetting_container_rv);
        add_device_llyt = findViewById(R.id.activity_timesetting_add_device_llyt);
    }


    @Override
    public void delete(TimeSettingSection engerTimeSettingSection) {
        // Any dialog still shown from an earlier request is closed first so only one loading
        // dialog is up at a time.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = DialogUtil.showLoadingDialog(EngerTimerSettingListActivity.this);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).deleteTimer(engerTimeSettingSection.t.id), new XLinkNetworkUtil.XLinkCallResponse<String>() {

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                showToast(getString(R.string.singletimersettinglistactivity_delest_fail) + error.msg);
            }

            @Override
            public void onFail(int i, String s) {
                showToast(getString(R.string.singletimersettinglistactivity_delest_fail) + s);
            }

            @Override
            public void onSucceed(String s) {
                // The row is removed locally only after the server confirms, so a failed delete
                // keeps it and shows a toast with the server's message.
                List<TimeSettingSection> sectionList= EngerTimerDeviceContralManager.getInstance().getDeviceSectionList();
                sectionList.remove(engerTimeSettingSection);
                refreshAdapter();
            }
        }, loadingDialog, true);
    }

    @Override
    public void itemClick(TimeSettingSection engerTimeSettingSection) {
        // A null section is ignored; otherwise the timer id and device id go with the intent and
        // the section is stored in the manager for the next screen.
        if (engerTimeSettingSection != null) {
            EngerTimerDeviceContralManager.getInstance().setCurrentTimeSettingSection(engerTimeSettingSection);
            Intent intent = new Intent(EngerTimerSettingListActivity.this, EngerTimerSettingActivity.class);
            intent.putExtra("sectionID",engerTimeSettingSection.t.id);
            intent.putExtra("deviceId", deviceId);
            startActivityForResult(intent, 100);
        }
    }

    private void refreshAdapter() {
        timeSettingItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void upDate(TimeSettingSection engerTimeSettingSection) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void itemSwitch(TimeSettingSection engerTimeSettingSection, boolean checked, int position) {
        // The status is changed before the request, so the switch reflects the new state at once;
        // on onFail or onApiError only the status is put back and the row redrawn, and
        // first_execute_time keeps its new value.
        XLinkService.TimerResponse t = engerTimeSettingSection.t;
        t.status = checked ? "2" : "1"; //1停用, 2 启用
        // A type 1 timer being re-enabled gets its first run moved to the current minute.
        // Calendar.MONTH is zero-based, hence the +1. Month, day, hour and minute are
        // zero-padded. Hour 9, minute 5 gives "T09:05:59.000Z".
        if (t.timer.type == 1 && checked) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            t.timer.first_execute_time = year + "-" + ((month + 1 < 10) ? ("0" + (month + 1)) : (month + 1)) + "-" + ((day < 10) ? ("0" + day) : day) + "T" + ((hour < 10) ? ("0" + hour) : hour) + ":" + ((minute < 10) ? ("0" + minute) : minute) + ":59.000Z";
        }
        // The dialog is handed to enqueue together with the request.
        loadingDialog = DialogUtil.showLoadingDialog(EngerTimerSettingListActivity.this);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).updateTimer(engerTimeSettingSection.t.id, t), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.TimerResponse>() {
            @Override
            public void onSucceed(XLinkService.TimerResponse timerResponse) {
                // Only the toggled row is redrawn, using the adapter position the adapter passed
                // in.
                timeSettingItemAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(int i, String s) {
                // Restores the old status: a failed enable goes back to "1" and a failed disable
                // to "2".
                t.status = checked ? "1" : "2"; //1停用, 2 启用
                timeSettingItemAdapter.notifyItemChanged(position);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                t.status = checked ? "1" : "2"; //1停用, 2 启用
                timeSettingItemAdapter.notifyItemChanged(position);
            }
        }, loadingDialog, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the settings screen with result 101 redraws; it shows the manager's
        // current list and does not fetch from the server again.
        if (requestCode == 100 && resultCode == 101) {
            refreshAdapter();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch delivered to this instance redraws from the shared list as it stands.
        refreshAdapter();
    }
}
