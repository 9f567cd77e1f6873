/*
 * Shows one line of a circuit breaker: its live switch state, power and current, and a line chart
 * of that line's consumption history by day, week or month. initCreate finds the line's
 * BrakerDeviceBean in BrakerDataManager by the "position" extra and registers this activity for
 * its updates through IBreakerDataUpdate. onDelayLoad then sets up the chart and sorts the
 * manager's cached snapshot response into day, week and month buckets. The radio group copies one
 * of those bucket lists into currentList, which the chart entries, the X-axis labels and value
 * selection all index the same way. Every view step assumes the bean was found, since both entry
 * points return early when it is null.
 */
package com.ralralio.homecontroller.devicemanage.braker;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.adapter.SmithHistoryAdapter;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.bean.CircuitBreakerDataBean;
import com.ralralio.homecontroller.view.charting.MyMarkerView;
import com.ralralio.homecontroller.view.charting.charts.LineChart;
import com.ralralio.homecontroller.view.charting.components.AxisBase;
import com.ralralio.homecontroller.view.charting.components.Legend;
import com.ralralio.homecontroller.view.charting.components.MarkerView;
import com.ralralio.homecontroller.view.charting.components.XAxis;
import com.ralralio.homecontroller.view.charting.components.YAxis;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.data.LineData;
import com.ralralio.homecontroller.view.charting.data.LineDataSet;
import com.ralralio.homecontroller.view.charting.formatter.IAxisValueFormatter;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.interfaces.datasets.ILineDataSet;
import com.ralralio.homecontroller.view.charting.listener.ChartTouchListener;
import com.ralralio.homecontroller.view.charting.listener.OnChartGestureListener;
import com.ralralio.homecontroller.view.charting.listener.OnChartValueSelectedListener;
import com.ralralio.homecontroller.view.charting.utils.Utils;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：单路控制和显示
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_zwave_circuitbreaker_item_devicecontrol,mode =0)
public class CircuitBreakerItemControlActivity extends BaseDeviceControlActivity implements OnChartGestureListener, OnChartValueSelectedListener, IBreakerDataUpdate {
    public int type = 0;//0-默认为日数据  1-周数据 2-月数据
    /**
     * Besides keying the bean lookup, position picks which line's value getValue returns from each
     * history bucket.
     */
    private int position;//开合座标

    private ImageView back_img;
    private ImageView right_text;
    private ImageView lineStatus_iv;
    private TextView lineStatus_tv;
    private TextView currentPower_tv;
    private TextView currentCurrent_tv;
    private ImageView share_iv;
    private RadioGroup historyData_rg;
    private RadioButton day_rb;
    private RadioButton week_rb;
    private RadioButton month_rb;
    private TextView rightdata_tv;
    private TextView itemValue_tv;
    /**
     * Stays null when BrakerDataManager has no bean for position, and then no views are bound or
     * registered.
     */
    public BrakerDeviceBean brakerDeviceBean;

    /**
     * The key lists hold bucket keys newest first, so list order and chart X index follow them,
     * while the maps let snapshots find their bucket by key.
     */
    private ArrayList<String> dayKey;
    private HashMap<String, CircuitBreakerDataBean> dayMap;
    private ArrayList<String> weekKey;
    private HashMap<String, CircuitBreakerDataBean> weekMap;
    private ArrayList<String> monthKey;
    private HashMap<String, CircuitBreakerDataBean> monthMap;
    /**
     * Holds whichever period list is on screen; the X formatter and onValueSelected read this
     * object directly, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<CircuitBreakerDataBean> currentList;
    private ArrayList<CircuitBreakerDataBean> dayList;
    private ArrayList<CircuitBreakerDataBean> weekList;
    private ArrayList<CircuitBreakerDataBean> monthList;
    /**
     * Each 20f start matches the initial axis maximum; getHistoryData overwrites the three period
     * maxima with the largest bucket value, but never below a small floor.
     */
    private float dayMaxvalue = 20f;
    private float weekMaxvalue = 20f;
    private float monthMaxvalue = 20f;
    private float currentMaxvalue = 20f;
    private LineChart mChart;
    private DecimalFormat mFormat1_double = new DecimalFormat("0.00");

