/*
 * Bubble chart view built on the bar/line chart base, which supplies the data as a bubble data
 * provider. All three constructors defer to the base, and init adds a bubble renderer once base
 * setup has run.
 */
package com.ralralio.homecontroller.view.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.ralralio.homecontroller.view.charting.data.BubbleData;
import com.ralralio.homecontroller.view.charting.interfaces.dataprovider.BubbleDataProvider;
import com.ralralio.homecontroller.view.charting.renderer.BubbleChartRenderer;

/**
 * The BubbleChart. Draws the data given with the BubbleData class.
 */
public class BubbleChart extends BarLineChartBase<BubbleData> implements BubbleDataProvider {

    public BubbleChart(Context context) {
        super(context);
    }

    public BubbleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public BubbleData getBubbleData() {
        return mData;
    }

    @Override
    public void init() {
        super.init();
        // Assigned after super.init() so that this bubble renderer is the one left in place when
        // setup finishes.
        mRenderer = new BubbleChartRenderer(this, mAnimator, mViewPortHandler);
    }
}
