/*
 * Shows a device's sleep-mode temperature curve as an eight-point line chart and lets the user
 * edit any one point with a slider. Each data-point report triggers onDataPointChanged, which
 * syncs the switch and legend and then rebuilds the chart from temperatureList. The reading of
 * dp_1_H01 decides whether the points come from codes 155–162 or 163–170. Selecting a point opens
 * the slider and sets isEditing, which makes onDataPointChanged skip reports until the slider is
 * hidden again. Slider moves update the shared Entry objects in place and send the new value to
 * the device in tenths of a degree.
 */
package com.ralralio.homecontroller.devicemanage.chart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.ContextCompat;

import cn.zennelin.base.utils.DPUtils;
import cn.zennelin.charting.charts.LineChart;
import cn.zennelin.charting.components.XAxis;
import cn.zennelin.charting.components.YAxis;
import cn.zennelin.charting.data.Entry;
import cn.zennelin.charting.data.LineData;
import cn.zennelin.charting.data.LineDataSet;
import cn.zennelin.charting.formatter.ValueFormatter;
import cn.zennelin.charting.highlight.Highlight;
import cn.zennelin.charting.listener.OnChartValueSelectedListener;
import cn.aldevia.sdk.core.model.DataPointValueType;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.databinding.ActivitySleepingCurveBinding;
import com.ralralio.homecontroller.devicemanage.base.BassDetailsActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@NavigationActivity.ActivityParams(
        ignore = true,
        layout = R.layout.activity_sleeping_curve,
        mode = 8)
public class SleepingCurveActivity extends BassDetailsActivity<ActivitySleepingCurveBinding> {

    /**
     * Codes 155–162 hold the eight curve points used when dp_1_H01 reads zero, and 163–170 hold
     * the eight used when it is positive.
     */
    private static final int dp_155_S1 = 155;
    private static final int dp_156_S2 = 156;
    private static final int dp_157_S3 = 157;
    private static final int dp_158_S4 = 158;
    private static final int dp_159_S5 = 159;
    private static final int dp_160_S6 = 160;
    private static final int dp_161_S7 = 161;
    private static final int dp_162_S8 = 162;
    private static final int dp_163_S9 = 163;
    private static final int dp_164_S10 = 164;
    private static final int dp_165_S11 = 165;
    private static final int dp_166_S12 = 166;
    private static final int dp_167_S13 = 167;
    private static final int dp_168_S14 = 168;
    private static final int dp_169_S15 = 169;
    private static final int dp_170_S16 = 170;
    /**
     * dp_1_H01 above zero selects the second point set and the hot colour; dp_4_H04 above zero
     * means sleep mode is on.
     */
    private static final int dp_1_H01 = 1;
    private static final int dp_4_H04 = 4;

    private int color_cold;
    private int color_hot;
    private int tranY;

    /**
     * Index into mEntries of the selected point, which is also its x value; -1 when nothing is
     * selected.
     */
    private int currentIndex = -1;
    /**
     * Maps data-point code to degrees. SparseArray keeps keys in ascending order, so valueAt(0) is
     * always the lowest code of the active set.
     */
    private final SparseArray<Float> temperatureList = new SparseArray<>();
    /**
     * Created once and then updated in place on later rebuilds, so currentIndex and the slider
     * keep pointing at live entries; each entry's data holds its code.
     */
    private final List<Entry> mEntries = new ArrayList<>();
    /**
     * While true, incoming device reports are ignored so they cannot rebuild the chart under the
     * open slider.
     */
    private boolean isEditing = false;
    /**
     * Most recent slide-out animation, kept so a new selection can cancel it.
     */
    private ObjectAnimator hideAnimator;

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    @Override
    public int[] getCodes() {
        // Returns 18 codes: the mode and switch points followed by both sets of eight curve
        // points.
        return new int[]{
                dp_1_H01, dp_4_H04,
                dp_155_S1, dp_156_S2, dp_157_S3, dp_158_S4, dp_159_S5, dp_160_S6, dp_161_S7, dp_162_S8,
                dp_163_S9, dp_164_S10, dp_165_S11, dp_166_S12, dp_167_S13, dp_168_S14, dp_169_S15, dp_170_S16};
    }

    @Override
    public ActivitySleepingCurveBinding createBinding() {
        return ActivitySleepingCurveBinding.inflate(getLayoutInflater());
    }

    @Override
    public Class<?> getSettingActivity() {
        return null;
    }

