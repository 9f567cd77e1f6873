/*
 * Keeps the home page's environment cards in step with device readings. Up to six chosen device
 * IDs are polled for data points. Each product model's points are decoded into display beans kept
 * in an indoor map under slots 1 to 6, while callers store outdoor beans through setters.
 * getChooseDeviceDataPoint starts a round by clearing indoor data and both counters, then sends
 * one asynchronous request per distinct device. Each answer or failure raises workCount, and once
 * it reaches totalCount, refreshView copies indoor beans and then outdoor beans into the view
 * groups in slot order.
 */
package com.ralralio.homecontroller.index;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.index.bean.EnvironDataBean;
import com.ralralio.homecontroller.index.bean.EnvironmentDataViewGroup;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.utils.LTools;
import com.ralralio.homecontroller.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

// 首页环境数据管理, 数据分室内和室外
public class EnvironmentManager{

    /**
     * Shared singleton. clearManagerData sets it back to null, so the next getInstance call builds
     * a fresh manager with empty maps and all-zero device slots.
     */
    private static EnvironmentManager instance;

    // 存放环境数据卡片
    private ArrayList<EnvironmentDataViewGroup> viewGroupArrayList;

    // 存放添加的装置ID, 共6个位置
    // 0表示没有添加装置
    private int[] devices = {0, 0, 0, 0, 0, 0};

    /**
     * Outdoor beans keyed by type. In this class only setOutDoorEnvironData fills it, and
     * refreshView reads keys 1 to 6 only.
     */
    private HashMap<Integer, EnvironDataBean> outDoorEnvironDataBean = new HashMap<>(6);
    /**
     * Indoor beans keyed by slot: 1 temperature and humidity, 2 TVOC, 3 CO₂, 4 PM2.5, 5 TDS, 6 hot
     * water temperature. Several devices may write the same slot, so the last answer parsed wins
     * for that slot.
     */
    private HashMap<Integer, EnvironDataBean> inDoorEnvironDataBean = new HashMap<>(6);

    /**
     * Creates the manager on first use; synchronized so concurrent first calls share one instance.
     */
    public static synchronized EnvironmentManager getInstance() {

        if (instance == null){
            instance = new EnvironmentManager();
        }
        return instance;
    }

    /**
     * Resets the shared state and drops the singleton. viewGroupArrayList must be non-null here
     * because it is cleared directly. Afterwards getDevices on this object returns null, and
     * getInstance hands out a new manager whose view group list stays null until
     * setViewGroupArrayList is called.
     */
    public void clearManagerData(){
        devices = null;
        viewGroupArrayList.clear();
        outDoorEnvironDataBean.clear();
        inDoorEnvironDataBean.clear();
        instance = null;
    }

