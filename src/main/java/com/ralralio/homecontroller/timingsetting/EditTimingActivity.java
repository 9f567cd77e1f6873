/*
 * Lets the user create or edit a timed trigger on a gateway device. onCreate reads the gateway and
 * trigger ids from the intent, then calls initView to bind widgets, initListener to wire clicks
 * and build the action-list adapter, and initData to fill the form from an existing trigger.
 * Weekday choices come back from RepeatActivity, and the device list and scene code come back from
 * EditMoveMentActivity, through onActivityResult into weekList, devicedetailList and secene.
 * Saving turns these fields plus startHour and startMin into trigger actions and conditions, sends
 * an UPDATE or ADD task to the gateway, and on success finishes with result 201.
 */
package com.ralralio.homecontroller.timingsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDateCondition;
import cn.aldevia.sdk.core.model.XLinkDelayCondition;
import cn.aldevia.sdk.core.model.XLinkRepeatCondition;
import cn.aldevia.sdk.core.model.XLinkTrigger;
import cn.aldevia.sdk.core.model.XLinkTriggerAction;
import cn.aldevia.sdk.core.model.XLinkTriggerCondition;
import cn.aldevia.sdk.core.model.XLinkTriggerDataPointAction;
import cn.aldevia.sdk.core.model.XLinkTriggerLinkageAction;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.gateway.HandleTriggerAction;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayTriggerHandleTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.DeviceTypeContralManager;
import com.ralralio.homecontroller.timingsetting.adapter.MovenmentItemAdapter;
import com.ralralio.homecontroller.timingsetting.bean.TriggerSection;
import com.ralralio.homecontroller.timingsetting.bean.WeekBean;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.pickerview.popwindow.TimePickerPopWin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(mode = 5, title = R.string.edit_timing, layout = R.layout.activity_edittiming)
public class EditTimingActivity extends NavigationActivity {
    private EditText title_edt;
    private ImageView titleclear_iv;
    private LinearLayout start_llyt;
    private TextView start_tv;
    private LinearLayout repeat_llyt;
    private TextView repeat_tv;
    private LinearLayout movement_llyt;
    private RecyclerView movenment_rv;
    private LinearLayout choose_llytt;
    /**
     * Ids of the devices the trigger switches. The same list object is handed to
     * MovenmentItemAdapter, and onActivityResult clears and refills it instead of assigning a new
     * list before notifying the adapter.
     */
    public ArrayList<Integer> devicedetailList = new ArrayList<>();
    /**
     * One WeekBean per entry of R.array.week. Its position is the repeat value stored in weekly
     * repeat conditions. It stays empty for a new trigger, because initData fills it only when a
     * trigger was loaded.
     */
    private ArrayList<WeekBean> weekList;
    /**
     * Chosen time of day. It stays 0:00 for a new trigger until the picker or a loaded delay or
     * date condition sets it, and xLinkSaveAction encodes it as either delay seconds or a date.
     */
    private int startHour, startMin;
    private TextView sceneView_tv;

    private MovenmentItemAdapter movenmentItemAdapter;
    private View footView;
    private Device gateWayDevice;
    /**
     * Trigger being edited, or null when creating one; xLinkSaveAction uses this to choose an
     * UPDATE task or an ADD task.
     */
    private XLinkTrigger xLinkTrigger;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolLayout(1, getString(R.string.cancel), 0, v -> finish(), 1, getString(R.string.save), 0, v -> {
            xLinkSaveAction();
        });
        // A missing extra gives 0 for both ids, and the lookups then run with 0.
        int gatewayId = getIntent().getIntExtra("gateWay", 0);
        int triggerId = getIntent().getIntExtra("triggerId", 0);
        gateWayDevice = DeviceManager.getInstance().getDevice(gatewayId);

