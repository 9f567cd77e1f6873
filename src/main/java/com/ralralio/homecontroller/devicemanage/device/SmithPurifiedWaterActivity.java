/*
 * Shows one water purifier: live filter-life and TDS readings from device data points, plus a bar
 * chart of purified versus tap water history fetched per day, week or month. initCreate builds the
 * views, wires the listeners, then connects to the device; the connection callback switches the
 * screen between online and offline states and, when online, loads the day history. refreshView
 * turns each incoming data point into a filter row or TDS text. getSnapshotPurified and setEntries
 * share mDataMap and mCurrentUnit, so each unit is fetched once and late replies for a unit no
 * longer selected are stored but not drawn.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.ContentLoadingProgressBar;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.api.Api;
import com.ralralio.homecontroller.api.BaseResult;
import com.ralralio.homecontroller.api.callback.LGArrayCallback;
import com.ralralio.homecontroller.api.result.SnapshotBase;
import com.ralralio.homecontroller.api.result.SnapshotPurified;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.chart.UnitMarkerView;
import com.ralralio.homecontroller.chart.UnitValueFormatter;
import com.ralralio.homecontroller.chart.UnitValueSelectedListener;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.deviceother.SmithPurifiedStrainerActivity;
import com.ralralio.homecontroller.devicemanage.setting.SmithPurifiedSettingActivity;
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

/**
 * The activity is its own RadioGroup listener, so the day/week/month selector registered in
 * initChartView reports to onCheckedChanged.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_smithpurified_devicecontrol, mode = 0)
public class SmithPurifiedWaterActivity extends BaseDeviceControlActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "反渗透净水器测试";

    private ImageView right_iv, back_img;

    private LinearLayout offline_llyt, status_llyt, consumption_llyt, tdsPlane_llyt;
    private LinearLayout pp_llyt, ro_llyt, carbon_llyt;

    private TextView tdsValue_tv, inletTDSValue_tv;
    private TextView pp_percent_tv, ro_percent_tv, carbon_percent_tv;

    private TextView ppValue_tv, roValue_tv, carbonValue_tv;
    private ImageView exclamation_pp_iv, exclamation_ro_iv, exclamation_carbon_iv;
    private ImageView pp_iv, ro_iv, carbon_iv;

    private RadioButton day_rb, week_rb, month_rb;

    private AppCompatCheckBox status_cb, consumption_cb;
    private ImageView lineStatus_iv;
    private TextView lineStatus_tv;
    private TextView clickConsumption_tv, clickGeneration_tv,rightData_tv;

    private ContentLoadingProgressBar progressBar; // 等待条
    private Button btn_retry;// 重试按钮
    private BarChart barChart;

    /**
     * History lists keyed by unit; filled only by successful requests and never cleared in this
     * class, so a unit already loaded is redrawn from here without another request.
     */
    private Map<SnapshotBase.Unit, List<SnapshotPurified>> mDataMap;
    /**
     * Unit most recently asked for; compared against in the request callback so a slow reply for
     * an earlier tab does not overwrite the chart.
     */
    private SnapshotBase.Unit mCurrentUnit;
    private short currentStaus;
    /**
     * Last raw values from data points 9, 10, 2, 1 and 3, kept as received before any scaling.
     */
    private short inTDS, outTDS,rolife,pplife,clife;

    /**
     * Whole-number percentages from refreshView, passed to the filter detail screen when a filter
     * row is tapped; they stay 0 until the matching data point arrives.
     */
    public int PPpercent;
    public int Ropercent;
    public int Cpercent;
    @Override
    public void deviceDelete() {
        // Nothing is left to control once the device is gone, so the screen simply closes.
        finish();
    }

    @Override
    public void initCreate() {
        // pid is set before anything else; initView must run before initListener because the
        // listeners are attached to the views it looks up, and initData comes last because it
        // starts the connection whose callbacks use those views.
        pid = Configs.SMITH_PURIFIED;
        initView();
        initListener();
        initData();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the day or week button, including -1 when the group is cleared, falls
        // back to month.
        SnapshotBase.Unit unit = SnapshotBase.Unit.month;
        if (checkedId == R.id.activity_smithpurified_history_data_day_rb){
            unit = SnapshotBase.Unit.day;
        }else if (checkedId == R.id.activity_smithpurified_history_data_week_rb){
            unit = SnapshotBase.Unit.week;
        }

        // Goes through the cache, so switching back to a tab already loaded shows it without a
        // request.
        getSnapshotPurified(unit);
    }

    @Override
    public void onDelayLoad(Bundle savedInstanceState) {
        super.onDelayLoad(savedInstanceState);
    }



    @Override
    public void demoView() {

    }

    @Override
    public void setDeviceNewData(int file, Object data, boolean time) {


    }

    @Override
    public void refreshView(List<XLinkDataPoint> deviceBeans, boolean isFirst) {
        for (XLinkDataPoint iValue : deviceBeans) {
            // A value that is not a Short is treated as 0, which for the filter rows means 0% and
            // the red warning state.
            short value = 0;
            if (iValue.getValue() instanceof Short) {
                value = (Short)iValue.getValue();
            }
            // Only indexes 0, 1, 2, 3, 9, 10 and 17 are handled; other data points are ignored.
            switch (iValue.getIndex()) {
                case 0:
                        currentStaus = value;
                    break;
                case 1:
                    pplife  = value;
                    // Integer division truncates: a value of 2160 gives 2160*100/4320 = 50, shown
                    // as "50%" with 2160/24 = 90 in the value text.
                    PPpercent = value*100/4320;
                    // At 5% or below the row switches to the red icon, red text and the
                    // exclamation mark, and the percentage text is replaced by the change-filter
                    // string; 216 gives exactly 5 and is already red.
                    if(PPpercent <= 5){
                        pp_iv.setImageResource(R.mipmap.icon_smithpurified_ppm_red);
                        ppValue_tv.setTextColor(getResources().getColor(R.color.red));
                        // The value text is the raw value divided by 24 and truncated, so 47 shows
                        // as 1.
                        ppValue_tv.setText(""+(pplife/24));
                        exclamation_pp_iv.setVisibility(View.VISIBLE);
                        pp_percent_tv.setText(getString(R.string.smithpurified_water_filter_chang));
                    }else{
                        pp_iv.setImageResource(R.mipmap.icon_smithpurified_ppm_blue);
                        ppValue_tv.setTextColor(getResources().getColor(R.color.BLACK33));
                        ppValue_tv.setText(""+(pplife/24));
                        exclamation_pp_iv.setVisibility(View.GONE);
                        pp_percent_tv.setText(PPpercent+"%");
                    }
                    break;
                case 2:
                    rolife = value;
                    // Same rule as the first filter with a larger divisor: 17280 gives 100%, 864
                    // gives 5% and turns red, 865 gives 5% as well.
                    Ropercent = value*100/17280;
                    if(Ropercent <= 5){
                        ro_iv.setImageResource(R.mipmap.icon_smithpurified_ro_red);
                        roValue_tv.setTextColor(getResources().getColor(R.color.red));
                        roValue_tv.setText(""+rolife/24);
                        // Division binds tighter than string concatenation, so this prints the
                        // quotient and not the raw value followed by "/24".
                        exclamation_ro_iv.setVisibility(View.VISIBLE);
                        ro_percent_tv.setText(getString(R.string.smithpurified_water_filter_chang));
                    }else{
                        ro_iv.setImageResource(R.mipmap.icon_smithpurified_ro_blue);
                        roValue_tv.setTextColor(getResources().getColor(R.color.BLACK33));
                        roValue_tv.setText(""+ rolife/24);
                        exclamation_ro_iv.setVisibility(View.GONE);
                        ro_percent_tv.setText(Ropercent+"%");
                    }
                    break;
                case 3:
                    clife = value;
                    // Third filter, divisor 8640: 4320 gives 50% and 432 gives 5%, the red
                    // threshold.
                    Cpercent = value*100/8640;
                    if(Cpercent <= 5){
                        carbon_iv.setImageResource(R.mipmap.icon_smithpurified_carbon_red);
                        carbonValue_tv.setTextColor(getResources().getColor(R.color.red));
                        carbonValue_tv.setText(""+clife/24);
                        exclamation_carbon_iv.setVisibility(View.VISIBLE);
                        carbon_percent_tv.setText(getString(R.string.smithpurified_water_filter_chang));
                    }else{
                        carbon_iv.setImageResource(R.mipmap.icon_smithpurified_carbon_blue);
                        carbonValue_tv.setTextColor(getResources().getColor(R.color.BLACK33));
                        carbonValue_tv.setText(""+clife/24);
                        exclamation_carbon_iv.setVisibility(View.GONE);
                        carbon_percent_tv.setText(Cpercent+"%");
                    }
                    break;
                case 9:
                    inTDS = value;
                    // The short is cast to int so it prints as a plain number followed by the unit
                    // text.
                    inletTDSValue_tv.setText((int)inTDS + "mg/L");
                    break;
                case 10:
                    outTDS = value;
                    tdsValue_tv.setText("" +(int) outTDS);
                    break;
                case 17:
                    // A value of 1 hides the whole third filter row, so its click listener cannot
                    // fire either; any other value shows it.
                    carbon_llyt.setVisibility(value==1?View.GONE:View.VISIBLE);
                    break;
            }
        }

    }

    /**
     * 初始化view
     */
    private void initView() {
        right_iv = (ImageView) findViewById(R.id.navigation_right_text);
        back_img = (ImageView) findViewById(R.id.navigation_back_img);

        offline_llyt = findViewById(R.id.activity_smithpurified_offline_llyt);
        tdsPlane_llyt = findViewById(R.id.activity_smithpurified_tds_llyt);

        tdsValue_tv = findViewById(R.id.activity_smithpurified_effluent_tds_value_tv);
        inletTDSValue_tv = findViewById(R.id.activity_smithpurified_inlet_tds_tv);

        status_cb = findViewById(R.id.activity_smithpurified_status_cb);
        consumption_cb = findViewById(R.id.activity_smithpurified_consumption_cb);

        status_llyt = findViewById(R.id.activity_smithpurified_status_llyt);
        consumption_llyt = findViewById(R.id.activity_smithpurified_consumption_llyt);

        lineStatus_iv = findViewById(R.id.activity_smithpurified_line_status_iv);
        lineStatus_tv = findViewById(R.id.activity_smithpurified_line_status_tv);

        pp_llyt = findViewById(R.id.activity_smithpurified_pp_llyt);
        pp_iv = findViewById(R.id.activity_smithpurified_pp_iv);
        ppValue_tv = findViewById(R.id.activity_smithpurified_pp_value_tv);
        exclamation_pp_iv = findViewById(R.id.activity_smithpurified_exclamation_pp_iv);//小于低百分之5 显示
        pp_percent_tv = findViewById(R.id.activity_smithpurified_pp_percent_tv);


        ro_llyt = findViewById(R.id.activity_smithpurified_ro_llyt);
        ro_iv = findViewById(R.id.activity_smithpurified_ro_iv);
        roValue_tv = findViewById(R.id.activity_smithpurified_ro_value_tv);
        exclamation_ro_iv = findViewById(R.id.activity_smithpurified_exclamation_ro_iv);//小于低百分之5 显示
        ro_percent_tv = findViewById(R.id.activity_smithpurified_ro_percent_tv);


        carbon_llyt = findViewById(R.id.activity_smithpurified_carbon_llyt);
        carbon_iv = findViewById(R.id.activity_smithpurified_carbon_iv);
        carbonValue_tv = findViewById(R.id.activity_smithpurified_carbon_value_tv);
        exclamation_carbon_iv = findViewById(R.id.activity_smithpurified_exclamation_carbon_iv);//小于低百分之5 显示
        carbon_percent_tv = findViewById(R.id.activity_smithpurified_carbon_percent_tv);


        // Chart views are set up here, so they exist before initData can trigger the first history
        // request.
        initChartView();
    }

    private void initChartView() {
        // Created here, before any listener can call getSnapshotPurified, which reads the map
        // without a null check.
        mDataMap = new HashMap<>();

        RadioGroup radioGroup = findViewById(R.id.activity_smithpurified_history_data_rg);
        day_rb = findViewById(R.id.activity_smithpurified_history_data_day_rb);
        week_rb = findViewById(R.id.activity_smithpurified_history_data_week_rb);
        month_rb = findViewById(R.id.activity_smithpurified_history_data_month_rb);
        clickConsumption_tv = findViewById(R.id.activity_smithpurified_water_consumption_tv);
        clickGeneration_tv = findViewById(R.id.activity_smithpurified_purified_water_generation_tv);
        rightData_tv = findViewById(R.id.activity_smithpurified_purified_rightdata_tv);
        progressBar = findViewById(R.id.progressBar);
        btn_retry = findViewById(R.id.btn_retry);
        barChart = findViewById(R.id.barChart);

        radioGroup.setOnCheckedChangeListener(this);
        // Retries whichever unit button is checked; if none is checked the click does nothing.
        btn_retry.setOnClickListener(view -> {
            if (day_rb.isChecked()){
                getSnapshotPurified(SnapshotBase.Unit.day);
            }else if (week_rb.isChecked()){
                getSnapshotPurified(SnapshotBase.Unit.week);
            }else if (month_rb.isChecked()){
                getSnapshotPurified(SnapshotBase.Unit.month);
            }
        });

        // reset clears chart settings, so these same four calls are repeated in setEntries after
        // each reset.
        barChart.reset();
        barChart.setScaleEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.getDescription().setEnabled(false);
    }

    /**
     * init listener
     */
    private void initListener() {

        back_img.setOnClickListener(view -> finish());
        // In demo mode only a toast is shown; otherwise the settings screen opens with the device
        // id and request code 103.
        right_iv.setOnClickListener(view -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent intent = new Intent(this, SmithPurifiedSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 103);
            }
        });

        status_cb.setOnClickListener(view -> {

            // Re-checks the tapped box so a second tap cannot uncheck it, making the two check
            // boxes behave as a two-way tab that swaps the status and consumption panels.
            status_cb.setChecked(true);

            consumption_cb.setChecked(false);


            status_llyt.setVisibility(View.VISIBLE);
            consumption_llyt.setVisibility(View.GONE);

        });

        consumption_cb.setOnClickListener(view -> {

            // Mirror of the status handler: the consumption panel becomes the only one visible.
            status_cb.setChecked(false);

            consumption_cb.setChecked(true);


            status_llyt.setVisibility(View.GONE);
            consumption_llyt.setVisibility(View.VISIBLE);
        });

        pp_llyt.setOnClickListener(view -> {
            // Taps are ignored while offline, so the detail screen is only opened for a connected
            // device.
            if(online){
                Intent intent = new Intent(SmithPurifiedWaterActivity.this, SmithPurifiedStrainerActivity.class);
                intent.putExtra("deviceId", deviceId);
                // The extra is named "time" but carries the current percentage; type 6, 7 or 8
                // tells the detail screen which filter row was tapped.
                intent.putExtra("time", PPpercent);
                intent.putExtra("type", 6);
                startActivity(intent);
            }

        });

        ro_llyt.setOnClickListener(view -> {
            if(online){
                Intent intent = new Intent(SmithPurifiedWaterActivity.this, SmithPurifiedStrainerActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("time", Ropercent);
                intent.putExtra("type", 7);
                startActivity(intent);
            }
        });

        carbon_llyt.setOnClickListener(view -> {
            if(online){
                Intent intent = new Intent(SmithPurifiedWaterActivity.this, SmithPurifiedStrainerActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("time", Cpercent);
                intent.putExtra("type", 8);
                startActivity(intent);
            }
        });
    }

    /**
     * init data
     */
    private void initData() {
        // Built before connectDevice is called, so the callbacks exist when the connection result
        // arrives.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(XDevice s) {
                offline_llyt.setVisibility(View.VISIBLE);

                // On success the online marker and TDS panel are shown, and the status tab is made
                // the default.
                lineStatus_iv.setImageResource(R.drawable.circle_device_online_point);
                lineStatus_tv.setText(R.string.online);
                tdsPlane_llyt.setVisibility(View.VISIBLE);

                status_cb.setEnabled(true);
                status_cb.setChecked(true);
                consumption_cb.setEnabled(true);

                status_llyt.setVisibility(View.VISIBLE);
                consumption_llyt.setVisibility(View.GONE);

                // The unit buttons are enabled and the day history is requested, matching the day
                // tab as the initial history view.
                setSelectedEnabled(true);
                getSnapshotPurified(SnapshotBase.Unit.day);

            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                // On failure the TDS panel is hidden and both tabs are disabled, pinning the
                // status panel in view.
                offline_llyt.setVisibility(View.VISIBLE);
                tdsPlane_llyt.setVisibility(View.GONE);

                status_cb.setEnabled(false);
                consumption_cb.setEnabled(false);

                status_llyt.setVisibility(View.VISIBLE);
                consumption_llyt.setVisibility(View.GONE);

                lineStatus_iv.setImageResource(R.drawable.circle_device_offline_cb_point_orange);
                lineStatus_tv.setText(R.string.offline);

                // Disabling the unit buttons means no history request can be started while
                // offline.
                setSelectedEnabled(false);
            }
        };
        // Starts the connection; the outcome arrives in onComplete or onError above.
        connectDevice();
    }

    /**
     * Enables or disables all three unit buttons together.
     */
    private void setSelectedEnabled(boolean enabled){
        day_rb.setEnabled(enabled);
        week_rb.setEnabled(enabled);
        month_rb.setEnabled(enabled);
    }

    /**
     * 0 shows the progress bar, 1 the retry button, 2 the chart; exactly one of the three is
     * visible, and any other flag leaves them as they are.
     */
    private void displayView(int flag){
        switch (flag){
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

    /**
     * @param ut 查询单位
     */
    private void getSnapshotPurified(SnapshotBase.Unit ut) {
        mCurrentUnit = ut;
        // A stored list, even an empty one, counts as loaded, so only units that never succeeded
        // trigger a request.
        if (mDataMap.get(ut) != null) {
            setEntries(ut);
        } else {
            // The spinner hides the chart and retry button while the request runs.
            displayView(0);
            Api.getSnapshotPurified(device.getXDevice().getProductId(), deviceId, ut, new LGArrayCallback<SnapshotPurified>(SnapshotPurified.class) {
                @Override
                public void onError(int code, Throwable t) {
                    // Failures are not cached, so the retry button or another tab change will
                    // request this unit again.
                    displayView(1);
                }

                @Override
                public void onSuccess(BaseResult<List<SnapshotPurified>> response) {
                    List<SnapshotPurified> list = response.getData();
                    for (SnapshotPurified bean : list) {
                    }
                    // Stored under the unit that was requested, even if the user has since chosen
                    // another tab.
                    mDataMap.put(ut, response.getData());

                    // Draws only if this unit is still the selected one; otherwise the list just
                    // waits in the cache for the next switch.
                    if (ut == mCurrentUnit) {
                        setEntries(ut);
                    }
                }

            });
        }
    }

    private void setEntries(SnapshotBase.Unit unit) {
        // The chart is made visible first so an empty list still shows an empty chart rather than
        // the spinner.
        displayView(2);

        // Reset drops the previous unit's data, marker and formatter before the new ones are set.
        barChart.reset();
        barChart.setScaleEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.getDescription().setEnabled(false);

        List<SnapshotPurified> list = mDataMap.get(unit);
        // With no entries the chart is only redrawn empty and none of the axis, marker or zoom
        // setup below runs.
        if (list == null || list.size() == 0) {
            barChart.invalidate();
            return;
        }

        // Both series use the list position as x, so pure and tap values for the same snapshot
        // share an x value, and each entry carries its snapshot date as data.
        ArrayList<BarEntry> yVals_pure = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            yVals_pure.add(new BarEntry(i, list.get(i).getValuePureWater(), list.get(i).getSnapshotDate()));
        }

        ArrayList<BarEntry> yVals_tab = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            yVals_tab.add(new BarEntry(i, list.get(i).getValueTabWater(), list.get(i).getSnapshotDate()));
        }


        BarDataSet set_pure;
        // Pure water is drawn opaque, tap water in the same colour with a low alpha byte; values
        // are not printed on the bars.
        set_pure = new BarDataSet(yVals_pure, "纯净水量");
        set_pure.setDrawValues(false);
        set_pure.setColor(Color.parseColor("#FF20AEE5"));
        // A highlight alpha of 0 makes the selected bar look unchanged; the selection is shown
        // through the marker and the text fields instead.
        set_pure.setHighLightAlpha(0);
        set_pure.setDrawRoundBar(true);

        BarDataSet set_tab;
        set_tab = new BarDataSet(yVals_tab, "自来水量");
        set_tab.setDrawValues(false);
        set_tab.setColor(Color.parseColor("#3020AEE5"));
        set_tab.setHighLightAlpha(0);
        set_tab.setDrawRoundBar(true);

        BarData barData = new BarData();
        barData.addDataSet(set_pure);
        barData.addDataSet(set_tab);
        // Each bar takes 0.3 of the one-unit spacing between x values.
        barData.setBarWidth(0.3f);

        // X轴的设置
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);  //区间大小设为1
        xAxis.setTextSize(13);
        // Labels come from the snapshot list for this unit, and granularity 1 keeps one label per
        // whole x value.
        xAxis.setValueFormatter(new UnitValueFormatter<>(unit, list));

        barChart.getAxisRight().setEnabled(false);
        YAxis yAxis_left = barChart.getAxisLeft();
        yAxis_left.setDrawAxisLine(false);
        yAxis_left.setDrawGridLines(true);  //绘制网格线
        yAxis_left.setDrawLabels(false); //不绘制刻度
        yAxis_left.setDrawZeroLine(false);
        yAxis_left.setDrawTopYLabelEntry(false);
        yAxis_left.setDrawLimitLinesBehindData(false);
        // The y axis starts at 0 and has no labels, so bars are compared only by height and grid
        // lines.
        yAxis_left.setAxisMinimum(0f);//最小为0

        MarkerView mv = new UnitMarkerView(this, 24f);
        // Set the marker to the chart
        mv.setChartView(barChart);
        barChart.setMarker(mv);

        // A tapped bar is mapped back to its snapshot, whose tap and pure values fill the text
        // fields above the chart.
        barChart.setOnChartValueSelectedListener(new UnitValueSelectedListener<SnapshotPurified>(barChart, unit, list) {
                                                     @Override
                                                     public void onValueClicked(SnapshotPurified snapshot, int period, int index, int type, boolean isDay) {
                                                         setMarkerView(snapshot.getValueTabWater(), snapshot.getValuePureWater(), period, index, isDay);
                                                     }
                                                 }
        );
        // The extra offsets leave 25 units above for the marker and 24 below for the axis labels.
        barChart.setData(barData);
        barChart.setExtraOffsets(0, 25, 0, 24);
        barChart.fitScreen();
        // The horizontal zoom is the entry count divided by 8, so about eight bars fit on screen:
        // 24 entries give a zoom of 3, and 8 or fewer give 1 or less.
        barChart.zoom((float) yVals_pure.size() / 8, 1f, 0, 0);
        barChart.animateXY(0, 1500);
        // Scrolls to the newest entry and highlights it in the first data set, so the latest
        // period is shown selected.
        barChart.moveViewToX(yVals_pure.size() - 1);  //移动到最后
        barChart.highlightValue(yVals_pure.size() - 1, 0);  //设置当前天
    }

    private void setMarkerView(float tab,float pure, int period, int index, boolean isDay) {
        // A pure value of -1 marks a period without data, shown as dashes in all three fields.
        if (pure == -1) {
            clickConsumption_tv.setText("--");
            clickGeneration_tv.setText("--");
            rightData_tv.setText("--");

        } else {
            // Two decimals with a Chinese locale, so 3.456 shows as "3.46" with a dot separator.
            clickConsumption_tv.setText(String.format(Locale.CHINA, "%.2f", tab));
            clickGeneration_tv.setText(String.format(Locale.CHINA, "%.2f", pure));
            String timetext;
            // Day mode shows the period zero-padded to four digits with the year character; other
            // modes show the index with the month character, for example 3 becomes "3月".
            if (isDay) {
                timetext = String.format(Locale.CHINA, "%04d年", period);
            } else {
                timetext = String.format(Locale.CHINA, "%d月", index);
            }
            rightData_tv.setText(timetext);
        }
    }

}
