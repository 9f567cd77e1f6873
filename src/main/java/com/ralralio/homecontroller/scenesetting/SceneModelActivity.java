/*
 * Lets the user pick which devices a mode's gateway trigger should drive, shows the chosen ones
 * grouped by zone, and saves them as a trigger on the current gateway. onCreate reads the mode and
 * an optional trigger id, builds the zone-to-device map shared through SceneTriggerManager, then
 * marks the devices an existing trigger already uses. Child screens report back through
 * onActivityResult, which either re-reads the map or writes temperature bounds into device data
 * points. Every refresh rebuilds the flat header-plus-device list the adapter renders. Saving
 * turns each listed device's trigger data points into an action, adds a date-range condition for
 * mode 13, and sends an add or update task to the gateway.
 */
package com.ralralio.homecontroller.scenesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDateRangeCondition;
import cn.aldevia.sdk.core.model.XLinkTrigger;
import cn.aldevia.sdk.core.model.XLinkTriggerAction;
import cn.aldevia.sdk.core.model.XLinkTriggerCondition;
import cn.aldevia.sdk.core.model.XLinkTriggerDataPointAction;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.gateway.HandleTriggerAction;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayTriggerHandleTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.scenesetting.adapter.SceneListAdapter;
import com.ralralio.homecontroller.scenesetting.bean.SceneDeviceSection;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.pickerview.popwindow.DatePickerPopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.TimePickerPopWin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The annotation gives NavigationActivity its title, layout and navigation mode. The class is also
 * the adapter's callback, so it receives item clicks and delete requests for listed devices.
 */
@NavigationActivity.ActivityParams(title = R.string.scene_message, layout = R.layout
        .activity_scenemodel, mode = 3)