    @Override
    public void initData() {
        setTitleText("睡眠模式");
        color_cold = ContextCompat.getColor(this, R.color.color_cold);
        color_hot = ContextCompat.getColor(this, R.color.color_hot);

        // Distance the edit slider slides, converted from 120 dp to pixels.
        tranY = DPUtils.dpToPx(this, 120);

        binding.lineChart.setPinchZoom(false);
        binding.lineChart.setScaleEnabled(false);
        binding.lineChart.setHighlightPerDragEnabled(false);

        // 自定义文本格式化函数
        binding.sbTemperature.setTextValueFormatter((progress) -> {
            // The slider works in half-degree steps from 15 ℃. For example, progress 17 gives 23.5
            // and is shown as "23.5℃", while progress 16 gives 23.0 and is shown as "23℃".
            float progressValue = 15 + progress / 2f; // 实际值
            int decimals = progressValue % 1 == 0 ? 0 : 1; // 判断小数点后是否有值
            return String.format(Locale.CHINA, "%." + decimals + "f℃", progressValue);
        });
    }

    @Override
    public void initListener() {

        binding.swSleepMode.setOnCheckedChangeListener((v, isChecked) -> {
            // setChecked from setSleepModeState also fires this listener; only a press by the user
            // sends the new state.
            if (v.isPressed()) {
                postUpdate(dp_4_H04, isChecked ? 1 : 0, DataPointValueType.SHORT);
            }
        });

        binding.btnResetAll.setOnClickListener(v -> {
            DialogUtil.showDialog(this, "提示", "确定要恢复所有默认值吗？", "确定", this::restore, "取消", null);
        });

        binding.layoutRoot.setOnClickListener(v -> hideEditSlider());
        binding.sbTemperature.setOnClickListener(v -> {

        });

        binding.sbTemperature.setOnProgressChangeListener((seekBar, progress, fromUser) -> {
            // Ignores moves while no point is selected or before the chart has been built.
            if (currentIndex == -1 || mEntries.isEmpty()) return;
            if (!fromUser) return;
            Entry entry = mEntries.get(currentIndex);
            // Same mapping as the label formatter; progress 17 gives 23.5 and sends 235 as a
            // USHORT.
            float val = 15 + progress / 2.0f;
            entry.setY(val);
            binding.lineChart.invalidate();
            // The entry's data is the code stored by initLineChart, so the change is written back
            // to that exact point.
            int dp = (int) entry.getData();
            temperatureList.put(dp, val);

            postUpdateDelay(dp, (short) (val * 10), DataPointValueType.USHORT);
        });
    }

    @Override
    public void onDataPointChanged(SparseArray<Object> dataPoints, boolean isReportData) {
        // Skipped while editing, so the entry being dragged is not overwritten by an older device
        // value.
        if (isEditing()) return;

        // setLegend must run before updateTemperatureList, because initLineChart takes the data
        // set label from tvLineType's text.
        setSleepModeState();
        setLegend();
        updateTemperatureList();
    }

    private void updateTemperatureList() {
        temperatureList.clear();
        // Each device value is in tenths of a degree, so 235 becomes 23.5. A code with no value
        // reads as 0 and gives 0.0.
        temperatureList.put(isHotMode() ? dp_163_S9 : dp_155_S1, (isHotMode() ? getShortValue(dp_163_S9, (short) 0) : getShortValue(dp_155_S1, (short) 0)) / 10f);
        temperatureList.put(isHotMode() ? dp_164_S10 : dp_156_S2, (isHotMode() ? getShortValue(dp_164_S10, (short) 0) : getShortValue(dp_156_S2, (short) 0)) / 10f);
        temperatureList.put(isHotMode() ? dp_165_S11 : dp_157_S3, (isHotMode() ? getShortValue(dp_165_S11, (short) 0) : getShortValue(dp_157_S3, (short) 0)) / 10f);
        temperatureList.put(isHotMode() ? dp_166_S12 : dp_158_S4, (isHotMode() ? getShortValue(dp_166_S12, (short) 0) : getShortValue(dp_158_S4, (short) 0)) / 10f);
        temperatureList.put(isHotMode() ? dp_167_S13 : dp_159_S5, (isHotMode() ? getShortValue(dp_167_S13, (short) 0) : getShortValue(dp_159_S5, (short) 0)) / 10f);
        temperatureList.put(isHotMode() ? dp_168_S14 : dp_160_S6, (isHotMode() ? getShortValue(dp_168_S14, (short) 0) : getShortValue(dp_160_S6, (short) 0)) / 10f);
        temperatureList.put(isHotMode() ? dp_169_S15 : dp_161_S7, (isHotMode() ? getShortValue(dp_169_S15, (short) 0) : getShortValue(dp_161_S7, (short) 0)) / 10f);
        temperatureList.put(isHotMode() ? dp_170_S16 : dp_162_S8, (isHotMode() ? getShortValue(dp_170_S16, (short) 0) : getShortValue(dp_162_S8, (short) 0)) / 10f);

        initLineChart();
    }