        xLinkTrigger = TriggerManager.getInstance().getXLinkTrigger(triggerId);
        // Order matters: initListener uses the views bound by initView, and it creates the adapter
        // that initData later notifies and that setFootView checks for null.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        weekList = new ArrayList<>();
        if (xLinkTrigger != null) {
            // Removes the "5-" prefix that xLinkSaveAction puts on every name, so the field shows
            // only the user's title; for example, "5-Morning" becomes "Morning".
            title_edt.setText(xLinkTrigger.getName().replaceFirst("^5-", ""));
            StringBuilder startTime = new StringBuilder();
            String[] weekArrays = getResources().getStringArray(R.array.week);
            for (int i = 0; i < weekArrays.length; i++) {
                WeekBean bean = new WeekBean(weekArrays[i], false, i);
                weekList.add(bean);
            }
            // Condition types handled here: 1 is a delay, 2 is a repeat and 5 is a date; any other
            // type is ignored.
            for (XLinkTriggerCondition xLinkTriggerCondition : xLinkTrigger.getConditions()) {
                // 1 = delay, 2 = repeat, 5 = date
                if (xLinkTriggerCondition.getConditionType() == 1) {
                    XLinkDelayCondition delay = (XLinkDelayCondition) xLinkTriggerCondition;
                    int seconds = delay.getDelay();
                    String mins = "";
                    String hours = "";

                    // The delay holds the time of day in seconds, as written by xLinkSaveAction.
                    // For example, 27000 gives hour 27000/3600 = 7 and minute (27000 % 3600)/60 =
                    // 30, shown as "07:30".
                    int min = (seconds % 3600) / 60;
                    if (min < 10) {
                        mins = "0" + min;
                    } else {
                        mins = min + "";
                    }
                    int hour = seconds / 3600;
                    if (hour < 10) {
                        hours = "0" + hour;
                    } else {
                        hours = hour + "";
                    }
                    // Once startTime already holds a time, later delay conditions are joined with
                    // "/", as in "07:30/08:00"; startHour and startMin keep the last one read.
                    if (startTime.length() > 3)
                        startTime.append("/" + hours + ":" + mins);
                    else
                        startTime.append(hours + ":" + mins);
                    startHour=hour;
                    startMin=min;

                } else if (xLinkTriggerCondition.getConditionType() == 2) {
                    XLinkRepeatCondition repeatCondition = (XLinkRepeatCondition) xLinkTriggerCondition;
                    // repeat type 2 = weekly
                    if (repeatCondition.getRepeatType() == 2) {
                        // The repeat value is used directly as an index into weekList, matching
                        // the index i that xLinkSaveAction writes for each chosen day.
                        WeekBean w = weekList.get(repeatCondition.getRepeatValue());
                        w.setChoose(true);
                    }
                } else if (xLinkTriggerCondition.getConditionType() == 5) {
                    XLinkDateCondition date = (XLinkDateCondition) xLinkTriggerCondition;

                    // getWhen is in seconds, so it is scaled to milliseconds; the Date getters
                    // then give the hour and minute in the device's default time zone.
                    long when_millis = date.getWhen() * 1000l;
                    Date d = new Date(when_millis);

                    int hour = d.getHours();
                    int min = d.getMinutes();
                    startHour = hour;
                    startMin = min;
                    String hours = hour < 10 ? "0" + hour : hour+"";
                    String mins = min < 10 ? "0" + min : min + "";
                    startTime.append(hours + ":" + mins);
                }
            }
            start_tv.setText(startTime);
            setWeekView();
            for (XLinkTriggerAction action : xLinkTrigger.getActions()) {
                // 1 = data point action, 3 = linkage action
                if (action.getActionType() == 1) {
                    XLinkTriggerDataPointAction triggerDataPointAction = (XLinkTriggerDataPointAction) action;
                    // The device is found by MAC, marked as chosen and set to off first; it
                    // becomes on only if its switch data point holds JSON whose "v" is above 0.
                    Device device = DeviceManager.getInstance().getDevice(triggerDataPointAction.getDeviceMac());
                    device.setChoose(true);
                    device.setOpen(false);
                    List<XLinkDataPoint> dataPoints = triggerDataPointAction.getDataPoints();
                    // Only the data point at the product's switch index decides the on/off state;
                    // other data points are only logged.
                    int switchIndex = DeviceTypeContralManager.getSwitchPosition(device.getXDevice().getProductId());
                    if (dataPoints != null && dataPoints.size() > 0) {
                        for (XLinkDataPoint point : dataPoints) {
                            LogUtils.e(TAG, "initData: " + point.getIndex());
                            LogUtils.e(TAG, "initData: " + point.getValue() );
                            if (point.getIndex() == switchIndex) {
                                if (point.getValue() instanceof String) {
                                    String base = point.getValue().toString();
                                    int v = -1;
                                    try {
                                        JSONObject json = new JSONObject(base);
                                        // optInt returns 0 when "v" is absent, and a parse failure
                                        // leaves v at -1, so both cases mark the device as off;
                                        // "{\"v\":1}" marks it as on.
                                        v = json.optInt("v");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    device.setOpen(v > 0 ? true : false);
                                }
                            }
                        }
                    }

                    // Each data-point action adds its device id to the adapter's list, so the UI
                    // lists the devices in the order of the actions.
                    devicedetailList.add(device.getXDevice().getDeviceId());

                }else if (action.getActionType()== 3){
                    XLinkTriggerLinkageAction triggerLinkageAction= (XLinkTriggerLinkageAction) action;

                    // Only the first linked id is used to recover the scene code, because on save
                    // every id comes from scene triggers that share one name prefix.
                    sceneTriggerIds=triggerLinkageAction.getTriggerIds();


                    if(sceneTriggerIds!=null&&sceneTriggerIds.size()>0){
                        Integer id = sceneTriggerIds.get(0);
                        XLinkTrigger sceneXLinkTrigger = TriggerManager.getInstance().getSceneXLinkTrigger(id);

                        if(sceneXLinkTrigger!=null){
                            String name = sceneXLinkTrigger.getName();
                            // The scene trigger's name prefix "1-" to "4-" maps to codes 1 to 4,
                            // and any other prefix maps to 0, which setFootView treats as no
                            // scene.
                            if (name.startsWith("1-")) {
                                secene=1;
                            }else if (name.startsWith("2-")) {
                                secene=2;
                            }else if (name.startsWith("3-")) {
                                secene=3;
                            }else if (name.startsWith("4-")) {
                                secene=4;

                            }else{
                                secene=0;
                            }
                            setFootView(secene);
                        }

                    }}

            }
            // One refresh after all actions are read, because the device ids were added straight
            // into the adapter's list.
            movenmentItemAdapter.notifyDataSetChanged();
        }



    }

