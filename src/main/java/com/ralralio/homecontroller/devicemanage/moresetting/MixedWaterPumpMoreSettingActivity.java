/*
 * Shows and edits the advanced settings of a mixed-water pump device: it reads data points into
 * text views and switches, and writes user choices back as unsigned-short data point values.
 * onCreate binds the views and their listeners first. When a device is present, it then fills the
 * screen from the device's cached data points and starts a snapshot query covering the last day.
 * initData turns data point lists into screen state, both at start and from refreshView, and it
 * also stores the mode numbers that the picker dialogs later use as their starting positions. The
 * history callback fills three ordered maps keyed by clock time, and the curve pop-up copies them
 * into lists when it is opened. Every edit is sent through setModeDataPoint2 with the same data
 * point index that initData reads to display that setting.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.bean.MixedWaterDataBean;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.ModeChoosseModePopWin;
import com.ralralio.homecontroller.view.pickerview.popwindow.TemperatureCurvePopWin;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@NavigationActivity.ActivityParams(mode = 1, title = R.string.setting_newair_executor_more_setting, layout = R.layout.activity_mixedwaterpumpmoresetting)
public class MixedWaterPumpMoreSettingActivity extends DeviceSettingActivity {
    private TextView rs485status;//RS485联网状态指示
    private TextView secondaryPumpMode;//二次水泵控制方式
    private TextView maximumDewPointTemperature; //露点最大温度
    private LinearLayout linkageInputStateLlyt; //温度曲线
    private TextView proportionalControl;
    private TextView integralControl;
    private TextView differentialControl;
    private TextView refrigerationTTC;
    private TextView heatingTTC;
    private SwitchCompat host_switch;
    private SwitchCompat sc_local_debug;//联动控制开关


    private LinearLayout linkageControl; //联动控制
    private TextView linkage_Control_txt;

    private LinearLayout cool_layout;
    private LinearLayout heat_layout;

    private LinearLayout host_layout;

    private LinearLayout direction_layout;

    private LinearLayout way_layout;

    private LinearLayout work_way_layout;

    /**
     * Rebuilt by each getHistoryData call and keyed by the unpadded "hour:minute" text.
     * LinkedHashMap keeps insertion order, which after the reverse in the callback is oldest
     * first.
     */
    private LinkedHashMap<String, MixedWaterDataBean> outdoorTemperaturesdayMap;//室外温度
    private LinkedHashMap<String, MixedWaterDataBean> indoorTemperaturesdayMap;//室内温度
    private LinkedHashMap<String, MixedWaterDataBean> retrunwaterTemperaturesdayMap;//回水温度

    private List<String> keylist;

    /**
     * Last raw values read from points 52, 54 and 55. They stay -1 until that point arrives, and
     * the click handlers use them to preselect a picker row.
     */
    private int linkageMode = -1;
    private int refrigerationCalcMode = -1;
    private int heatingCalcMode = -1;

    private LinearLayout way_out_layout;
    private TextView way_out_text;

    private TextView proportionalText;
    private TextView proportionalWayText;
    private TextView proportionalWorkingText;

    /**
     * Last raw values of points 47, 48 and 69, with -1 meaning not yet received.
     * proportionalDirection also decides whether point 25 or point 61 is shown as the valve
     * output.
     */
    private  int proportionalDirection=-1;
    private  int proportionalWayMode=-1;
    private  int proportionalWorkingMode=-1;

    private int wayOutSum=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView runs before the device check, so the views are bound and their listeners set
        // even when there is no device to load.
        super.onCreate(savedInstanceState);
        initView();
         if(device==null){
             return;
         }
        // Fills the screen from the data points already held on the device object, before any
        // fresh values arrive.
        initData(device.getDataPoints());
        getDeviceDataPoint();
        getHistoryData();
    }
    /**
     * Queries up to one page of device snapshots from this time yesterday until now and turns data
     * points 19, 20 and 21 into three temperature series. The data lands asynchronously in
     * onSucceed, so the curve shows nothing until that callback has run.
     */
    private    void getHistoryData(){
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        // The maps are replaced, not cleared, before the request is sent. Until the response is
        // handled, the curve button therefore copies empty maps and gets empty lists.
        outdoorTemperaturesdayMap = new LinkedHashMap<>();
        indoorTemperaturesdayMap = new LinkedHashMap<>();
        retrunwaterTemperaturesdayMap = new LinkedHashMap<>();
        DeviceApi.DeviceSnapshotRequest snapshotRequest = new DeviceApi.DeviceSnapshotRequest();
        snapshotRequest.offset = 0;
        // Only the first page is requested: offset 0 with at most 2000 records, newest first, of
        // which the callback keeps 74.
        snapshotRequest.limit = 2000;
        snapshotRequest.sortByDate = XLinkRestfulEnum.Sort.DESC;
        snapshotRequest.ruleId = "60b89e7000fa4318c102db90";
        // The range runs from the same clock time one calendar day back up to the current moment,
        // both in epoch milliseconds.
        snapshotRequest.date = new DeviceApi.DeviceSnapshotRequest.QueryDate(getYesterDay().getTime(), System.currentTimeMillis());
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getDeviceSnapshot(device.getXDevice().getProductId(), deviceId, snapshotRequest), new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceSnapshotResponse>() {

            @Override
            public void onFail(int i, String s) {

            }

            @Override
            public void onSucceed(DeviceApi.DeviceSnapshotResponse deviceSnapshotResponse) {
                List<DeviceApi.DeviceSnapshotResponse.Snapshot> snapshotList = deviceSnapshotResponse.list;
                // DateFormat.parse reads only the leading "yyyy-MM-dd'T'HH:mm:ss" part and ignores
                // any text after it. The time is read in the phone's default time zone, so the
                // hour and minute keys are local clock values.
                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // The request asks for date-descending order, so this head slice keeps the first 74
                // entries of the response, which are the most recent records. Lists shorter than
                // 74 are used whole. The list is then reversed into ascending date order.
                if (snapshotList != null && snapshotList.size() >= 74) {
                    snapshotList = snapshotList.subList(0, 74);
                }
                Date d = null;
                // A null list leaves all three maps empty.
                if (snapshotList != null) {
                    // Copying into a new ArrayList lets Collections.reverse run on a list this
                    // code owns, not on the subList view over the response's list.
                    snapshotList = new ArrayList<>(snapshotList);
                    Collections.reverse(snapshotList);
                    for (DeviceApi.DeviceSnapshotResponse.Snapshot s : snapshotList) {
                        String time = s.snapshotDate;
                        try {
                            // A snapshot whose date cannot be parsed is skipped whole through the
                            // ParseException catch below.
                            d = simple.parse(time);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(d);
                            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            Map<String, String> map = s.dataPoints;
                            DecimalFormat formatTemp = new DecimalFormat("0.0");
                            if (map != null) {
                                // Every key in the snapshot is converted. Only keys "19", "20" and
                                // "21" are kept; the rest are dropped after the conversion.
                                for (String key : map.keySet()) {
                                    String value = map.get(key);
                                    Float temDot;
                                    try {
                                        // The raw value is tenths of a degree offset by 30. For
                                        // example, "350" gives 35.0 - 30 = 5.0. Text that is not a
                                        // number skips just this key.
                                        temDot = (Float.parseFloat(value) * 0.1f) - 30;
                                    } catch (NumberFormatException e) {
                                        continue;
                                    }
                                    // Out-of-range results are pinned just outside the limits. For
                                    // example, "1300" gives 100.0, which becomes 99.1, and "-5"
                                    // gives -30.5, which becomes -30.1. "0" gives exactly -30.0
                                    // and is kept as is.
                                    if (temDot < -30) {
                                        temDot = -30.1f;
                                    }
                                    if (temDot > 99) {
                                        temDot = 99.1f;
                                    }
                                    if (key.equals("19") && !TextUtils.isEmpty(value)) {
                                        // The map key is the unpadded hour and minute, such as
                                        // "9:5". Two snapshots at the same clock time overwrite
                                        // each other while keeping the first insertion position,
                                        // and this includes one from yesterday and one from today.
                                        // The label pads the minute to two digits ("9:05").
                                        indoorTemperaturesdayMap.put(hourOfDay + ":" + minute, new MixedWaterDataBean(hourOfDay+":"+(minute<10?"0"+minute:minute),Float.parseFloat(formatTemp.format(temDot))));
                                    }else if (key.equals("20") && !TextUtils.isEmpty(value)) {
                                        // Same keying and label rule as the "19" branch, applied
                                        // to key "20" for the return-water map.
                                        retrunwaterTemperaturesdayMap.put(hourOfDay + ":" + minute, new MixedWaterDataBean(hourOfDay+":"+(minute<10?"0"+minute:minute),Float.parseFloat(formatTemp.format(temDot))));
                                    }else if (key.equals("21") && !TextUtils.isEmpty(value)) {
                                        // Key "21" goes to the outdoor map. formatTemp rounds the
                                        // value to one decimal place, and the result is parsed
                                        // back into a float for the bean.
                                        outdoorTemperaturesdayMap.put(hourOfDay + ":" + minute, new MixedWaterDataBean(hourOfDay+":"+(minute<10?"0"+minute:minute),Float.parseFloat(formatTemp.format(temDot))));
                                    }
                                }
                            }
                        } catch (ParseException e) {
                            // The stack trace is printed and the loop moves on to the next
                            // snapshot.
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        }, loadingDialog, false);
    }
    /**
     * Copies each bean of the given map into a new MixedWaterDataBean, in the map's insertion
     * order, and returns a new list. The parameter shadows the field of the same name, so
     * whichever map is passed is the one that is read.
     */
    private List<MixedWaterDataBean> getMixedWaterDataBean(LinkedHashMap<String, MixedWaterDataBean> outdoorTemperaturesdayMap) {
        List<MixedWaterDataBean> list = new ArrayList<>();
        Iterator iter = outdoorTemperaturesdayMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            MixedWaterDataBean val = (MixedWaterDataBean) entry.getValue();
            list.add(new MixedWaterDataBean(val.getHours(), val.getTemperature()));
        }
        return list;
    }

    /**
     * Returns the current moment moved back one calendar day by Calendar.add, so the time of day
     * is kept.
     */
    public Date getYesterDay() {
        Calendar calendar = Calendar.getInstance();//获取当前日期
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -1);//设置为前一天
        Date dateBefore = calendar.getTime();   //得到前一天的时间
        return dateBefore;
    }

    /**
     * Redraws from the given points whatever the isAllReplaced flag is. Points missing from the
     * list leave their views unchanged.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isAllReplaced) {
        initData(dataPointList);
    }

    /**
     * Returns null for every input, because this screen builds its display texts in initData.
     */
    @Override
    public String intToString(int humidity, Object o) {
        return null;
    }

    /**
     * Maps each data point index to a view and, for the mode points, stores the raw value in a
     * field. The data point views are bound in initView, so this method must run after it.
     * Short.parseShort reads values through toString, so a non-integer value throws out of this
     * method.
     */
    public void initData(List<XLinkDataPoint> dataPointList) {
        DecimalFormat df = new DecimalFormat("0.0");
        for (XLinkDataPoint point : dataPointList) {
            if (point.getIndex() == 47) {
                proportionalDirection = Short.parseShort(point.getValue().toString());
            }
        }
        for (XLinkDataPoint point : dataPointList) {
            // Only Short values fill pointValue; any other type leaves it at 0. Cases that test
            // pointValue then treat the point as 0, while cases 2, 3, 4 and 31 show the raw
            // value's text.
            short pointValue = 0;
            if (point.getValue() instanceof Short) {
                pointValue = (short) point.getValue();
            } else if (point.getValue() instanceof String) {
                String temp = (String) point.getValue();
            }
            LogUtils.e("TAG", "onComplete: getIndex= 8899  " + point.getIndex() + "getValue=" + point.getValue());
            switch (point.getIndex()) {
                case 2:
                    // Points 2, 3 and 4 are shown exactly as stored, and the same views are
                    // overwritten by the edit dialog after a successful write.
                    proportionalControl.setText(point.getValue().toString());
                    break;
                case 3:
                    integralControl.setText(point.getValue().toString());
                    break;
                case 4:
                    differentialControl.setText(point.getValue().toString());
                    break;
                case 14:
                    // Only 1 selects the independent-pumps label; every other value shows the
                    // single-pump text.
                    secondaryPumpMode.setText(pointValue == 1 ? "顶、地二次水泵独立运行" : "仅一个二次水泵" );
                    break;
                case 28:
                    rs485status.setText(pointValue == 1 ? "在线" : "离线" );
                    break;
                case 23:
                    // setChecked here triggers the switch listener, but its isPressed guard stops
                    // this programmatic change from being written back to the device.
                    host_switch.setChecked(pointValue == 1);
                    break;
                case 25://输出电压
                    // Voltage is shown only while direction point 47 is 0, and percent at 61 only
                    // while it is 1. The direction starts at -1, so neither output appears until
                    // 47 has been received. Point 47 in the same list is read before this loop,
                    // so its position in the list does not matter.
                    if(proportionalDirection==0){
                        way_out_text.setText(pointValue+"V");
                    }
                    break;
                case 47:
                    // 0 shows the forward label and any other value shows reverse. The stored
                    // field keeps the raw number so that it can serve as the picker's starting
                    // row.
                    proportionalText.setText(pointValue==0?"正向":"反向");
                    proportionalDirection=Short.parseShort(point.getValue().toString());
                    break;
                case 48:
                    // Same pattern as point 47: 0 is automatic and anything else is manual, with
                    // the raw number stored for the picker.
                    proportionalWayText.setText(pointValue==0?"自动":"手动");
                    proportionalWayMode=Short.parseShort(point.getValue().toString());
                    break;
                case 61://输出百分比
                    if(proportionalDirection==1){
                        way_out_text.setText(pointValue+"%");
                    }
                    break;
                case 69://比例阀工作方式
                    LogUtils.e("TAG", "onComplete: 8899 value=" + pointValue);
                    // 0 and 1 have their own labels, and every other value shows the third label.
                    if(pointValue==0){
                        proportionalWorkingText.setText("跟随天地阀");
                    }else if(pointValue==1){
                        proportionalWorkingText.setText("只跟随地阀");
                    }else {
                        proportionalWorkingText.setText("只跟随天阀");
                    }
                    proportionalWorkingMode=Short.parseShort(point.getValue().toString());
                    break;
                case 31:
                    // Same tenths-minus-30 scale as the history data, without clamping. For
                    // example, raw 500 gives 50.0 - 30 = "20.0℃".
                    maximumDewPointTemperature.setText(df.format((Float.valueOf(point.getValue().toString()) * 0.1f - 30)).toString()+ "℃");
                    break;
                case 52:
                    // A value of 1 means manual mode: the switch is on, the manual label is shown
                    // and host_layout is made visible. Any other value gives the linkage label and
                    // hides host_layout.
                    sc_local_debug.setChecked(pointValue == 1 );
                    linkageMode = Short.parseShort(point.getValue().toString());
                    linkage_Control_txt.setText(linkageMode == 1 ? "手动" : "联动");
                    host_layout.setVisibility(linkageMode==1?View.VISIBLE:View.GONE);
                    break;
                case 54:
                    // Values 0, 1 and 3 have labels; 2 and any other value fall back to the manual
                    // label, while the raw value is still stored.
                    if(pointValue==0){
                        refrigerationTTC.setText("手动设定");
                    }else if(pointValue==1){
                        refrigerationTTC.setText("只跟随露点");
                    }else if(pointValue==3){
                        refrigerationTTC.setText("跟随露点及室内温度");
                    }else {
                        refrigerationTTC.setText("手动设定");
                    }
                    refrigerationCalcMode=Short.parseShort(point.getValue().toString());
                    break;
                case 55:
                    // Values 0, 1 and 2 match the heat picker rows one to one; any other value
                    // shows the manual label.
                    if(pointValue==0){
                        heatingTTC.setText("手动设定");
                    }else if(pointValue==1){
                        heatingTTC.setText("跟随室内温度");
                    }else if(pointValue==2){
                        heatingTTC.setText("跟随室外温度");
                    }else {
                        heatingTTC.setText("手动设定");
                    }
                    heatingCalcMode=Short.parseShort(point.getValue().toString());
                    break;
            }
        }
    }
    /**
     * Binds every view and attaches all click and switch handlers. initData writes to these views,
     * which is why onCreate calls this method first.
     */
    public void initView() {
        rs485status = findViewById(R.id.activity_devicesetting_newwind_hosetexecutor_status_tv);//联网状态
        secondaryPumpMode = findViewById(R.id.activity_devicesetting_secondary_pump_control_mode_tv);//水泵控制方式
        maximumDewPointTemperature = findViewById(R.id.activity_devicesetting_device_maximum_dew_point_temperature_tv);//露点最大温度
        linkageInputStateLlyt = findViewById(R.id.activity_devicesetting_linkage_input_state_llyt);//曲线
        proportionalControl = findViewById(R.id.activity_devicesetting_proportional_control_tv);//比例控制
        integralControl = findViewById(R.id.activity_devicesetting_integral_control_tv);//积分控制
        differentialControl = findViewById(R.id.activity_devicesetting_differential_control_tv);//微分控制
        refrigerationTTC = findViewById(R.id.activity_devicesetting_device_refrigeration_target_temperature_calculation_tv);//制冷目标控制
        heatingTTC = findViewById(R.id.activity_devicesetting_device_heating_target_temperature_calculation_tv);//制热目标控制

        sc_local_debug = findViewById(R.id.sc_local_debug);//联动控制模式

        linkageControl = findViewById(R.id.linkage_control);//联动模式
        linkage_Control_txt = findViewById(R.id.linkage_control_text);//联动模式
        cool_layout = findViewById(R.id.activity_devicesetting_device_refrigeration_target_temperature_calculation_llyt);//制冷
        heat_layout = findViewById(R.id.activity_devicesetting_device_heating_target_temperature_calculation_llyt);//制热
        direction_layout = findViewById(R.id.direction_layout);//调节方向
        way_layout = findViewById(R.id.way_layout);//比例调节方式
        work_way_layout = findViewById(R.id.work_way_layout);//比例阀工作方式

        host_layout = findViewById(R.id.host_layout);//启动控制

        host_switch = findViewById(R.id.host_switch);//启动控制开关

        way_out_layout = findViewById(R.id.way_out_layout);//比例阀输出值
        way_out_text = findViewById(R.id.way_out_text);//比例阀输出值

        proportionalText = findViewById(R.id.proportional_text);//比例调节方向数值
        proportionalWayText = findViewById(R.id.proportional_way_text);//比例调节方式数值
        proportionalWorkingText = findViewById(R.id.proportional_working_text);//比例阀工作方式数值

        //添加曲线事件
        linkageInputStateLlyt.setOnClickListener(v -> {
            // The three maps are copied when the user clicks, so the curve reflects whatever
            // history had arrived at that moment.
            new TemperatureCurvePopWin.Builder(this, getMixedWaterDataBean(outdoorTemperaturesdayMap), getMixedWaterDataBean(indoorTemperaturesdayMap), getMixedWaterDataBean(retrunwaterTemperaturesdayMap))
                    .build()
                    .showPopWin(this);
        });

        //比例控制事件
        findViewById(R.id.activity_devicesetting_proportional_control_llyt).setOnClickListener(v -> {
            // Each edit row passes its data point index (2, 3 or 4) and the view that should show
            // the new value once the write completes.
            showEditControllerPopwn(getString(R.string.device_management_device_setting_proportional_control),2,proportionalControl);
        });
        //积分控制事件
        findViewById(R.id.activity_devicesetting_integral_control_llyt).setOnClickListener(v -> {
            showEditControllerPopwn(getString(R.string.device_management_device_setting_integral_control),3,integralControl);
        });
        //微分控制事件
        findViewById(R.id.activity_devicesetting_differential_control_llyt).setOnClickListener(v -> {
            showEditControllerPopwn(getString(R.string.device_management_device_setting_differential_control),4,differentialControl);
        });


        // isPressed is true only for a user touch, so the setChecked call in initData does not
        // send point 52 again.
        sc_local_debug.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(buttonView.isPressed()){
                setModeDataPoint2(52, isChecked?1:0, DataPointValueType.USHORT);
            }
        });


        //联动模式事件
        linkageControl.setOnClickListener(v -> {
            // Row order matters: row 0 is linkage and row 1 is manual, matching point 52 values 0
            // and 1 and the setCommonPos mapping below.
            List<String> stringList = new ArrayList<>();
            stringList.add(getString(R.string.liandong));
            stringList.add(getString(R.string.device_management_device_setting_water_linkage_manual));
            new CommonPickerPopWin.Builder(this, options1 -> {
                linkage_Control_txt.setText(stringList.get(options1));
                // host_layout is shown only when the chosen text equals the literal "手动".
                host_layout.setVisibility(stringList.get(options1).equals("手动") ? View.VISIBLE : View.GONE);
                // Sends 1 when the chosen row equals the manual string resource, otherwise 0.
                setModeDataPoint2(52, stringList.get(options1).equals(getString(R.string.device_management_device_setting_water_linkage_manual)) ? 1 : 0, DataPointValueType.USHORT);
            })
                    .textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .dataList(stringList)
                    .viewTextTitle(getString(R.string.device_linkage_mode))
                    .setCommonPos(linkageMode == 1?1:0)
                    .build()
                    .showPopWin(this);
        });