    private void setSleepModeState() {
        binding.swSleepMode.setChecked(isSleepModeOn());
        binding.layoutLegend.setVisibility(isSleepModeOn() ? View.VISIBLE : View.GONE);
        binding.tvDesc.setVisibility(isSleepModeOn() ? View.VISIBLE : View.GONE);
        binding.tvUnit.setVisibility(isSleepModeOn() ? View.VISIBLE : View.GONE);
        binding.lineChart.setVisibility(isSleepModeOn() ? View.VISIBLE : View.GONE);
        binding.btnResetAll.setVisibility(isSleepModeOn() ? View.VISIBLE : View.GONE);
        // Turning sleep mode off also closes any open slider.
        if (!isSleepModeOn()) hideEditSlider();
    }

    private void setLegend() {
        binding.vLineType.setCardBackgroundColor(isHotMode() ? color_hot : color_cold);
        binding.tvLineType.setText(isHotMode() ? "制热温度值设定" : "制冷温度值设定");
        binding.sbTemperature.setSeekBarColor(isHotMode() ? color_hot : color_cold);
    }

    private boolean isSleepModeOn() {
        return getShortValue(dp_4_H04) > 0;
    }

    private boolean isHotMode() {
        return getShortValue(dp_1_H01) > 0;
    }

    /**
     * Resets the eight points of the active set to defaults, in tenths. In hot mode the values
     * resolve to 190, 190, 200, 200, 210, 200, 190, 190, and in cold mode to 230, 240, 240, 250,
     * 250, 240, 240, 240.
     */
    private void restore() {
        hideEditSlider();
        int[] codes = new int[]{
                isHotMode() ? dp_163_S9 : dp_155_S1, isHotMode() ? dp_164_S10 : dp_156_S2,
                isHotMode() ? dp_165_S11 : dp_157_S3, isHotMode() ? dp_166_S12 : dp_158_S4,
                isHotMode() ? dp_167_S13 : dp_159_S5, isHotMode() ? dp_168_S14 : dp_160_S6,
                isHotMode() ? dp_169_S15 : dp_161_S7, isHotMode() ? dp_170_S16 : dp_162_S8};
        // Positions match the codes array one for one; the two negated conditions still give 200
        // and 190 in hot mode.
        Object[] values = new Object[]{
                isHotMode() ? 190 : 230, isHotMode() ? 190 : 240,
                isHotMode() ? 200 : 240, isHotMode() ? 200 : 250,
                isHotMode() ? 210 : 250, !isHotMode() ? 240 : 200,
                isHotMode() ? 190 : 240, !isHotMode() ? 240 : 190};
        postUpdate(codes, values, DataPointValueType.USHORT);
    }

