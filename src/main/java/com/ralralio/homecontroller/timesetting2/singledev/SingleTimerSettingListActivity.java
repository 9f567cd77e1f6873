/*
 * Lists the timers of one device and lets the user add, edit, delete and switch them, using the
 * section list held by TimerDeviceContralManager as the adapter's data. initData fetches timers
 * from the server and keeps those whose JSON desc names this device; for one specific pid it keeps
 * only those whose first action targets the given position. Adding or tapping a row stores null or
 * the tapped section as the manager's current section, then opens a setting screen chosen by pid;
 * result 101 for request 100 redraws the list. A delete removes a row only after the server
 * confirms it, and a failed switch reverts the status.
 */
package com.ralralio.homecontroller.timesetting2.singledev;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.timesetting2.bean.TimeSettingSection;
import com.ralralio.homecontroller.timesetting2.manager.TimerDeviceContralManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@NavigationActivity.ActivityParams(title = R.string.new_time_setting, layout = R.layout.activity_timesetting_new, mode = 1)
public class SingleTimerSettingListActivity extends NavigationActivity implements SingleTimeSettingItemAdapter.UpDateXLinkTriggerListener {

    private RecyclerView settingContainer_rv;
    private SingleTimeSettingItemAdapter timeSettingItemAdapter;
    private LinearLayout add_device_llyt;
    /**
     * Device whose timers are listed; 0 when the launching intent carries no "deviceid".
     */
    private int deviceId;
    /**
     * Position passed by the caller, -1 when absent. It only filters timers and is forwarded to
     * BreakerDeviceTimerSettingActivity when pid matches the specific value.
     */
    private int position;
    /**
     * Product id from the intent. One hard-coded value switches adding, loading and tapping to
     * BreakerDeviceTimerSettingActivity and per-position filtering.
     */
    private String pid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid = getIntent().getStringExtra("pid");
        deviceId = getIntent().getIntExtra("deviceid",0);
        position = getIntent().getIntExtra("position",-1);
        settingContainer_rv = findViewById(R.id.activity_timesetting_container_rv);
        add_device_llyt = findViewById(R.id.activity_timesetting_add_device_llyt);
        // The adapter is given the manager's section list, which initData and delete modify before
        // notifying the adapter.
        timeSettingItemAdapter = new SingleTimeSettingItemAdapter(TimerDeviceContralManager.getInstance().getDeviceSectionList(), this);
        settingContainer_rv.setAdapter(timeSettingItemAdapter);
        settingContainer_rv.setLayoutManager(new LinearLayoutManager(this));
        // Inflated against the RecyclerView for layout params but not attached (false), so the
        // adapter can place it itself when the list is empty.
        View view_empty = LayoutInflater.from(this).inflate(R.layout.activity_situation_emptyview, settingContainer_rv, false);
        TextView layout_empty_tip_tv = view_empty.findViewById(R.id.layout_empty_tip_tv);
        ImageView layout_empty_icon_iv = view_empty.findViewById(R.id.layout_empty_icon_iv);
        layout_empty_tip_tv.setText(R.string.new_time_setting_empty_tip);
        layout_empty_icon_iv.setImageResource(R.mipmap.icon_timing_socket_empty);
        timeSettingItemAdapter.setEmptyView(view_empty);
        add_device_llyt.setOnClickListener(v -> {
            // Only this exact pid opens BreakerDeviceTimerSettingActivity, which also receives the
            // position; any other pid, including a null or empty one, opens
            // SingleDeviceTimerSettingActivity.
            if(!TextUtils.isEmpty(pid) && pid.equals("160042bc254803e9160042bc25482601")){
                Intent intent = new Intent(this, BreakerDeviceTimerSettingActivity.class);
                // A null current section marks this as a new timer, in contrast to itemClick,
                // which stores the tapped section.
                TimerDeviceContralManager.getInstance().setCurrentTimeSettingSection(null);
                intent.putExtra("deviceid", deviceId);
                intent.putExtra("position",position);
                // Request code 100 is the one onActivityResult checks.
                startActivityForResult(intent, 100);
            }else {
                Intent intent = new Intent(SingleTimerSettingListActivity.this, SingleDeviceTimerSettingActivity.class);
                // 新建一个插座定时
                TimerDeviceContralManager.getInstance().setCurrentTimeSettingSection(null);
                intent.putExtra("deviceid", deviceId);
                startActivityForResult(intent, 100);
            }
        });
        // 加载列表数据
        initData();
    }

    /**
     * Fetches the first page of timers and fills the shared section list with those belonging to
     * this device; onNewIntent also runs it again.
     */
    private void initData() {
        //查询已被添加的定时
        loadingDialog = DialogUtil.showLoadingDialog(SingleTimerSettingListActivity.this);
        XLinkService.TimerTasksRequest timerTasksRequest = new XLinkService.TimerTasksRequest();
        // Only the first 50 timers from offset 0 are requested and no further pages are fetched,
        // so timers beyond those are not listed.
        timerTasksRequest.limit = 50;
        timerTasksRequest.offset = 0;
        Call<XLinkService.TimerTasksResponse> call = XLinkNetworkUtil.getHttpRestService(XLinkService.class).getTimerTasks(timerTasksRequest);
        XLinkNetworkUtil.enqueue(call, new XLinkNetworkUtil.XLinkCallResponse<XLinkService.TimerTasksResponse>() {

            @Override
            public void onSucceed(XLinkService.TimerTasksResponse response) {

                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }

                ArrayList<XLinkService.TimerResponse> timer_list = response.list;
                // When the response has no list, the shared list keeps its old contents, yet the
                // adapter is still notified below.
                if (timer_list != null) {
                    // The shared list is rebuilt from every answer, an empty one too.
                    TimerDeviceContralManager.getInstance().clearDviceSectionList();
                    for (XLinkService.TimerResponse timerResponse : timer_list) {
                        // A timer whose desc is empty, not JSON, or has no deviceId keeps
                        // device_id 0 (optInt gives 0 for a missing key), so it matches only when
                        // this screen's deviceId is also 0.
                        int device_id = 0;
                        String desc = timerResponse.desc;
                        if (!TextUtils.isEmpty(desc)) {
                            try {
                                JSONObject jsonObject = new JSONObject(desc);
                                device_id = jsonObject.optInt("deviceId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (deviceId == device_id) {
                            // With position -1 this branch is skipped even for the specific pid,
                            // and the else branch keeps every timer of the device.
                            if(!TextUtils.isEmpty(pid) && pid.equals("160042bc254803e9160042bc25482601") && position >= 0){
                                XLinkService.Action action = null;
                                ArrayList<XLinkService.Action> actions = timerResponse.actions;
                                // Only the first action is examined; later actions take no part in
                                // the position match.
                                if(actions != null && actions.size() > 0){
                                    action = actions.get(0);
                                }
                                if(action != null){
                                    XLinkService.Config config =action.config;
                                    if(config != null){
                                        ArrayList<EventNotifyHelper.DataPoints> datapoints =  config.datapoint;
                                        if(datapoints != null){
                                            for (EventNotifyHelper.DataPoints it : datapoints){
                                                // Integer division groups datapoint indices in tens:
                                                // index 23 gives 2 and matches position 2, while
                                                // index 19 matches position 1.
                                                if((it.index/10) == position){
                                                    //对应的位置
                                                    TimeSettingSection timeSettingSection = new TimeSettingSection(timerResponse);
                                                    TimerDeviceContralManager.getInstance().getDeviceSectionList().add(timeSettingSection);
                                                    // Break so that a timer with several matching
                                                    // datapoints is added only once.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                            }else {
                                // Any other pid, or a negative position, keeps every timer of this
                                // device.
                                TimeSettingSection timeSettingSection = new TimeSettingSection(timerResponse);
                                TimerDeviceContralManager.getInstance().getDeviceSectionList().add(timeSettingSection);
                            }

                        }
                    }
                }
                timeSettingItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int code, String message) {

            }
        }, loadingDialog, true);
    }

    /**
     * Redraws the whole list from the shared section list without making a new request.
     */
    private void refreshAdapter() {
        timeSettingItemAdapter.notifyDataSetChanged();
    }


    @Override
    public void upDate(TimeSettingSection timerSettingSection) {

    }

    /**
     * 删除
     */
    @Override
    public void delete(TimeSettingSection timeSettingSection) {
        // Any dialog still showing is dismissed before the field is pointed at a new one, so the
        // old one is not left on screen.
        if (loadingDialog != null) loadingDialog.dismissAllowingStateLoss();
        loadingDialog = DialogUtil.showLoadingDialog(this);
        // The server timer is identified by the id of the response wrapped in the section.
        Call<String> deltimerTask = XLinkNetworkUtil.getHttpRestService(XLinkService.class).deleteTimer(timeSettingSection.t.id);
        XLinkNetworkUtil.enqueue(deltimerTask, new XLinkNetworkUtil.XLinkCallResponse<String>() {

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error e) {
                // The toast shows the localized failure text followed by the server's error
                // message.
                showToast(getString(R.string.singletimersettinglistactivity_delest_fail) + e.msg);
            }

            @Override
            public void onFail(int code, String message) {
                showToast(getString(R.string.singletimersettinglistactivity_delest_fail) + message);
            }

            @Override
            public void onSucceed(String response_data) {
                // The section leaves the shared list only after the server confirms the delete, so
                // a failed delete keeps its row.
                TimerDeviceContralManager.getInstance().getDeviceSectionList().remove(timeSettingSection);
                refreshAdapter();
            }
        }, loadingDialog, true);
    }

    @Override
    public void itemClick(TimeSettingSection timeSettingSection) {
        // A null section opens nothing.
        if (timeSettingSection != null) {
            // 点击某条定时
            Intent intent = null;
            if(!TextUtils.isEmpty(pid) && pid.equals("160042bc254803e9160042bc25482601")){
                intent = new Intent(this, BreakerDeviceTimerSettingActivity.class);
                // Only the breaker screen receives the position.
                intent.putExtra("position",position);
            }else {
                // 跳转到编辑页面
                intent = new Intent(SingleTimerSettingListActivity.this, SingleDeviceTimerSettingActivity.class);
            }
            // The tapped section becomes the manager's current section so the setting screen can
            // read the timer being edited; adding stores null instead.
            TimerDeviceContralManager.getInstance().setCurrentTimeSettingSection(timeSettingSection);
            // 把当前定时的sectionID传过去
            intent.putExtra("sectionID", timeSettingSection.t.id);
            intent.putExtra("deviceid", deviceId);
            startActivityForResult(intent, 100);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 101 from a screen started with request code 100 redraws the list. It redraws
        // the shared list rather than reloading from the server, and any other result leaves the
        // rows as they are.
        if (requestCode == 100) {
            if (resultCode == 101)
                refreshAdapter();
        }
    }

    // 开启定时
    @Override
    public void itemSwitch(TimeSettingSection timerSettingSection, boolean isChecked, int position) {
        // The position parameter is the adapter row and hides the field of the same name, so the
        // notifyItemChanged calls below refresh that row.
        XLinkService.TimerResponse timerResponse = timerSettingSection.t;
        // "2" is written when switched on and "1" when switched off. The value goes into the
        // section's response object before the request, so the callbacks can keep it or flip it
        // back.
        timerResponse.status = isChecked ? "2" : "1";
        // For type 1 timers, switching on resets first_execute_time to the current minute;
        // switching off leaves it unchanged.
        if (timerResponse.timer.type == 1) {
            //修正时间
            if (isChecked) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, hence month + 1 in the text below.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                int hours = calendar.get(Calendar.HOUR_OF_DAY);//24小时制
                int min = calendar.get(Calendar.MINUTE);
                String timeText = "";
                // Month, day, hours and minutes are padded to two digits and seconds are fixed at
                // 59, so 9:05 on day 3 of month 4 gives "...-04-03T09:05:59.000Z".
                timeText  = "" + year + "-" + (month + 1 >= 10 ? month + 1 : ("0" + (month + 1))) + "-" + (day >= 10 ? day : ("0" + day)) + "T" + (hours >= 10 ? hours : ("0" + hours) ) + ":" + (min >= 10 ? min : ("0" + min)) + ":59.000Z";
                timerResponse.timer.first_execute_time =timeText;
            }
        }

        loadingDialog = DialogUtil.showLoadingDialog(this);
        // The whole response object, with its new status and possibly a new first_execute_time, is
        // sent as the update body.
        Call<XLinkService.TimerResponse> updateTimerCall = XLinkNetworkUtil.getHttpRestService(XLinkService.class).updateTimer(timerSettingSection.t.id, timerResponse);
        XLinkNetworkUtil.enqueue(updateTimerCall, new XLinkNetworkUtil.XLinkCallResponse<XLinkService.TimerResponse>() {

            @Override
            public void onSucceed(XLinkService.TimerResponse response) {
                // Success keeps the status already written and only redraws the row.
                timeSettingItemAdapter.notifyItemChanged(position);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                // On an API error or a failed call, the status is flipped back to its previous
                // value and the row redrawn, so the switch returns to where it was.
                timerResponse.status = isChecked ? "1" : "2";
                timeSettingItemAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(int code, String message) {
                timerResponse.status = isChecked ? "1" : "2";
                timeSettingItemAdapter.notifyItemChanged(position);
            }
        }, loadingDialog, true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the timers when a new intent arrives; deviceId, pid and position keep the values
        // read in onCreate.
        initData();
    }
}
