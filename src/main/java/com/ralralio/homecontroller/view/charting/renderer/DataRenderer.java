package com.ralralio.homecontroller.view.charting.renderer;

import android.graphics.Canvas;

import com.ralralio.homecontroller.view.charting.animation.ChartAnimator;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.interfaces.datasets.IDataSet;
import com.ralralio.homecontroller.view.charting.utils.ViewPortHandler;

/**
 * Draws a chart's data sets into its content rectangle.
 */
public abstract class DataRenderer {
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    public abstract void drawData(Canvas c);

    /**
     * Draws the value texts; called outside the content clip.
     */
    public abstract void drawValues(Canvas c);

    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    /**
     * How many entries from the start the x animation shows now: all when it is not running.
     */
    protected int visibleCount(IDataSet<?> set) {
        int n = set.getEntryCount();
        return n == 0 ? 0 : 1 + (int) Math.ceil((n - 1) * mAnimator.getPhaseX());
    }

    protected boolean isInBoundsX(float x) {
        return x >= mViewPortHandler.getContentRect().left - 0.5f && x <= mViewPortHandler.getContentRect().right + 0.5f;
    }
}
