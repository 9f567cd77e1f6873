/*
 * Screen that controls a socket device through the XLink SDK and charts its energy history.
 * initCreate finds the views, attaches click handlers, installs xLinkTaskListener and then calls
 * connectDevice. A completed connection enables the controls and starts both the monthly total and
 * the daily chart requests; a failed one greys the screen out. Clicks and refreshView both work
 * with the same cached device values (switchValue, lightMode and the others), and every write goes
 * through setModeDataPoint, intToString and the base class's setDataPoiont. History lists are
 * fetched per period through Api, cached in mDataMap and drawn by setEntries.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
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
import com.ralralio.homecontroller.api.result.SnapshotFHS;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.chart.UnitValueFormatter;
import com.ralralio.homecontroller.chart.UnitValueSelectedListener;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.FiveHoldMoseSetting;
import com.ralralio.homecontroller.devicemanage.setting.FiveHoldSocketSettingActivity;
import com.ralralio.homecontroller.timesetting2.singledev.SingleTimerSettingListActivity;
import com.ralralio.homecontroller.view.charting.MyMarkerView;
import com.ralralio.homecontroller.view.charting.animation.Easing;
import com.ralralio.homecontroller.view.charting.charts.LineChart;
import com.ralralio.homecontroller.view.charting.components.XAxis;
import com.ralralio.homecontroller.view.charting.components.YAxis;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.data.LineData;
import com.ralralio.homecontroller.view.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the listener of the day/week/month RadioGroup, so changing the selected
 * period calls onCheckedChanged and reloads the chart.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_zwave_five_hold_devicecontrol, mode = 0)
public class FiveHoldSocketControlActivity extends BaseDeviceControlActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "网络测试";
    private ImageView back_img, right_text;
    private ImageView lineStatus_iv;
    private TextView lineStatus_tv, currentPower_tv, currentCurrent_tv, monthConsumption_tv;
    private AppCompatCheckBox switch_cb, clock_cb, lightSwicth_cb, lightColor_cb;
    private TextView itemValue_tv, rightdata_tv;
    private LineChart mChart;
    private RadioButton day_rb, week_rb, month_rb;
    private Button btn_retry;
    private ContentLoadingProgressBar progressBar;
    /**
     * Cache of history lists keyed by period, filled by getCurrentConsumeEle and getSnapshotData;
     * nothing here removes entries, so returning to a period redraws from memory without a new
     * request.
     */
    private Map<SnapshotBase.Unit, List<SnapshotFHS>> mDataMap;
    /**
     * Period most recently asked for; getSnapshotData compares it with late responses so an old
     * request does not replace the chart the user now wants.
     */
    private SnapshotBase.Unit mCurrentUnit;

    /**
     * Last known on/off state of data point 1, always 0 or 1; setDeviceNewData uses it to restore
     * the checkbox when it is called with fromUser false.
     */
    private int switchValue = 0;
    private int lightSwitchValue = 0;
    /**
     * Raw string of data point 3, passed to the light setting screen as extra "H3".
     */
    private String colorParam = "";
    /**
     * Value of data point 5; it is sent again when the light is switched on and passed to the
     * light setting screen as "H5".
     */
    private int lightMode = 0;
    /**
     * Value of data point 81, passed to the socket setting screen as "H81".
     */
    private int socketSettingValue = 0;
    private float H21 = 0;
    private int H22 = 0;
    private float H23 = 0;

    /**
     * Two fixed decimals for live readings, e.g. 3.456 becomes "3.46".
     */
    private DecimalFormat mFormat1_double = new DecimalFormat("0.00");


    /**
     * Order matters: initListener attaches to views that initView looks up, and initData comes
     * last because the connection callbacks update those views.
     */
    @Override
    public void initCreate() {
        initView();
        initListener();
        initData();
    }

    @Override
    public void demoView() {

    }

    @Override
    public void onDelayLoad(Bundle savedInstanceState) {
        super.onDelayLoad(savedInstanceState);
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.navigation_back_img);
        right_text = (ImageView) findViewById(R.id.navigation_right_iv);

        lineStatus_iv = (ImageView) findViewById(R.id.activity_fiveholesecket_line_status_iv);
        lineStatus_tv = (TextView) findViewById(R.id.activity_fiveholesecket_line_status_tv);
        currentPower_tv = (TextView) findViewById(R.id.activity_fiveholesecket_current_power_tv);
        currentCurrent_tv = (TextView) findViewById(R.id.activity_fiveholesecket_current_current_tv);
        monthConsumption_tv = (TextView) findViewById(R.id.activity_fiveholesecket_month_consumption_tv);

        switch_cb = (AppCompatCheckBox) findViewById(R.id.activity_fiveholesecket_switch_cb);
        clock_cb = (AppCompatCheckBox) findViewById(R.id.activity_fiveholesecket_clock_cb);
        lightSwicth_cb = (AppCompatCheckBox) findViewById(R.id.activity_fiveholesecket_light_swicth_cb);
        lightColor_cb = (AppCompatCheckBox) findViewById(R.id.activity_fiveholesecket_light_color_cb);

        initChartView();
    }

    /**
     * mDataMap is created here, so it exists before any history request can store into it.
     */
    private void initChartView() {
        mDataMap = new HashMap<>();
        RadioGroup mRg = (RadioGroup) findViewById(R.id.activity_fiveholesecket_history_data_rg);
        day_rb = (RadioButton) findViewById(R.id.activity_fiveholesecket_history_data_day_rb);
        week_rb = (RadioButton) findViewById(R.id.activity_fiveholesecket_history_data_week_rb);
        month_rb = (RadioButton) findViewById(R.id.activity_fiveholesecket_history_data_month_rb);

        itemValue_tv = (TextView) findViewById(R.id.activity_fiveholesecket_item_value_tv);
        rightdata_tv = (TextView) findViewById(R.id.activity_fiveholesecket_rightdata_tv);

        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);
        btn_retry = (Button) findViewById(R.id.btn_retry);
        mChart = (LineChart) findViewById(R.id.activity_fiveholesecket_consumption_data_rv);

        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        // Every change of the checked period goes to onCheckedChanged on this activity.
        mRg.setOnCheckedChangeListener(this);

        // Retry reloads whichever period is checked; if no button is checked the click does
        // nothing.
        btn_retry.setOnClickListener(v -> {
            if (day_rb.isChecked()) {
                getSnapshotData(SnapshotBase.Unit.day);
            } else if (week_rb.isChecked()) {
                getSnapshotData(SnapshotBase.Unit.week);
            } else if (month_rb.isChecked()) {
                getSnapshotData(SnapshotBase.Unit.month);
            }
        });

        // setEntries repeats these same settings after its own reset call, so both places need to
        // change together.
        mChart.reset();
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(false);
    }

    /**
     * Runs from initCreate and again from onComplete; setOnClickListener holds one handler per
     * view, so the second call replaces the handlers rather than adding more.
     */
    private void initListener() {
        back_img.setOnClickListener((view) -> finish());
        right_text.setOnClickListener((view) -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            Intent intent = new Intent(FiveHoldSocketControlActivity.this, FiveHoldSocketSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("H81", socketSettingValue);
            // The socket setting screen and the light setting screen both use request code 103.
            startActivityForResult(intent, 103);
        });
        // Writes data point 1 with the checkbox's new state; while online is false the handler
        // sends nothing.
        switch_cb.setOnClickListener((view) -> {
            if (online)
                setModeDataPoint(1, switch_cb.isChecked() ? 1 : 0);
        });
        clock_cb.setOnClickListener((view) -> {
            if (online) {
                Intent intent = new Intent(FiveHoldSocketControlActivity.this, SingleTimerSettingListActivity.class);
                intent.putExtra("deviceid", deviceId);
                startActivity(intent);
            }
        });
        // Switching the light on writes data point 5 with the stored lightMode, not data point 2;
        // switching it off writes 0 to data point 2.
        lightSwicth_cb.setOnClickListener((view) -> {
            if (online) {
                if (lightSwicth_cb.isChecked()) {
                    setModeDataPoint(5, lightMode);
                } else
                    setModeDataPoint(2, 0);
            }
        });
        // Unlike the other checkbox handlers, this one does not check online before opening the
        // light setting screen.
        lightColor_cb.setOnClickListener((view) -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            Intent intent = new Intent(FiveHoldSocketControlActivity.this, FiveHoldMoseSetting.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("H5", lightMode);
            intent.putExtra("H3", colorParam);
            startActivityForResult(intent, 103);
        });
    }

    private void initData() {

        // The listener is assigned before connectDevice so it is already set when the connection
        // reports its result.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(XDevice xDevice) {
                lineStatus_iv.setImageResource(R.drawable.circle_device_online_blue_point);
                lineStatus_tv.setText(R.string.online);
                currentPower_tv.setTextColor(getResources().getColor(R.color.BLUE_20));
                currentCurrent_tv.setTextColor(getResources().getColor(R.color.BLUE_20));
                monthConsumption_tv.setTextColor(getResources().getColor(R.color.BLUE_20));
                // Controls are enabled only after the connection completes. The onError branch
                // disables them again, except switch_cb, which gets a different click handler
                // there; initListener puts its sending one back.
                initListener();
                setSelectedEnabled(true);
                switch_cb.setEnabled(true);
                clock_cb.setEnabled(true);
                lightSwicth_cb.setEnabled(true);
                lightColor_cb.setEnabled(true);
                // Written without the user-facing overload, so limitRate is false; intToString
                // turns it into {"index": 111, "size": 4, "value":30}.
                setModeDataPoint(251, 30, false);

                // The month request runs first, but the day chart request starts right away
                // without waiting, so both go out even if month data later fills the cache.
                getCurrentConsumeEle();
                getSnapshotData(SnapshotBase.Unit.day);
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                lineStatus_iv.setImageResource(R.drawable.circle_device_offline_black80_point);
                lineStatus_tv.setText(R.string.offline);
                currentPower_tv.setTextColor(getResources().getColor(R.color.BLACK8080));
                currentCurrent_tv.setTextColor(getResources().getColor(R.color.BLACK8080));
                monthConsumption_tv.setTextColor(getResources().getColor(R.color.BLACK8080));
                setSelectedEnabled(false);
                clock_cb.setEnabled(false);
                lightSwicth_cb.setEnabled(false);
                lightColor_cb.setEnabled(false);
                // While offline, a switch click only unticks the box and shows a message; no data
                // point is written.
                switch_cb.setOnClickListener((view) -> {
                    switch_cb.setChecked(false);
                    showToast(getString(R.string.device_management_contral_after_con));
                });
            }
        };
        connectDevice();
    }

    /**
     * Each point's value is a JSON text with a "value" key, read both as a string and as an int.
     * If parsing throws, the defaults "" and 0 stay, so indexes 1 and 2 then read as off and 21
     * and 23 are skipped. Indexes not handled by the switch are ignored.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> pointList, boolean pushPoint) {
        if (pointList != null && pointList.size() > 0) {
            for (XLinkDataPoint point : pointList) {
                String intStr = "";
                int intValue = 0;
                try {
                    String rawValue = point.getValue().toString();
                    JSONObject intObj = new JSONObject(rawValue);
                    intStr = intObj.optString("value");
                    intValue = intObj.optInt("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (point.getIndex()) {
                    case 1:
                        // Any positive value is stored as 1, so switchValue keeps to 0 or 1.
                        switchValue = intValue > 0 ? 1 : 0;
                        switch_cb.setChecked(switchValue > 0);
                        break;
                    case 2:
                        lightSwitchValue = intValue;
                        lightSwicth_cb.setChecked(intValue > 0);
                        break;
                    case 3:
                        colorParam = intStr;
                        break;
                    case 5:
                        lightMode = intValue;
                        break;
                    case 21:
                        // optString gives "" when the key is missing or parsing failed; skipping
                        // here keeps Float.parseFloat from throwing. E.g. {"value":12.5} shows as
                        // "12.50".
                        if (intStr.isEmpty()) break;
                        float powerValue = Float.parseFloat(intStr);
                        String power = mFormat1_double.format(powerValue);
                        currentPower_tv.setText("" + power);
                        break;
                    case 23:
                        if (intStr.isEmpty()) break;
                        float currentValue = Float.parseFloat(intStr);
                        String current = mFormat1_double.format(currentValue);
                        currentCurrent_tv.setText("" + current);
                        break;
                    case 81:
                        socketSettingValue = intValue;
                        break;
                }
            }
        }

    }

    /**
     * With fromUser true, the values just written become the stored state and the checkboxes
     * follow them. With fromUser false, the checkboxes go back to the stored values. value is cast
     * to int, so callers must pass Integer values for indexes 1 and 2.
     */
    @Override
    public void setDeviceNewData(int index, Object value, boolean fromUser) {
        if (fromUser) {
            switch (index) {
                case 1:
                    switchValue = (int) value;
                    switch_cb.setChecked(switchValue > 0);
                    break;
                case 2:
                    lightSwitchValue = (int) value;
                    lightSwicth_cb.setChecked(lightSwitchValue > 0);
                    break;
                // Writing a light mode goes with the light being on, so the checkbox is ticked
                // without storing a new lightSwitchValue.
                case 5:
                    lightSwicth_cb.setChecked(true);
                    break;
            }
        } else {
            switch (index) {
                case 1:
                    switch_cb.setChecked(switchValue > 0);
                    break;
                case 2:
                    lightSwicth_cb.setChecked(lightSwitchValue > 0);
                    break;
                // When a mode write is not from the user, the light box goes back to the stored
                // state of data point 2.
                case 5:
                    lightSwicth_cb.setChecked(lightSwitchValue > 0);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only written while online, and after super.onDestroy; intToString makes {"index": 111,
        // "size": 4, "value":14400}.
        if (online)
            setModeDataPoint(251, 14400, false);
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    /**
     * Shows the first entry of the monthly list with two decimals (2.5 becomes "2.50"), or "--"
     * when the list is empty or the request fails. On success it caches the list under month, so
     * choosing month later skips the network.
     */
    private void getCurrentConsumeEle() {
        Api.getSnapshotFHS(device.getXDevice().getProductId(), deviceId, SnapshotBase.Unit.month, new LGArrayCallback<SnapshotFHS>(SnapshotFHS.class) {
            @Override
            public void onSuccess(BaseResult<List<SnapshotFHS>> value) {
                monthConsumption_tv.setText(value.getData().isEmpty() ? "--"
                        : String.format(Locale.CHINA, "%.2f", value.getData().get(0).getValue()));
                mDataMap.put(SnapshotBase.Unit.month, value.getData());
            }

            @Override
            public void onError(int code, Throwable e) {
                monthConsumption_tv.setText("--");
            }
        });
    }

    private void getSnapshotData(SnapshotBase.Unit unit) {
        // Set before the cache check so a response that comes back late can tell whether it is
        // still wanted.
        mCurrentUnit = unit;
        List<SnapshotFHS> mValue = mDataMap.get(unit);
        if (mValue != null) {
            setEntries(unit);
            return;
        }
        // Spinner is shown only on a cache miss; a cache hit goes straight to setEntries, which
        // shows the chart.
        displayView(0);
        Api.getSnapshotFHS(device.getXDevice().getProductId(), deviceId, unit, new LGArrayCallback<SnapshotFHS>(SnapshotFHS.class) {
            @Override
            public void onSuccess(BaseResult<List<SnapshotFHS>> result) {
                Log.d(TAG, "onSuccess: " + result);
                mDataMap.put(unit, result.getData());
                if (unit == SnapshotBase.Unit.month) {
                    mDataMap.put(SnapshotBase.Unit.month, result.getData());
                }
                // The result is cached even when the user has moved on. E.g. day is requested, the
                // user taps week, and day returns: mCurrentUnit is week, so day is stored but not
                // drawn.
                if (unit == mCurrentUnit) {
                    setEntries(unit);
                }
            }

            @Override
            public void onError(int code, Throwable e) {
                Log.d(TAG, "onError: " + code);
                // Nothing is cached on failure, so retry sends a new request.
                displayView(1);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the day and week buttons maps to month.
        SnapshotBase.Unit checkType = SnapshotBase.Unit.month;
        if (checkedId == R.id.activity_fiveholesecket_history_data_day_rb) {
            checkType = SnapshotBase.Unit.day;
        } else if (checkedId == R.id.activity_fiveholesecket_history_data_week_rb) {
            checkType = SnapshotBase.Unit.week;
        }
        getSnapshotData(checkType);
    }

    /**
     * 0 shows the spinner, 1 shows the retry button, and 2 shows the chart; any other value leaves
     * visibility unchanged.
     */
    private void displayView(int index) {
        switch (index) {
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                btn_retry.setVisibility(View.GONE);
                mChart.setVisibility(View.GONE);
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
                mChart.setVisibility(View.GONE);
                break;
            case 2:
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.GONE);
                mChart.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setEntries(SnapshotBase.Unit unit) {
        displayView(2);

        mChart.reset();
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);

        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(false);
        // -1 is the marker sentinel: both value labels show "--" until an entry is picked.
        setMarkerView(-1, 0, 0, false);

        List<SnapshotFHS> mValue = mDataMap.get(unit);
        // An empty or missing list leaves a blank, redrawn chart with the marker text cleared.
        if (mValue == null || mValue.size() == 0) {
            mChart.invalidate();
            return;
        }

        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < mValue.size(); i++) {
            // x is the list position rather than a date; the snapshot date rides along as the
            // entry's data for labels and selection.
            entries.add(new Entry(i, mValue.get(i).getValue(), mValue.get(i).getSnapshotDate()));
        }
        LineDataSet set1 = new LineDataSet(entries, "用电量");
        set1.setDrawIcons(true);
        set1.setDrawVerticalHighlightIndicator(false);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setColor(getResources().getColor(R.color.BLUE_37));
        set1.setCircleColor(getResources().getColor(R.color.BLUE_37));
        set1.setCircleRadius(1.0f);
        set1.setDrawCircleHole(true);
        set1.setDrawFilled(true);
        set1.setDrawValues(false);

        set1.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#48CBFC"), Color.parseColor("#FFFFFF")}));

        //设置X轴
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(13);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.text_color));
        xAxis.setGranularityEnabled(true);//设置是否开启自动放大  开启之后 label的值不为整数的时候 自动放大
        xAxis.setDrawAxisLine(true);//true绘制x轴线,默认是true
        xAxis.setDrawGridLines(false);//true绘制轴网格线
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setYOffset(5f);
        // Turns each x position into a label using the period and the same list.
        xAxis.setValueFormatter(new UnitValueFormatter<>(unit, mValue));

        //设置左侧Y轴
        YAxis yAxisLeft = mChart.getAxisLeft();
        yAxisLeft.setSpaceTop(20f);
        yAxisLeft.setGranularityEnabled(true);
        yAxisLeft.setGranularity(1.0f);
        yAxisLeft.setAxisMinimum(0f);
        yAxisLeft.setDrawGridLines(false);//true绘制轴网格线
        yAxisLeft.setDrawLabels(false);//是否显示Y轴坐标值
        yAxisLeft.setDrawAxisLine(false);//true绘制y轴线,默认是true

        YAxis yAxisRight = mChart.getAxisRight();
        yAxisRight.setEnabled(false);

        mChart.setExtraOffsets(20f, 25f, 20f, 25f);
        LineData data = new LineData(set1);
        mChart.setData(data); //创建图表
        // Clicking a point passes its value and date parts to setMarkerView; the year is passed as
        // its index argument.
        mChart.setOnChartValueSelectedListener(new UnitValueSelectedListener<SnapshotFHS>(mChart, unit, mValue) {
            @Override
            public void onValueClicked(SnapshotFHS snapshot, int year, int month, int day, boolean isYear) {
                setMarkerView(snapshot.getValue(), year, month, isYear);
            }
        });

        // Zoom factor is entries per axis label, e.g. 30 entries and 6 labels give 5, so only a
        // window of points fits on screen and the rest is reached by scrolling.
        float zoom = (float) entries.size() / xAxis.getLabelCount();
        mChart.zoom(0f, 1f, 0f, 0f);
        mChart.zoom(zoom, 1f, 0, 0);

        mChart.animateXY(0, 1500, Easing.EasingOption.EaseOutSine, Easing.EasingOption.EaseOutSine);
        // Highlights x 0 in data set 0, the first point of the line.
        mChart.highlightValue(0, 0);
    }

    /**
     * Period buttons and the value label change together, so they grey out whenever the device is
     * offline.
     */
    private void setSelectedEnabled(boolean status) {
        day_rb.setEnabled(status);
        week_rb.setEnabled(status);
        month_rb.setEnabled(status);
        itemValue_tv.setTextColor(ContextCompat.getColor(this, status ? R.color.BLUE_20 : R.color.BLACK8080));
    }

    /**
     * Click handlers use this form, which passes limitRate true.
     */
    private void setModeDataPoint(int index, Object value) {
        setModeDataPoint(index, value, true);
    }

    /*
    图表Marker更新
     */
    private void setMarkerView(float value, int index, int month, boolean isYear) {
        // -1 is never a real reading here, so it marks the cleared state. Otherwise the value
        // shows with two decimals, and the right label shows either the year padded to four digits
        // or the month number, each with a suffix.
        if (value == -1) {
            itemValue_tv.setText("--");
            rightdata_tv.setText("--");
        } else {
            itemValue_tv.setText(String.format(Locale.CHINA, "%.2f", value));
            String strRight = isYear
                    ? String.format(Locale.CHINA, "%04d年", index)
                    : String.format(Locale.CHINA, "%d月", month);
            rightdata_tv.setText(strRight);
        }
    }

    /**
     * Builds a single STRING data point holding the JSON text, then passes the index, the raw
     * value and the list to setDataPoiont. The raw value is kept because setDeviceNewData casts it
     * back to int.
     */
    private void setModeDataPoint(int index, Object value, boolean limitRate) {
        String mValue = intToString(index, value);

        List<XLinkDataPoint> pointList = new ArrayList<>();
        XLinkDataPoint point = new XLinkDataPoint(index, DataPointValueType.STRING);
        point.setValue(mValue);
        pointList.add(point);

        setDataPoiont(index, value, pointList);
    }

    /**
     * value.toString() is inserted without quotes, so value must be a number. E.g. index 1 with 1
     * gives {"value":1}, while index 251 adds the fixed index 111 and size 4 keys.
     */
    private String intToString(int index, Object value) {
        String mValue;
        switch (index) {
            case 251:
                mValue = "{\"index\": 111, \"size\": 4, \"value\":" + value.toString() + "}";
                break;
            default:
                mValue = "{\"value\":" + value.toString() + "}";
                break;
        }
        return mValue;
    }

}
