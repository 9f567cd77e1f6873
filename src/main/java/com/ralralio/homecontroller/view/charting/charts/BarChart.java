package com.ralralio.homecontroller.view.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.ralralio.homecontroller.view.charting.data.BarData;
import com.ralralio.homecontroller.view.charting.renderer.BarChartRenderer;

/**
 * Draws BarData: bars rising from 0, side by side when the data was grouped.
 */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public BarData getBarData() {
        return mData;
    }

    /**
     * The x range takes in half a bar on either side, and the y range takes in 0, where the
     * bars start.
     */
    @Override
    protected void calcMinMax() {
        mData.calcMinMax();
        float half = mData.getBarWidth() / 2f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        mAxisLeft.calculate(Math.min(0f, mData.getYMin()), Math.max(0f, mData.getYMax()));
        mAxisRight.calculate(Math.min(0f, mData.getYMin()), Math.max(0f, mData.getYMax()));
    }
}
