/*
 * Controls a single light switch and charts its history by day, week or month. connectDevice
 * reports back through the task listener. On failure the switch is unchecked, the halo hidden,
 * taps only show a toast and the period buttons are disabled. On success taps send the opposite of
 * switchValue as a JSON string data point, and the day chart is loaded. refreshView (JSON
 * payloads) and setDeviceNewData both keep switchValue, the checkbox and the halo in step.
 * Snapshot lists come from Api.getSnapshotSL, are cached per unit in mDataMap and are drawn by
 * setEntries.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.ContentLoadingProgressBar;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.api.Api;
import com.ralralio.homecontroller.api.BaseResult;
import com.ralralio.homecontroller.api.callback.LGArrayCallback;
import com.ralralio.homecontroller.api.result.SnapshotBase;
import com.ralralio.homecontroller.api.result.SnapshotSL;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.chart.LightMarkerView;
import com.ralralio.homecontroller.chart.UnitValueFormatter;
import com.ralralio.homecontroller.chart.UnitValueSelectedListener;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.LightSettingActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(layout = R.layout.activity_zwave_light_single_devicecontrol_s, mode = 0)
public class SSingleLightControlActivity extends BaseDeviceControlActivity implements RadioGroup.OnCheckedChangeListener {

    private ImageView back_img;
    private ImageView halo_iv;
    private AppCompatCheckBox switch_cb;
    private ImageView right_text;

    private RadioButton day_rb;
    private RadioButton week_rb;
    private RadioButton month_rb;

    private BarChart barChart;
    private Button btn_retry;
    private TextView statistics_tv;
    private TextView rightdata_tv;
    private ContentLoadingProgressBar progressBar;

    /**
     * Last known switch state: refreshView normalises it to 1 or 0, while reports in
     * setDeviceNewData store the int as received. The tap handler sends its opposite.
     */
    private int switchValue = 0;
    /**
     * Snapshot lists per unit, written only in a successful fetch. A unit that already has a list
     * is redrawn from memory without a new request.
     */
    private Map<SnapshotBase.Unit, List<SnapshotSL>> mDataMap;
    /**
     * Unit most recently asked for. A response is drawn only if its unit still matches this field.
     */
    private SnapshotBase.Unit mRequestedUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        singleTitle = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    @Override
    public void initCreate() {
        initView();
        // zone_tv is an inherited field bound in initView, so this line has to follow initView.
        zone_tv.setText(device.getZoneName() + device.getRoomName());
        initListener();
        initData();
    }

    private void initData() {
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onError(@NotNull XLinkCoreException e) {
                switch_cb.setChecked(false);
                halo_iv.setVisibility(View.GONE);
                // The click handler is replaced so that, while offline, a tap re-unchecks the box
                // and shows a toast instead of sending anything.
                switch_cb.setOnClickListener(v -> {
                    switch_cb.setChecked(false);
                    showToast(getString(R.string.device_management_contral_after_con));
                });
                setSelectedEnabled(false);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(XDevice xDevice) {
                switch_cb.setOnClickListener(v -> {
                    // Sends the opposite of switchValue with endpoint "0": when switchValue is 1,
                    // the payload is {"value":0, "ep":0}. switchValue itself changes only when new
                    // state arrives through refreshView or setDeviceNewData.
                    setModeDataPoint(1, switchValue > 0 ? 0 : 1, "0");
                });
                setSelectedEnabled(true);
                getSnapshotSL(SnapshotBase.Unit.day);
            }
        };
        connectDevice();
    }

    private void initListener() {
        back_img.setOnClickListener(v -> finish());

        right_text.setOnClickListener(v -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            Intent intent = new Intent(this, LightSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivityForResult(intent, 103);
        });
    }

    private void initView() {
        back_img = findViewById(R.id.navigation_back_img);
        right_text = findViewById(R.id.navigation_right_text);
        zone_tv = findViewById(R.id.activity_zwave_light_zone_tv);
        halo_iv = findViewById(R.id.activity_zwave_light_simple_halo_iv);
        switch_cb = findViewById(R.id.activity_zwave_light_simple_devicecontrol_switch_cb);

        initChartView();
    }

    private void initChartView() {
        // Created here so the map exists before any getSnapshotSL call from the listener or the
        // radio group.
        mDataMap = new HashMap<>();
        RadioGroup radio_group = findViewById(R.id.activity_history_data_rg);
        day_rb = findViewById(R.id.activity_history_data_day_rb);
        week_rb = findViewById(R.id.activity_history_data_week_rb);
        month_rb = findViewById(R.id.activity_history_data_month_rb);
        statistics_tv = findViewById(R.id.activity_light_statistics_tv);
        rightdata_tv = findViewById(R.id.activity_rightdata_tv);
        NavigationActivity.setChangeTextColor(statistics_tv, Color.parseColor("#BDBBD1"), Color.parseColor("#ADA6B3"));
        progressBar = findViewById(R.id.progressBar);
        btn_retry = findViewById(R.id.btn_retry);
        barChart = findViewById(R.id.barChart);

        radio_group.setOnCheckedChangeListener(this);

        btn_retry.setOnClickListener(v -> {
            // Failed fetches are not cached, so retrying the unit of the checked button always
            // issues a new request.
            SnapshotBase.Unit currentUnit = getCurrentUnit();
            getSnapshotSL(currentUnit);
        });

        // 初始化
        barChart.reset();
        barChart.setScaleEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.getDescription().setEnabled(false);
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean showLoading) {
        if (dataPoints != null && dataPoints.size() > 0) {
            for (XLinkDataPoint point : dataPoints) {
                int value;
                try {
                    String vv = point.getValue().toString();
                    // Each value is expected to be a JSON object string such as
                    // {"value":1,"ep":0}, which gives 1. optInt yields 0 when the key is missing,
                    // and a parse failure also falls back to 0, which shows the light as off.
                    JSONObject object = new JSONObject(vv);
                    value = object.optInt("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                    value = 0;
                }

                switch (point.getIndex()) {
                    case 1:// 开关状态
                        // Any positive value counts as on and is stored as 1.
                        switchValue = value > 0 ? 1 : 0;
                        switch_cb.setChecked(switchValue > 0);
                        if (switchValue > 0) {// 开
                            halo_iv.setVisibility(View.VISIBLE);
                        }else {
                            halo_iv.setVisibility(View.GONE);
                        }

                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public void setDeviceNewData(int index, Object value, boolean isReport) {
        // Reports must carry an Integer, since the value is cast and unboxed. A value that is not
        // a report leaves switchValue untouched and only redraws the checkbox and halo from it, so
        // the UI returns to the last known state.
        if (isReport) {
            switch (index) {
                case 1://开关状态
                    switchValue = (int) value;
                    switch_cb.setChecked(switchValue > 0);
                    if (switchValue > 0) {// 开
                        halo_iv.setVisibility(View.VISIBLE);
                    }else {
                        halo_iv.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            switch (index) {
                case 1://开关状态
                    switch_cb.setChecked(switchValue > 0);
                    if (switchValue > 0) {// 开
                        halo_iv.setVisibility(View.VISIBLE);
                    }else {
                        halo_iv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * only demo
     */
    @Override
    public void demoView() {
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Month is the fallback when neither day nor week is checked, and it pairs with the "年"
        // label; day and week use "月". The statistics text is cleared until a bar is chosen.
        SnapshotBase.Unit unit = SnapshotBase.Unit.month;
        statistics_tv.setText("");
        rightdata_tv.setText("年");
        if (checkedId == R.id.activity_history_data_day_rb) {
            unit = SnapshotBase.Unit.day;
            rightdata_tv.setText("月");
        } else if (checkedId == R.id.activity_history_data_week_rb) {
            unit = SnapshotBase.Unit.week;
            rightdata_tv.setText("月");
        }
        getSnapshotSL(unit);
    }

    /**
     * 获取快照点
     */
    private void getSnapshotSL(SnapshotBase.Unit unit) {
        // Set before the cache check so that a response still pending for an earlier unit no
        // longer matches. For example, if the user picks week and then month, the week response is
        // cached but not drawn.
        mRequestedUnit = unit;
        List<SnapshotSL> list = mDataMap.get(unit);
        // A cached list is drawn at once without showing the progress bar.
        if (list != null) {
            setEntries(unit);
            return;
        }
        displayView(0);
        String productId = device.getXDevice().getProductId();
        Api.getSnapshotSL(productId, deviceId, unit, new LGArrayCallback<SnapshotSL>(SnapshotSL.class) {

            @Override
            public void onError(int errorCode, Throwable throwable) {
                displayView(1);
            }

            @Override
            public void onSuccess(BaseResult<List<SnapshotSL>> result) {
                // The list is cached even if its unit is no longer current, so switching back
                // later needs no request. If getData() returns null, the lookup still finds
                // nothing and the next selection fetches again.
                mDataMap.put(unit, result.getData());
                if (unit == mRequestedUnit) {
                    setEntries(unit);
                }
            }
        });
    }

    private void setEntries(SnapshotBase.Unit unit) {
        // The chart is made visible first and reset, so settings from the previous unit never
        // carry over into this drawing.
        displayView(2);

        // 重置chart view
        barChart.reset();
        // 设置BarChart
        barChart.setScaleEnabled(false);
        // 隐藏图例
        barChart.getLegend().setEnabled(false);
        // 禁用描述标签
        barChart.getDescription().setEnabled(false);

        List<SnapshotSL> list = mDataMap.get(unit);
        // With no snapshots, the chart is left blank and the method returns.
        if (list == null || list.size() == 0) {
            barChart.invalidate();
            return;
        }

        ArrayList<BarEntry> barEntries = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            // x is the list position, y the snapshot value, and the snapshot date is attached as
            // entry data.
            barEntries.add(new BarEntry(i, list.get(i).getValue(), list.get(i).getSnapshotDate()));
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, "灯光");
        barDataSet.setDrawValues(false);
        barDataSet.setHighLightAlpha(0);//点击不变色

        barDataSet.setDrawRoundBar(true);
        barDataSet.setGradientColors(new int[]{Color.parseColor("#ADA6B3"), Color.parseColor("#BDBBD1")});


        BarData barData = new BarData(barDataSet);
        // Bar width is in x-axis units, so each bar fills a quarter of its slot.
        barData.setBarWidth(0.25f);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setTextSize(13f);
        // The formatter gets the unit and the same list, so labels follow the entry positions.
        xAxis.setValueFormatter(new UnitValueFormatter<>(unit, list));

        barChart.getAxisRight().setEnabled(false);
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawGridLines(true);
        axisLeft.setDrawLabels(false);
        axisLeft.setDrawZeroLine(false);
        axisLeft.setDrawTopYLabelEntry(false);
        axisLeft.setDrawLimitLinesBehindData(false);
        axisLeft.setAxisMinimum(0f);

        MarkerView mv = new LightMarkerView(this, 23, false);
        mv.setChartView(barChart);
        barChart.setMarker(mv);

        barChart.setOnChartValueSelectedListener(new UnitValueSelectedListener<SnapshotSL>(barChart, unit, list) {

            @Override
            public void onValueClicked(SnapshotSL snapshotSL, int year, int month, int number, boolean isSingle) {
                // The clicked snapshot's value and date are shown in the text views through
                // setMarkerView.
                setMarkerView(snapshotSL.getValue(), year, month, isSingle);
            }
        });

        barChart.setData(barData);

        // 设置chart view显示的范围
        barChart.setExtraOffsets(0, 25, 0, 23);
        // fitScreen clears earlier zoom, so the zoom below is measured from the full view.
        barChart.fitScreen();

        // 调整x轴
        float barWidth = (float) list.size() / xAxis.getLabelCount();
        barChart.zoom(barWidth, 1f, 0, 0);

        barChart.animateXY(0, 1500);
        // Scrolls to the newest snapshot and highlights it, so the latest bar is the one shown.
        barChart.moveViewToX(list.size() - 1);
        barChart.highlightValue(list.size() - 1, 0);
    }

    private void setMarkerView(float value, int year, int month, boolean isSingle) {
        // A value of -1 marks no reading, so both fields show dashes.
        if (value == -1) {
            statistics_tv.setText("--");
            rightdata_tv.setText("--");
        } else {
            // The value has two decimals. The date is a four-digit year followed by 年 when
            // isSingle is true, and otherwise a month followed by 月.
            statistics_tv.setText(String.format(Locale.CHINA, "%.2f", value));
            String date = isSingle ? String.format(Locale.CHINA, "%04d年", year) : String.format(Locale.CHINA, "%d月", month);
            rightdata_tv.setText(date);
        }
    }

    /**
     * Sends the value as a string data point at the given index.
     */
    private void setModeDataPoint(final int index, final Object value, final String round) {
        String intString = intToString(index, value, round);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint mode = new XLinkDataPoint(index, DataPointValueType.STRING);
        mode.setValue(intString);
        dataPoints.add(mode);
        setDataPoiont(index, value, dataPoints);
    }

    private String intToString(final int INDEX, final Object value, final String round) {
        String result = "";
        switch (INDEX) {
            case 1:
                // Only index 1 builds a payload: value 1 with round "0" gives {"value":1, "ep":0}.
                // Other indexes return an empty string, which setModeDataPoint would still send.
                result = "{\"value\":" + (((int) value > 0) ? "1" : "0") + ", \"ep\":" + round + "}";
                break;
        }
        return result;
    }

    /**
     * Exactly one of progress bar, retry button and chart is visible after each call. Other ids
     * change nothing.
     */
    private void displayView(int viewID) {
        switch (viewID) {
            case 0: //progress
                progressBar.setVisibility(View.VISIBLE);
                btn_retry.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                break;
            case 1: //retry
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
                break;
            case 2: //show
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.GONE);
                barChart.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setSelectedEnabled(boolean isEnable) {
        // Turned off when the connection fails, so no history is requested for an unreachable
        // device.
        day_rb.setEnabled(isEnable);
        week_rb.setEnabled(isEnable);
        month_rb.setEnabled(isEnable);
    }

    private SnapshotBase.Unit getCurrentUnit() {
        // Uses the same month fallback as onCheckedChanged, so a retry asks for the same unit as
        // the last selection.
        SnapshotBase.Unit unit = SnapshotBase.Unit.month;
        if (day_rb.isChecked()) {
            unit = SnapshotBase.Unit.day;
        } else if (week_rb.isChecked()) {
            unit = SnapshotBase.Unit.week;
        }
        return unit;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
