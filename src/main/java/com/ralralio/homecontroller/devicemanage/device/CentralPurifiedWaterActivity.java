/*
 * Shows a central water purifier's live readings and a day, week or month history chart. onCreate
 * finds the views, wires the back, settings and warning-banner clicks, then installs the device
 * task listener and calls connectDevice. A successful connection enables the time-unit radio
 * buttons and loads day history; a failed one greys the screen out. Live data points reach
 * refreshView, which updates flow rate, running state, remaining water and the holiday icon, then
 * picks one warning text. History lists are fetched per unit, cached in mDataMap and drawn by
 * setEntries; chart selections feed setMarkerView.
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

import androidx.core.content.ContextCompat;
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
import com.ralralio.homecontroller.api.result.SnapshotCentralPurified;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.chart.UnitMarkerView;
import com.ralralio.homecontroller.chart.UnitValueFormatter;
import com.ralralio.homecontroller.chart.UnitValueSelectedListener;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.CentralWaterPuriferSettingActivity;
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

@NavigationActivity.ActivityParams(layout = R.layout.activity_centralpurifierdwater_devicecontrol, mode = 0)
public class CentralPurifiedWaterActivity extends BaseDeviceControlActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "中央净水器测试";

    /**
     * Two fixed decimals, used only for the flow-rate reading computed in refreshView.
     */
    private DecimalFormat mFormat1_double = new DecimalFormat("0.00");

    private ImageView back_img;
    private View right_text;

    private TextView itemValue_tv;
    private TextView itemUnit_tv;
    private TextView rightdata_tv;
    private LineChart mChart;
    private RadioButton day_rb;
    private RadioButton week_rb;
    private RadioButton month_rb;

    private ContentLoadingProgressBar progressBar;
    private Button btn_retry;
    /**
     * Cache of downloaded history keyed by time unit. A unit with a non-null entry, even an empty
     * list, is never requested again for the life of the activity.
     */
    private Map<SnapshotBase.Unit, List<SnapshotCentralPurified>> mDataMap;
    /**
     * Unit most recently asked for. A late response for any other unit is cached but not drawn, so
     * a quick switch from day to week cannot show day data under the week button.
     */
    private SnapshotBase.Unit mCurrentUnit;

    private TextView warning_tip_tv;
    private ImageView lineStatus_iv;
    private TextView lineStatus_tv;

    private LinearLayout offline_llyt;
    private ImageView holiday_iv;//休假状态
    private TextView flowRateValue_tv;//瞬时流量值
    private TextView flowRateUnit_tv;//瞬时流量单位
    private ImageView runningState_iv;//运行状态
    private TextView runningState_tv;//运行状态
    private TextView remainingWater_tv;//剩余中央净水器水量

    private LinearLayout warning_tip_llyt;


    /**
     * Each warning flag is paired with the text that refreshView shows for it. When several flags
     * are set, only one text is shown, chosen in the order 12, 32, 33, running state.
     */
    private boolean hasWarning12 = false;
    private String H12Str = "";
    private boolean hasWarning32 = false;
    private String H32Str = "";
    private boolean hasWarning33 = false;
    private String H33Str = "";
    private boolean hasRunningState = false;
    private String  H34Str = "";
    /**
     * Last value of data point 49. It is passed to the settings screen as the "H49" extra, and any
     * value above zero shows the holiday icon.
     */
    private int holidayStatus = 0;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must fill the view fields before initListener attaches click
        // handlers to them. initData runs last because its connection handlers write to those
        // views and to the radio buttons.
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    @Override
    public void initCreate() {

    }

    @Override
    public void deviceDelete() {
        // Once the device is deleted this screen has nothing left to control, so it closes.
        finish();
    }

    @Override
    public void demoView() {

    }

    private void initView(){
        right_text = findViewById(R.id.navigation_right_text);
        back_img = (ImageView) findViewById(R.id.navigation_back_img);

        warning_tip_llyt = (LinearLayout) findViewById(R.id.activity_centralpurifierdwater_warning_tip_llyt);
        warning_tip_tv = (TextView) findViewById(R.id.activity_centralpurifierdwater_warning_tip_tv);
        lineStatus_iv = (ImageView) findViewById(R.id.activity_centralpurifierdwater_line_status_iv);
        lineStatus_tv = (TextView) findViewById(R.id.activity_centralpurifierdwater_line_status_tv);

        //未联网界面
        offline_llyt = (LinearLayout) findViewById(R.id.activity_centralpurifierdwater_offline_llyt);

        holiday_iv = (ImageView) findViewById(R.id.activity_centralpurifierdwater_holiday_iv);
        flowRateValue_tv = (TextView) findViewById(R.id.activity_centralpurifierdwater_instantaneous_flow_rate_value_tv);
        flowRateUnit_tv = (TextView) findViewById(R.id.activity_centralpurifierdwater_instantaneous_flow_rate_unit_tv);
        runningState_iv = (ImageView) findViewById(R.id.activity_centralpurifierdwater_running_state_iv);
        runningState_tv = (TextView) findViewById(R.id.activity_centralpurifierdwater_running_state_tv);
        remainingWater_tv = (TextView) findViewById(R.id.activity_centralpurifierdwater_remaining_water_tv);

        // The chart and history widgets are looked up separately, and initChartView also creates
        // the empty data cache.
        initChartView();
    }

    //图表初始化
    private void initChartView() {
        //初始不同时间单位的数据列表
        mDataMap = new HashMap<>();
        //控件初始化
        RadioGroup historyData_rg = (RadioGroup) findViewById(R.id.activity_centralpurifierdwater_history_data_rg);
        day_rb = (RadioButton) findViewById(R.id.activity_centralpurifierdwater_history_data_day_rb);
        week_rb = (RadioButton) findViewById(R.id.activity_centralpurifierdwater_history_data_week_rb);
        month_rb = (RadioButton) findViewById(R.id.activity_centralpurifierdwater_history_data_month_rb);
        itemValue_tv = (TextView) findViewById(R.id.activity_centralpurifierdwater_item_value_tv);
        itemUnit_tv = (TextView) findViewById(R.id.activity_centralpurifierdwater_item_unit_tv);
        rightdata_tv = (TextView) findViewById(R.id.activity_centralpurifierdwater_rightdata_tv);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);
        btn_retry = (Button) findViewById(R.id.btn_retry);
        mChart = (LineChart) findViewById(R.id.activity_centralpurifierdwater_consumption_chartindictor);

        //监听设置
        historyData_rg.setOnCheckedChangeListener(this);

        // Retry reloads whichever of day, week or month is checked. If no button is checked, the
        // click does nothing.
        btn_retry.setOnClickListener(v -> {
            //日周月界面自动加载当前选中的界面的数据
            if (day_rb.isChecked()) {
                getSnapshotCentralPurified(SnapshotBase.Unit.day);
            } else if (week_rb.isChecked()) {
                getSnapshotCentralPurified(SnapshotBase.Unit.week);
            } else if (month_rb.isChecked()) {
                getSnapshotCentralPurified(SnapshotBase.Unit.month);
            }
        });

        // 设置图表一些功能和样式
        mChart.reset();

        //设置不可缩放
        mChart.setScaleEnabled(false);

        //不显示图例
        mChart.getLegend().setEnabled(false);

        //不设置图表右下角的描述标签
        mChart.getDescription().setEnabled(false);
    }

    /**
     * 设置图表数据
     */
    private void setEntries(SnapshotBase.Unit unit) {
        // The chart is made visible before the data check, so an empty or missing list still shows
        // a blank chart rather than the spinner or the retry button.
        displayView(2);

        // reset clears the previous unit's data, marker and listener, so each call builds the
        // chart from scratch.
        mChart.reset();

        //设置不可缩放
        mChart.setScaleEnabled(false);

        //不显示图例
        mChart.getLegend().setEnabled(false);

        //不设置图表右下角的描述标签
        mChart.getDescription().setEnabled(false);

        List<SnapshotCentralPurified> dataList = mDataMap.get(unit);
        if (dataList == null || dataList.size() == 0) {
            mChart.invalidate();
            return;
        }
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            // x is the list index (0, 1, 2, …) rather than a timestamp, so points are evenly
            // spaced. The snapshot date rides along as the entry's data, where the formatter and
            // listener can read it.
            entries.add(new Entry(i, dataList.get(i).getValue(), dataList.get(i).getSnapshotDate()));
        }

        LineDataSet lineDataSet = new LineDataSet(entries, "");

        lineDataSet.setDrawIcons(true);

        lineDataSet.setDrawVerticalHighlightIndicator(false);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);

        //设置线和拐点颜色
        lineDataSet.setColor(getResources().getColor(R.color.BLUE_37));
        lineDataSet.setCircleColor(getResources().getColor(R.color.BLUE_37));

        //设置拐点的圆点大小
        lineDataSet.setCircleRadius(1f);

        //设置拐点为空心的点
        lineDataSet.setDrawCircleHole(true);

        //设置填充色
        lineDataSet.setDrawFilled(true);
        //是否在点上绘制Value
        lineDataSet.setDrawValues(false);
        //填充渐变
        int[] colors = new int[] { Color.parseColor("#48CBFC"),Color.parseColor("#FFFFFF")};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
        lineDataSet.setFillDrawable(gradientDrawable);



        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //设置字体大小
        xAxis.setTextSize(13f);
        //设置字体颜色
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.text_color));

        xAxis.setGranularityEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        //设置x轴上文字和x轴的距离
        xAxis.setYOffset(5f);

        //X轴标签格式
        xAxis.setValueFormatter(new UnitValueFormatter(unit, dataList));

        YAxis leftYAxis = mChart.getAxisLeft();
        //设置在顶部预留空间（按百分比）
        leftYAxis.setSpaceTop(20f);
        leftYAxis.setGranularityEnabled(true);
        leftYAxis.setGranularity(1f);
        // The y axis starts at zero and keeps 20% headroom above the highest value. Its labels and
        // line are hidden, so readings show only through the marker and the value text.
        leftYAxis.setAxisMinimum(0f);

        leftYAxis.setDrawGridLines(false);
        leftYAxis.setDrawLabels(false);
        leftYAxis.setDrawAxisLine(false);

        YAxis rightYAxis = mChart.getAxisRight();
        rightYAxis.setEnabled(false);

        MarkerView mv = new UnitMarkerView(this, 24f, true);
        mv.setChartView(mChart);
        mChart.setMarker(mv);
        // Selecting a point hands the matching snapshot, a year, a month and a selection flag to
        // setMarkerView, which writes them into the text views above the chart.
        mChart.setOnChartValueSelectedListener(new UnitValueSelectedListener<SnapshotCentralPurified>(mChart, unit, dataList) {
            @Override
            public void onValueClicked(SnapshotCentralPurified dataObjBean, int year, int month, int markerX, boolean isSelect) {
                setMarkerView(dataObjBean.getValue(), year, month, isSelect);
            }
        });

        // 载入数据
        //LineDataSet 是一个条目
        LineData lineData = new LineData(lineDataSet);

        mChart.setData(lineData);


        //set the left、top、right、bottom padding
        mChart.setExtraOffsets(20f, 25f, 20f, 24f);

        float totalVisualCount = xAxis.getLabelCount();
        // The zoom factor is the number of entries divided by the number of axis labels. For
        // example, 30 entries with 6 labels gives a factor of 5, so about a fifth of the series
        // fills the view and the rest is reached by scrolling.
        float zoom = entries.size() / totalVisualCount;
        mChart.zoom(0f, 1f, 0f, 0f);
        // The left edge is used as the zoom centre, so the visible window starts at the first
        // entry.
        mChart.zoom(zoom, 1f, 0f, 0f);

        //设置动画时间：Y坐标轴的动画执行时间为1.5秒
        mChart.animateXY(0, 1500, Easing.EasingOption.EaseOutSine, Easing.EasingOption.EaseOutSine);
        // Highlights x = 0 in the first data set, so the chart opens with the first point selected
        // and the marker shown.
        mChart.highlightValue(0, 0);
    }

    private void initData() {
        // The handlers are stored in the inherited xLinkTaskListener field before connectDevice is
        // called. onComplete switches the screen to its online look and loads day history. onError
        // switches it to its offline look.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onComplete(XDevice xDevice) {

                offline_llyt.setVisibility(View.GONE);
                runningState_iv.setImageResource(R.mipmap.icon_softwater_state_enable);

                int textColor = getResources().getColor(R.color.BLUE_20);
                runningState_tv.setTextColor(textColor);
                flowRateValue_tv.setTextColor(textColor);
                flowRateUnit_tv.setTextColor(textColor);

                // Enabling the buttons also resets the selected value text to "--" and colours it
                // blue.
                setSelectedEnabled(true);
                // Day is the first unit loaded; week and month are fetched only when their button
                // is chosen.
                getSnapshotCentralPurified(SnapshotBase.Unit.day);
            }

            @Override
            public void onError(XLinkCoreException e) {
                offline_llyt.setVisibility(View.VISIBLE);

                int textColor = getResources().getColor(R.color.text_grey66_color);
                runningState_iv.setImageResource(R.mipmap.icon_softwater_state_unenable);

                runningState_tv.setText("--");
                runningState_tv.setTextColor(textColor);

                flowRateValue_tv.setTextColor(textColor);
                flowRateValue_tv.setText("——");
                flowRateUnit_tv.setTextColor(textColor);

                remainingWater_tv.setText("--");

                holiday_iv.setVisibility(View.GONE);

                // Disabling the day/week/month buttons stops history requests for a device that
                // could not be reached.
                setSelectedEnabled(false);
            }

            @Override
            public void onStart() {
            }
        };
        connectDevice();
    }

    private void initListener() {
        back_img.setOnClickListener(v -> finish());

        // In demo mode the settings screen is replaced by a toast. Otherwise the device id and the
        // latest holiday status are passed along, with request code 103.
        right_text.setOnClickListener(v -> {

            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            }else {
                Intent intent = new Intent(CentralPurifiedWaterActivity.this, CentralWaterPuriferSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("H49",holidayStatus);
                startActivityForResult(intent, 103);
            }
        });

        // Tapping the banner hides it only until the next refreshView, which shows it again if a
        // warning is still set.
        warning_tip_llyt.setOnClickListener(v -> {
            warning_tip_llyt.setVisibility(View.GONE);
        });
    }

    @Override
    public void setDeviceNewData(int type, Object obj, boolean isFirst) {
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isFirst) {
        for (XLinkDataPoint dataPoint : dataPoints) {
            // Only Short values are read as a status; any other value type counts as 0. The short
            // is sign-extended, so a device value stored with its top bit set arrives here as a
            // negative int.
            int status = dataPoint.getValue() instanceof Short ? (short) dataPoint.getValue() : 0;
            LogUtils.e("TAG", "onComplete: getIndex=" + dataPoint.getIndex() + "getValue=" + dataPoint.getValue());
            switch (dataPoint.getIndex()) {
                case 11://瞬时流量
                    // The raw value is in hundredths. For example, 1234 becomes 12.34 and is shown
                    // as "12.34". A longer result such as 123456, which gives "1234.56", is cut to
                    // its integer part "1234" so it fits in the view.
                    int rawStatus = Integer.parseInt(dataPoint.getRawValue().toString());
                    float temp = rawStatus * 0.01f;
                    String str = mFormat1_double.format(temp);
                    if (str.length() > 5) {

                        str = str.split("\\.")[0];
                    }
                    flowRateValue_tv.setText(str);
                    break;
                case 12://告警信息
                    // Each status listed below selects its own string resource. Any other status
                    // clears this warning, so a later zero removes a banner set by an earlier data
                    // point.
                    hasWarning12 = true;
                    if (status == 1) {
                        H12Str = getString(R.string.device_control_centralwaterpurifier_warning1);
                    } else if (status == 257) {
                        H12Str = getString(R.string.device_control_centralwaterpurifier_warning257);
                    } else if (status == 513) {
                        H12Str = getString(R.string.device_control_centralwaterpurifier_warning513);
                        warning_tip_tv.setSelected(true);
                    } else if (status == 769) {
                        H12Str = getString(R.string.device_control_centralwaterpurifier_warning769);
                        warning_tip_tv.setSelected(true);
                    } else if (status == 1025) {
                        H12Str = getString(R.string.device_control_centralwaterpurifier_warning1025);
                        warning_tip_tv.setSelected(true);
                    } else {
                        hasWarning12 = false;
                        H12Str = "";
                    }
                    break;
                case 34://运行状态
                    // 0 means no string, so an unlisted status clears the text instead of leaving
                    // a stale one. Every branch also clears hasRunningState, so the running state
                    // never triggers the banner here.
                    int runningStateRes = 0;
                    switch (status) {
                        case 0:
                            runningStateRes = R.string.device_control_softwater_running_state0;
                            hasRunningState = false;
                            H34Str = "";
                            break;
                        case 1:
                            runningStateRes = R.string.device_control_softwater_running_state1;
                            hasRunningState = false;
                            break;
                        case 2:
                            runningStateRes = R.string.device_control_softwater_running_state2;
                            hasRunningState = false;
                            break;
                        case 3:
                            runningStateRes = R.string.device_control_softwater_running_state3;
                            hasRunningState = false;
                            break;
                        case 4:
                            runningStateRes = R.string.device_control_softwater_running_state4;
                            hasRunningState = false;
                            break;
                        case 5:
                            runningStateRes = R.string.device_control_softwater_running_state5;
                            hasRunningState = false;
                            break;
                        case 6:
                            runningStateRes = R.string.device_control_softwater_running_state6;
                            hasRunningState = false;
                            break;
                        case 7:
                            runningStateRes = R.string.device_control_softwater_running_state7;
                            hasRunningState = false;
                            break;
                        case 8:
                            runningStateRes = R.string.device_control_softwater_running_state8;
                            hasRunningState = false;
                            break;
                        default:
                            hasRunningState = false;
                            H34Str = "";
                            break;
                    }
                    if (runningStateRes > 0) {
                        runningState_tv.setText(runningStateRes);
                    } else {
                        runningState_tv.setText("");
                    }
                    break;
                case 35://剩余净水量
                    int remainingWaterVolume = 0;
                    // A Short -1 is shown as 65535, the unsigned reading of the same 16-bit value.
                    // Other negative values fall back to parsing the raw value. Non-negative
                    // values are shown as they are, with "(L)" appended.
                    if (status == -1) {
                        remainingWaterVolume = 65535;
                    } else if (status < 0) {
                        remainingWaterVolume = Integer.parseInt(dataPoint.getRawValue().toString());
                    } else {
                        remainingWaterVolume = status;
                    }
                    remainingWater_tv.setText(remainingWaterVolume + "(L)");
                    break;
                case 49://休假状态
                    holidayStatus = status;
                    if (status > 0) {
                        holiday_iv.setVisibility(View.VISIBLE);
                    } else {
                        holiday_iv.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
        // The banner is decided only after the whole batch has been applied. Flags from earlier
        // batches stay set until a later data point clears them, so one batch can keep a warning
        // from another.
        if (hasWarning12 || hasWarning32 || hasWarning33 || hasRunningState){
            String hasWarningStr = "";

            if (hasWarning12){
                hasWarningStr = H12Str;
            }
            else if (hasWarning32){
                hasWarningStr = H32Str;
            }
            else if (hasWarning33){
                hasWarningStr = H33Str;
            }
            else if (hasRunningState){
                hasWarningStr = H34Str;
            }
            warning_tip_llyt.setVisibility(View.VISIBLE);
            warning_tip_tv.setText(hasWarningStr);
            warning_tip_tv.setSelected(true);
        }
        else{
            warning_tip_llyt.setVisibility(View.GONE);
        }
    }

    /**
     * 展示布局
     */
    private void displayView(int state) {
        // 0 shows the loading spinner, 1 shows the retry button after a failed request, and 2
        // shows the chart. Exactly one of the three is visible in each known state.
        switch (state) {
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
            // LOADING
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                btn_retry.setVisibility(View.GONE);
                mChart.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void getSnapshotCentralPurified(SnapshotBase.Unit unit) {
        // mCurrentUnit is set before the cache check, so even a cached unit becomes the one that
        // late responses are compared against.
        mCurrentUnit = unit;
        if (mDataMap.get(unit) != null) {
            setEntries(unit);
        } else {
            displayView(0);
            // On a cache miss the spinner is shown and the history is requested with the device's
            // product id, the device id and the unit.
            Api.getSnapshotCentralPurified(device.getXDevice().getProductId(),
                    deviceId, unit, new LGArrayCallback<SnapshotCentralPurified>(SnapshotCentralPurified.class) {
                        @Override
                        public void onSuccess(BaseResult<List<SnapshotCentralPurified>> response) {
                            List<SnapshotCentralPurified> data = response.getData();
                            for (SnapshotCentralPurified datum : data) {
                            }
                            // The result is cached whether or not it is still wanted, so switching
                            // back to this unit later draws from the cache without a new request.
                            mDataMap.put(unit, data);
                            if (unit == mCurrentUnit) {
                                setEntries(unit);
                            }
                        }

                        @Override
                        public void onError(int code, Throwable e) {
                            // On failure nothing is cached, so retry or reselecting the unit sends
                            // the request again.
                            displayView(1);
                        }
                    });
        }
    }

    //Marker设值
    private void setMarkerView(float value, int paramX, int paramY, boolean isSelect) {
        // A value of -1 shows "--" in both text views instead of a number.
        if (value == -1) {
            itemValue_tv.setText("--");
            rightdata_tv.setText("--");
        } else {
            // Two decimals with a Chinese locale, so 3.456 is shown as "3.46".
            itemValue_tv.setText(String.format(Locale.CHINA, "%.2f", value));
            String unit;
            // When isSelect is true the right text shows paramX as a zero-padded four-digit year
            // followed by 年. Otherwise it shows paramY as a month followed by 月, for example "3月".
            if (isSelect) {
                unit = String.format(Locale.CHINA, "%04d年", paramX);
            } else {
                unit = String.format(Locale.CHINA, "%d月", paramY);
            }
            rightdata_tv.setText(unit);
        }
    }



    private void setSelectedEnabled(boolean enabled) {
        day_rb.setEnabled(enabled);
        week_rb.setEnabled(enabled);
        month_rb.setEnabled(enabled);
        // Both enabling and disabling clear the displayed value, so a reading from an earlier
        // state is never left showing.
        itemValue_tv.setText("--");
        int color = enabled ? R.color.BLUE_20 : R.color.text_grey66_color;
        itemValue_tv.setTextColor(ContextCompat.getColor(this, color));
        itemUnit_tv.setTextColor(ContextCompat.getColor(this, color));
    }

    /**
     * 选中条目变化
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Month is the fallback, so any checked id other than the day or week button loads month
        // data.
        SnapshotBase.Unit unit = SnapshotBase.Unit.month;

        if (checkedId == R.id.activity_centralpurifierdwater_history_data_day_rb) {
            unit = SnapshotBase.Unit.day;
        } else if (checkedId == R.id.activity_centralpurifierdwater_history_data_week_rb) {
            unit = SnapshotBase.Unit.week;
        }
        getSnapshotCentralPurified(unit);
    }
}