@Deprecated
public class SceneModelActivity extends NavigationActivity implements SceneListAdapter
        .UpDateXLinkTriggerListener {


    private ImageView icon_iv;
    private TextView modelName_tv;
    private LinearLayout scenemodel_llyt, choose_llyt;
    private LinearLayout text1_llyt;
    private TextView text1_tv;
    private TextView text1Result_tv;
    private LinearLayout text2_llyt;
    private TextView text2_tv;
    private TextView text2Result_tv;
    private LinearLayout text5_llyt;
    private TextView text5Result_tv;
    private RecyclerView contner_rv;

    /**
     * The same list instance is handed to the adapter and holds a zone header followed by that
     * zone's chosen devices. It is cleared and refilled in place, so the adapter only sees changes
     * after notifyDataSetChanged. toSaveXLinkTrigger reads its non-header entries as the devices
     * to save.
     */
    private ArrayList<SceneDeviceSection> deviceSectionList;
    private SceneListAdapter sceneListAdapter;

    /**
     * Mode from the "model" extra. Values 10 to 13 pick the screen setup in initListener; 13 also
     * enables the date and temperature rows and adds the date condition on save.
     */
    private int model;
    /**
     * Trigger being edited, looked up from the "triggerid" extra; null means a new trigger is
     * built on save.
     */
    private XLinkTrigger xLinkTrigger;
    /**
     * Name prefix set from the mode in initListener and used only when a new trigger is built.
     */
    private String triggerName = "";


    /**
     * Bounds sent to the protection-temperature screen as its "min" and "max" extras.
     */
    private int minTem = 10, maxTem = 28;

    /**
     * Rebuilds the shared zone-to-sections map from the current home. For each zone's room ids it
     * finds the matching room, resolves each device id through DeviceManager and keeps only
     * devices whose product id is in the case list. Sections start unchosen and are grouped by the
     * device's own zone id, and a zone's list is created the first time it appears. If there is no
     * homes response, or no home matches the current id, the map stays empty.
     */
    private void initMapData() {
        // Cleared first so sections from an earlier visit, with their chosen flags, do not carry
        // over into this screen.
        SceneTriggerManager.getInstance().getMap().clear();
        if (FamilyManager.getInstance().getHomesResponse() != null) {
            for (XLinkService.HomesResponse.Home home : FamilyManager.getInstance().getHomesResponse().list) {
                if (home.id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                    List<XLinkService.HomesResponse.Home.Zones> zones = home.zones;
                    for (int i = 0; i < zones.size(); i++) {
                        List<String> roomIds = zones.get(i).roomIds;
                        for (String id : roomIds) {
                            for (XLinkService.HomesResponse.Home.Rooms rooms : home.rooms) {
                                if (id.equals(rooms.id)) {
                                    List<Integer> deviceIds = rooms.deviceIds;
                                    for (int deviceId : deviceIds) {
                                        Device device = DeviceManager.getInstance().getDevice(deviceId);
                                        // Ids with no known device are skipped rather than
                                        // stopping the walk.
                                        if (device == null) {
                                            continue;
                                        }
                                        // There is no default branch, so a product id outside
                                        // these cases adds nothing and that device never appears
                                        // as selectable.
                                        switch (device.getXDevice().getProductId()) {
                                            case "160fa2b8366403e9160fa2b836641802":
                                            case "160002bb752503e9160002bb75252601":
                                            case "160002bb752603e9160002bb75260601":
                                            case "160042bb729403e9160042bb72949601":
                                            case "160fa8b7225003e9160fa8b72250fe01":
                                            case "160fa2b71c8803e9160fa2b71c888c01":
                                            case "160fa8b8366303e9160fa8b836633801":
                                            case "160fa2b8365e03e9160fa2b8365ee401":
                                            case "160fa8b4d04e03e9160fa8b4d04ee001":
                                            case "160fa8b718ff03e9160fa8b718fff201":
                                                // Each device gets its own section object, and its
                                                // chosen flag is what refreshAdapter filters on.
                                                SceneDeviceSection sceneDeviceSection = new SceneDeviceSection(device);
                                                sceneDeviceSection.setChoose(false);
                                                if (SceneTriggerManager.getInstance().getMap()
                                                        .containsKey(sceneDeviceSection.t.getZoneId())) {
                                                    SceneTriggerManager.getInstance().getMap().get(sceneDeviceSection.t.getZoneId()).add
                                                            (sceneDeviceSection);
                                                } else {
                                                    ArrayList<SceneDeviceSection> sceneDeviceSections =
                                                            new ArrayList<>();
                                                    sceneDeviceSections.add(sceneDeviceSection);
                                                    SceneTriggerManager.getInstance().getMap().put(sceneDeviceSection
                                                            .t.getZoneId(), sceneDeviceSections);
                                                }
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Returns after the first matching home, so later homes in the response are
                    // never examined.
                    return;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 101) {
            refreshAdapter();
        } else if (requestCode == 102 && resultCode == 202) {
            if (data == null)
                return;
            // Missing extras default to 0, which then writes "v":0 into both points.
            int min = data.getIntExtra("min", 0);
            int max = data.getIntExtra("max", 0);
            Iterator<Map.Entry<String, ArrayList<SceneDeviceSection>>> iterator = SceneTriggerManager.getInstance
                    ().getMap().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<SceneDeviceSection>> next = iterator.next();
                ArrayList<SceneDeviceSection> value = next.getValue();
                if (value != null & value.size() > 0) {
                    for (SceneDeviceSection sec : value) {
                        if (sec.t == null || sec.t.getXDevice() == null) {
                            sec.setChoose(false);
                        } else {
                            // Only sections of this one product receive the temperature bounds;
                            // other devices in the map are left untouched.
                            if (sec.t.getXDevice().getProductId().equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                                List<XLinkDataPoint> dataPoints1 = sec.t.getTriggerDataPoints();
                                boolean findMin = false, findMax = false;
                                // Existing points are updated in place: index 13 takes min and
                                // index 14 takes max, each times ten. For example, min 18 and max
                                // 26 give "v":180 and "v":260 in the JSON strings.
                                for (XLinkDataPoint xLinkDataPoint : dataPoints1) {
                                    if (xLinkDataPoint.getIndex() == 13) {
                                        xLinkDataPoint.setValue("{\"v\":" + min * 10 + ",\"s\":2,\"ud\":5}");
                                        findMin = true;
                                    }
                                    if (xLinkDataPoint.getIndex() == 14) {
                                        xLinkDataPoint.setValue("{\"v\":" + max * 10 + ",\"s\":2,\"ud\":28}");
                                        findMax = true;
                                    }
                                }
                                // Missing points are appended as string-typed points, so the saved
                                // action carries both indices.
                                if (!findMin) {
                                    XLinkDataPoint point = new XLinkDataPoint(13, DataPointValueType.STRING);
                                    point.setValue("{\"v\":" + min * 10 + ",\"s\":2,\"ud\":5}");
                                    dataPoints1.add(point);
                                }
                                if (!findMax) {
                                    XLinkDataPoint point = new XLinkDataPoint(14, DataPointValueType
                                            .STRING);
                                    point.setValue("{\"v\":" + max * 10 + ",\"s\":2,\"ud\":28}");
                                    dataPoints1.add(point);
                                }

                                // A device already in the visible list is left as it is; one not
                                // yet shown is marked chosen so the next refresh lists it.
                                boolean findChoose = false;
                                for (SceneDeviceSection section : deviceSectionList) {
                                    if (section.t == null || section.t.getXDevice() == null) {
                                        continue;
                                    } else if (section.t.getXDevice().getDeviceId() == sec.t.getXDevice().getDeviceId()) {
                                        findChoose = true;
                                    }
                                }

                                if (!findChoose) {
                                    sec.setChoose(true);
                                }
                            }
                        }
                    }
                }
            }

            // Rebuilds the list so newly chosen thermostats appear under their zone.
            refreshAdapter();

        }
    }

    /**
     * Turns the shared map into the adapter's flat list. Each zone gets a header named from its
     * first section, followed by only its chosen sections, in the map's iteration order. A header
     * is removed again when its zone has no chosen section: a zone with three devices and none
     * chosen adds no rows, while one chosen device gives two rows.
     */
    private void refreshAdapter() {
        Iterator<Map.Entry<String, ArrayList<SceneDeviceSection>>> iterator = SceneTriggerManager.getInstance()
                .getMap().entrySet().iterator();
        deviceSectionList.clear();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<SceneDeviceSection>> next = iterator.next();
            ArrayList<SceneDeviceSection> value = next.getValue();
            if (value != null & value.size() > 0) {
                int count = 0;
                SceneDeviceSection header = new SceneDeviceSection(true, value.get(0).t
                        .getZoneName());
                deviceSectionList.add(header);
                for (SceneDeviceSection section : value) {
                    if (section.isChoose()) {
                        count++;
                        deviceSectionList.add(section);
                    }
                }

                if (count == 0) {
                    deviceSectionList.remove(header);
                }
            }
        }
        // Needed because the adapter holds this same list instance and is not otherwise told about
        // the in-place edits.
        sceneListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when absent, which matches no case in initListener, leaving the default
        // header and an empty name prefix.
        model = getIntent().getIntExtra("model", 0);

        setRightText(getString(R.string.save), view -> {
            // Saving happens only through this button; leaving the screen any other way sends
            // nothing.
            toSaveXLinkTrigger();
        });

        int triggerid = getIntent().getIntExtra("triggerid", 0);
        // A missing extra gives id 0, which is passed straight to the manager lookup; a null
        // result means a new trigger.
        xLinkTrigger = SceneTriggerManager.getInstance().getXLinkTrigger(triggerid);

        // Views must be bound before the adapter is attached and before initListener sets their
        // content and click handlers.
        initView();

        deviceSectionList = new ArrayList<>();
        // The adapter receives the same list instance that refreshAdapter and initData refill.
        sceneListAdapter = new SceneListAdapter(deviceSectionList, this);
        contner_rv.setAdapter(sceneListAdapter);
        contner_rv.setLayoutManager(new LinearLayoutManager(this));

        initListener();

        // The map must exist before initData, which marks its sections as chosen from the existing
        // trigger's actions.
        initMapData();
        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initView() {
        icon_iv = (ImageView) findViewById(R.id.activity_scenemodel_icon_iv);
        modelName_tv = (TextView) findViewById(R.id.activity_scenemodel_modelname_tv);
        scenemodel_llyt = (LinearLayout) findViewById(R.id.activity_scenemodel_llyt);
        text1_llyt = (LinearLayout) findViewById(R.id.activity_scenemodel_text1_llyt);
        text1_tv = (TextView) findViewById(R.id.activity_scenemodel_text1_tv);
        text1Result_tv = (TextView) findViewById(R.id.activity_scenemodel_text1_result_tv);
        text2_llyt = (LinearLayout) findViewById(R.id.activity_scenemodel_text2_llyt);
        text2_tv = (TextView) findViewById(R.id.activity_scenemodel_text2_tv);
        text2Result_tv = (TextView) findViewById(R.id.activity_scenemodel_text2_result_tv);
        text5_llyt = (LinearLayout) findViewById(R.id.activity_scenemodel_text5_llyt);
        text5Result_tv = (TextView) findViewById(R.id.activity_scenemodel_text5_result_tv);
        contner_rv = (RecyclerView) findViewById(R.id.activity_scenemodel_contner_rv);
        choose_llyt = (LinearLayout) findViewById(R.id.activity_timingsetting_choose_llyt);
    }


    /**
     * 根据已有 Trigger 的动作标记选中的设备,并刷新列表
     */
    private void initData() {
        if (xLinkTrigger != null) {

            // Each data-point action names a device by MAC. That device's trigger data points are
            // cleared and replaced with the action's, so editing starts from the saved values.
            List<XLinkTriggerAction> actions = xLinkTrigger.getActions();
            for (XLinkTriggerAction action : actions) {
                // Only type 1, data-point actions cast accordingly, is handled; other action types
                // are ignored.
                switch (action.getActionType()) {
                    case 1://dp
                        XLinkTriggerDataPointAction dataPointAction = (XLinkTriggerDataPointAction) action;
                        Device device = DeviceManager.getInstance().getDevice(dataPointAction.getDeviceMac());
                        if (device != null) {
                            device.dataPointsClear();
                            device.setTriggerDataPoints(dataPointAction.getDataPoints());

                            ArrayList<SceneDeviceSection> sceneDeviceSections = SceneTriggerManager.getInstance().getMap().get(device
                                    .getZoneId());
                            // A device whose zone is not in the map is skipped. This break leaves
                            // only the switch, so the loop moves on to the next action.
                            if (sceneDeviceSections == null)
                                break;
                            for (SceneDeviceSection section : sceneDeviceSections) {
                                if (section == null)
                                    continue;
                                // Marks every section in the zone whose MAC matches the action,
                                // which is how saved devices reappear as chosen.
                                if (section.t.getXDevice().getMacAddress().equals(dataPointAction.getDeviceMac())) {
                                    section.setChoose(true);
                                }
                            }
                        } else {
                            new StringBuilder().append("initData: mac")
                                    .append(dataPointAction.getDeviceMac());
                        }

                        break;
                }

            }

            // Mode 13 fills the two date fields from the first condition of type 6, a date range
            // stored in seconds.
            if (model == 13) {
                String timeStart = "";
                String timeEnd = "";

                List<XLinkTriggerCondition> conditions = xLinkTrigger.getConditions();
                for (XLinkTriggerCondition condition : conditions) {
                    if (condition.getConditionType() == 6) {
                        XLinkDateRangeCondition rangeCondition1 = (XLinkDateRangeCondition) condition;
                        long from = (long) rangeCondition1.getFrom();
                        long to = (long) rangeCondition1.getTo();
                        // Converted to milliseconds for Date, e.g. 1502409600 becomes
                        // 1502409600000, then formatted as yyyy/MM/dd in the device's time zone.
                        from *= 1000;
                        to *= 1000;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                        Date dateFrom = new Date(from);
                        Date dateTo = new Date(to);
                        timeStart = format.format(dateFrom);
                        timeEnd = format.format(dateTo);
                        break;
                    }
                }

                // With no such condition both fields get empty text, and setData then offers its
                // default date.
                text1Result_tv.setText(timeStart);
                text2Result_tv.setText(timeEnd);
            }


            // Same rebuild as refreshAdapter. It runs only when a trigger exists, so a new trigger
            // shows an empty list until devices are chosen.
            Iterator<Map.Entry<String, ArrayList<SceneDeviceSection>>> iterator = SceneTriggerManager.getInstance()
                    .getMap().entrySet().iterator();
            deviceSectionList.clear();
            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<SceneDeviceSection>> next = iterator.next();
                ArrayList<SceneDeviceSection> value = next.getValue();
                if (value != null & value.size() > 0) {
                    int count = 0;
                    SceneDeviceSection header = new SceneDeviceSection(true, value.get(0).t
                            .getZoneName());
                    deviceSectionList.add(header);
                    for (SceneDeviceSection section : value) {
                        if (section.isChoose()) {
                            count++;
                            deviceSectionList.add(section);
                        }
                    }

                    if (count == 0) {
                        deviceSectionList.remove(header);
                    }
                }
            }
            sceneListAdapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        // Sets the name prefix and header look for modes 10 to 13; any other mode leaves both
        // unchanged.
        switch (model) {
            case 10:
                triggerName = "1-";
                setBackHome();
                break;
            case 11:
                triggerName = "2-";
                setGoout();
                break;
            case 12:
                triggerName = "3-";
                setSleep();
                break;
            case 13:
                triggerName = "4-";
                setHoliday();
                break;
        }

        // The chooser returns through request 100, which rebuilds the list when it answers 101.
        choose_llyt.setOnClickListener(view -> {
            Intent intent = new Intent(SceneModelActivity.this, ChooseDeviceAcitvity.class);
            startActivityForResult(intent, 100);
        });
    }

    @Override
    public void itemClick(SceneDeviceSection section) {
        Intent intent = null;
        switch (section.t.getXDevice().getProductId()) {
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752603e9160002bb75260601":
                intent = new Intent(SceneModelActivity.this, SceneFourLightControlActivity.class);
                break;
            case "160002bb752503e9160002bb75252601":
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801":
                intent = new Intent(SceneModelActivity.this, SceneDoubleLightControlActivity.class);
                break;
            case "160042bb729403e9160042bb72949601":
            case "160fa2b8365e03e9160fa2b8365ee401":
            case "160fa8b718ff03e9160fa8b718fff201":
                intent = new Intent(SceneModelActivity.this, SceneSingleLightControlActivity.class);
                break;
            case "160fa2b71c8803e9160fa2b71c888c01":
                intent = new Intent(SceneModelActivity.this, SceneCurtainsControlActivity.class);
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                intent = new Intent(SceneModelActivity.this, SThermostatControlActivity.class);
                break;
        }

        if (intent != null) {
            intent.putExtra("deviceId", section.t.getXDevice().getDeviceId());
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void upDate(SceneDeviceSection sceneDeviceSection) {

    }

    @Override
    public void delete(SceneDeviceSection sceneDeviceSection) {
        sceneDeviceSection.setChoose(false);
        refreshAdapter();
    }

    /**
     * Hides the date and temperature rows and sets the back-home icon and title; setGoout and
     * setSleep differ only in their image and text.
     */
    private void setBackHome() {
        scenemodel_llyt.setVisibility(View.GONE);
        icon_iv.setImageResource(R.mipmap.icon_backhome);
        modelName_tv.setText(getString(R.string.index_mode_backhome));
    }

    private void setGoout() {
        scenemodel_llyt.setVisibility(View.GONE);
        icon_iv.setImageResource(R.mipmap.icon_awayhome_large);
        modelName_tv.setText(getString(R.string.index_mode_goout));
    }

    private void setSleep() {
        scenemodel_llyt.setVisibility(View.GONE);
        icon_iv.setImageResource(R.mipmap.icon_sleep_large);
        modelName_tv.setText(getString(R.string.index_mode_sleep));
    }

    /**
     * Only this mode shows the extra rows, so only here are the date and temperature handlers
     * attached.
     */
    private void setHoliday() {
        scenemodel_llyt.setVisibility(View.VISIBLE);
        icon_iv.setImageResource(R.mipmap.icon_holiday_large);
        modelName_tv.setText(getString(R.string.index_mode_holiday));

        text1_llyt.setOnClickListener(view -> {
            setData(text1Result_tv);
        });

        text2_llyt.setOnClickListener(view -> {
            setData(text2Result_tv);
        });

        // The current bounds go out as extras and the answer comes back as request 102 with result
        // 202. The summary text is cleared as the screen opens.
        text5_llyt.setOnClickListener(view -> {
            Intent intent = new Intent(SceneModelActivity.this, ProtectTemperatureActivity.class);
            intent.putExtra("min", minTem);
            intent.putExtra("max", maxTem);
            startActivityForResult(intent, 102);
            text5Result_tv.setText("");
        });
    }

    /**
     * Opens a date picker seeded from the field's text, with years from 2017 to 2027. Text of five
     * characters or fewer, such as the empty initial value, seeds 2017/08/11 instead.
     */
    private void setData(TextView tv) {
        String chose = tv.getText().toString();
        new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // Written without zero padding, e.g. year 2018, month 3, day 5 gives "2018/3/5".
                // toSaveXLinkTrigger later parses this text with yyyy/MM/dd.
                tv.setText(year + "/" + month + "/" + day);
            }
        }).textConfirm(getString(R.string.confirm)).textCancel(getString(R.string.cancel)).btnTextSize(16)
                .viewTextSize(25).colorCancel(R.color.text_color).colorConfirm(R.color.btn_text_color).minYear
                (2017).maxYear(2027).dateChose(chose.length() <= 5 ? "2017/08/11" : chose).build().showPopWin
                (this);
    }

    /**
     * Opens a time picker and writes the picked time string into the given field.
     */
    private void setTime(TextView tv) {
        new TimePickerPopWin.Builder(this, new TimePickerPopWin.OnTimePickListener() {
            @Override
            public void onTimePickCompleted(int hour, int minute, String time) {
                tv.setText(time);
            }
        }).textConfirm(getString(R.string.confirm)).textCancel(getString(R.string.cancel)).build()
                .showPopWin(SceneModelActivity.this);
    }

    /**
     * Builds actions from the visible list, which holds only chosen devices, so what is saved
     * matches what is shown. Each action carries the device's MAC, product id and current trigger
     * data points, including any bounds written by onActivityResult.
     */
    private void toSaveXLinkTrigger() {
        List<XLinkTriggerAction> actions = new ArrayList<>();
        for (int i = 0; i < deviceSectionList.size(); i++) {
            // Header rows carry only a zone name and no device.
            if (deviceSectionList.get(i).isHeader)
                continue;
            Device sectionDevice = deviceSectionList.get(i).t;
            if (sectionDevice == null || sectionDevice.getXDevice() == null) {
                continue;
            } else {
                List<XLinkDataPoint> dataPoints = sectionDevice.getTriggerDataPoints();

                XLinkTriggerDataPointAction action = new XLinkTriggerDataPointAction(sectionDevice.getXDevice()
                        .getMacAddress(), sectionDevice.getXDevice().getProductId(), dataPoints);
                actions.add(action);
            }
        }

        List<XLinkTriggerCondition> conditions = null;
        // Only mode 13 gets conditions. For the other modes this stays null and is never passed to
        // the trigger.
        if (model == 13) {
            conditions = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            String s = text1Result_tv.getText().toString();
            String s1 = text2Result_tv.getText().toString();
            int to, from = 0;
            try {
                long time = format.parse(s).getTime();
                long to1 = format.parse(s1).getTime();
                // Parsed dates are local midnights in milliseconds. Dividing by 1000 gives the
                // seconds that initData multiplies back, e.g. 1502409600000 ms becomes 1502409600.
                from = (int) (time / 1000);
                to = (int) (to1 / 1000);
                LogUtils.e(TAG, "toSaveXLinkTrigger:time" + time);
            } catch (ParseException e) {
                e.printStackTrace();
                to = 0;
                // If either field fails to parse, including an empty one, the method returns
                // before the loading dialog appears, so nothing is sent.
                showToast(getString(R.string.scenemodelactivity_modify_err));
                return;
            }
            // The condition is built only when both dates parse.
            XLinkDateRangeCondition condition = new XLinkDateRangeCondition(from, to);
            conditions.add(condition);
        }

        // Shown before the gateway lookup, so each later exit must dismiss it, as the null-gateway
        // branch and every listener callback do.
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);

        // The trigger is stored on the gateway chosen in SceneTriggerManager; without that device
        // there is nothing to send to.
        Device currentGateWay = DeviceManager.getInstance().getDevice(SceneTriggerManager.getInstance()
                .getCurrentGateWayId());
        if (currentGateWay == null) {
            loadingDialog.dismissAllowingStateLoss();
            showToast(getString(R.string.scenemodelactivity_gateway_err));
            return;
        }
        XDevice xDevice = currentGateWay.getXDevice();
        // Editing reuses the loaded trigger object. Its actions are replaced, its conditions are
        // replaced only in mode 13, and it is always re-enabled.
        if (xLinkTrigger != null) {//modify
            xLinkTrigger.setActions(actions);
            if (model == 13) {
                xLinkTrigger.setConditions(conditions);
            }
            xLinkTrigger.setEnable(true);
            // UPDATE task. On completion, a non-empty result list refreshes the manager's copy and
            // the screen closes. On error the screen stays open with a message, so the user can
            // try again.
            XLinkGatewayTriggerHandleTask task = XLinkGatewayTriggerHandleTask.newBuilder()
                    .setAction(HandleTriggerAction.UPDATE)
                    .setTrigger(xLinkTrigger)
                    .setXDevice(xDevice)
                    .setListener(new XLinkTaskListener<List<XLinkTrigger>>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(List<XLinkTrigger> triggers) {
                            LogUtils.e("TAG", "modfyonComplete: size:" + triggers.size());
                            LogUtils.e("TAG", "modfyonComplete: size:" + triggers
                                    .toString());
                            if (triggers.size() > 0) {
                                SceneTriggerManager.getInstance().upDateXLinkTrigger(triggers);
                            }
                            loadingDialog.dismissAllowingStateLoss();
                            finish();
                        }

                        @Override
                        public void onError(XLinkCoreException e1) {
                            showToast(getString(R.string.scenemodelactivity_modify_err) + " " + e1
                                    .getMessage());
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    }).build();
            XLinkSDK.startTask(task);
        } else {//New
            // A new trigger is named with the mode prefix, and only mode 13 includes the
            // date-range condition.
            XLinkTrigger xLinkTrigger;
            if (model != 13) {
                xLinkTrigger = XLinkTrigger.newBuilder().setName(triggerName)
                        .setEnable(true)
                        .setActions(actions).build();
            } else {
                xLinkTrigger = XLinkTrigger.newBuilder().setName(triggerName)
                        .setEnable(true)
                        .setConditions(conditions)
                        .setActions(actions).build();
            }
            // ADD task. On completion, the first returned trigger is stored under the gateway's
            // device id before the screen closes. An empty or null result still closes the screen,
            // but stores nothing.
            XLinkGatewayTriggerHandleTask task = XLinkGatewayTriggerHandleTask.newBuilder()
                    .setAction(HandleTriggerAction.ADD)
                    .setTrigger(xLinkTrigger)
                    .setXDevice(xDevice)
                    .setListener(new XLinkTaskListener<List<XLinkTrigger>>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(List<XLinkTrigger> triggers) {
                            if (triggers != null && triggers.size() > 0) {
                                LogUtils.e("TAG", "newonComplete: size:" + triggers.size());
                                LogUtils.e("TAG", "newonComplete: size:" +
                                        triggers.toString());
                                SceneTriggerManager.getInstance().addXLinkTrigger(xDevice.getDeviceId(), triggers
                                        .get(0));
                            }
                            loadingDialog.dismissAllowingStateLoss();
                            finish();
                        }

                        @Override
                        public void onError(XLinkCoreException e) {
                            loadingDialog.dismissAllowingStateLoss();
                            showToast(getString(R.string.scenemodelactivity_modify_err) + " " + e
                                    .getMessage());
                        }
                    }).build();
            XLinkSDK.startTask(task);


        }
    }
}
