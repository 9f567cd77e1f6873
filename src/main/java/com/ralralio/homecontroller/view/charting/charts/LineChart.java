/*
 * Attaches a line renderer in init(), which every base constructor and reset() call, so each reset
 * builds a fresh renderer.
 */
package com.ralralio.homecontroller.view.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.ralralio.homecontroller.view.charting.data.LineData;
import com.ralralio.homecontroller.view.charting.renderer.LineChartRenderer;

/**
 * Draws LineData: one line per data set.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();
        // Placed after super.init(), which sets up the inherited state that this renderer is
        // handed.
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public LineData getLineData() {
        return mData;
    }
}