    private void initListener() {
        titleclear_iv.setOnClickListener(v -> {
            title_edt.setText("");
        });

        start_llyt.setOnClickListener(v -> {
            // Hides the soft keyboard, which the title field may have open, before the time picker
            // pops up.
            InputMethodManager imm = (InputMethodManager) EditTimingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = EditTimingActivity.this.getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The picker opens at the current startHour and startMin. Its callback shows the
            // formatted time and stores the new hour and minute for saving.
            TimePickerPopWin pickerPopWin = new TimePickerPopWin.Builder(EditTimingActivity.this
                    , (hour, minute, time) -> {
                start_tv.setText(time);
                startMin =minute;
                startHour = hour;
            })
                    .textConfirm(getString(R.string.confirm)).textCancel(getString(R.string.cancel)).setHour(startHour)
                    .setMin(startMin).build();
            pickerPopWin.showPopWin(EditTimingActivity.this);
        });

        repeat_llyt.setOnClickListener(v -> {
            Intent intent = new Intent(EditTimingActivity.this, RepeatActivity.class);
            // The list goes out as a Serializable extra; onActivityResult expects it back under
            // "week" with request 100 and result 200.
            intent.putExtra("week", weekList);
            startActivityForResult(intent, 100);

        });
        choose_llytt.setOnClickListener(v -> {
            Intent intent = new Intent(EditTimingActivity.this, EditMoveMentActivity.class);
            // Passes the current devices and scene code; onActivityResult reads the edited ones
            // for request 101 only when the result is 201.
            intent.putIntegerArrayListExtra("devicedetailList", devicedetailList);
            intent.putExtra("secene", secene);
            startActivityForResult(intent, 101);
        });

        movenment_rv.setLayoutManager(new LinearLayoutManager(EditTimingActivity.this));

        movenmentItemAdapter = new MovenmentItemAdapter(devicedetailList);
        // The scene footer is inflated once and kept, so setFootView can change its label and add
        // or remove the same view.
        footView = LayoutInflater.from(this).inflate(R.layout.adapter_item_movenment_footview, movenment_rv, false);
        sceneView_tv = footView.findViewById(R.id.adapter_item_movement_foot_scene_tv);
        movenment_rv.setAdapter(movenmentItemAdapter);

    }