    private void initLineChart() {
        LineChart mLineChart = binding.lineChart;
        // Clears the chart's previous data and state before the data set and axes are set up
        // again.
        mLineChart.reset();

        // Entries take x = 0..7 in ascending code order. The else branch assumes temperatureList
        // has no more items than mEntries.
        if (mEntries.isEmpty()) {
            for (int i = 0; i < temperatureList.size(); i++) {
                mEntries.add(new Entry(i, temperatureList.valueAt(i), temperatureList.keyAt(i)));
            }
        } else {
            for (int i = 0; i < temperatureList.size(); i++) {
                Entry entry = mEntries.get(i);
                entry.setY(temperatureList.valueAt(i));
                entry.setData(temperatureList.keyAt(i));
            }
        }

        // The label comes from the legend text that setLegend has just set.
        LineDataSet lineDataSet = new LineDataSet(mEntries, binding.tvLineType.getText().toString());
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setDrawValues(true); // 启用数值显示
        lineDataSet.setValueTextColor(Color.BLACK); // 数值文字颜色
        lineDataSet.setDrawValueCenter(true);
        lineDataSet.setDrawEdge(true);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setColor(isHotMode() ? color_hot : color_cold);
        lineDataSet.setCircleColor(isHotMode() ? color_hot : color_cold);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(true);
        xAxis.setTextSize(13);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.enableAxisLineDashedLine(10f, 10f, 0f);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        // Together with setSpaceMax(1f), the extra space to the right of the last point leaves
        // room for the centred labels.
        xAxis.setCenterAxisLabels(true);
        xAxis.setSpaceMax(1f);
        xAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // Labels are one-based, so x = 0 is labelled "1".
                return String.format(Locale.CHINA, "%.0f", value + 1);
            }
        });

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // Forcing 6 labels on the range 10–35 places them at 10, 15, 20, 25, 30 and 35.
        leftAxis.setLabelCount(6, true);
        leftAxis.setAxisMinimum(10f);
        leftAxis.setAxisMaximum(35f);
        leftAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // The bottom label, 10, is shown as "0".
                if (value == 10) return "0";
                return String.format(Locale.CHINA, "%.0f", value);
            }
        });

        // The right axis is enabled but not drawn; it gets the same 10–35 range as the left axis.
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(6, true);
        rightAxis.setAxisMinimum(10f);
        rightAxis.setAxisMaximum(35f);

        LineData mLineData = new LineData(lineDataSet);
        mLineData.setDrawValues(true); // 全局数据启用数值显示
        mLineData.setValueTextSize(11f); // 数值文字大小
        mLineData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Point labels drop the decimal for whole degrees: 24.0 shows as "24℃" and 23.5
                // shows as "23.5℃".
                int decimals = value % 1 == 0 ? 0 : 1; // 判断小数点后是否有值
                return String.format(Locale.CHINA, "%." + decimals + "f℃", value);
            }
        });

        mLineChart.setData(mLineData);
        mLineChart.setDescription(null);
        mLineChart.getLegend().setEnabled(false);
        mLineChart.setExtraBottomOffset(15);
        mLineChart.setExtraTopOffset(15);
        mLineChart.setExtraLeftOffset(20);
        mLineChart.setExtraRightOffset(20);
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Because x was assigned from the list position, it converts directly to an index
                // into mEntries.
                currentIndex = (int) e.getX();
                showEditSlider(e);
            }

            @Override
            public void onNothingSelected() {
                currentIndex = -1;
                hideEditSlider();
            }
        });
        mLineChart.fitScreen();
        mLineChart.invalidate();

        // setData and reset leave nothing highlighted, so the point being edited is highlighted
        // again after each rebuild.
        if (currentIndex != -1) {
            mLineChart.highlightValue(currentIndex, 0);
        }
    }

    private void showEditSlider(Entry e) {
        // The editing flag is set before any animation starts, so reports are blocked from the
        // moment of selection.
        setEditing(true);
        // A slide-out still running is ended first, so the slider is hidden and slides back in.
        if (hideAnimator != null) hideAnimator.cancel();
        if (binding.layoutEditSlider.getVisibility() == View.GONE) {
            binding.layoutEditSlider.setVisibility(View.VISIBLE);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(binding.layoutEditSlider, "translationY", tranY, 0);
            translationY.setDuration(400L);
            translationY.setInterpolator(new OvershootInterpolator(1));
            translationY.start();
        }

        // Inverse of the slider mapping: 23.5 ℃ gives progress 17.
        int progress = (int) ((e.getY() - 15) * 2);
        binding.sbTemperature.setProgress(progress);

        int start = (int) e.getX();
        // The point's x value is used as the hour; x = 2 gives the range 02:00–03:00.
        binding.tvAdjustRange.setText(String.format(Locale.CHINA, "请调节%02d:00-%02d:00的温度", start, start + 1));
    }

    private void hideEditSlider() {
        // Editing ends even when the slider is already hidden, which re-enables report handling.
        setEditing(false);
        if (binding.layoutEditSlider.getVisibility() == View.GONE) return;

        // Clears the chart highlight only when a point is selected.
        if (currentIndex != -1) binding.lineChart.highlightValue(-1f, -1);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(binding.layoutEditSlider, "translationY", 0, tranY);
        // Saved before the animation starts so showEditSlider can cancel it.
        hideAnimator = translationY;
        translationY.setDuration(400L);
        translationY.setInterpolator(new OvershootInterpolator());
        translationY.start();
        translationY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Android also calls onAnimationEnd after a cancel, so a cancelled slide-out still
                // sets GONE, and showEditSlider's visibility check then slides the panel back in.
                binding.layoutEditSlider.setVisibility(View.GONE);
            }
        });
    }

}
