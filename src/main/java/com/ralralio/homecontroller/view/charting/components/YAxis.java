package com.ralralio.homecontroller.view.charting.components;

/**
 * A y axis, at the left or right of the content. The data is drawn on the left axis's range; the
 * right axis labels its own range.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;
    private boolean mDrawTopYLabelEntry = true;
    private boolean mDrawZeroLine;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /**
     * Space above the largest value, in percent of the data range.
     */
    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    /**
     * Draws a line at the value 0.
     */
    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float range = Math.abs(dataMax - dataMin);
        if (range == 0f) {
            range = Math.max(Math.abs(dataMax), 1f);
        }
        mSpaceMin = range * mSpacePercentBottom / 100f;
        mSpaceMax = range * mSpacePercentTop / 100f;
        super.calculate(dataMin, dataMax);
    }

    /**
     * Whether the axis takes room beside the content for its labels.
     */
    public boolean needsOffset() {
        return isEnabled() && isDrawLabelsEnabled();
    }
}