    private void initView() {
        title_edt = findViewById(R.id.activity_edittiming_title_edt);
        titleclear_iv = findViewById(R.id.activity_edittiming_titleclear_iv);
        start_llyt = findViewById(R.id.activity_edittiming_start_llyt);
        start_tv = findViewById(R.id.activity_edittiming_start_tv);
        repeat_llyt = findViewById(R.id.activity_edittiming_repeat_llyt);
        repeat_tv = findViewById(R.id.activity_edittiming_repeat_tv);
        movement_llyt = findViewById(R.id.activity_edittiming_movement_llyt);
        movenment_rv = findViewById(R.id.activity_edittiming_movement_rv);
        choose_llytt = findViewById(R.id.activity_timingsetting_choose_llyt);
    }

    /**
     * Scene code: 0 means no scene, and 1 to 4 match scene triggers named with the prefixes "1-"
     * to "4-".
     */
    private int secene = 0;

    /**
     * Code 0 removes the footer. Any other code sets the footer label and adds the footer only if
     * the adapter has none yet, so repeated calls never stack footers. A non-zero code outside 1
     * to 4 gives an empty label.
     */
    private void setFootView(int secene) {

        if (movenmentItemAdapter != null) {
            if (secene == 0) {
                movenmentItemAdapter.removeAllFooterView();
            } else {
                int footCount = movenmentItemAdapter.getFooterLayoutCount();
                String sceneS = "";
                if (secene == 1) {
                    sceneS = "回家";
                }else if (secene == 2) {
                    sceneS = "离家";
                }else if (secene == 3) {
                    sceneS = "睡觉";
                }else if (secene == 4) {
                    sceneS = "假期";

                }

                sceneView_tv.setText(sceneS);
                if(footCount==0){
                    movenmentItemAdapter.addFooterView(footView);
                }

            }

        }

    }

    /**
     * Joins the chosen day names with "、" and then cuts off the final separator; for example,
     * chosen days A and C give "A、C". An empty list, or one with no chosen day, shows a fixed text
     * instead.
     */
    private void setWeekView() {

        if (weekList.size() > 0) {
            StringBuffer weekBuffer = new StringBuffer();
            for (int i = 0; i < weekList.size(); i++) {
                WeekBean w = weekList.get(i);
                if (w.isChoose()) {
                    weekBuffer.append(w.getWeek() + "、");
                }
            }
            if (weekBuffer.length() > 0) {
                repeat_tv.setText(weekBuffer.toString().substring(0, weekBuffer.length() - 1));
            } else {
                repeat_tv.setText("永不");
            }

        } else {
            repeat_tv.setText("永不");
        }

    }