//        制冷目标控制事件
        cool_layout.setOnClickListener(v -> {
            // Picker rows 0, 1 and 2 correspond to device values 0, 1 and 3, so the row number is
            // not sent directly.
            ArrayList<String> list = new ArrayList<>();
            list.add("手动设定");
            list.add("只跟随露点");
            list.add("跟随露点及室内温度");
            new ModeChoosseModePopWin.Builder(this, list, options1 -> {
                refrigerationTTC.setText(list.get(options1));
                // The chosen label is mapped back to a device value. For example, picking row 2
                // ("跟随露点及室内温度") sends 3.
                setModeDataPoint2(54,list.get(options1).equals("手动设定") ? 0:(list.get(options1).equals("只跟随露点") ? 1:3),DataPointValueType.USHORT);
            })
                    .textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .setDataPos(refrigerationCalcMode == 0 ? 0 : refrigerationCalcMode == 1? 1:2)
                    .setTitleName("制冷目标温度计算方式")
                    .build()
                    .showPopWin(this);
        });
//        制热目标控制事件
        heat_layout.setOnClickListener(v -> {
            ArrayList<String> list = new ArrayList<>();
            list.add("手动设定");
            list.add("跟随室内温度");
            list.add("跟随室外温度");
            new ModeChoosseModePopWin.Builder(this, list, options1 -> {
                heatingTTC.setText(list.get(options1));
                // Here the row index is the device value, so picking row 2 sends 2, which initData
                // shows as the outdoor-temperature label.
                setModeDataPoint2(55,options1,DataPointValueType.USHORT);
            })
                    .textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .setDataPos(heatingCalcMode)
                    .setTitleName("制热目标温度计算方式")
                    .build()
                    .showPopWin(this);
        });
        //比例调节方向事件
        direction_layout.setOnClickListener(v -> {
            ArrayList<String> list = new ArrayList<>();
            list.add("正向");
            list.add("反向");
            new ModeChoosseModePopWin.Builder(this, list, options1 -> {
                proportionalText.setText(list.get(options1));
                // Sends the row index as point 47 (0 forward, 1 reverse). proportionalDirection is
                // not changed here, so the voltage or percent output switches only once point 47
                // comes back through initData.
                setModeDataPoint2(47,options1,DataPointValueType.USHORT);
            })
                    .textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .setDataPos(proportionalDirection)
                    .setTitleName("比例阀调节方向")
                    .build()
                    .showPopWin(this);
        });
        //比例调节方式事件
        way_layout.setOnClickListener(v -> {
            ArrayList<String> list = new ArrayList<>();
            list.add("自动");
            list.add("手动");
            new ModeChoosseModePopWin.Builder(this, list, options1 -> {
                proportionalWayText.setText(list.get(options1));
                // Row index goes straight to point 48 (0 automatic, 1 manual). proportionalWayMode
                // is updated only by initData.
                setModeDataPoint2(48,options1,DataPointValueType.USHORT);
            })
                    .textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .setDataPos(proportionalWayMode)
                    .setTitleName("比例阀调节方式")
                    .build()
                    .showPopWin(this);
        });
        //比例阀工作方式事件
        work_way_layout.setOnClickListener(v -> {
            ArrayList<String> list = new ArrayList<>();
            list.add("跟随天地阀");
            list.add("只跟随地阀");
            list.add("只跟随天阀");
            new ModeChoosseModePopWin.Builder(this, list, options1 -> {
                proportionalWorkingText.setText(list.get(options1));
                // Row index goes straight to point 69, whose labels match the three cases in
                // initData.
                setModeDataPoint2(69,options1,DataPointValueType.USHORT);
            })
                    .textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .setDataPos(proportionalWorkingMode)
                    .setTitleName("比例阀工作方式")
                    .build()
                    .showPopWin(this);
        });

        // Same isPressed guard as the linkage switch, so only a user touch writes point 23.
        host_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(buttonView.isPressed()){
                setModeDataPoint2(23,isChecked?1:0,DataPointValueType.USHORT);
            }
        });
    }

    /**
     * Kept as a field because the confirm lambda needs to read message_edt from the dialog that
     * showEdtDialog returns.
     */
    public  TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
    /**
     * Opens a numeric input dialog and, on confirm, validates the text and writes it to the given
     * data point index. The passed TextView changes only after the write reports completion.
     */
    public void showEditControllerPopwn(String title,int index,TextView textView) {
        twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, title,null, getString(R.string.device_control_softwater_setting_addsault_hint1), InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm), () -> {
            String message = twoButtonEdtAlertDialog.message_edt.getText().toString();
            int setvalue;
            try {
                // Text that is not a whole number, or is too large for an int such as
                // "99999999999", gets the same invalid-input toast.
                setvalue = Integer.parseInt(message);
            } catch (NumberFormatException e) {
                showToast("输入值不合法");
                return;
            }
            // The accepted range is 1 to 100 inclusive: "0" and "101" are rejected, while "100" is
            // sent.
            if (setvalue < 1 || setvalue > 100) {
                showToast("输入值不合法");
                return;
            }
            setModeDataPoint2(index, setvalue, DataPointValueType.USHORT, new XLinkTaskListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(Object data) {
                    showToast("设置成功");
                    // The view shows the text exactly as typed, not the parsed number. For
                    // example, "050" is sent as 50 but displayed as "050".
                    textView.setText(""+message);
                }

                @Override
                public void onError(XLinkCoreException exception) {

                }
            });
        },getString(R.string.cancel), () -> {

        });
    }


}
