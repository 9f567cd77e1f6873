/*
 * Shows live readings and charted electricity use for a multi-meter consumption monitor reached
 * through the XLink device SDK. Once the base class connects the device, refreshView receives data
 * points. Point 0x60 describes which meters exist and rebuilds the meter tabs, while
 * loadDeviceInfoData writes voltage, current and power for the one meter chosen by currentIndex.
 * Picking a tab or a day/week/month radio button leads to getSnapshotData, which fetches snapshot
 * lists through Api, caches them in mDataMap per meter and unit, and hands them to setEntries to
 * draw the line chart. Network callbacks compare the meter and unit they were issued for with the
 * current ones before touching the view.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.adapter.TabAdapter;
import com.ralralio.homecontroller.aboutadd.bean.TabBean;
import com.ralralio.homecontroller.api.Api;
import com.ralralio.homecontroller.api.BaseResult;
import com.ralralio.homecontroller.api.callback.LGArrayCallback;
import com.ralralio.homecontroller.api.result.SnapshotBase;
import com.ralralio.homecontroller.api.result.SnapshotEle;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.chart.EleMarkerView;
import com.ralralio.homecontroller.chart.UnitValueFormatter;
import com.ralralio.homecontroller.chart.UnitValueSelectedListener;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.braker.BrakerDataManager;
import com.ralralio.homecontroller.devicemanage.braker.ElectricQuantityDetectorShareActivity;
import com.ralralio.homecontroller.devicemanage.setting.ElectricQuantityDetectorSettingActivity;
import com.ralralio.homecontroller.utils.CenterLayoutManager;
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

import org.jetbrains.annotations.NotNull;

/**
 * The layout comes from the annotation. The activity also listens to the date RadioGroup itself,
 * while every button uses its own lambda and the activity's onClick is empty.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_electric_quantity_detector_control, mode = 0)
public class ElectricQuantityDetectorControlActivity extends BaseDeviceControlActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    // 布局控件

    private static final String TAG = "电量监测测试";

    private ImageView backImage;

    private ImageView settingImage;

    private ImageView onLineStatesIv;

    private ImageView wxShareIv;

    private TextView onLineStatesTv;

    private TextView electricQuantityTv; // 总用电量

    private TextView currentConsumption_tv; // 轴线对应的数值用电量
    private TextView xyTipTV;
    private TextView electricityYearTv; // 轴线对应的时间

    private TextView powerTv;

    private TextView electricityTv;

    private TextView voltageTv;

    /**
     * Latest full set of data points. Only non-single refreshes replace it, and both getTabTitle
     * and loadDeviceInfoData read from it.
     */
    private List<XLinkDataPoint> xLinkDataPoints = new ArrayList<>();

    private RecyclerView recyclerView;

    /**
     * Tabs for the meters present, in the order their flag characters appear; lastLabelIndex
     * refers to positions in this list.
     */
    private ArrayList<TabBean> titleList = new ArrayList<>();
    /**
     * One-based number of the selected meter, 0 while none is chosen. API calls and
     * SnapshotEle.get take currentIndex - 1, while mDataMap is keyed by the one-based value.
     */
    private int currentIndex = 0;

    /**
     * Chart period: 0 is day (hourly points), 1 is week (daily points), 2 is month (monthly
     * points). It is set in onCheckedChanged, read when tabs are rebuilt, and passed to the share
     * screen.
     */
    private int type = 0;
    /**
     * Unit of the most recent getSnapshotData call, used to drop responses for a unit the user has
     * since left.
     */
    private SnapshotBase.Unit mCurrentUnit;

    private LineChart mChart;
    /**
     * Cache of snapshot lists keyed first by one-based meter number, then by unit. This code only
     * adds to it, so revisiting a meter and period redraws without a new request.
     */
    private SparseArray<java.util.Map<SnapshotBase.Unit, List<SnapshotEle>>> mDataMap;
    private RadioButton day_rb;
    private RadioButton week_rb;
    private RadioButton month_rb;
    private Button btn_retry;
    private ContentLoadingProgressBar progressBar;

    /**
     * Raw string from data point 0x60: one flag character per meter position, followed by a single
     * digit whose value above 1 shows the tab strip.
     */
    private String stateParameter;
    /**
     * Position in titleList of the highlighted tab, not a meter number.
     */
    private int lastLabelIndex = 0;

    @Override
    public void onClick(View view) {

    }

    /**
     * Puts every reading into the offline placeholder state and hides the tab strip.
     */
    @Override
    public void demoView() {
        onLineStatesTv.setText(getString(R.string.offline));
        onLineStatesIv.setBackground(getResources().getDrawable(R.drawable.circle_device_offline_cb_point));
        powerTv.setText("--");
        electricityTv.setText("--");
        electricQuantityTv.setText("--");
        voltageTv.setText("--");
        recyclerView.setVisibility(View.GONE);
        currentConsumption_tv.setText("--");
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    @Override
    public void setDeviceNewData(int index, Object value, boolean online) {

    }

    @Override
    public void initCreate(){
        BrakerDataManager.getInstance().setHashMap();
        pid = "1603bec0bd3d03e91603bec0bd3d4201";
        initView();
        initListener();
        initData();
    }

    public void initDeviceStatesParameter() {
        if (!TextUtils.isEmpty(stateParameter)) {
            // The last character is parsed as one decimal digit; a non-digit there makes parseInt
            // throw NumberFormatException.
            int number = Integer.parseInt(stateParameter.substring(stateParameter.length() - 1, stateParameter.length()));
            recyclerView.setVisibility(number <= 1 ? View.GONE : View.VISIBLE);
            // Everything before that digit is one flag per meter position, and '0' means the meter
            // is absent. Example: "1012" gives number 2, so the tabs show, and the flags "101"
            // give tabs for positions 0 and 2 with currentIndex 1.
            String subStr = stateParameter.substring(0, stateParameter.length() - 1).toString();
            titleList = new ArrayList<>();
            for (int length = 0; length < subStr.length(); length++) {
                if (!String.valueOf(subStr.charAt(length)).equals("0")) {
                    // The first present meter claims the selection only when nothing is selected
                    // yet. On later rebuilds, the tab whose position matches the kept currentIndex
                    // stays selected.
                    if (currentIndex == 0) {
                        currentIndex = length + 1;
                        // A custom name from getTabTitle is used when it is non-empty; otherwise
                        // the title is a numbered default, such as 仪表3 for position 2.
                        titleList.add(new TabBean(TextUtils.isEmpty(getTabTitle(length)) ? "仪表" + (length + 1) : getTabTitle(length), true, length));
                    } else {
                        titleList.add(new TabBean(TextUtils.isEmpty(getTabTitle(length)) ? "仪表" + (length + 1) : getTabTitle(length), currentIndex == length + 1, length));
                    }
                }
            }
            // With no meter present, readings return to placeholders and the selection resets, so
            // the next rebuild picks the first present meter again.
            if (titleList.size() == 0) {
                powerTv.setText("--");
                electricityTv.setText("--");
                electricQuantityTv.setText("--");
                voltageTv.setText("--");
                recyclerView.setVisibility(View.GONE);
                currentIndex = 0;
                lastLabelIndex = 0;
            } else if (titleList.size() > 1) {
                TabAdapter adapter = new TabAdapter(titleList, this);
                CenterLayoutManager centerLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(centerLayoutManager);
                recyclerView.setAdapter(adapter);
                adapter.setOnLabelClickListener(new TabAdapter.OnLabelClickListener() {
                    @Override
                    public void onClick(TabBean tab, int index) {
                        // Clicking the already highlighted tab does nothing. Otherwise the old tab
                        // is cleared and the new one set, and each is refreshed through
                        // notifyItemChanged with payload 101 as a partial-update hint rather than
                        // a full rebind.
                        if (index != lastLabelIndex) {
                            titleList.get(lastLabelIndex).setSelected(false);
                            adapter.notifyItemChanged(lastLabelIndex, Integer.valueOf(101));
                            centerLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), index);

                            tab.setSelected(true);
                            adapter.notifyItemChanged(index, Integer.valueOf(101));
                            lastLabelIndex = index;
                            // Switching meter does several things: it reloads live values from the
                            // stored data points, resets the period to day, and requests both the
                            // month total and the hourly snapshots for the new meter.
                            currentIndex = tab.getIndex() + 1;
                            loadDeviceInfoData();
                            day_rb.setChecked(true);
                            week_rb.setChecked(false);
                            month_rb.setChecked(false);
                            getCurrentConsume();
                            getSnapshotData(SnapshotBase.Unit.hour);
                        }

                    }
                });
            }
            new StringBuilder().append("initDeviceStatesParameter: titleList.size() = ").append(titleList.size());
            // With meters present, the total and the chart for the current period type are
            // fetched; with none, the period buttons are disabled.
            if (titleList.size() > 0) {
                getCurrentConsume();
                getSnapshotData(type == 1 ? SnapshotBase.Unit.day : type == 2 ? SnapshotBase.Unit.month : SnapshotBase.Unit.hour);
            } else {
                setSelectedEnabled(false);
            }
        }
    }

    /**
     * Returns the custom name stored at data points 0x6e to 0x73 for meter positions 0 to 5. It
     * returns an empty string when the list is empty or has no matching point, and positions above
     * 5 always give an empty string.
     */
    public String getTabTitle(int index) {
        if (xLinkDataPoints != null && xLinkDataPoints.size() > 0) {
            // 循环获取参数值
            for (XLinkDataPoint xLinkDataPoint : xLinkDataPoints) {
                switch (xLinkDataPoint.getIndex()) {
                    case 0x6e: // 6e(110)仪表一自定义名称
                        if (index == 0) {
                            return xLinkDataPoint.getValue().toString();
                        }
                        break;
                    case 0x6f: // 6f(111)仪表二自定义名称
                        if (index == 1) {
                            return xLinkDataPoint.getValue().toString();
                        }
                        break;
                    case 0x70: // 70(112)仪表三自定义名称
                        if (index == 2) {
                            return xLinkDataPoint.getValue().toString();
                        }
                        break;
                    case 0x71: // 71(113)仪表四自定义名称
                        if (index == 3) {
                            return xLinkDataPoint.getValue().toString();
                        }
                        break;
                    case 0x72: // 72(114)仪表五自定义名称
                        if (index == 4) {
                            return xLinkDataPoint.getValue().toString();
                        }
                        break;
                    case 0x73: // 73(115)仪表六自定义名称
                        if (index == 5) {
                            return xLinkDataPoint.getValue().toString();
                        }
                        break;
                }
            }
        }
        return "";
    }

    /**
     * Each meter occupies its own block of sixteen data point indexes: meter n (one-based) keeps
     * voltage, current and power at (n-1)*0x10 plus 0, 1 and 2. Only the block for currentIndex is
     * written. Each raw value is scaled by 0.1 and shown with one decimal, so 2205 becomes 220.5.
     */
    public void loadDeviceInfoData() {
        if (xLinkDataPoints != null && xLinkDataPoints.size() > 0) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0"); //格式化小数
            // 循环获取参数值：每个仪表依次为电压、电流、功率
            for (XLinkDataPoint xLinkDataPoint : xLinkDataPoints) {
                switch (xLinkDataPoint.getIndex()) {
                    case 0x00:
                        if (currentIndex == 1) {
                            String conversion1 = xLinkDataPoint.getValue().toString();
                            voltageTv.setText(decimalFormat.format(Float.parseFloat(conversion1) * 0.1f));
                        }
                        break;
                    case 0x10:
                        if (currentIndex == 2) {
                            String conversion2 = xLinkDataPoint.getValue().toString();
                            voltageTv.setText(decimalFormat.format(Float.parseFloat(conversion2) * 0.1f));
                        }
                        break;
                    case 0x01:
                        if (currentIndex == 1) {
                            String conversion3 = xLinkDataPoint.getValue().toString();
                            electricityTv.setText(decimalFormat.format(Float.parseFloat(conversion3) * 0.1f));
                        }
                        break;
                    case 0x02:
                        if (currentIndex == 1) {
                            String conversion3 = xLinkDataPoint.getValue().toString();
                            powerTv.setText(decimalFormat.format(Float.parseFloat(conversion3) * 0.1f));
                        }
                        break;
                    case 0x11:
                        if (currentIndex == 2) {
                            String conversion4 = xLinkDataPoint.getValue().toString();
                            electricityTv.setText(decimalFormat.format(Float.parseFloat(conversion4) * 0.1f));

                        }
                        break;
                    case 0x12:
                        if (currentIndex == 2) {
                            String conversion5 = xLinkDataPoint.getValue().toString();
                            powerTv.setText(decimalFormat.format(Float.parseFloat(conversion5) * 0.1f));
                        }
                        break;
                    case 0x20:
                        if (currentIndex == 3) {
                            String conversion5 = xLinkDataPoint.getValue().toString();
                            voltageTv.setText(decimalFormat.format(Float.parseFloat(conversion5) * 0.1f));
                        }
                        break;
                    case 0x21:
                        if (currentIndex == 3) {
                            String conversion5 = xLinkDataPoint.getValue().toString();
                            electricityTv.setText(decimalFormat.format(Float.parseFloat(conversion5) * 0.1f));
                        }
                        break;
                    case 0x22:
                        if (currentIndex == 3) {
                            String conversion5 = xLinkDataPoint.getValue().toString();
                            powerTv.setText(decimalFormat.format(Float.parseFloat(conversion5) * 0.1f));
                        }
                        break;
                    case 0x30:
                        if (currentIndex == 4) {
                            String conversion5 = xLinkDataPoint.getValue().toString();
                            voltageTv.setText(decimalFormat.format(Float.parseFloat(conversion5) * 0.1f));
                        }
                        break;
                    case 0x31:
                        if (currentIndex == 4) {
                            String conversion5 = xLinkDataPoint.getValue().toString();
                            electricityTv.setText(decimalFormat.format(Float.parseFloat(conversion5) * 0.1f));
                        }
                        break;
                    case 0x32:
                        if (currentIndex == 4) {
                            String conversion5 = xLinkDataPoint.getValue().toString();
                            powerTv.setText(decimalFormat.format(Float.parseFloat(conversion5) * 0.1f));
                        }
                        break;
                    case 0x40:
                        if (currentIndex == 5) {
                            String conversion5 = xLinkDataPoint.getValue().toString();
                            voltageTv.setText(decimalFormat.format(Float.parseFloat(conversion5) * 0.1f));
                        }
                        break;
                    case 0x41:
                        if (currentIndex == 5) {
                            String conversion5 = xLinkDataPoint.getValue().toString();
                            electricityTv.setText(decimalFormat.format(Float.parseFloat(conversion5) * 0.1f));
                        }
                        break;
                    case 0x42:
                        if (currentIndex == 5) {
                            String conversion5 = xLinkDataPoint.getValue().toString();
                            powerTv.setText(decimalFormat.format(Float.parseFloat(conversion5) * 0.1f));
                        }
                        break;
                    case 0x50:
                        if (currentIndex == 6) {
                            String conversion5 = xLinkDataPoint.getValue().toString();
                            voltageTv.setText(decimalFormat.format(Float.parseFloat(conversion5) * 0.1f));
                        }
                        break;
                    case 0x51:
                        if (currentIndex == 6) {
                            String conversion5 = xLinkDataPoint.getValue().toString();
                            electricityTv.setText(decimalFormat.format(Float.parseFloat(conversion5) * 0.1f));
                        }
                        break;
                    case 0x52:
                        if (currentIndex == 6) {
                            String conversion5 = xLinkDataPoint.getValue().toString();
                            powerTv.setText(decimalFormat.format(Float.parseFloat(conversion5) * 0.1f));
                        }
                        break;
                }
            }
        }
    }

    public void initData() {
        // The task listener is assigned before connectDevice is called. Success marks the device
        // online and enables sharing and the period buttons; failure blanks every reading and
        // disables both.
        this.xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(XDevice result) {
                onLineStatesTv.setText(getString(R.string.online));
                onLineStatesIv.setBackground(getResources().getDrawable(R.drawable.circle_device_online_blue_point));
                wxShareIv.setEnabled(true);
                setSelectedEnabled(true);
            }

            @Override
            public void onError(@NotNull XLinkCoreException exception) {
                onLineStatesTv.setText(getString(R.string.offline));
                onLineStatesIv.setBackground(getResources().getDrawable(R.drawable.circle_device_offline_cb_point));
                powerTv.setText("--");
                electricityTv.setText("--");
                electricQuantityTv.setText("--");
                voltageTv.setText("--");
                recyclerView.setVisibility(View.GONE);
                wxShareIv.setEnabled(false);
                currentConsumption_tv.setText("--");
                setSelectedEnabled(false);
            }
        };

        connectDevice();
    }

    public void initListener() {
        backImage.setOnClickListener(v -> {
            finish();
        });
        // In demo mode a toast replaces the settings screen; otherwise the screen opens with
        // request code 103.
        settingImage.setOnClickListener(v -> {
            // 设置
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent intent = new Intent(this, ElectricQuantityDetectorSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 103);
            }
        });

        // The share screen gets the period type and the meter as a zero-based number, matching the
        // indexing used for API calls here.
        wxShareIv.setOnClickListener(v -> {
            Intent intent = new Intent(this, ElectricQuantityDetectorShareActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("currentIndex", currentIndex - 1);
            intent.putExtra("productId", device.getXDevice().getProductId());
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        });
    }

    /**
     * Binds the reading views and builds the chart section. This must run before initListener and
     * initData, which use these fields.
     */
    public void initView() {
        backImage = findViewById(R.id.navigation_back_img);
        settingImage = findViewById(R.id.navigation_right_iv);
        onLineStatesIv = findViewById(R.id.activity_zwave_hotpumpexecutor_line_status_iv);
        wxShareIv = findViewById(R.id.activity_wxshare_iv);
        onLineStatesTv = findViewById(R.id.activity_zwave_hotpumpexecutor_line_status_tv);
        powerTv = findViewById(R.id.current_relatime_power_tv);
        electricityTv = findViewById(R.id.current_relatime_electricity_tv);
        voltageTv = findViewById(R.id.current_relatime_voltage_tv);
        electricQuantityTv = findViewById(R.id.total_electric_quantity_tv);
        recyclerView = findViewById(R.id.recyclerview);
        initChartView();
    }

    /**
     * Clears the shared BrakerDataManager map and response that initCreate prepared, so they do
     * not carry over past this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BrakerDataManager.getInstance().getHashMap().clear();
        BrakerDataManager.getInstance().setResponse(null);
    }

    /**
     * 初始化用电量图表
     *
     */
    private void initChartView() {
        // The cache is created here, so getSnapshotData cannot run before initView has finished.
        mDataMap = new SparseArray<>();
        currentConsumption_tv = findViewById(R.id.activity_current_consumption_tv);
        xyTipTV = findViewById(R.id.temperature_y_tv);
        electricityYearTv = findViewById(R.id.activity_electricity_consumption_year_tv);

        RadioGroup dateRg = findViewById(R.id.activity_electricity_consumption_history_data_rg);
        day_rb = findViewById(R.id.activity_electricity_consumption_history_data_day_rb);
        week_rb = findViewById(R.id.activity_electricity_consumption_history_data_week_rb);
        month_rb = findViewById(R.id.activity_electricity_consumption_history_data_month_rb);

        progressBar = findViewById(R.id.progressBar);
        btn_retry = findViewById(R.id.btn_retry);
        mChart = findViewById(R.id.chart);

        MarkerView mv = new com.ralralio.homecontroller.view.charting.MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        dateRg.setOnCheckedChangeListener(this);
        // Retry repeats the request for whichever period button is checked; if none is checked,
        // nothing happens.
        btn_retry.setOnClickListener(v -> {
            if (day_rb.isChecked()) {
                getSnapshotData(SnapshotBase.Unit.hour);
            } else if (week_rb.isChecked()) {
                getSnapshotData(SnapshotBase.Unit.day);
            } else if (month_rb.isChecked()) {
                getSnapshotData(SnapshotBase.Unit.month);
            }
        });

        // These are the same base settings setEntries reapplies after each reset: no scaling, no
        // pinch zoom, and no description or legend.
        mChart.reset();
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(false);
    }

    /**
     * Enables or disables the three period buttons. Disabling also blanks the selected-point
     * readouts so no value from an earlier chart remains shown.
     */
    private void setSelectedEnabled(boolean enabled) {
        new StringBuilder().append("setSelectedEnabled: ").append(enabled);
        day_rb.setEnabled(enabled);
        week_rb.setEnabled(enabled);
        month_rb.setEnabled(enabled);
        if (!enabled) {
            currentConsumption_tv.setText("--");
        }
        if (!enabled) {
            xyTipTV.setText("Y:--    X:--");
        }
        if (!enabled) {
            electricityYearTv.setText("--");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to a type and a unit: day gives hourly points, week gives daily
        // points, and any other id gives monthly points. It then loads that unit.
        SnapshotBase.Unit unit;
        if (checkedId == R.id.activity_electricity_consumption_history_data_day_rb) {
            type = 0;
            unit = SnapshotBase.Unit.hour;
        } else if (checkedId == R.id.activity_electricity_consumption_history_data_week_rb) {
            type = 1;
            unit = SnapshotBase.Unit.day;
        } else {
            type = 2;
            unit = SnapshotBase.Unit.month;
        }
        getSnapshotData(unit);
    }

    /**
     * 获取当前用电量
     */
    private void getCurrentConsume() {
        // The meter at request time is captured, so a late response is still cached under the
        // right meter but not displayed once the user has moved to another.
        final int requestIndex = currentIndex;
        Api.getSnapshotEle(device.getXDevice().getProductId(), deviceId, SnapshotBase.Unit.month, currentIndex - 1, new LGArrayCallback<SnapshotEle>(SnapshotEle.class) {

            @Override
            public void onSuccess(BaseResult<List<SnapshotEle>> response) {
                java.util.Map<SnapshotBase.Unit, List<SnapshotEle>> map = mDataMap.get(requestIndex);
                if (map == null) {
                    map = new HashMap<>();
                    mDataMap.put(requestIndex, map);
                }
                // The response also fills the month cache, so a later switch to the month period
                // needs no new request.
                map.put(SnapshotBase.Unit.month, response.getData());
                if (requestIndex != currentIndex) {
                    return;
                }
                // Shows the first monthly entry's value for this meter divided by ten, with one
                // decimal; for example, 1234 shows as 123.4.
                electricQuantityTv.setText(String.format(Locale.CHINA, "%.1f", response.getData().get(0).get(currentIndex - 1) / 10.0f));
            }

            @Override
            public void onError(int errorCode, Throwable error) {
               electricQuantityTv.setText("--");
            }
        });
    }

    /**
     * 从服务器端获取快照数据
     */
    private void getSnapshotData(SnapshotBase.Unit unit) {
        // Recorded before any request, so responses for an older unit can be recognised and
        // ignored.
        mCurrentUnit = unit;
        // Cached data for this meter and unit is drawn at once; otherwise the loading state shows
        // until the request answers.
        if (mDataMap.get(currentIndex) == null || mDataMap.get(currentIndex).get(unit) == null) {
            displayView(DATA_STATE_LOADING);
            final int requestIndex = currentIndex;
            Api.getSnapshotEle(device.getXDevice().getProductId(), deviceId, unit, currentIndex - 1,
                    new LGArrayCallback<SnapshotEle>(SnapshotEle.class) {

                        @Override
                        public void onSuccess(BaseResult<List<SnapshotEle>> response) {
                            for (SnapshotEle snapshotEle : response.getData()) {
                                new StringBuilder().append("onSuccess: ").append(snapshotEle);
                            }

                            java.util.Map<SnapshotBase.Unit, List<SnapshotEle>> map = mDataMap.get(requestIndex);
                            if (map == null) {
                                map = new HashMap<>();
                                mDataMap.put(requestIndex, map);
                            }
                            map.put(unit, response.getData());
                            // The data is cached first and then not displayed if the meter or unit
                            // has changed since the call, so a slow answer does not overwrite the
                            // chart for the newer choice.
                            if (requestIndex != currentIndex || unit != mCurrentUnit) {
                                return;
                            }

                            // A monthly response also refreshes the total reading, using the same
                            // formula as getCurrentConsume.
                            if (unit == SnapshotBase.Unit.month) {
                                electricQuantityTv.setText(String.format(Locale.CHINA, "%.1f", response.getData().get(0).get(currentIndex - 1) / 10.0f));
                            }
                            setEntries(unit);
                        }

                        @Override
                        public void onError(int errorCode, Throwable error) {
                            new StringBuilder().append("onError: ").append(errorCode);
                            // Failure hides the chart and progress bar and shows the retry button.
                            // Nothing is cached, so retry sends a fresh request.
                            displayView(DATA_STATE_ERROR);
                        }
                    });
        } else {
            setEntries(unit);
        }
    }

    /**
     * View states for displayView: loading shows only the progress bar, error shows only the retry
     * button, and success shows only the chart.
     */
    private final static int DATA_STATE_LOADING = 0;

    private final static int DATA_STATE_ERROR = 1;

    private final static int DATA_STATE_SUCCESS = 2;

    private void displayView(int dataState) {
        switch (dataState) {
            case DATA_STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                btn_retry.setVisibility(View.GONE);
                mChart.setVisibility(View.GONE);
                break;

            case DATA_STATE_ERROR:
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
                mChart.setVisibility(View.GONE);
                break;

            case DATA_STATE_SUCCESS:
                progressBar.setVisibility(View.GONE);
                btn_retry.setVisibility(View.GONE);
                mChart.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Redraws the chart from the cached list for the current meter and unit, so that entry must
     * exist in mDataMap. Both callers reach it only after storing or finding the map for
     * currentIndex.
     */
    private void setEntries(SnapshotBase.Unit unit) {
        displayView(DATA_STATE_SUCCESS);
        mChart.reset();
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(false);

        // The value -1 is the sentinel that clears the selected-point readouts before the new data
        // is drawn.
        setMarkerView(-1, 0, 0, 0, null);
        List<SnapshotEle> datas = mDataMap.get(currentIndex).get(unit);
        // A missing or empty list leaves a blank, freshly reset chart.
        if (datas == null || datas.size() == 0) {
            mChart.invalidate();
            return;
        }

        List<Entry> entries = new ArrayList<>();
        // Each x is the list position and each y is the meter's raw value divided by ten, with the
        // snapshot date carried as entry data. For example, a third snapshot holding 35 becomes
        // the point (2, 3.5).
        for (int i = 0; i < datas.size(); i++) {
            /// 数据转换
            entries.add(new Entry(i, datas.get(i).get(currentIndex - 1) / 10.0f, datas.get(i).getSnapshotDate()));
        }

        // 设置显示的样式
        LineDataSet dataSet = new LineDataSet(entries, "用电量");
        dataSet.setColor(ContextCompat.getColor(this, R.color.BLUE_37));
        dataSet.setCircleColor(ContextCompat.getColor(this, R.color.BLUE_37));
        dataSet.setCircleRadius(1f);
        dataSet.setDrawCircleHole(true);
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(ContextCompat.getColor(this, R.color.BLUE_37));
        dataSet.setFillAlpha(150);

        // 设置X/Y轴的一些样式
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(13f);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.text_color));
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setYOffset(5f);
        // Labels come from the unit and the snapshot list, so the formatter gets the same list the
        // entries were built from.
        xAxis.setValueFormatter(new UnitValueFormatter<>(unit, datas));

        // 左边的 Y 轴
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setSpaceTop(20f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(1f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.enableGridDashedLine(1, 2, 0);

        // 右边的 Y 轴
        mChart.getAxisRight().setEnabled(false);

        // 设置 折线图 里面内容的偏移值
        mChart.setExtraOffsets(0, 25, 0, 25);

        // 创建 LineData
        LineData lineData = new LineData(dataSet);
        mChart.setData(lineData);

        // Tapping a point passes the raw snapshot value to setMarkerView, which divides it by ten,
        // along with the date parts the listener extracts for this unit.
        mChart.setOnChartValueSelectedListener(
                new UnitValueSelectedListener<SnapshotEle>(mChart, unit, datas) {
                    @Override
                    public void onValueClicked(SnapshotEle data, int year, int month, int day, boolean isLastIndex) {
                        setMarkerView(data.get(currentIndex - 1), year, month, day, unit);
                    }
                }
        );

        // This marker replaces the MyMarkerView installed in initChartView.
        com.ralralio.homecontroller.view.charting.components.MarkerView mv = new EleMarkerView(this);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        // X轴一屏显示的区间
        float xrange = (float) entries.size() / xAxis.getLabelCount();
        // 缩放
        mChart.zoom(0, 1, 0, 0);
        // xrange is the number of entries per axis label, computed in float so the fraction
        // survives; for example, 24 hourly points over 6 labels gives 4.0. The zoom with factor 0
        // is issued first, then the x zoom by xrange.
        mChart.zoom(xrange, 1, 0, 0);
        // Animates the y values over 1500 ms, while the x duration of 0 means no horizontal
        // animation.
        mChart.animateXY(0, 1500, Easing.EasingOption.EaseOutSine, Easing.EasingOption.EaseOutSine);

        // Highlights x 0 of the first data set, so the first point starts out selected.
        mChart.highlightValue(0, 0);
    }

    /**
     * A currentValue of -1 clears the three readouts. Any other value is shown divided by ten,
     * with an axis hint and date label chosen by unit: hour shows the day, day shows the month,
     * and anything else shows the four-digit year. For example, 57 with unit day and month 3 shows
     * 5.7 and 3月.
     */
    private void setMarkerView(float currentValue, int year, int month, int day, SnapshotBase.Unit unit) {
        if (currentValue == -1) {
            currentConsumption_tv.setText("--");
            xyTipTV.setText("Y:--    X:--");
            electricityYearTv.setText("--");
        } else {
            currentConsumption_tv.setText(String.format(Locale.CHINA, "%.1f", currentValue / 10.0f));
            if (unit == SnapshotBase.Unit.hour) {
                xyTipTV.setText("Y:电量    X:时");
                electricityYearTv.setText(String.format(Locale.CHINA, "%d日", day));
            } else if (unit == SnapshotBase.Unit.day) {
                xyTipTV.setText("Y:电量    X:日");
                electricityYearTv.setText(String.format(Locale.CHINA, "%d月", month));
            } else {
                xyTipTV.setText("Y:电量    X:月");
                electricityYearTv.setText(String.format(Locale.CHINA, "%04d年", year));
            }
        }
    }

    @Override
    public void refreshView(List<XLinkDataPoint> xLinkDataPoints, boolean isSingleData) {
        // Only a full refresh replaces the stored list, but the loop runs over whatever list
        // arrived, so a single-point update carrying 0x60 still rebuilds the tabs.
        // loadDeviceInfoData then reads the stored list, not the incoming one.
        if (!isSingleData) {
            this.xLinkDataPoints = xLinkDataPoints;
        }
        // 保留一位小数
        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        // 循环获取参数值
        for (XLinkDataPoint xLinkDataPoint : xLinkDataPoints) {
            switch (xLinkDataPoint.getIndex()) {
                case 0x60: // 仪表个数
                    // The tabs are rebuilt on every 0x60 point. When meters are present, this also
                    // requests the total again and the chart for the current period.
                    stateParameter = xLinkDataPoint.getValue().toString();
                    initDeviceStatesParameter();
                    break;
            }
        }
        loadDeviceInfoData();
    }
}