    /**
     * Builds one data-point action per chosen device, one linkage action for the scene, and either
     * weekly repeat conditions plus a delay, or a single date condition. It shows a loading dialog
     * and starts the gateway task, which closes the activity only on success.
     */
    private void xLinkSaveAction() {
        List<XLinkTriggerAction> actionList = new ArrayList<>();
        if (devicedetailList != null) {
            for (int i = 0; i < devicedetailList.size(); i++) {
                Device dt = DeviceManager.getInstance().getDevice(devicedetailList.get(i).intValue());
                List<XLinkDataPoint> points = new ArrayList<>();
                // Each device gets one STRING data point at its product's switch index, holding
                // the order that getSwitchOrder builds from its on/off state.
                int index = DeviceTypeContralManager.getSwitchPosition(dt.getXDevice().getProductId());
                String open_Off = DeviceTypeContralManager.getSwitchOrder(dt.isOpen(), dt.getXDevice().getProductId());
                XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(index, DataPointValueType.STRING);
                xLinkDataPoint.setValue(open_Off);
                points.add(xLinkDataPoint);

                XLinkTriggerDataPointAction dataPointAction = new XLinkTriggerDataPointAction(dt.getXDevice().getMacAddress(), dt.getXDevice().getProductId(), points);
                actionList.add(dataPointAction);
            }
        }
        // The scene code is turned back into its name prefix, and every scene trigger whose name
        // starts with that prefix adds its id.
        if (secene>0){
            sceneTriggerIds=new ArrayList<>();
            String sceneS = "";
            if (secene == 1) {
                sceneS = "1-";
            }else if (secene == 2) {
                sceneS = "2-";
            }else if (secene == 3) {
                sceneS = "3-";
            }else if (secene == 4) {
                sceneS = "4-";
            }
            for (TriggerSection triggerSection : TriggerManager.getInstance().getTriggerSceneList()){
                if (triggerSection.t.getName().startsWith(sceneS)) {
                    sceneTriggerIds.add(triggerSection.t.getId());
                }
            }
        }else{
            sceneTriggerIds=new ArrayList<>();
        }
        // Both branches above assign a new list, so every save adds a linkage action; it holds no
        // ids when secene is 0.
        if(sceneTriggerIds!=null){
            XLinkTriggerLinkageAction action=new XLinkTriggerLinkageAction(sceneTriggerIds);
            actionList.add(action);
        }


        List<XLinkTriggerCondition> xLinkTriggerConditionList = new ArrayList<>();
        boolean isRepeat = false;
        for (int i = 0; i < weekList.size(); i++) {
            WeekBean weekBean = weekList.get(i);
            if (weekBean.isChoose()) {
                // repeat type 2 = weekly, value is the day index
                XLinkRepeatCondition xLinkRepeatCondition = new XLinkRepeatCondition(i, 2);
                xLinkTriggerConditionList.add(xLinkRepeatCondition);
                isRepeat = true;
            }
        }
        if (isRepeat) {
            LogUtils.e(TAG, "xLinkSaveAction:startHour "+startHour+"startMin"+startMin);
            // With repeats, the time of day is sent as seconds in a delay condition; for example,
            // 7:30 gives 7*3600 + 30*60 = 27000, which initData decodes the same way.
            XLinkDelayCondition xLinkDelayCondition = new XLinkDelayCondition(startHour * 3600 + startMin * 60, TimeUnit.SECONDS);
            xLinkTriggerConditionList.add(xLinkDelayCondition);
        } else {
            // Without repeats, a one-shot date condition is set for the next occurrence of the
            // chosen hour and minute.
            Date nowDate=new Date();
            long timeMillis = nowDate.getTime();
            // The Date getters give the year minus 1900 and a 0-based month, hence the +1900 and
            // +1 when building the text to parse.
            int year=nowDate.getYear();
            int month=nowDate.getMonth();
            int day=nowDate.getDate();
            int hour=nowDate.getHours();
            int min=nowDate.getMinutes();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//注意月份是MM
            Date date = null;
            try {
                // Parses today's date at the chosen time; if parsing fails, the current moment is
                // used instead.
                date = simpleDateFormat.parse(year+1900+"-"+(month+1)+"-"+(day+0)+" "+startHour+":"+startMin);
            } catch (ParseException e) {
                e.printStackTrace();
                date=new Date();
            }
            long mss=date.getTime();
            // A time that has already passed today moves to tomorrow; for example, at 18:00 a
            // choice of 07:30 becomes 07:30 the next day.
            if (mss < timeMillis) {
                mss += TimeUnit.DAYS.toMillis(1);
            }
            // The condition takes whole epoch seconds, narrowed to int.
            XLinkDateCondition xLinkDateCondition = new XLinkDateCondition((int) (mss/1000));
            xLinkTriggerConditionList.add(xLinkDateCondition);
        }

        // The dialog is dismissed in both onError and onComplete of the task below. After an error
        // the activity stays open with the form intact.
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        if (xLinkTrigger != null) {
            // Puts back the "5-" prefix that initData strips, so the name keeps its stored form.
            xLinkTrigger.setName("5-"+title_edt.getText().toString());
            xLinkTrigger.setActions(actionList);
            xLinkTrigger.setConditions(xLinkTriggerConditionList);
            XLinkSDK.startTask(XLinkGatewayTriggerHandleTask.newBuilder()
                    .setAction(HandleTriggerAction.UPDATE)
                    .setTrigger(xLinkTrigger)
                    .setXDevice(gateWayDevice.getXDevice())
                    .setListener(new XLinkTaskListener<List<XLinkTrigger>>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(XLinkCoreException e) {
                            loadingDialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onComplete(List<XLinkTrigger> xLinkTriggers) {
                            LogUtils.e("TAG", "onComplete: size:" + xLinkTriggers.size());
                            LogUtils.e("TAG", "onComplete: size:" + xLinkTriggers.toString());
                            // Refreshes the cached triggers with the gateway's reply before
                            // signalling result 201 to the caller.
                            TriggerManager.getInstance().upDateXLinkTrigger(xLinkTriggers);
                            EditTimingActivity.this.setResult(201);
                            loadingDialog.dismissAllowingStateLoss();
                            EditTimingActivity.this.finish();

                        }
                    })
                    .build());

        } else {

            // A new trigger is created enabled, with the same name prefix, actions and conditions
            // as an update.
            XLinkTrigger build = XLinkTrigger.newBuilder()
                    .setName("5-"+title_edt.getText().toString())
                    .setEnable(true)
                    .setActions(actionList)
                    .setConditions(xLinkTriggerConditionList)
                    .build();

            XLinkSDK.startTask(XLinkGatewayTriggerHandleTask.newBuilder()
                    .setAction(HandleTriggerAction.ADD)
                    .setTrigger(build)
                    .setXDevice(gateWayDevice.getXDevice())
                    .setListener(new XLinkTaskListener<List<XLinkTrigger>>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(XLinkCoreException e) {
                            loadingDialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onComplete(List<XLinkTrigger> xLinkTriggers) {

                            LogUtils.e("TAG", "add onComplete: size:" + xLinkTriggers.size());
                            LogUtils.e("TAG", "add onComplete: size:" + xLinkTriggers.get(0).getName());
                            loadingDialog.dismissAllowingStateLoss();
                            // Caches the first returned trigger under the gateway's device id.
                            TriggerManager.getInstance().addXLinkTrigger(gateWayDevice.getXDevice().getDeviceId(), xLinkTriggers.get(0));

                            EditTimingActivity.this.setResult(201);
                            EditTimingActivity.this.finish();

                        }
                    })
                    .build());
        }


    }

    /**
     * Ids of linked scene triggers. initData sets them from a loaded linkage action, and
     * xLinkSaveAction always rebuilds them from secene.
     */
    private List<Integer> sceneTriggerIds;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.e(TAG, "onActivityResult:requestCode =" + requestCode + " resultCode=" + resultCode);
        if (requestCode == 100 && resultCode == 200) {
            // Replaces weekList with the list RepeatActivity sent back; the label is refreshed
            // only if the list is present.
            weekList = (ArrayList<WeekBean>) data.getSerializableExtra("week");
            if (weekList == null)
                return;
            setWeekView();
        } else if (requestCode == 101 && resultCode == 201) {
            // Refills the list in place because the adapter holds this same object; the footer is
            // then updated from the returned scene code.
            devicedetailList.clear();
            devicedetailList.addAll(data.getIntegerArrayListExtra("devicedetailList"));
            this.secene = data.getIntExtra("secene", 0);
            LogUtils.e(TAG, "onActivityResult: " + devicedetailList.size());
            LogUtils.e(TAG, "secene:= " + this.secene);
            setFootView(this.secene);
            movenmentItemAdapter.notifyDataSetChanged();
        }

    }
}
