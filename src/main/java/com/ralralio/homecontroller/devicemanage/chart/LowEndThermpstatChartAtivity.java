/*
 * Shows a device's readings from the last day as two line charts, one for temperature and one for
 * humidity. Callers start it through to(), which packs the device, snapshot rule id, both
 * data-point keys and the humidity flag into the Intent. onCreate reads these back, sets up both
 * charts in initView, then calls getHistoryData. That method requests the newest snapshots, files
 * each reading by its HH:mm time into one of two maps, and on success hands copies of those maps
 * to the chart managers.
 */
package com.ralralio.homecontroller.devicemanage.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.zennelin.base.log.CLog;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.bean.MixedWaterDataBean;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.JTools;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.charting.charts.LineChart;
import com.ralralio.homecontroller.view.charting.utils.LineChartManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

@NavigationActivity.ActivityParams(mode = 1,
        layout = R.layout.activity_lowendthermpstatchar,
        title = R.string.lowend_thermpstat_chart)
public class LowEndThermpstatChartAtivity extends NavigationActivity {

    private Device device;
    private LineChart mTempChart;
    private LineChart mHumidityChart;
    private LineChartManager tempManager;
    private LineChartManager humidityManager;
    private String ruleId;
    private String dp_temperature;
    private String dp_humidity;
    private boolean hasHumidity;