    // 解析装置的数据点, 更新室内环境数据
    public void dataFromDevice(Device device, List<XLinkDataPoint> dataPoints){

        // The product ID selects the decoding table, since each model reports its readings at its
        // own data point indexes and with its own scaling.
        String model = device.getXDevice().getProductId();

        switch (model){
            case "160fa8b8cd3803e9160fa8b8cd388601":
            case "160042baedfa03e9160042baedfa4801":

                // For this model each Short point is read as a raw reading; points of any other
                // value type are treated as 0, and unknown indexes are ignored.
                Iterator<XLinkDataPoint> iterator = dataPoints.iterator();
                for (;iterator.hasNext();){

                    XLinkDataPoint dataPoint = iterator.next();
                    short value = 0;
                    if (dataPoint.getValue() instanceof Short){
                        value = (short)dataPoint.getValue();
                    }

                    switch (dataPoint.getIndex()){
                        case 20:
                            // 室内CO2
                            EnvironDataBean bean = inDoorEnvironDataBean.get(3);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 3, "室内CO₂");
                                inDoorEnvironDataBean.put(3, bean);
                            }
                            bean.setUnit("ppm");
                            // CO₂ is shown as the raw integer, so a reading of 612 becomes "612".
                            bean.setDataVlue1("" + value);
                            break;
                        case 21:
                            // 室内TVOC
                            float floatValue = (float)value / 1000;
                            // TVOC arrives scaled by 1000: a raw 350 gives 0.35, shown as "0.35"
                            // in mg/m³.
                            bean = inDoorEnvironDataBean.get(2);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 2, "室内TVOC");
                                inDoorEnvironDataBean.put(2, bean);
                            }
                            bean.setUnit("mg/m³");
                            bean.setDataVlue1("" + floatValue);
                            break;
                        case 22:
                            // 室内PM2.5
                            bean = inDoorEnvironDataBean.get(4);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 4, "室内PM2.5");
                                inDoorEnvironDataBean.put(4, bean);
                            }
                            // PM2.5 is written as the raw integer without scaling.
                            bean.setUnit("mg/m³");
                            bean.setDataVlue1("" + value);
                            break;
                        case 23:
                            // 室内温度
                            String temperature = new DecimalFormat("0.0").format(value * 0.1f);
                            // Temperature arrives in tenths: a raw 235 becomes 23.5f, formatted
                            // with one decimal as "23.5℃". The bean's unit is left empty because
                            // the symbol is part of the text.
                            bean = inDoorEnvironDataBean.get(1);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 1, "室内温湿度");
                                inDoorEnvironDataBean.put(1, bean);
                            }
                            bean.setUnit("");
                            bean.setDataVlue1(temperature + "℃");
                            break;
                        case 24:
                            // 室内湿度
                            bean = inDoorEnvironDataBean.get(1);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 1, "室内温湿度");
                                inDoorEnvironDataBean.put(1, bean);
                            }
                            // Humidity goes into the second value of the same slot-1 bean that
                            // holds temperature, so both readings share one card; a raw 45 is
                            // shown as "45%".
                            bean.setUnit2("");
                            bean.setDataVlue2("" + value + "%");
                            break;
                    }
                }
                break;
            case "16048cc1ca2303e916048cc1ca238201":
            case "1603bec1cd5903e91603bec1cd599801":
                iterator = dataPoints.iterator();
                for (;iterator.hasNext();){

                    XLinkDataPoint dataPoint = iterator.next();
                    short value = 0;
                    if (dataPoint.getValue() instanceof Short){
                        value = (short)dataPoint.getValue();
                    }

                    switch (dataPoint.getIndex()){
                        case 116:
                            // 室内温度
                            int temperature = value / 10;
                            // Here tenths are cut by integer division, so the fraction drops: 235
                            // gives 23, and -15 gives -1 because Java truncates toward zero.
                            EnvironDataBean bean = inDoorEnvironDataBean.get(1);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 1, "室内温湿度");
                                inDoorEnvironDataBean.put(1, bean);
                            }
                            bean.setUnit("");
                            bean.setDataVlue1(temperature + "℃");
                            break;
                        case 117:
                            // 室内湿度
                            int humidity = value / 10;
                            // Humidity also truncates, so a raw 456 becomes 45, shown as "45%".
                            bean = inDoorEnvironDataBean.get(1);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 1, "室内温湿度");
                                inDoorEnvironDataBean.put(1, bean);
                            }
                            bean.setUnit2("");
                            bean.setDataVlue2(humidity + "%");
                            break;
                    }
                }
                break;
            case "1603bebffd1f03e91603bebffd1f1c01":
                // mode and cp25 are collected over the whole list before they are used. The PM2.5
                // reading (index 63) only counts when the mode point (index 2) reports 2, and the
                // two points may arrive in either order.
                Short mode = -1;
                short cp25 = -1;
                iterator = dataPoints.iterator();
                for (;iterator.hasNext();){

                    XLinkDataPoint dataPoint = iterator.next();
                    short value = 0;
                    if (dataPoint.getValue() instanceof Short){
                        value = (short)dataPoint.getValue();
                    }

                    switch (dataPoint.getIndex()){
                        case 2:
                            // 模式
                            mode = value;
                            break;
                        case 29:
                            // 室内温度
                            String temperature = new DecimalFormat("0.0").format(value * 0.1f);
                            EnvironDataBean bean = inDoorEnvironDataBean.get(1);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 1, "室内温湿度");
                                inDoorEnvironDataBean.put(1, bean);
                            }
                            bean.setUnit("");
                            bean.setDataVlue1(temperature + "℃");
                            break;
                        case 30:
                            // 室内湿度
                            temperature = new DecimalFormat("0.0").format(value * 0.1f);
                            // Humidity uses the same one-decimal tenths formatting, so a raw 552
                            // gives "55.2%".
                            bean = inDoorEnvironDataBean.get(1);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 1, "室内温湿度");
                                inDoorEnvironDataBean.put(1, bean);
                            }
                            bean.setUnit2("");
                            bean.setDataVlue2(temperature + "%");
                            break;
                        case 31:
                            // 室内TVOC
                            float floatValue = (float)value / 100;
                            // This model scales TVOC by 100 rather than 1000, so a raw 125 gives
                            // 1.25.
                            bean = inDoorEnvironDataBean.get(2);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 2, "室内TVOC");
                                inDoorEnvironDataBean.put(2, bean);
                            }
                            bean.setUnit("mg/m³");
                            bean.setDataVlue1("" + floatValue);
                            break;
                        case 32:
                            // 二氧化碳
                            bean = inDoorEnvironDataBean.get(3);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 3, "室内CO₂");
                                inDoorEnvironDataBean.put(3, bean);
                            }
                            bean.setUnit("ppm");
                            bean.setDataVlue1("" + value);
                            break;
                        case 63:
                            // 需要结合模式一起用
                            cp25 = value;
                            break;
                    }
                }

                // 模式为 2 时 PM2.5 数据有效
                if (mode == 2){
                    // 室内PM2.5
                    EnvironDataBean bean = inDoorEnvironDataBean.get(4);
                    // Written after the loop, so the outcome does not depend on point order. If
                    // mode is 2 but no index 63 point came, cp25 keeps its initial -1 and "-1" is
                    // written. For any other mode, slot 4 keeps whatever another device wrote
                    // there this round.
                    if (bean == null) {
                        bean = new EnvironDataBean(1, 4, "室内PM2.5");
                        inDoorEnvironDataBean.put(4, bean);
                    }
                    bean.setUnit("mg/m³");
                    bean.setDataVlue1("" + cp25);
                }
                break;
            case "160042bed58403e9160042bed5842801":
            case "16048cc3241303e916048cc324135c01":
            case "160898c835f003e9160898c835f0d601":
                iterator = dataPoints.iterator();
                for (;iterator.hasNext();){

                    XLinkDataPoint dataPoint = iterator.next();
                    short value = 0;
                    if (dataPoint.getValue() instanceof Short){
                        value = (short)dataPoint.getValue();
                    }

                    switch (dataPoint.getIndex()){
                        case 116:
                            // 室内温度
                            float temperature = value / 10f;
                            // For these models the tenths value stays a float (235 gives 23.5f),
                            // and its text comes from LTools.formatIndoorTemp and then
                            // formatString.
                            EnvironDataBean bean = inDoorEnvironDataBean.get(1);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 1, "室内温湿度");
                                inDoorEnvironDataBean.put(1, bean);
                            }
                            bean.setUnit("");
                            bean.setDataVlue1(LTools.formatString(LTools.formatIndoorTemp(temperature)) + "℃");
                            break;
                        case 117:
                            // 室内湿度
                            temperature = value / 10f;
                            // Humidity gets the same float scaling, then passes through
                            // LTools.formatIndoorHumidity and formatString before the "%" suffix
                            // is added.
                            bean = inDoorEnvironDataBean.get(1);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 1, "室内温湿度");
                                inDoorEnvironDataBean.put(1, bean);
                            }
                            bean.setUnit2("");
                            bean.setDataVlue2(LTools.formatString(LTools.formatIndoorHumidity(temperature)) + "%");
                            break;
                    }
                }
                break;
            case "160fa8b5470d03e9160fa8b5470d5601":

                // Same layout as the models above, but temperature is at index 31 and humidity at
                // index 32.
                iterator = dataPoints.iterator();
                for (;iterator.hasNext();){

                    XLinkDataPoint dataPoint = iterator.next();
                    short value = 0;
                    if (dataPoint.getValue() instanceof Short){
                        value = (short)dataPoint.getValue();
                    }

                    switch (dataPoint.getIndex()){
                        case 31:
                            // 室内温度
                            float temperature = value / 10f;
                            EnvironDataBean bean = inDoorEnvironDataBean.get(1);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 1, "室内温湿度");
                                inDoorEnvironDataBean.put(1, bean);
                            }
                            bean.setUnit("");
                            bean.setDataVlue1(LTools.formatString(LTools.formatIndoorTemp(temperature)) + "℃");
                            break;
                        case 32:
                            // 室内湿度
                            temperature = value / 10f;
                            bean = inDoorEnvironDataBean.get(1);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 1, "室内温湿度");
                                inDoorEnvironDataBean.put(1, bean);
                            }
                            bean.setUnit2("");
                            bean.setDataVlue2(LTools.formatString(LTools.formatIndoorHumidity(temperature)) + "%");
                            break;
                    }
                }
                break;
            case "160042ba5aec03e9160042ba5aecec01":
                iterator = dataPoints.iterator();
                for (;iterator.hasNext();){

                    // Only index 10 matters for this model. The value may be a Short or an
                    // Integer; any other type leaves tds at 0.
                    XLinkDataPoint point = iterator.next();
                    // TDS水质
                    if (point.getIndex() == 10){
                        int tds = 0;
                        if (point.getValue() instanceof Short){
                            tds = (int) (short)point.getValue();
                        }else  if (point.getValue() instanceof Integer){
                            tds = (int)point.getValue();
                        }

                        EnvironDataBean bean1 = inDoorEnvironDataBean.get(5);
                        if (bean1 == null) {
                            bean1 = new EnvironDataBean(1, 5, "TDS水质");
                            inDoorEnvironDataBean.put(5, bean1);
                        }
                        bean1.setUnit("mg/L");
                        bean1.setDataVlue1("" + tds);
                        // Leaves the for loop, so only the first index 10 point in the list is
                        // used.
                        break;
                    }
                }
                break;
            case "160fa8b80f1103e9160fa8b80f111001":
                iterator = dataPoints.iterator();
                for (;iterator.hasNext();){

                    XLinkDataPoint dataPoint = iterator.next();
                    short value = 0;
                    if (dataPoint.getValue() instanceof Short){
                        value = (short)dataPoint.getValue();
                    }

                    switch (dataPoint.getIndex()){
                        case 13:
                            // 室内温度
                            String temperature = new DecimalFormat("0.0").format(value * 0.1f);
                            // Indexes 13 and 14 carry temperature and humidity in tenths,
                            // formatted with one decimal, so 218 gives "21.8℃".
                            EnvironDataBean bean = inDoorEnvironDataBean.get(1);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 1, "室内温湿度");
                                inDoorEnvironDataBean.put(1, bean);
                            }
                            bean.setUnit("");
                            bean.setDataVlue1(temperature + "℃");
                            break;
                        case 14:
                            // 室内湿度
                            temperature = new DecimalFormat("0.0").format(value * 0.1f);
                            bean = inDoorEnvironDataBean.get(1);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 1, "室内温湿度");
                                inDoorEnvironDataBean.put(1, bean);
                            }
                            bean.setUnit2("");
                            bean.setDataVlue2(temperature + "%");
                            break;
                        case 17:
                            // VOC
                            float floatValue = (float)value / 100;
                            // VOC for this model is divided by 100 and stored in the TVOC slot, so
                            // a raw 45 gives 0.45.
                            bean = inDoorEnvironDataBean.get(2);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 2, "室内TVOC");
                                inDoorEnvironDataBean.put(2, bean);
                            }
                            bean.setUnit("mg/m³");
                            bean.setDataVlue1("" + floatValue);
                            break;
                        case 18:
                            // Index 18 is the raw CO₂ reading, written unscaled in ppm to slot 3.
                            bean = inDoorEnvironDataBean.get(3);
                            if (bean == null){
                                bean = new EnvironDataBean(1, 3, "室内CO₂");
                                inDoorEnvironDataBean.put(3, bean);
                            }
                            bean.setUnit("ppm");
                            bean.setDataVlue1("" + value);
                            break;
                    }
                }
                break;
            case "1603bec104eb03e91603bec104eb2401":

                // This model sends each point as JSON text, and the reading is taken from its
                // "value" key, which optString turns into "" when absent. Text that fails to parse
                // also yields "", and that empty string is still handed to the formatters for
                // indexes 9 and 10.
                iterator = dataPoints.iterator();
                for (;iterator.hasNext();){

                    XLinkDataPoint point = iterator.next();
                    String value;
                    try {
                        String pointValue = point.getValue().toString();
                        JSONObject object = new JSONObject(pointValue);
                        value = object.optString("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        value = "";
                    }
                    if (point.getIndex() == 9){
                        // 室内温度
                        EnvironDataBean bean = inDoorEnvironDataBean.get(1);
                        if (bean == null) {
                            bean = new EnvironDataBean(1, 1, "室内温湿度");
                            inDoorEnvironDataBean.put(1, bean);
                        }
                        bean.setUnit("");
                        bean.setDataVlue1(LTools.formatString(LTools.formatIndoorTemp(value)) + "℃");
                    }else if (point.getIndex() == 10){
                        // 室内湿度
                        EnvironDataBean bean = inDoorEnvironDataBean.get(1);
                        if (bean == null) {
                            bean = new EnvironDataBean(1, 1, "室内温湿度");
                            inDoorEnvironDataBean.put(1, bean);
                        }
                        bean.setUnit2("");
                        bean.setDataVlue2(LTools.formatString(LTools.formatIndoorHumidity(value)) + "%");
                    }
                }
                break;
            case "160fa8b9858c03e9160fa8b9858c6801":
                iterator = dataPoints.iterator();
                for (;iterator.hasNext();){

                    XLinkDataPoint point = iterator.next();
                    // 热水温度
                    if (point.getIndex() == 35){
                        int temp = 0;
                        if (point.getValue() instanceof Short){
                            temp = (int) (short)point.getValue();
                        }else  if (point.getValue() instanceof Integer){
                            temp = (int)point.getValue();
                        }

                        // Tenths again: a raw 455 gives 45.5f, formatted as "45.5", and the ℃ sign
                        // goes in the unit rather than the value text.
                        float tempFloat = temp / 10.0f;
                        String temperature = new DecimalFormat("0.0").format(tempFloat);
                        EnvironDataBean bean1 = inDoorEnvironDataBean.get(6);
                        if (bean1 == null) {
                            bean1 = new EnvironDataBean(1, 6, "热水温度");
                            inDoorEnvironDataBean.put(6, bean1);
                        }
                        bean1.setUnit("℃");
                        bean1.setDataVlue1("" + temperature);
                        // Exits the loop after the first index 35 point.
                        break;
                    }
                }
                break;
            case "160fa2b7a07d03e9160fa2b7a07d9601":
                iterator = dataPoints.iterator();
                for (;iterator.hasNext();){

                    XLinkDataPoint point = iterator.next();
                    // 热水温度
                    if (point.getIndex() == 5){
                        int temp = 0;
                        if (point.getValue() instanceof Short){
                            temp = (int) (short)point.getValue();
                        }else  if (point.getValue() instanceof Integer){
                            temp = (int)point.getValue();
                        }

                        // This model encodes the water temperature as raw minus 60, halved. A raw
                        // 120 gives 60 and then 30.0, shown as "30.0"; a raw 61 gives 0.5.
                        temp = temp - 60;
                        float tempFloat = (float)temp / 2;
                        EnvironDataBean bean1 = inDoorEnvironDataBean.get(6);
                        if (bean1 == null) {
                            bean1 = new EnvironDataBean(1, 6, "热水温度");
                            inDoorEnvironDataBean.put(6, bean1);
                        }
                        bean1.setUnit("℃");
                        bean1.setDataVlue1(tempFloat + "");
                        // Only the first index 5 point is used.
                        break;
                    }
                }
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":

                // JSON-wrapped points like the earlier JSON model, with temperature at index 100
                // and humidity at index 101.
                iterator = dataPoints.iterator();
                for (;iterator.hasNext();){

                    XLinkDataPoint point = iterator.next();
                    String value;
                    try {
                        String pointValue = point.getValue().toString();
                        JSONObject object = new JSONObject(pointValue);
                        value = object.optString("value");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        value = "";
                    }
                    if (point.getIndex() == 100){
                        // 室内温度
                        EnvironDataBean bean = inDoorEnvironDataBean.get(1);
                        if (bean == null) {
                            bean = new EnvironDataBean(1, 1, "室内温湿度");
                            inDoorEnvironDataBean.put(1, bean);
                        }
                        bean.setUnit("");
                        bean.setDataVlue1(LTools.formatString(LTools.formatIndoorTemp(value)) + "℃");
                    }else if (point.getIndex() == 101){
                        // 室内湿度
                        EnvironDataBean bean = inDoorEnvironDataBean.get(1);
                        if (bean == null) {
                            bean = new EnvironDataBean(1, 1, "室内温湿度");
                            inDoorEnvironDataBean.put(1, bean);
                        }
                        bean.setUnit2("");
                        bean.setDataVlue2(LTools.formatString(LTools.formatIndoorHumidity(value)) + "%");
                    }
                }
                break;
            default:
                break;
        }

        // Refreshes once all of the round's answers are in. onComplete raises workCount before
        // calling this method, so the last answer triggers the redraw. When the counters are
        // already equal, every call refreshes.
        if (workCount >= totalCount){
            refreshView();
        }
    }

    // 获取选择装置的最新数据
    public void getChooseDeviceDataPoint(){
        // Starts a new round. Indoor beans are discarded first so that slots of devices no longer
        // chosen do not linger, and both counters restart before any request goes out.
        inDoorEnvironDataBean.clear();
        totalCount = 0;
        workCount = 0;
        int[] handles = getDevices();
        // Tracks IDs already requested, so a device placed in several slots is fetched once: slots
        // {5, 0, 5, 7, 0, 0} give totalCount 2, with requests for 5 and 7.
        HashMap<Integer, Integer> inDoorDeviceIds = new HashMap<>();

        for (int i = 0; i < handles.length; i ++){
            // 跳过未添加的位置
            if (handles[i] == 0){
                continue;
            }else {
                if (inDoorDeviceIds.get(handles[i]) == null){
                    inDoorDeviceIds.put(handles[i], 1);
                    totalCount ++;
                    getDeviceDataPoint(handles[i]);
                }
            }
        }
        // With no device to ask, no answer comes to refresh the cards.
        if (totalCount == 0){
            refreshView();
        }
    }

    // 获取对应ID的最新数据
    public void getDeviceDataPoint(final int id){

        // Looks the ID up in DeviceManager; an ID with no known device gets no request.
        final Device device = DeviceManager.getInstance().getDevice(id);
        if (device == null){
            // Counted as answered so the round can still reach totalCount.
            workCount ++;
            if (workCount >= totalCount){
                refreshView();
            }
            return;
        }
        // The request runs asynchronously, and each of the callbacks below raises workCount once.
        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder().setXDevice(device.getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(List<XLinkDataPoint> result) {
                        // Counted before parsing so that dataFromDevice's own check sees this
                        // answer. The device stores the full list before it is decoded into beans.
                        workCount ++;
                        device.clearAndSetDataPoints(result);
                        dataFromDevice(device,result);
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        // A failed request still counts toward workCount so the round can reach
                        // totalCount. If it was the last answer, this path refreshes.
                        workCount ++;
                        LogUtils.e("TAG", "XLinkGetDataPointTask onError() called with: errorCode = [" + e.getMessage() + "]");
                        if (workCount >= totalCount){
                            refreshView();
                        }

                    }
                }).build());
    }

    /**
     * Number of distinct devices requested in the current round. It is public and reset by
     * getChooseDeviceDataPoint.
     */
    public int totalCount = 0;
    /**
     * Number of requests in the current round that have finished, failed or had no device. A
     * refresh runs when it reaches totalCount.
     */
    public int workCount = 0;

    /**
     * Returns the slot array itself, so callers that write to it change the chosen devices
     * directly. Returns null after clearManagerData.
     */
    public int[] getDevices() {
        return devices;
    }

    // 获取对应类型的环境参数数据
    public EnvironDataBean getOutDoorEnvironData(Integer type){
        // Returns null when no bean was set for that type.
        return outDoorEnvironDataBean.get(type);
    }

    // 设置对应类型的环境参数数据
    public void setOutDoorEnvironData(int type, EnvironDataBean bean){
        // Replaces any bean already stored for the type. It shows on screen only at the next
        // refreshView, and only for types 1 to 6.
        outDoorEnvironDataBean.put(type, bean);
    }

    public void clearOutDoorEnvironData(){
        // The indoor round never touches outdoor beans, so callers clear them here.
        outDoorEnvironDataBean.clear();
    }

    public ArrayList<EnvironmentDataViewGroup> getViewGroupArrayList() {
        return viewGroupArrayList;
    }

    public void setViewGroupArrayList(ArrayList<EnvironmentDataViewGroup> viewGroupArrayList) {
        // Must be called before any refresh, since refreshView iterates this list; the number of
        // groups caps how many beans are shown.
        this.viewGroupArrayList = viewGroupArrayList;
    }

    /**
     * Empties all six slots and the indoor beans, then redraws at once. Outdoor beans stay and
     * move up into the freed cards.
     */
    public void clearDevices(){
        for (int i = 0; i < devices.length; i ++){
            devices[i] = 0;
        }
        inDoorEnvironDataBean.clear();
        refreshView();
    }

    // 刷新数据视图
    public void refreshView(){
        // Beans are queued indoor first, then outdoor, each in slot order 1 to 6, so the cards
        // fill in a fixed order. For example, indoor beans at 1 and 3 plus outdoor 2, with four
        // groups, give indoor 1, indoor 3, outdoor 2, then "--".
        LinkedList<EnvironDataBean> environDataBeans = new LinkedList<>();

        for (int i = 1; i < 7; i ++){
            EnvironDataBean bean = inDoorEnvironDataBean.get(i);
            if (bean != null){
                environDataBeans.add(bean);
            }
        }

        for (int i = 1; i < 7; i ++){
            EnvironDataBean bean = outDoorEnvironDataBean.get(i);
            if (bean != null){
                environDataBeans.add(bean);
            }
        }

        // If there are more view groups than beans, the remaining groups go back to "--" with no
        // unit or description. Beans beyond the number of groups are not shown.
        for (int i = 0; i < viewGroupArrayList.size(); i ++){
            EnvironmentDataViewGroup viewGroup = viewGroupArrayList.get(i);

            // poll takes the next queued bean, or returns null once the queue is empty.
            EnvironDataBean bean = environDataBeans.poll();
            if (bean != null){

                try {
                    // Long value text gets the smaller size: "0.123456789012" has 14 characters
                    // and gets 13, while "23.5℃" gets 15.
                    if (bean.getDataVlue1() != null && bean.getDataVlue1().length() > 10){
                        viewGroup.getValueText().setTextSize(13);
                    }else {
                        viewGroup.getValueText().setTextSize(15);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only dataVlue1, the unit and the description reach the card; the second value
                // and unit set for humidity are not read here.
                viewGroup.getValueText().setText(bean.getDataVlue1());
                viewGroup.getUnitText().setText(bean.getUnit());
                viewGroup.getDescribeText().setText(bean.getDescribe());
            }else {
                viewGroup.getValueText().setText("--");
                viewGroup.getUnitText().setText("");
                viewGroup.getDescribeText().setText("");
            }
        }
    }
}
