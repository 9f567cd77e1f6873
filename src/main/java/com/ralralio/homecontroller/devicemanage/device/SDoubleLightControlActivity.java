/*
 * Drives a control screen for a two-channel light: it shows each channel's on/off state, lets the
 * user toggle each channel once the device connection succeeds, and charts per-channel history by
 * day, week or month. Connection outcomes arrive through xLinkTaskListener. Its completion rebinds
 * the switch clicks, sends a gateway command and loads the daily history, while its error path
 * turns the switches into warnings. Incoming data points reach refreshView and setDeviceNewData,
 * which parse JSON carrying "value" and "ep" fields and update switchValue1/switchValue2 and the
 * halo images. History lists are cached per unit in mDataMap, and mCurrentUnit records the most
 * recently requested unit so a late reply for another unit is stored but not drawn.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.ContentLoadingProgressBar;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.api.Api;
import com.ralralio.homecontroller.api.BaseResult;
import com.ralralio.homecontroller.api.callback.LGArrayCallback;
import com.ralralio.homecontroller.api.result.SnapshotBase;
import com.ralralio.homecontroller.api.result.SnapshotDL;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.chart.LightMarkerView;
import com.ralralio.homecontroller.chart.UnitValueFormatter;
import com.ralralio.homecontroller.chart.UnitValueSelectedListener;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.LightSettingActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.charting.charts.BarChart;
import com.ralralio.homecontroller.view.charting.components.MarkerView;
import com.ralralio.homecontroller.view.charting.components.XAxis;
import com.ralralio.homecontroller.view.charting.components.YAxis;
import com.ralralio.homecontroller.view.charting.data.BarData;
import com.ralralio.homecontroller.view.charting.data.BarDataSet;
import com.ralralio.homecontroller.view.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_zwave_light_double_devicecontrol_s, mode = 0)
public class SDoubleLightControlActivity extends BaseDeviceControlActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "灯光测试";
    private TextView name1_tv, name2_tv;
    private ImageView back_img, right_text, halo1_iv, halo2_iv;
    /**
     * keyA and keyB label the two channels on screen; keyC and keyD are only stored here and
     * passed on to the settings screen.
     */
    private String keyA, keyB, keyC, keyD;
    private AppCompatCheckBox historyFirst_cb;
    private AppCompatCheckBox historySecond_cb;
    private TextView statistics_tv, statistics2_tv, tv_unit_1, tv_unit_2, rightdata_tv;
    private RadioButton day_rb, week_rb, month_rb;
    private AppCompatCheckBox switch1_cb, switch2_cb;
    private ContentLoadingProgressBar progressBar;
    private Button btn_retry;
    private BarChart barChart;
    /**
     * Cache of history lists per unit; a present entry lets getSnapshotDL redraw without a network
     * call, while a missing or null entry triggers a fetch.
     */
    private Map<SnapshotBase.Unit, List<SnapshotDL>> mDataMap;
    /**
     * Unit of the latest getSnapshotDL call, compared in the response callback so that only the
     * latest request's data is drawn.
     */
    private SnapshotBase.Unit mCurrentUnit;

    @Override
    public void demoView() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        singleTitle = false;
        // singleTitle is assigned before super.onCreate so it already holds false while the base
        // class's creation steps run.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        super.setActivityResult(requestCode, resultCode, data);
        // Handles extras returned by the settings screen started with request code 103. Only
        // non-empty values overwrite the current names, so a blank field keeps the previous name;
        // keyC and keyD have no views and are just stored.
        if (data != null) {
            String keyA = data.getStringExtra("keyA");
            String keyB = data.getStringExtra("keyB");
            String keyC = data.getStringExtra("keyC");
            String keyD = data.getStringExtra("keyD");

            if (!TextUtils.isEmpty(keyA)) {
                this.keyA = keyA;
                name1_tv.setText(keyA);
            }
            if (!TextUtils.isEmpty(keyB)) {
                this.keyB = keyB;
                name2_tv.setText(keyB);
            }
            if (!TextUtils.isEmpty(keyC)) {
                this.keyC = keyC;
            }
            if (!TextUtils.isEmpty(keyD)) {
                this.keyD = keyD;
            }
        }
    }

    @Override
    public void initCreate() {
        // Picks the gateway for this home. If a main gateway exists, the chosen one must match the
        // product id prefix and have "main" in its raw type; otherwise the first id with the
        // prefix is used. With no match, gateXDevice keeps whatever value it already had.
        ArrayList<Integer> deviceIds = DeviceManager.getInstance().getHomeGatewayIds(FamilyManager.getInstance().getCurrentHomeID());
        if (deviceIds.size() > 0) {
            for (Integer gatewayId : deviceIds) {
                boolean hasMainGateWay = hasMainGateWayDevices();
                Device gateWayDevice = DeviceManager.getInstance().getDevice(gatewayId);
                if (hasMainGateWay) {
                    if (gateWayDevice.getXDevice().getProductId().startsWith("160fa2b4cf9f03e9160fa2b4cf9fee01") && gateWayDevice.getGateWayRawType().contains("main")) {
                        gateXDevice = gateWayDevice;
                        break;
                    }
                } else {
                    if (gateWayDevice.getXDevice().getProductId().startsWith("160fa2b4cf9f03e9160fa2b4cf9fee01")) {
                        gateXDevice = gateWayDevice;
                        break;
                    }
                }
            }

        }
        // initView assigns zone_tv, so it must run before the zone and room text is set on the
        // next line.
        initView();
        zone_tv.setText(device.getZoneName() + device.getRoomName());
        initListener();
        // initData starts the device connection and name lookup, so the views and listeners it
        // touches must already exist.
        initData();

    }

    private void initView() {
        back_img = findViewById(R.id.navigation_back_img);
        right_text = findViewById(R.id.navigation_right_text);
        zone_tv = findViewById(R.id.activity_zwave_light_zone_tv);
        name1_tv = findViewById(R.id.activity_zwave_light_double_1_poi_tv);
        name2_tv = findViewById(R.id.activity_zwave_light_double_2_poi_tv);
        halo1_iv = findViewById(R.id.activity_zwave_light_double_halo_1_iv);
        switch1_cb = findViewById(R.id.activity_zwave_light_double_1_switch_cb);
        halo2_iv = findViewById(R.id.activity_zwave_light_double_halo_2_iv);
        switch2_cb = findViewById(R.id.activity_zwave_light_double_2_switch_cb);
        initChartView();
    }

    private void initChartView() {
        // Created here so that getSnapshotDL and setEntries, which read the map, never see it null
        // after initView.
        mDataMap = new HashMap<>();
        RadioGroup radioGroup = findViewById(R.id.activity_history_data_rg);
        day_rb = findViewById(R.id.activity_history_data_day_rb);
        week_rb = findViewById(R.id.activity_history_data_week_rb);
        month_rb = findViewById(R.id.activity_history_data_month_rb);
        statistics_tv = findViewById(R.id.activity_light_statistics_tv);
        statistics2_tv = findViewById(R.id.activity_light_statistics2_tv);
        tv_unit_1 = findViewById(R.id.tv_unit_1);
        tv_unit_2 = findViewById(R.id.tv_unit_2);
        rightdata_tv = findViewById(R.id.activity_rightdata_tv);
        historyFirst_cb = findViewById(R.id.activity_zwave_light_double_history_first_cb);
        historySecond_cb = findViewById(R.id.activity_zwave_light_double_history_second_cb);
        NavigationActivity.setChangeTextColor(statistics_tv, Color.parseColor("#BDBBD1"), Color.parseColor("#ADA6B3"));
        NavigationActivity.setChangeTextColor(statistics2_tv, Color.parseColor("#9DBEE6"), Color.parseColor("#5E7E87"));
        progressBar = findViewById(R.id.progressBar);
        btn_retry = findViewById(R.id.btn_retry);
        barChart = findViewById(R.id.barChart);
        radioGroup.setOnCheckedChangeListener(this);
        // Retry and both history checkboxes re-request the unit taken from the radio buttons. For
        // a unit already cached this simply rebuilds the chart with the checked channels, so
        // toggling a checkbox costs no network call.
        btn_retry.setOnClickListener(v -> getSnapshotDL(getCurrentUnit()));
        historyFirst_cb.setOnClickListener(v -> getSnapshotDL(getCurrentUnit()));
        historySecond_cb.setOnClickListener(v -> getSnapshotDL(getCurrentUnit()));
        barChart.reset();
        barChart.setScaleEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.getDescription().setEnabled(false);
    }

    private void initListener() {
        back_img.setOnClickListener(v -> finish());
        right_text.setOnClickListener(v -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            Intent intent = new Intent(SDoubleLightControlActivity.this, LightSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("keyA", keyA);
            intent.putExtra("keyB", keyB);
            intent.putExtra("keyC", keyC);
            intent.putExtra("keyD", keyD);
            // Request code 103; the returned names are applied in setActivityResult.
            startActivityForResult(intent, 103);
        });
    }

    private void initData() {
        // Empty until the connection result is known, so a tap before then changes only the
        // checkbox's own checked state and sends nothing.
        switch1_cb.setOnClickListener(v -> {

        });
        switch2_cb.setOnClickListener(v -> {

        });

        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                // On connection failure, each switch click unchecks the box again and shows a
                // toast asking the user to connect first.
                switch1_cb.setOnClickListener(v -> {
                    switch1_cb.setChecked(false);
                    showToast(getString(R.string.device_management_contral_after_con));
                });
                switch2_cb.setOnClickListener(v -> {
                    switch2_cb.setChecked(false);
                    showToast(getString(R.string.device_management_contral_after_con));
                });
                // History controls stay disabled after a failed connection, so no history is
                // loaded in that state.
                setSelectedEnabled(false);

            }

            @Override
            public void onComplete(XDevice xDevice) {
                setSelectedEnabled(true);
                // The gateway command template has its "MAC" placeholder replaced by this device's
                // MAC address before it is sent.
                String penetrate = ZWConfigs.ZW_GW_SET.replace("MAC", device.getXDevice().getMacAddress());
                toPenetrate(penetrate);
                // Toggles from the cached state: with switchValue1 at 1 a tap sends 0, and with 0
                // it sends 1. Both switches write data point index 1, and ep "1" or "2" selects
                // the channel.
                switch1_cb.setOnClickListener(v -> setModeDataPoint(1, switchValue1 > 0 ? 0 : 1, "1"));
                switch2_cb.setOnClickListener(v -> setModeDataPoint(1, switchValue2 > 0 ? 0 : 1, "2"));
                // The first history load uses the daily unit once the device is connected.
                getSnapshotDL(SnapshotBase.Unit.day);
            }
        };
        // The listener is built first so it already exists when connectDevice runs; the name
        // lookup then goes out in parallel.
        connectDevice();
        getName();
    }

    private void setSelectedEnabled(boolean b) {
        day_rb.setEnabled(b);
        week_rb.setEnabled(b);
        month_rb.setEnabled(b);
        historyFirst_cb.setEnabled(b);
        historySecond_cb.setEnabled(b);
    }

    private void getName() {
        // Demo mode skips the property request, so names stay as set by the layout.
        if (Configs.DEMO) {
            return;
        }
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                .getDeviceProperty(device.getXDevice().getProductId(), deviceId), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DevicePropertyRequest>() {

            @Override
            public void onSucceed(XLinkService.DevicePropertyRequest response) {
                // All four keys are overwritten, even with null. An empty keyA or keyB shows the
                // default channel label and leaves the device's stored name unchanged.
                if (response != null) {
                    SDoubleLightControlActivity.this.keyA = response.keyA;
                    SDoubleLightControlActivity.this.keyB = response.keyB;
                    SDoubleLightControlActivity.this.keyC = response.keyC;
                    SDoubleLightControlActivity.this.keyD = response.keyD;
                    if (!TextUtils.isEmpty(SDoubleLightControlActivity.this.keyA)) {
                        name1_tv.setText(SDoubleLightControlActivity.this.keyA);
                        device.setName1(SDoubleLightControlActivity.this.keyA);
                    } else {
                        name1_tv.setText(getString(R.string.device_management_device_double_light1));
                    }
                    if (!TextUtils.isEmpty(SDoubleLightControlActivity.this.keyB)) {
                        name2_tv.setText(SDoubleLightControlActivity.this.keyB);
                        device.setName2(SDoubleLightControlActivity.this.keyB);
                    } else {
                        name2_tv.setText(getString(R.string.device_management_device_double_light2));
                    }
                }
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int code, String errorMessage) {

            }
        }, null, false);

    }

    private void getSnapshotDL(SnapshotBase.Unit unit) {
        // Recorded before the cache check and the request, so a slower reply for an earlier unit
        // fails the check in onSuccess.
        mCurrentUnit = unit;
        List<SnapshotDL> dlList = mDataMap.get(unit);
        // Cache hit: draw immediately and skip the loading state.
        if (dlList != null) {
            setEntries(unit);
            return;
        }
        displayView(0);
        Api.getSnapshotDL(device.getXDevice().getProductId(), deviceId, unit, new LGArrayCallback<SnapshotDL>(SnapshotDL.class) {

            @Override
            public void onError(int code, Throwable t) {
                // Any failure swaps the spinner for the retry button, whose click requests the
                // current unit again.
                displayView(1);
            }

            @Override
            public void onSuccess(BaseResult<List<SnapshotDL>> baseResult) {
                // The reply is cached even when the user has moved to another unit, so switching
                // back shows it without a refetch. A null data list is stored as null and is
                // fetched again next time.
                mDataMap.put(unit, baseResult.getData());
                if (unit == mCurrentUnit) {
                    setEntries(unit);
                }
            }
        });
    }

    /**
     * Status 0 shows the loading spinner, 1 the retry button and 2 the chart. Other values leave
     * visibility unchanged.
     */
    private void displayView(int status) {
        switch (status) {
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                btn_retry.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
                break;
            case 2:
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.GONE);
                barChart.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Month is the fallback unit, shown with the "年" (year) label. Day and week switch the
        // label to "月" (month). The statistic texts are cleared until a bar is selected again.
        SnapshotBase.Unit unit = SnapshotBase.Unit.month;
        statistics_tv.setText("");
        statistics2_tv.setText("");
        rightdata_tv.setText("年");
        if (id == R.id.activity_history_data_day_rb) {
            unit = SnapshotBase.Unit.day;
            rightdata_tv.setText("月");
        } else if (id == R.id.activity_history_data_week_rb) {
            unit = SnapshotBase.Unit.week;
            rightdata_tv.setText("月");
        }
        getSnapshotDL(unit);
    }

    private SnapshotBase.Unit getCurrentUnit() {
        // Derived from the radio buttons rather than mCurrentUnit, so retry and checkbox clicks
        // follow what the user sees selected.
        SnapshotBase.Unit unit = SnapshotBase.Unit.month;
        if (day_rb.isChecked()) {
            unit = SnapshotBase.Unit.day;
        } else if (week_rb.isChecked()) {
            unit = SnapshotBase.Unit.week;
        }
        return unit;
    }

    private void setEntries(SnapshotBase.Unit unit) {
        displayView(2);
        // reset discards the previous data and settings, so the scale, legend and description
        // options must be applied again each time.
        barChart.reset();
        barChart.setScaleEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.getDescription().setEnabled(false);
        List<SnapshotDL> mDatas = mDataMap.get(unit);
        // With no history the chart is still made visible but left empty.
        if (mDatas == null || mDatas.size() == 0) {
            barChart.invalidate();
            return;
        }
        List<BarEntry> firstValues = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            // Each snapshot becomes one bar at x = its list index, carrying the snapshot date as
            // entry data. The second list below mirrors it with value2.
            firstValues.add(new BarEntry(i, mDatas.get(i).getValue1(), mDatas.get(i).getSnapshotDate()));
        }
        List<BarEntry> secondValues = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            secondValues.add(new BarEntry(i, mDatas.get(i).getValue2(), mDatas.get(i).getSnapshotDate()));
        }
        BarDataSet first = new BarDataSet(firstValues, "灯光1");
        first.setDrawValues(false);
        first.setHighLightAlpha(0);
        first.setDrawRoundBar(true);
        first.setGradientColors(new int[]{Color.parseColor("#ADA6B3"), Color.parseColor("#BDBBD1")});

        BarDataSet second = new BarDataSet(secondValues, "灯光2");
        second.setDrawValues(false);
        second.setHighLightAlpha(0);
        second.setDrawRoundBar(true);
        second.setGradientColors(new int[]{Color.parseColor("#5E7E87"), Color.parseColor("#9DBEE6")});

        BarData data = new BarData();
        // Bar width is in x-axis units, where one unit is one snapshot.
        data.setBarWidth(0.15f);
        if (historyFirst_cb.isChecked()) {
            data.addDataSet(first);
            statistics_tv.setVisibility(View.VISIBLE);
            tv_unit_1.setVisibility(View.VISIBLE);
        } else {
            statistics_tv.setVisibility(View.GONE);
            tv_unit_1.setVisibility(View.GONE);
        }
        if (historySecond_cb.isChecked()) {
            data.addDataSet(second);
            statistics2_tv.setVisibility(View.VISIBLE);
            tv_unit_2.setVisibility(View.VISIBLE);
        } else {
            statistics2_tv.setVisibility(View.GONE);
            tv_unit_2.setVisibility(View.GONE);
        }
        // With both history checkboxes unchecked, the chart is shown empty and no axes or marker
        // are configured.
        if (data.getDataSets().size() == 0) {
            barChart.invalidate();
            return;
        }
        boolean moreThanOne = data.getDataSets().size() > 1 ? true : false;
        if (moreThanOne) {
            // With two sets, each group spans (0.15 width + 0.1 space) × 2 + 0.5 group space = 1.0
            // x unit. This is why the axis below runs from 0 to the entry count and the labels are
            // centred.
            data.groupBars(0f, 0.5f, 0.1f);
        }
        //x轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setTextSize(13f);
        if (moreThanOne) {
            xAxis.setCenterAxisLabels(true);
        }
        if (moreThanOne) {
            xAxis.setAxisMinimum(0f);
        }
        if (moreThanOne) {
            // Example: 30 snapshots give an axis from 0 to 30, one grouped pair per unit.
            xAxis.setAxisMaximum(firstValues.size());
        }
        // Turns each x index into a label using the unit and the snapshot list.
        xAxis.setValueFormatter(new UnitValueFormatter(unit, mDatas));

        //右侧
        YAxis rightArix = barChart.getAxisRight();
        rightArix.setEnabled(false);

        //左侧
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawLabels(false);
        axisLeft.setDrawZeroLine(false);
        axisLeft.setDrawTopYLabelEntry(false);
        axisLeft.setDrawLimitLinesBehindData(false);
        // Bars start at zero; the left axis draws only grid lines, with no labels or axis line.
        axisLeft.setAxisMinimum(0f);
        //marker
        MarkerView marker = new LightMarkerView(this, 23f, moreThanOne);
        marker.setChartView(barChart);
        barChart.setMarker(marker);
        //点击监听
        barChart.setOnChartValueSelectedListener(new UnitValueSelectedListener<SnapshotDL>(barChart, unit, mDatas) {
            @Override
            public void onValueClicked(SnapshotDL snapshotDL, int count, int index, int currentYear, boolean year) {
                setMarkerView(snapshotDL.getValue1(), snapshotDL.getValue2(), count, index, year);
            }
        });
        barChart.setData(data);
        //偏移
        barChart.setExtraOffsets(0f, 25f, 0f, 23f);
        //适应
        barChart.fitScreen();
        //放大缩小
        float scale = firstValues.size() / 4f;
        barChart.zoom(scale, 1.0f, 0f, 0f);
        //过渡动画
        barChart.animateXY(0, 1500);
        //移动到最后一个
        barChart.moveViewToX(firstValues.size() - 1);
        barChart.highlightValue(firstValues.size() - 1, 0);
    }

    private void setMarkerView(float value, float value2, int count, int index, boolean year) {
        // A value of -1 marks a period with no reading, shown as "--" in all three texts.
        if (value == -1) {
            statistics_tv.setText("--");
            statistics2_tv.setText("--");
            rightdata_tv.setText("--");
        } else {
            if (historyFirst_cb.isChecked()) {
                // Only checked channels get a number; the texts of unchecked channels were hidden
                // in setEntries.
                statistics_tv.setText(String.format(Locale.CHINA, "%.2f", value));
            }
            if (historySecond_cb.isChecked()) {
                statistics2_tv.setText(String.format(Locale.CHINA, "%.2f", value2));
            }

            String dateStr;
            // Yearly bars show count as a four-digit year followed by "年". Otherwise the month
            // number is shown, e.g. index 7 gives "7月".
            if (year) {
                dateStr = String.format(Locale.CHINA, "%04d年", count);
            } else {
                dateStr = String.format(Locale.CHINA, "%d月", index);
            }
            rightdata_tv.setText(dateStr);
        }
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> optionStausList, boolean isProperty) {
        // A null or empty list changes nothing.
        if (optionStausList == null || optionStausList.size() <= 0) {
            return;
        }
        for (XLinkDataPoint xLinkDataPoint : optionStausList) {
            String value = xLinkDataPoint.getValue().toString();
            // If the value is not valid JSON, ep stays 0, so the point matches neither channel and
            // is skipped.
            int ep = 0, modeMark = 0;
            try {
                JSONObject jb = new JSONObject(value);
                modeMark = jb.optInt("value");
                ep = jb.optInt("ep");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only index 1 carries the on/off state; ep 1 or 2 picks the channel and any value
            // above 0 counts as on.
            switch (xLinkDataPoint.getIndex()) {
                case 0:
                    break;
                case 1:
                    if (ep == 1) {
                        switchValue1 = modeMark > 0 ? 1 : 0;
                        switch1_cb.setChecked(switchValue1 > 0);
                        if (switchValue1 > 0) {
                            halo1_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo1_iv.setVisibility(View.GONE);
                        }
                    } else if (ep == 2) {
                        switchValue2 = modeMark > 0 ? 1 : 0;
                        switch2_cb.setChecked(switchValue2 > 0);
                        if (switchValue2 > 0) {
                            halo2_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo2_iv.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Cached on/off state (0 or 1) per channel. Incoming data updates it, and switch clicks read
     * it to choose the value to send.
     */
    private int switchValue1 = 0, switchValue2 = 0;

    @Override
    public void setDeviceNewData(int index, Object value, boolean fromServer) {
        int modeMark = 0;
        int ep = 0;
        try {
            JSONObject jb = new JSONObject(value.toString());
            modeMark = jb.optInt("value");
            ep = jb.optInt("ep");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only server data updates the cached switch values. Local data re-renders the switch and
        // halo from the cached values and ignores the parsed value.
        if (fromServer) {
            //服务器
            if (index != 1) return;
            if (ep == 1) {
                switchValue1 = modeMark > 0 ? 1 : 0;
                switch1_cb.setChecked(switchValue1 > 0);
                if (switchValue1 > 0) {
                    halo1_iv.setVisibility(View.VISIBLE);
                } else {
                    halo1_iv.setVisibility(View.GONE);
                }
            } else if (ep == 2) {
                switchValue2 = modeMark > 0 ? 1 : 0;
                switch2_cb.setChecked(switchValue2 > 0);
                if (switchValue2 > 0) {
                    halo2_iv.setVisibility(View.VISIBLE);
                } else {
                    halo2_iv.setVisibility(View.GONE);
                }
            }
        } else {
            //本地
            if (index != 1) return;
            if (ep == 1) {
                switch1_cb.setChecked(switchValue1 > 0);
                if (switchValue1 > 0) {
                    halo1_iv.setVisibility(View.VISIBLE);
                } else {
                    halo1_iv.setVisibility(View.GONE);
                }
            } else if (ep == 2) {
                switch2_cb.setChecked(switchValue2 > 0);
                if (switchValue2 > 0) {
                    halo2_iv.setVisibility(View.VISIBLE);
                } else {
                    halo2_iv.setVisibility(View.GONE);
                }
            }
        }
    }

    private String intToString(int i, Object value, String ep) {
        String str = "";
        switch (i) {
            case 1:
                // Example: value 1 with ep "2" gives {"value":1, "ep":2,"next_get":0}. ep is
                // inserted unquoted, so it appears as a JSON number, and any other index yields an
                // empty string.
                str = "{\"value\":" + (((Integer) value) > 0 ? 1 : 0) + ", \"ep\":" + ep + ",\"next_get\":" + 0 + "}";
                break;
        }
        return str;
    }

    private void setModeDataPoint(int index, Object value, String ep) {
        String str = this.intToString(index, value, ep);
        List<XLinkDataPoint> list = new ArrayList();
        // The JSON text is sent as a STRING-typed data point at the same index it was built for.
        XLinkDataPoint moder = new XLinkDataPoint(index, DataPointValueType.STRING);
        moder.setValue(str);
        list.add(moder);
        // setDataPoiont receives both the raw string and the one-point list for that index.
        this.setDataPoiont(index, str, list);
    }
}
