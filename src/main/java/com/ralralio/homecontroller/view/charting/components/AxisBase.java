package com.ralralio.homecontroller.view.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.ralralio.homecontroller.view.charting.formatter.IAxisValueFormatter;
import com.ralralio.homecontroller.view.charting.utils.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * An axis: its range, where its labels and grid lines go, and how it is drawn.
 */
public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter mValueFormatter;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private int mGridColor = Color.rgb(224, 224, 224);
    private int mAxisLineColor = Color.GRAY;
    private DashPathEffect mGridDashPathEffect;
    private DashPathEffect mAxisLineDashPathEffect;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mCenterAxisLabels;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled;
    private boolean mCustomAxisMin;
    private boolean mCustomAxisMax;
    protected float mSpaceMin;
    protected float mSpaceMax;
    protected float mAxisMinimum;
    protected float mAxisMaximum;
    private float mInterval = 1f;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * The formatter set, or one that prints the value with the decimals the label step needs.
     */
    public IAxisValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            return (value, axis) -> {
                int digits = Math.max(0, new BigDecimal(Float.toString(mInterval)).stripTrailingZeros().scale());
                StringBuilder pattern = new StringBuilder("0");
                for (int i = 0; i < digits; i++) {
                    pattern.append(i == 0 ? ".0" : "0");
                }
                return new DecimalFormat(pattern.toString()).format(value);
            };
        }
        return mValueFormatter;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    /**
     * The charts here have no limit lines, so there is nothing to place.
     */
    public void setDrawLimitLinesBehindData(boolean behind) {
    }

    /**
     * The charts here have no limit lines, so there is nothing to remove.
     */
    public void removeAllLimitLines() {
    }

    public int getGridColor() {
        return mGridColor;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDashPathEffect;
    }

    /**
     * Draws the grid lines dashed: line and space lengths in dp.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength)}, phase);
    }

    public DashPathEffect getAxisLineDashPathEffect() {
        return mAxisLineDashPathEffect;
    }

    /**
     * Draws the axis line dashed: line and space lengths in dp.
     */
    public void enableAxisLineDashedLine(float lineLength, float spaceLength, float phase) {
        mAxisLineDashPathEffect = new DashPathEffect(new float[]{Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength)}, phase);
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /**
     * With force, exactly count labels are spread evenly from the axis minimum to its maximum.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return mCenterAxisLabels;
    }

    /**
     * Draws each label in the middle between its value and the next.
     */
    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    /**
     * The smallest step between two labels; setting it enables it.
     */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public float getAxisRange() {
        return Math.abs(mAxisMaximum - mAxisMinimum);
    }

    /**
     * Extra space after the largest value, in axis units.
     */
    public void setSpaceMax(float spaceMax) {
        mSpaceMax = spaceMax;
    }

    /**
     * Sets the range from the data's, where no minimum or maximum was set.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin - mSpaceMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax + mSpaceMax;
        if (max - min == 0f) {
            max += 1f;
            min -= 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /**
     * The values that get a label and a grid line between min and max. Forced labels are spread
     * evenly. Otherwise the step is range / label count rounded to the nearest (on a log scale) of
     * 1, 2, 5 or 10 times a power of ten, and at least the granularity when that is enabled: 0..29
     * with 6 labels gives 0, 5, 10...; 0..8 gives 0, 1, 2...
     */
    public float[] computeLabelValues(float min, float max) {
        float range = max - min;
        if (mLabelCount <= 0 || !(range > 0)) {
            return new float[0];
        }
        if (mForceLabels) {
            int count = Math.max(mLabelCount, 2);
            mInterval = range / (count - 1);
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = min + i * mInterval;
            }
            return values;
        }
        double raw = range / mLabelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        double interval = (n < Math.sqrt(2) ? 1 : n < Math.sqrt(10) ? 2 : n < Math.sqrt(50) ? 5 : 10) * magnitude;
        if (mGranularityEnabled && interval < mGranularity) {
            interval = mGranularity;
        }
        mInterval = (float) interval;
        double first = mCenterAxisLabels ? Math.floor(min / interval) * interval : Math.ceil(min / interval) * interval;
        int count = 0;
        for (double v = first; v <= max + interval * 1e-4; v += interval) {
            count++;
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = (float) (first + i * interval);
        }
        return values;
    }

    /**
     * The step between the labels last computed.
     */
    public float getInterval() {
        return mInterval;
    }

    public String getFormattedLabel(float value) {
        return getValueFormatter().getFormattedValue(value, this);
    }
}