    @Override
    public void initCreate() {
        // Falls back to 1 when the caller passes no position.
        position = getIntent().getIntExtra("position", 1);
        HashMap<Integer, BrakerDeviceBean> mHashMap = BrakerDataManager.getInstance().getHashMap();
        brakerDeviceBean = mHashMap.get(position);

        //设置设备pid
        pid=Configs.CIRCUIT_BREAKER;
        // Without a bean nothing is bound or registered, and onDelayLoad stops on the same check,
        // so the screen stays unfilled.
        if (brakerDeviceBean==null){
            return;
        }
        initView();
        initListener();
        // Registering first means later changes arrive through the IBreakerDataUpdate callbacks,
        // while the three calls below fill the views with the values the bean already holds.
        brakerDeviceBean.setUpdates(this);
        updateWatt(brakerDeviceBean.getWatt());
        updateAmpere(brakerDeviceBean.getAmpere());
        // Runs last and, for status 2, overwrites the watt and ampere text just set with 0.
        updateSwitch(brakerDeviceBean.getBinary_switch());
    }

    @Override
    public void demoView() {

    }

    @Override
    public void deviceDelete() {
        // Closes this screen when the device is deleted.
        finish();
    }

    private void initView() {
        right_text = (ImageView) findViewById(R.id.navigation_right_iv);
        back_img = (ImageView) findViewById(R.id.navigation_back_img);
        String deviceName = brakerDeviceBean.getDeviceName();
        // An empty name falls back to "设备" plus the bean's position.
        setTitleText(TextUtils.isEmpty(deviceName)? "设备"+brakerDeviceBean.getPosition():brakerDeviceBean.getDeviceName());


        lineStatus_iv= (ImageView) findViewById(R.id.activity_circuitbreaker_line_status_iv);
        lineStatus_tv= (TextView) findViewById(R.id.activity_circuitbreaker_line_status_tv);
        currentPower_tv= (TextView) findViewById(R.id.activity_circuitbreaker_current_power_tv);
        currentCurrent_tv= (TextView) findViewById(R.id.activity_circuitbreaker_current_current_tv);
        share_iv= (ImageView) findViewById(R.id.activity_circuitbreaker_share_iv);
        historyData_rg= (RadioGroup) findViewById(R.id.activity_circuitbreaker_history_data_rg);
        day_rb= (RadioButton) findViewById(R.id.activity_circuitbreaker_history_data_day_rb);
        week_rb= (RadioButton) findViewById(R.id.activity_circuitbreaker_history_data_week_rb);
        month_rb= (RadioButton) findViewById(R.id.activity_circuitbreaker_history_data_month_rb);
        itemValue_tv= (TextView) findViewById(R.id.activity_circuitbreaker_item_value_tv);
        rightdata_tv= (TextView) findViewById(R.id.activity_circuitbreaker_rightdata_tv);

        mChart = (LineChart) findViewById(R.id.activity_circuitbreaker_consumption_data_rv);
    }
    /**
     * 初始化监听器
     */
    private void initListener() {
        back_img.setOnClickListener(v -> {
            finish();
        });
        right_text.setOnClickListener(v -> {
            // In demo mode the settings screen is blocked and only a toast is shown.
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            Intent intent = null;
            intent = new Intent(CircuitBreakerItemControlActivity.this, CircuitBreakerItemSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("position", position);//单双路开关标志
            intent.putExtra("pid", pid);
            // Opens settings with request code 103, passing deviceId, position and pid.
            startActivityForResult(intent,103);
        });
        share_iv.setOnClickListener(v -> {
            // Passes the current type so the share screen matches the chosen period, plus the live
            // watt and ampere readings.
            Intent intent = new Intent(CircuitBreakerItemControlActivity.this, BrakerItemDataShareActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("position", position);
            intent.putExtra("watt", brakerDeviceBean.getWatt());
            intent.putExtra("ampere", brakerDeviceBean.getAmpere());
            startActivity(intent);
        });

        historyData_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // dayList is only built when a snapshot response existed, and the week and month
                // lists are built in the same step, so this one guard covers all three tabs;
                // before that, switching tabs does nothing.
                if (dayList == null) {
                    return;
                }
                switch (checkedId){
                    case R.id.activity_circuitbreaker_history_data_day_rb:
                        type = 0;
                        // Clearing and refilling keeps the list object the formatter reads; the
                        // maximum is set before setData because setData applies it to the axis.
                        currentList.clear();
                        currentMaxvalue = dayMaxvalue;
                        currentList.addAll(dayList);
                        // Index 0 is the newest bucket (today, this week, this month), so the
                        // label and value show the latest period until a point is selected.
                        rightdata_tv.setText(dayList.get(0).getMonth()+"(月)");
                        float dayValue = dayList.get(0).getValue(position);
                        // Two decimal places, e.g. 1.5 is shown as "1.50".
                        DecimalFormat dayDecimalFormat=new DecimalFormat("0.00");
                        String yOld = dayDecimalFormat.format(dayValue);
                        itemValue_tv.setText(yOld);
                        setData();
                        break;
                    case R.id.activity_circuitbreaker_history_data_week_rb:
                        type = 1;
                        currentList.clear();
                        currentMaxvalue = weekMaxvalue;
                        currentList.addAll(weekList);
                        rightdata_tv.setText(weekList.get(0).getMonth()+"(月)");
                        float weekValue = weekList.get(0).getValue(position);
                        DecimalFormat WeekDecimalFormat=new DecimalFormat("0.00");
                        String week_yOld = WeekDecimalFormat.format(weekValue);
                        itemValue_tv.setText(week_yOld);
                        setData();
                        break;
                    case R.id.activity_circuitbreaker_history_data_month_rb:
                        type = 2;
                        currentList.clear();
                        currentMaxvalue = monthMaxvalue;
                        currentList.addAll(monthList);
                        // Month buckets are labelled with their year rather than their month.
                        rightdata_tv.setText(monthList.get(0).getYear()+"(年)");
                        float monthValue = monthList.get(0).getValue(position);
                        DecimalFormat monthDecimalFormat=new DecimalFormat("0.00");
                        String month_yOld = monthDecimalFormat.format(monthValue);
                        itemValue_tv.setText(month_yOld);
                        setData();
                        break;
                }
            }
        });
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isVisibleToUser) {

    }

    @Override
    public void setDeviceNewData(int id, Object value, boolean isVisibleToUser) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the flag already holds while the base onCreate runs.
        singleTitle = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDelayLoad(Bundle savedInstanceState) {
        super.onDelayLoad(savedInstanceState);
        if (brakerDeviceBean == null) {
            return;
        }
        // The chart is configured first because getHistoryData ends by calling setData on it.
        intiLineView();
        getHistoryData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void intiLineView() {
        // 设置手势滑动事件,
        mChart.setOnChartGestureListener(this);
        // 设置数值选择监听
        mChart.setOnChartValueSelectedListener(this);
        // 后台绘制
        mChart.setDrawGridBackground(false);
        // 设置描述文本
        mChart.getDescription().setEnabled(false);
        // 设置触摸事件
        mChart.setTouchEnabled(true);
        // 设置拖动
        mChart.setDragEnabled(true);

        // Only horizontal zoom is allowed; with the maximum X scale and the initial zoom both 1.6
        // below, the chart opens at the widest zoom it permits and can be dragged sideways.
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(false);
        // 如果禁止，x轴和y轴可以单独的放大
        // 设置可以在任意一个方向进行放大和缩小（默认是true，反之）
        mChart.setPinchZoom(true);

        MarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        XAxis xAxis = mChart.getXAxis();
        // x轴显示位置,默认是TOP
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 自定义X轴刻度值
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (currentList != null && currentList.size() > 0) {
                    // The axis value is cast to int and wrapped modulo the size, so an x past the
                    // last bucket wraps instead of going out of range; with 15 buckets, x=16 shows
                    // bucket 1's date. An empty list gives blank labels.
                    CircuitBreakerDataBean xDate = currentList.get(((int) value) % currentList.size());
                    if (xDate != null) {
                        return xDate.getShowDate();
                    }
                }
                return "";
            }
        });

        // 是否显示坐标轴上的刻度线,默认为true
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        // 隐藏左侧Y轴
        leftAxis.setEnabled(false);
        // 移除限制线
        leftAxis.removeAllLimitLines();
        // 设置y轴范围
        leftAxis.setAxisMaximum(20f);
        leftAxis.setAxisMinimum(0f);

        leftAxis.setDrawZeroLine(false);

        // 设置显示定位线限
        leftAxis.setDrawLimitLinesBehindData(false);
        // 取消双击缩放
        mChart.setDoubleTapToZoomEnabled(false);
        // 设置右边Y轴不可用
        mChart.getAxisRight().setEnabled(false);

        mChart.getViewPortHandler().setMaximumScaleX(1.6f);
        mChart.getViewPortHandler().setZoom(1.6f, 1.0f);
        // Redraws so the zoom set just above takes effect before data arrives.
        mChart.invalidate();
        // 获取图例
        Legend legend = mChart.getLegend();
        // No legend shape is drawn, matching the empty data set label.
        legend.setForm(Legend.LegendForm.NONE);
    }

    //折线示意图
    private void setData() {
        ArrayList<Entry> values1 = new ArrayList<Entry>();
        if (currentList != null) {
            int index = 0;
            for (int i = 0; i < currentList.size(); i++) {
                index = i;
                // X is the list index, so x=0 is the newest bucket and older buckets run to the
                // right; Y is this line's value in that bucket, and the drawable is the point icon
                // drawn because setDrawIcons is on.
                values1.add(new Entry(index, currentList.get(index).getValue(position), getResources().getDrawable(R.drawable.circle_zhexiantu)));
            }
        }

        // Set before either branch, so every redraw after a tab switch rescales the hidden left
        // axis to that period's maximum.
        mChart.getAxisLeft().setAxisMaximum(currentMaxvalue);
        // After the first call the existing data set is reused and only its values swapped, so its
        // styling is kept.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values1);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            LineDataSet set1;
            set1 = new LineDataSet(values1, "");
            set1.setDrawIcons(true);
            set1.setDrawVerticalHighlightIndicator(false);
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setColor(getResources().getColor(R.color.BLUE_37));
            set1.setCircleColor(getResources().getColor(R.color.BLUE_37));
            set1.setCircleRadius(1f);
            set1.setDrawCircleHole(true);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(12);
            set1.setDrawValues(false);

            // Below API 18 a plain fill colour is used instead of the fade drawable.
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_blue);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(getResources().getColor(R.color.BLUE_37));
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1);

            LineData data = new LineData(dataSets);

            mChart.setData(data);
            mChart.invalidate();

        }
    }

    //获取最近的历史曲线数据
    private void getHistoryData(){
        // Created here, so the radio listener and onValueSelected can rely on it existing once the
        // history has loaded.
        currentList = new ArrayList<CircuitBreakerDataBean>();

        dayMap = new HashMap<String, CircuitBreakerDataBean>();
        dayKey = new ArrayList<String>();
        Calendar yesterday = Calendar.getInstance();
        // Fifteen day buckets, one day apart going back from today; keys use the 1-based month, so
        // day 5 of the third month gives "<year>-3-5", the same form the snapshot keys below use.
        for (int i = 0; i < 15; i++) {
            int year = yesterday.get(yesterday.YEAR);
            int month = yesterday.get(yesterday.MONTH);
            int day = yesterday.get(yesterday.DAY_OF_MONTH);
            int week = yesterday.get(yesterday.DAY_OF_WEEK_IN_MONTH);
            String key = year + "-" + (month + 1) + "-" + day;
            dayKey.add(key);
            CircuitBreakerDataBean data = new CircuitBreakerDataBean(SmithHistoryAdapter.DATATYPE_DAY, year, month + 1, week, day, key);
            dayMap.put(key, data);
            yesterday.add(yesterday.DAY_OF_MONTH, -1);
        }
        weekMap = new HashMap<String, CircuitBreakerDataBean>();
        weekKey = new ArrayList<String>();
        Calendar weekday = Calendar.getInstance();
        // Fifteen week buckets, seven days apart, keyed by DAY_OF_WEEK_IN_MONTH, which is 1 for
        // days 1–7, 2 for days 8–14 and so on; day 15 of the third month gives "<year>-3-3".
        for (int i = 0; i < 15; i++) {
            int year = weekday.get(weekday.YEAR);
            int month = weekday.get(weekday.MONTH);
            int day = weekday.get(weekday.DAY_OF_MONTH);
            int week = weekday.get(weekday.DAY_OF_WEEK_IN_MONTH);
            String key = year + "-" + (month + 1) + "-" + week;
            weekKey.add(key);
            CircuitBreakerDataBean data = new CircuitBreakerDataBean(SmithHistoryAdapter.DATATYPE_WEEK, year, month + 1, week, day, key);
            weekMap.put(key, data);
            weekday.add(weekday.DAY_OF_MONTH, -7);
        }
        monthMap = new HashMap<String, CircuitBreakerDataBean>();
        monthKey = new ArrayList<String>();
        Calendar monthDay = Calendar.getInstance();
        // Eight month buckets keyed "<year>-<month>"; Calendar.add on MONTH rolls the year back
        // when it passes January.
        for (int i = 0; i < 8; i++) {
            int year = monthDay.get(monthDay.YEAR);
            int month = monthDay.get(monthDay.MONTH);
            int day = monthDay.get(monthDay.DAY_OF_MONTH);
            int week = monthDay.get(monthDay.DAY_OF_WEEK_IN_MONTH);
            String key = year + "-" + (month + 1);
            monthKey.add(key);
            CircuitBreakerDataBean data = new CircuitBreakerDataBean(SmithHistoryAdapter.DATATYPE_MONTH, year, month + 1, week, day, key);
            monthMap.put(key, data);
            monthDay.add(monthDay.MONTH, -1);
        }
        //拆分历史数据
        DeviceApi.DeviceSnapshotResponse response = BrakerDataManager.getInstance().getResponse();
        // Without a cached response no bucket is filled and dayList, weekList and monthList stay
        // null, which the radio listener checks for.
        if(response!=null){
            List<DeviceApi.DeviceSnapshotResponse.Snapshot> list = response.list;
            // The pattern has no zone field, so dates are read in the device's default time zone.
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            for (DeviceApi.DeviceSnapshotResponse.Snapshot item : list) {
                String line = item.snapshotDate;
                int year = 0;
                int month = 0;
                int day = 0;
                int week = 0;
                try {
                    Date date = dfs.parse(line);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    year = cal.get(cal.YEAR);
                    month = cal.get(cal.MONTH);
                    day = cal.get(cal.DAY_OF_MONTH);
                    week = cal.get(cal.DAY_OF_WEEK_IN_MONTH);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String daykey = year + "-" + (month + 1) + "-" + day;
                String weekkey = year + "-" + (month + 1) + "-" + week;
                String monthkey = year + "-" + (month + 1);
                // Each snapshot goes into its day, week and month bucket separately; one older
                // than the 15-day window can still count toward a week or month bucket.
                CircuitBreakerDataBean daydata = dayMap.get(daykey);
                if (daydata != null) {
                    daydata.getRawData().add(item);
                }
                CircuitBreakerDataBean weekdata = weekMap.get(weekkey);
                if (weekdata != null) {
                    weekdata.getRawData().add(item);
                }
                CircuitBreakerDataBean monthdata = monthMap.get(monthkey);
                if (monthdata != null) {
                    monthdata.getRawData().add(item);
                }
            }
            currentList.clear();
            // The null checks build each period list and its maximum only once.
            if (dayList == null) {
                // Starting at 0.05 keeps the axis maximum above zero when every bucket is zero, so
                // the chart still has a range; the week and month lists start at 0.1 and 0.5.
                float ymax = 0.05f;
                // 降序处理数据
                dayList = new ArrayList<CircuitBreakerDataBean>();
                for (String item : dayKey) {
                    CircuitBreakerDataBean data = dayMap.get(item);
                    dayList.add(data);
                    float pay = data.getValue(position);
                    if (ymax < pay) {
                        ymax = pay;
                    }
                }
                dayMaxvalue = ymax;
            }
            currentMaxvalue = dayMaxvalue;
            currentList.addAll(dayList);
            // The day view is shown first, the same way the day tab shows it.
            rightdata_tv.setText(dayList.get(0).getMonth()+"(月)");
            float value = dayList.get(0).getValue(position);
            DecimalFormat dayDecimalFormat=new DecimalFormat("0.00");
            String yOld = dayDecimalFormat.format(value);
            itemValue_tv.setText(yOld);
            setData();
            // The week and month lists are only prepared here; they are shown when their tabs are
            // picked.
            if (weekList == null) {
                float ymax = 0.1f;
                weekList = new ArrayList<CircuitBreakerDataBean>();
                for (String item : weekKey) {
                    CircuitBreakerDataBean data = weekMap.get(item);
                    weekList.add(data);
                    float pay = data.getValue(position);
                    if (ymax < pay) {
                        ymax = pay;
                    }
                }
                weekMaxvalue = ymax;
            }
            if (monthList == null) {
                float ymax = 0.5f;
                monthList = new ArrayList<CircuitBreakerDataBean>();
                for (String item : monthKey) {
                    CircuitBreakerDataBean data = monthMap.get(item);
                    monthList.add(data);
                    float pay = data.getValue(position);
                    if (ymax < pay) {
                        ymax = pay;
                    }
                }
                monthMaxvalue = ymax;
            }
        }

    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Any gesture other than a single tap, such as a drag or pinch, clears the highlight, so
        // the marker only stays after a tap.
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
            mChart.highlightValues(null);
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Entry x was set to the currentList index in setData, so the cast finds the selected
        // bucket again.
        float value = currentList.get((int) e.getX()).getValue(position);
        DecimalFormat dayDecimalFormat=new DecimalFormat("0.00");
        String yOld = dayDecimalFormat.format(value);
        itemValue_tv.setText(yOld);
        // Day and week buckets show their month; the month view reads the year from monthList,
        // which holds the same buckets as currentList while the month tab is checked.
        if(day_rb.isChecked() || week_rb.isChecked()){
            rightdata_tv.setText(currentList.get((int) e.getX()).getMonth()+"(月)");
        }else{
            rightdata_tv.setText(monthList.get((int) e.getX()).getYear()+"(年)");
        }

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清理数据
        if (brakerDeviceBean != null) {
            // Unregistering stops the bean's callbacks from reaching this destroyed activity's
            // views.
            brakerDeviceBean.removeUpdates(this);
            brakerDeviceBean.clearView();
        }
    }

    //基本点类型数据（获取）
    private String intToString(int pointsCode, Object value) {
        // Returns an empty string for every code and value.
        return "";
    }

    //基本点类型数据（设置）
    private void setModeDataPoint(int code, Object value) {
        // Builds one STRING data point for code holding the converted text and hands it, with the
        // raw value, to setDataPoiont.
        String mPoint = intToString(code, value);
        List<XLinkDataPoint> pointList = new ArrayList<XLinkDataPoint>();
        XLinkDataPoint MMEM = new XLinkDataPoint(code, DataPointValueType.STRING);
        MMEM.setValue(mPoint);
        pointList.add(MMEM);
        setDataPoiont(code, value, pointList);
    }

    @Override
    public void updateSwitch(int switchStatus) {
        // Status 2 means offline and shows zero power and current instead of the bean's readings;
        // 0 means open and any other value closed.
        if(switchStatus == 2){
            //离线
            lineStatus_iv.setImageResource(R.drawable.circle_device_offline_black80_point);
            lineStatus_tv.setText(R.string.circuitbreaker_disconnect);
            currentPower_tv.setText("" + 0);
            currentCurrent_tv.setText("" + 0);

        }else {
            if (switchStatus == 0) {
                //断开
                lineStatus_iv.setImageResource(R.drawable.circle_device_offline_black80_point);
                lineStatus_tv.setText(R.string.circuitbreaker_break);
            } else {
                //接通
                lineStatus_iv.setImageResource(R.drawable.circle_device_online_blue_point);
                lineStatus_tv.setText(R.string.circuitbreaker_colse);
            }
            // Reads the readings from the bean, so these match what updateWatt and updateAmpere
            // last showed.
            currentPower_tv.setText("" + brakerDeviceBean.getWatt());
            currentCurrent_tv.setText("" + brakerDeviceBean.getAmpere());
        }
    }

    @Override
    public void updateRoomName(String roomName) {

    }

    @Override
    public void updateDeviceName(String deviceName) {
        // The passed name only decides whether the "设备" plus position label is used; otherwise the
        // bean's stored name is shown.
        setTitleText(TextUtils.isEmpty(deviceName)? "设备"+brakerDeviceBean.getPosition():brakerDeviceBean.getDeviceName());
    }

    @Override
    public void updateWatt(float watt) {
        // String concatenation prints the float as is, without the two-decimal rounding used for
        // history values.
        currentPower_tv.setText("" + watt);
    }

    @Override
    public void updateAmpere(float ampere) {
        currentCurrent_tv.setText("" + ampere);
    }
}
