/*
 * Shows live state and usage history for one water-softener device. onCreate finds the views,
 * wires the clicks, then builds the connection listener and connects. A successful connection
 * enables the period buttons and loads the day history. refreshView decodes each device data point
 * by index into text, icons and warning flags; the flags are kept in fields across calls, and one
 * banner message is picked by fixed priority. History lists are cached per period in mDataMap, and
 * setEntries rebuilds the line chart from that cache for the period currently selected.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.ralralio.homecontroller.api.result.SnapshotBase.Unit;
import com.ralralio.homecontroller.api.result.SnapshotSoftener;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.chart.UnitMarkerView;
import com.ralralio.homecontroller.chart.UnitValueFormatter;
import com.ralralio.homecontroller.chart.UnitValueSelectedListener;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.SoftenerWaterSettingActivity;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.charting.animation.Easing;
import com.ralralio.homecontroller.view.charting.charts.LineChart;
import com.ralralio.homecontroller.view.charting.components.MarkerView;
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

/**
 * Activity for one softener device, inflated from the layout named in the annotation. It also acts
 * as the checked-change listener of the history period radio group.
 */
@NavigationActivity.ActivityParams(mode = 0, layout = R.layout.activity_softenerwater_devicecontrol)
public class SoftenerWaterActivity extends BaseDeviceControlActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "软水器测试";
    private TextView flowRateValue_tv, flowRateUnit_tv, remainingWater_tv, renewables_tv, runningState_tv, rightdata_tv;
    private TextView lineStatus_tv, warning_tip_tv, itemValue_tv, itemUnit_tv;

    private ImageView back_img, lineStatus_iv, holiday_iv, runningState_iv, renewablesWarning_iv;
    private ContentLoadingProgressBar progressBar;
    private Button btn_retry;

    private View right_text;
    private LinearLayout warning_tip_llyt, offline_llyt;

    private RadioButton day_rb, week_rb, month_rb;
    private LineChart mChart;//高雅曲线图
    /**
     * Cache of fetched history lists, keyed by period. An entry is written only after a successful
     * fetch, so failed periods are fetched again. Nothing in this class clears it.
     */
    private Map<Unit, List<SnapshotSoftener>> mDataMap;
    /**
     * The period most recently requested. A late response for any other period is cached but not
     * drawn.
     */
    private Unit mCurrentUnit;

    /**
     * Two-decimal pattern used for the flow rate.
     */
    private DecimalFormat mFormat1_double = new DecimalFormat("0.00");

    /**
     * Each warning source keeps an active flag and its message text. They persist between
     * refreshView calls, so a batch that lacks an index leaves that source's earlier state in
     * place.
     */
    private boolean isWarning12Active = false;
    private String H12Str = "";
    private boolean isWarning32Active = false;
    private String H32Str = "";
    private boolean isWarning33Active = false;
    private String H33Str = "";
    private boolean isRunningStateWarning = false;//工作状态警告
    private String H34Str = "";
    /**
     * Last value received for data point 49. It is passed to the settings screen.
     */
    private int holidayState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, because the listeners attach to views found
        // there. initData runs last, because its callbacks touch those views and the radio
        // buttons.
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    @Override
    public void demoView() {
    }

    @Override
    public void initCreate() {
    }

    /**
     * Looks up the status widgets, then hands off to initChartView for the history section.
     */
    private void initView() {
        right_text = findViewById(R.id.navigation_right_text);
        back_img = findViewById(R.id.navigation_back_img);

        warning_tip_llyt = findViewById(R.id.activity_softenerwater_warning_tip_llyt);
        warning_tip_tv = findViewById(R.id.activity_softenerwater_warning_tip_tv);
        lineStatus_iv = findViewById(R.id.activity_softenerwater_line_status_iv);
        lineStatus_tv = findViewById(R.id.activity_softenerwater_line_status_tv);
        offline_llyt = findViewById(R.id.activity_softenerwater_offline_llyt);
        holiday_iv = findViewById(R.id.activity_softenerwater_holiday_iv);
        flowRateValue_tv = findViewById(R.id.activity_softenerwater_instantaneous_flow_rate_value_tv);
        flowRateUnit_tv = findViewById(R.id.activity_softenerwater_instantaneous_flow_rate_unit_tv);
        runningState_iv = findViewById(R.id.activity_softenerwater_running_state_iv);
        runningState_tv = findViewById(R.id.activity_softenerwater_running_state_tv);
        remainingWater_tv = findViewById(R.id.activity_softenerwater_remaining_water_tv);
        renewables_tv = findViewById(R.id.activity_softenerwater_remaining_renewables_tv);
        renewablesWarning_iv = findViewById(R.id.activity_softenerwater_remaining_renewables_warning_iv);

        initChartView();
    }


    /**
     * Creates the empty cache, looks up the period buttons, chart, progress bar and retry button,
     * and gives the chart its base settings. setEntries repeats these settings after each reset.
     */
    private void initChartView() {
        mDataMap = new HashMap<>();
        RadioGroup radioGroup = findViewById(R.id.activity_softenerwater_history_data_rg);
        day_rb = findViewById(R.id.activity_softenerwater_history_data_day_rb);
        week_rb = findViewById(R.id.activity_softenerwater_history_data_week_rb);
        month_rb = findViewById(R.id.activity_softenerwater_history_data_month_rb);
        itemValue_tv = findViewById(R.id.activity_softenerwater_item_value_tv);
        itemUnit_tv = findViewById(R.id.activity_softenerwater_item_unit_tv);
        rightdata_tv = findViewById(R.id.activity_softenerwater_rightdata_tv);

        progressBar = findViewById(R.id.progressBar);
        btn_retry = findViewById(R.id.btn_retry);

        mChart = findViewById(R.id.activity_softenerwater_consumption_data_rv);

        radioGroup.setOnCheckedChangeListener(this);

        // Retry repeats the fetch for whichever period button is checked. With none checked, it
        // does nothing.
        btn_retry.setOnClickListener(v -> {
            if (day_rb.isChecked()) {
                getSnapshotSoftener(Unit.day);
            } else if (week_rb.isChecked()) {
                getSnapshotSoftener(Unit.week);
            } else if (month_rb.isChecked()) {
                getSnapshotSoftener(Unit.month);
            }
        });

        mChart.reset();
        mChart.setScaleEnabled(false);//缩放
        mChart.getLegend().setEnabled(false);
        mChart.getDescription().setEnabled(false);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the day or week button falls through to month. Selecting a
        // period either draws from the cache or starts a fetch.
        Unit unit = Unit.month;
        if (checkedId == R.id.activity_softenerwater_history_data_day_rb) {
            unit = Unit.day;
        } else if (checkedId == R.id.activity_softenerwater_history_data_week_rb) {
            unit = Unit.week;
        }
        getSnapshotSoftener(unit);
    }

    private void initData() {
        // The listener is stored in the inherited field and connectDevice() is called afterwards.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                // On connection error the offline layout is shown, the status widgets are greyed
                // with placeholder text, and the period buttons are disabled. The chart data is
                // not touched.
                offline_llyt.setVisibility(View.VISIBLE);

                int color = getResources().getColor(R.color.text_grey66_color);
                runningState_iv.setImageResource(R.mipmap.icon_softwater_state_unenable);
                runningState_tv.setText("--");
                runningState_tv.setTextColor(color);
                flowRateValue_tv.setTextColor(color);
                flowRateValue_tv.setText("——");
                flowRateUnit_tv.setTextColor(color);
                remainingWater_tv.setText("--");
                renewables_tv.setText("--");

                holiday_iv.setVisibility(View.GONE);
                setSelectedEnabled(false);
            }

            @Override
            public void onComplete(XDevice xDevice) {
                // On success the offline layout is hidden, the status colours are restored and the
                // period buttons are re-enabled. Day history is then requested, which matches the
                // day button's default selection.
                offline_llyt.setVisibility(View.GONE);
                runningState_iv.setImageResource(R.mipmap.icon_softwater_state_enable);

                int color = getResources().getColor(R.color.BLUE_20);
                runningState_tv.setTextColor(color);
                flowRateValue_tv.setTextColor(color);
                flowRateUnit_tv.setTextColor(color);

                setSelectedEnabled(true);
                getSnapshotSoftener(Unit.day);
            }
        };

        connectDevice();
    }

    @Override
    public void setDeviceNewData(int wanIp, Object data, boolean wanOnlineState) {

    }

    @Override
    public void refreshView(List<XLinkDataPoint> dList, boolean status) {
        // Each point is handled alone by its index. Only Short values are read into value, so any
        // other value type leaves value at 0 for the cases that use it.
        for (XLinkDataPoint xLinkDataPoint : dList) {
            int index = xLinkDataPoint.getIndex();
            int value = 0;
            // The Short is signed, so a device word of 0xFFFF arrives here as -1. Case 35 relies
            // on this.
            if (xLinkDataPoint.getValue() instanceof Short) {
                Short tmp = (Short) xLinkDataPoint.getValue();
                value = tmp.shortValue();
            }
            LogUtils.e("TAG", "onComplete: getIndex=" + xLinkDataPoint.getIndex() + "getValue=" + xLinkDataPoint.getValue());

            switch (index) {
                // Only the five listed codes give a message; any other value clears this warning.
                // Several codes also set the tip text as selected.
                case 12:
                    isWarning12Active = true;
                    if (value == 0x01) {
                        H12Str = getString(R.string.device_control_softwater_warning1);
                    } else if (value == 0x101) {
                        H12Str = getString(R.string.device_control_softwater_warning257);
                    } else if (value == 0x201) {
                        H12Str = getString(R.string.device_control_softwater_warning513);
                        warning_tip_tv.setSelected(true);
                    } else if (value == 0x301) {
                        H12Str = getString(R.string.device_control_softwater_warning769);
                        warning_tip_tv.setSelected(true);
                    } else if (value == 0x401) {
                        H12Str = getString(R.string.device_control_softwater_warning1025);
                        warning_tip_tv.setSelected(true);
                    } else {
                        isWarning12Active = false;
                        H12Str = "";
                    }
                    break;
                // Any positive value activates this warning and shows the banner; zero or a
                // negative value clears it.
                case 32:
                    if (value > 0) {
                        isWarning32Active = true;
                        warning_tip_llyt.setVisibility(View.VISIBLE);
                        H32Str = getString(R.string.device_control_softwater_warning28);
                    } else {
                        isWarning32Active = false;
                        H32Str = "";
                    }
                    break;
                case 33:
                    if (value > 0) {
                        isWarning33Active = true;
                        warning_tip_llyt.setVisibility(View.VISIBLE);
                        H33Str = getString(R.string.device_control_softwater_warning33);
                    } else {
                        isWarning33Active = false;
                        H33Str = "";
                    }
                    break;
                // Reads the raw value rather than value and scales it by 0.01. If the formatted
                // text is longer than five characters, only the integer part is kept. For example,
                // raw 1234 gives "12.34", but raw 12345 gives "123.45", which is cut to "123".
                case 11:
                    int flowRateInt = Integer.parseInt(xLinkDataPoint.getRawValue().toString());
                    float flowRate = 0.01f * flowRateInt;
                    String flowRateStr = mFormat1_double.format(flowRate);
                    if (flowRateStr.length() > 5) {
                        flowRateStr = flowRateStr.split("\\.")[0];
                    }
                    flowRateValue_tv.setText(flowRateStr);
                    break;
                // States 1 to 8 set both a label and a banner message. State 8 uses a separate
                // message without the state name. State 0 sets a label but clears the warning. Any
                // other value leaves stringRID at 0, which blanks the label.
                case 34:
                    int stringRID = 0;
                    switch (value) {
                        case 0x00:
                            isRunningStateWarning = false;
                            H34Str = "";
                            stringRID = R.string.device_control_softwater_running_state0;
                            break;
                        case 0x01:
                            stringRID = R.string.device_control_softwater_running_state1;
                            isRunningStateWarning = true;
                            H34Str = getString(R.string.device_control_softwater_mode_warnning, getString(R.string.device_control_softwater_running_state1));
                            break;
                        case 0x02:
                            stringRID = R.string.device_control_softwater_running_state2;
                            isRunningStateWarning = true;
                            H34Str = getString(R.string.device_control_softwater_mode_warnning, getString(R.string.device_control_softwater_running_state2));
                            break;
                        case 0x03:
                            stringRID = R.string.device_control_softwater_running_state3;
                            isRunningStateWarning = true;
                            H34Str = getString(R.string.device_control_softwater_mode_warnning, getString(R.string.device_control_softwater_running_state3));
                            break;
                        case 0x04:
                            stringRID = R.string.device_control_softwater_running_state4;
                            isRunningStateWarning = true;
                            H34Str = getString(R.string.device_control_softwater_mode_warnning, getString(R.string.device_control_softwater_running_state4));
                            break;
                        case 0x05:
                            stringRID = R.string.device_control_softwater_running_state5;
                            isRunningStateWarning = true;
                            H34Str = getString(R.string.device_control_softwater_mode_warnning, getString(R.string.device_control_softwater_running_state5));
                            break;
                        case 0x06:
                            stringRID = R.string.device_control_softwater_running_state6;
                            isRunningStateWarning = true;
                            H34Str = getString(R.string.device_control_softwater_mode_warnning, getString(R.string.device_control_softwater_running_state6));
                            break;
                        case 0x07:
                            stringRID = R.string.device_control_softwater_running_state7;
                            isRunningStateWarning = true;
                            H34Str = getString(R.string.device_control_softwater_mode_warnning, getString(R.string.device_control_softwater_running_state7));
                            break;
                        case 0x08:
                            stringRID = R.string.device_control_softwater_running_state8;
                            isRunningStateWarning = true;
                            H34Str = getString(R.string.device_control_softwater_mode_stop_warnning);
                            break;
                        default:
                            isRunningStateWarning = false;
                            H34Str = "";
                            break;
                    }
                    if (stringRID > 0) {
                        runningState_tv.setText(stringRID);
                    } else {
                        runningState_tv.setText("");
                    }
                    break;
                case 35:
                    // Maps the signed -1 back to its unsigned 65535. Other negative values are
                    // shown as they are.
                    if (value == -1) {
                        value = 65535;
                    }
                    remainingWater_tv.setText(value + "(L)");
                    break;
                case 38:
                    // Icon visibility comes from the parsed raw value, while text colour and text
                    // come from value. Two or less shows the icon and colours the text red.
                    int rigValue = Integer.parseInt(xLinkDataPoint.getRawValue().toString());
                    renewablesWarning_iv.setVisibility(rigValue <= 2 ? View.VISIBLE : View.GONE);

                    renewables_tv.setTextColor(getResources().getColor(value <= 2 ? R.color.RED : R.color.text_grey66_color));
                    renewables_tv.setText(value + "");
                    break;
                case 49:
                    // A positive value shows the holiday icon; zero or a negative value hides it.
                    holidayState = value;
                    if (value > 0) {
                        holiday_iv.setVisibility(View.VISIBLE);
                    } else {
                        holiday_iv.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        // Only one message is shown. Index 12 wins, then 32, then 33, then the running state. For
        // example, with warnings 33 and 34 both active, H33Str is displayed.
        if (isWarning12Active || isWarning32Active || isWarning33Active || isRunningStateWarning) {
            String tipStr = "";
            if (isWarning12Active) {
                tipStr = H12Str;
            } else if (isWarning32Active) {
                tipStr = H32Str;
            } else if (isWarning33Active) {
                tipStr = H33Str;
            } else if (isRunningStateWarning) {
                tipStr = H34Str;
            }

            warning_tip_llyt.setVisibility(View.VISIBLE);
            warning_tip_tv.setText(tipStr);
            warning_tip_tv.setSelected(true);
        } else {
            warning_tip_llyt.setVisibility(View.GONE);
        }
    }

    @Override
    public void deviceDelete() {
        // Closes the screen when the device is deleted.
        finish();
    }

    private void initListener() {
        // Back closes the screen. The right navigation text opens settings with the device id and
        // the last point-49 value, except in demo mode, where a toast is shown instead.
        back_img.setOnClickListener(view -> finish());

        right_text.setOnClickListener(view -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent intent = new Intent(this, SoftenerWaterSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("H49", holidayState);
                startActivityForResult(intent, 103);
            }
        });

        // Tapping the banner hides it until a later refreshView finds a warning still active.
        warning_tip_llyt.setOnClickListener(v -> {
            warning_tip_llyt.setVisibility(View.GONE);
        });
    }

    /**
     * A value of -1.0f is treated as no data and shows "--" in both fields. Otherwise the value
     * uses two decimals, so 3.456 shows "3.46". The side label is a four-digit year for a year
     * chart, or a month number otherwise.
     */
    private void setMarkerView(float markerValue, int year, int monthOrDay, boolean isYearChart) {
        if (markerValue == -1.0f) {
            itemValue_tv.setText("--");
            rightdata_tv.setText("--");
        } else {
            itemValue_tv.setText(String.format(Locale.CHINA, "%.2f", markerValue));
            String rightDataStr = isYearChart ? String.format(Locale.CHINA, "%04d年", year)
                    : String.format(Locale.CHINA, "%d月", monthOrDay);
            rightdata_tv.setText(rightDataStr);
        }
    }


    /**
     * mCurrentUnit is set before the fetch so that, when responses overlap, only the latest
     * selection is drawn. For example, if the user picks day and then week, the day reply is
     * cached but week stays on screen.
     */
    private void getSnapshotSoftener(Unit unit) {
        mCurrentUnit = unit;
        List<SnapshotSoftener> entries = mDataMap.get(unit);
        // A cache miss shows the spinner and fetches from the server; a cache hit redraws at once.
        if (entries == null) {
            displayView(VIEW_MODE_LOADING);
            Api.getSnapshotSoftener(device.getXDevice().getProductId(), deviceId, unit, new LGArrayCallback<SnapshotSoftener>(SnapshotSoftener.class) {
                @Override
                public void onError(int code, Throwable throwable) {
                    new StringBuilder().append("onError: ").append(code);
                    // Shows the retry button in place of the chart. Nothing is cached, so the next
                    // request fetches again.
                    displayView(VIEW_MODE_ERROR);
                }

                @Override
                public void onSuccess(BaseResult<List<SnapshotSoftener>> data) {
                    for (SnapshotSoftener s : data.getData()) {
                        new StringBuilder().append("onSuccess: ").append(s);
                    }
                    // The list is cached before the unit check, so switching back to this period
                    // later needs no request.
                    mDataMap.put(unit, data.getData());
                    if (unit == mCurrentUnit) {
                        setEntries(unit);
                    }
                }
            });
        } else {
            setEntries(unit);
        }
    }

    /**
     * Enables or disables all three period buttons together. It resets the selected value to "--"
     * and colours the value and unit text to match.
     */
    private void setSelectedEnabled(boolean enable) {
        day_rb.setEnabled(enable);
        week_rb.setEnabled(enable);
        month_rb.setEnabled(enable);

        itemValue_tv.setText("--");
        int color = enable ? R.color.BLUE_20 : R.color.text_grey66_color;
        itemValue_tv.setTextColor(androidx.core.content.ContextCompat.getColor(this, color));
        itemUnit_tv.setTextColor(androidx.core.content.ContextCompat.getColor(this, color));
    }

    /**
     * Rebuilds the chart from scratch on every call, starting with a reset, so settings from the
     * previous period are not carried over. A missing or empty list leaves a blank chart.
     */
    private void setEntries(SnapshotBase.Unit timeType) {
        List<SnapshotSoftener> mDatas = mDataMap.get(timeType);

        displayView(VIEW_MODE_NORMAL);
        mChart.reset();
        mChart.setScaleEnabled(false);//缩放
        mChart.getLegend().setEnabled(false);
        mChart.getDescription().setEnabled(false);
        if (mDatas == null || mDatas.size() == 0) {
            mChart.invalidate();
            return;
        }

        List<Entry> xValue = new ArrayList<>();
        // Each point's x is its position in the list and y is its value. The snapshot date goes
        // along as the entry data, for the formatter and the click listener.
        for (int i = 0; i < mDatas.size(); i++) {
            Entry entry = new Entry(i, mDatas.get(i).getValue(), mDatas.get(i).getSnapshotDate());
            xValue.add(entry);
        }
        LineDataSet dataSet = new LineDataSet(xValue, "");

        dataSet.setDrawIcons(true);
        dataSet.setDrawVerticalHighlightIndicator(false);//用户点击是否出现图标
        dataSet.setDrawHorizontalHighlightIndicator(false);//用户点击
        dataSet.setColor(getResources().getColor(R.color.BLUE_37));// 设置折线线条颜色
        dataSet.setCircleColor(getResources().getColor(R.color.BLUE_37));
        dataSet.setCircleRadius(1f);//设置焦点大小
        dataSet.setDrawCircleHole(true);//从圈中移除 true：显示圈心 false：不显示圈心 可以让点的颜色更加深
        dataSet.setDrawFilled(true);
        dataSet.setDrawValues(false);//是否隐藏折线图点上的值
        dataSet.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#48CBFC"), Color.parseColor("#FFFFFF")}));
        XAxis mXAxis = mChart.getXAxis();
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setTextSize(13f);
        mXAxis.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_color));
        mXAxis.setGranularityEnabled(true);
        mXAxis.setDrawAxisLine(true);//绘制 X轴线
        mXAxis.setDrawGridLines(false);
        mXAxis.setAxisMinimum(0f);
        mXAxis.setGranularity(1f);
        mXAxis.setYOffset(5);//调整X轴标签字距离图表的距离
        // Axis labels are produced from the period and the same list, by position.
        mXAxis.setValueFormatter(new UnitValueFormatter<>(timeType, mDatas));

        YAxis mLeftAxis = mChart.getAxisLeft();
        // The left axis starts at zero with headroom on top, and its labels and line are hidden.
        // The right axis is turned off.
        mLeftAxis.setSpaceTop(20);//y轴留白
        mLeftAxis.setGranularityEnabled(true);
        mLeftAxis.setGranularity(1f);
        mLeftAxis.setAxisMinimum(0f);//设置左标最小点
        mLeftAxis.setDrawGridLines(false);//不绘制网格
        mLeftAxis.setDrawLabels(false);
        mLeftAxis.setDrawAxisLine(false);//不绘制关闭两侧坐标轴

        YAxis mRightAxis = mChart.getAxisRight();
        mRightAxis.setEnabled(false);

        MarkerView mv = new UnitMarkerView(this, 24, true);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        // Tapping a point fills the value and date fields above the chart through setMarkerView.
        mChart.setOnChartValueSelectedListener(new UnitValueSelectedListener<SnapshotSoftener>(mChart, timeType, mDatas) {
            @Override
            public void onValueClicked(SnapshotSoftener data, int year, int monthOrDay, int type, boolean isYearChart) {
                setMarkerView(data.getValue(), year, monthOrDay, isYearChart);
            }
        });

        LineData data = new LineData(dataSet);
        mChart.setData(data);
        mChart.setExtraOffsets(20, 25, 20, 24);
        // The horizontal zoom factor is the entry count divided by the axis label count. For
        // example, 30 points with 6 labels give a factor of 5.
        float scaleX = xValue.size() / (float) mXAxis.getLabelCount();
        mChart.zoom(0f, 1f, 0f, 0f);
        mChart.zoom(scaleX, 1f, 0, 0);
        mChart.animateXY(0, 1500, Easing.EasingOption.EaseOutSine, Easing.EasingOption.EaseOutSine);
        // Highlights x 0 of data set 0, the first entry.
        mChart.highlightValue(0f, 0);
    }

    /**
     * 显示界面 VIEW 状态
     */
    private static final int VIEW_MODE_LOADING = 0x00;
    /**
     * The three states of the history area, used by displayView.
     */
    private static final int VIEW_MODE_ERROR = 0x01;
    private static final int VIEW_MODE_NORMAL = 0x02;

    /**
     * Exactly one of spinner, retry button or chart is visible in each mode. Any unlisted state
     * leaves the visibility unchanged.
     */
    private void displayView(int viewState) {
        switch (viewState) {
            case VIEW_MODE_NORMAL:
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.GONE);
                mChart.setVisibility(View.VISIBLE);
                break;
            case VIEW_MODE_ERROR:
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
                mChart.setVisibility(View.GONE);
                break;
            case VIEW_MODE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                btn_retry.setVisibility(View.GONE);
                mChart.setVisibility(View.GONE);
                break;
        }
    }

}