    /**
     * Keyed by HH:mm and holding the values of dp_temperature; this is the series drawn on
     * mTempChart.
     */
    private LinkedHashMap<String, MixedWaterDataBean> outdoorTemperaturesdayMap;
    /**
     * Keyed by HH:mm and holding the values of dp_humidity; this is the series drawn on
     * mHumidityChart.
     */
    private LinkedHashMap<String, MixedWaterDataBean> indoorTemperaturesdayMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        ruleId = getIntent().getStringExtra("ruleId");
        dp_temperature = getIntent().getStringExtra("dp_temperature");
        dp_humidity = getIntent().getStringExtra("dp_humidity");
        // Defaults to true when the extra is absent, as the five-argument to() does. False picks
        // the temperature-only title and hides the humidity layout.
        hasHumidity = getIntent().getBooleanExtra("hasHumidity", true);
        if(hasHumidity){
            setTitleText(R.string.lowend_thermpstat_chart);
        }else {
            setTitleText(R.string.lowend_thermpstat_chart_temperature);
        }
        // Without a device the activity returns before initView, so no request is made and both
        // charts stay empty.
        if (device == null) {
            return;
        }
        initView();
        getHistoryData();

    }

    /**
     * Opens the charts with humidity shown.
     */
    public static void to(Context context, Device device, String ruleId, String dp_temperature, String dp_humidity) {
        to(context, device, ruleId, dp_temperature, dp_humidity, true);
    }

    public static void to(Context context, Device device, String ruleId, String dp_temperature, String dp_humidity, boolean hasHumidity) {
        Intent intent = new Intent(context, LowEndThermpstatChartAtivity.class);
        intent.putExtra("device", device);
        intent.putExtra("ruleId", ruleId);
        intent.putExtra("dp_temperature", dp_temperature);
        intent.putExtra("dp_humidity", dp_humidity);
        intent.putExtra("hasHumidity", hasHumidity);
        context.startActivity(intent);
    }

    /**
     * Gives the same clock time one calendar day back, e.g. 10:15 today gives 10:15 yesterday, so
     * the query covers the last day up to now.
     */
    public Date getYesterDay() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    private void getHistoryData() {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        // Fresh maps on each call keep readings from an earlier request out of the charts.
        outdoorTemperaturesdayMap = new LinkedHashMap<>();
        indoorTemperaturesdayMap = new LinkedHashMap<>();

        DeviceApi.DeviceSnapshotRequest request = new DeviceApi.DeviceSnapshotRequest();
        request.offset = 0;
        // Sorting is descending, so only the newest 200 snapshots in the window come back and
        // older ones are dropped.
        request.limit = 200;
        request.sortByDate = XLinkRestfulEnum.Sort.DESC;
        request.ruleId = this.ruleId;
        long start = getYesterDay().getTime();
        long end = System.currentTimeMillis();
        request.date = new DeviceApi.DeviceSnapshotRequest.QueryDate(start, end);
        XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceSnapshotResponse> callback = new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceSnapshotResponse>() {
            @Override
            public void onSucceed(DeviceApi.DeviceSnapshotResponse generalResponse) {
                CLog.i("APP主进程", "onSucceed: " + JTools.toJson(generalResponse));
                List<DeviceApi.DeviceSnapshotResponse.Snapshot> snapList = generalResponse.list;
                String snapshotDate;
                String format;
                float value;
                // Parses in the device's default time zone. parse(String) does not have to read
                // the whole text, so characters after the seconds field are not read.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                if (snapList != null) {
                    for (DeviceApi.DeviceSnapshotResponse.Snapshot snapShot : snapList) {
                        snapshotDate = snapShot.snapshotDate;
                        try {
                            Date tempDate = simpleDateFormat.parse(snapshotDate);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(tempDate);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            // The key holds only hour and minute, so the same minute yesterday and
                            // today share one entry. With newest-first input the newer snapshot
                            // sets the entry's position in the map, and an older one then
                            // overwrites its value.
                            format = String.format(Locale.CHINA, "%02d:%02d", hour, minute);
                            Map<String, String> dataPoints = snapShot.dataPoints;
                            // Keys other than the two configured data points are ignored, so one
                            // snapshot may fill one map, both maps or neither.
                            for (String s : dataPoints.keySet()) {
                                if (s.equals(dp_humidity)) {
                                    value = getFloatValue(dataPoints.get(s));
                                    indoorTemperaturesdayMap.put(format, new MixedWaterDataBean(format, value));
                                } else if (s.equals(dp_temperature)) {
                                    value = getFloatValue(dataPoints.get(s));
                                    outdoorTemperaturesdayMap.put(format, new MixedWaterDataBean(format, value));
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The temperature series needs at least one point, and so does the humidity series
                // when hasHumidity is true. Otherwise neither chart is drawn.
                if (outdoorTemperaturesdayMap.isEmpty() || (hasHumidity && indoorTemperaturesdayMap.isEmpty())) {
                    return;
                }

                List<Float> total = new ArrayList<>();

                // The humidity axis runs from 0 to the humidity maximum plus 10, e.g. a maximum of
                // 65 gives 75. This block runs whenever humidity points exist, even when
                // hasHumidity is false and the layout is hidden.
                if (!indoorTemperaturesdayMap.isEmpty()) {
                    total.addAll(getMixedWaterDataBean(indoorTemperaturesdayMap).stream().map(MixedWaterDataBean::getTemperature).collect(Collectors.toList()));
                    float max = Collections.max(total);
                    humidityManager.showLineChart(getMixedWaterDataBean(indoorTemperaturesdayMap), "室内湿度", getResources().getColor(R.color.chart_indoor), max + 10, 0);
                    mHumidityChart.invalidate();
                }
                // total still holds any humidity values, so the temperature chart's top is the
                // larger of both series plus 10. For example, humidity max 65 and temperature max
                // 24 give a top of 75.
                total.addAll(getMixedWaterDataBean(outdoorTemperaturesdayMap).stream().map(MixedWaterDataBean::getTemperature).collect(Collectors.toList()));

                float at = Collections.max(total);
                tempManager.showLineChart(getMixedWaterDataBean(outdoorTemperaturesdayMap), "室内温度", getResources().getColor(R.color.chart_indoor), at + 10, 0);
                mTempChart.invalidate();
            }

            @Override
            public void onFail(int code, String message) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        };

        // The product and device ids come from the wrapped device. The charts are filled only when
        // the response reaches onSucceed.
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getDeviceSnapshot(device.getXDevice().getProductId(), device.getXDevice().getDeviceId(), request), callback, loadingDialog, false);
    }

    /**
     * Builds a new list of copied beans in map insertion order, which is newest first. Each call
     * returns a fresh list, so every chart and every max computation gets its own objects.
     */
    private List<MixedWaterDataBean> getMixedWaterDataBean(LinkedHashMap<String, MixedWaterDataBean> originMap) {
        List<MixedWaterDataBean> temList = new ArrayList<>();
        for (Map.Entry<String, MixedWaterDataBean> stringWaterDataBeanEntry : originMap.entrySet()) {
            temList.add(new MixedWaterDataBean(stringWaterDataBeanEntry.getValue().getHours(), stringWaterDataBeanEntry.getValue().getTemperature()));
        }
        return temList;
    }

    /**
     * Turns a data-point string into a float. Empty gives 0, and a JSON object gives its value
     * field. Anything else is read as an integer and divided by ten, e.g. 235 becomes 23.5. A
     * decimal string such as 23.5 fails the integer parse inside the try and gives 0.
     */
    private float getFloatValue(String valueString) {
        float value = 0;
        try {
            if (TextUtils.isEmpty(valueString)) {
                return value;
            } else {
                if (valueString.startsWith("{") && valueString.endsWith("}")) {
                    JSONObject jsonObject = JSON.parseObject(valueString);
                    value = jsonObject.getFloatValue("value");
                } else {
                    int valI = Integer.parseInt(valueString);
                    value = valI / 10F;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void initView() {
        mTempChart = findViewById(R.id.chart_temp);
        mHumidityChart = findViewById(R.id.chart_humidity);

        // Both managers are built with the same settings and differ only in the chart they drive.
        tempManager = new LineChartManager(mTempChart, 24);
        humidityManager = new LineChartManager(mHumidityChart, 24);
        // 背景色
        Drawable drawable = getResources().getDrawable(R.drawable.fade_blue);
        // The same drawable instance is given to both managers.
        humidityManager.setChartFillDrawable(drawable);
        humidityManager.setMarkerView(this);
        tempManager.setChartFillDrawable(drawable);
        tempManager.setMarkerView(this);
        // When humidity is off its layout is hidden but the chart is still set up, so filling it
        // in onSucceed does no harm.
        findViewById(R.id.layout_humidity).setVisibility(hasHumidity ? View.VISIBLE : View.GONE);
    }
}
