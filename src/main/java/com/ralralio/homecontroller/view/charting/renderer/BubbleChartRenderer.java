/*
 * Renders bubbles through a BubbleDataProvider, reading its BubbleData and Transformer, so it
 * needs no concrete chart class. drawData fills each visible set's circles in the set's colour at
 * alpha 160, only for the entries the x animation has reached. drawHighlighted strokes a 2 dp ring
 * of the same radius around each selected entry. The radius comes from the content rectangle on
 * every draw, so it follows layout changes.
 */
package com.ralralio.homecontroller.view.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ralralio.homecontroller.view.charting.animation.ChartAnimator;
import com.ralralio.homecontroller.view.charting.data.BubbleData;
import com.ralralio.homecontroller.view.charting.data.BubbleDataSet;
import com.ralralio.homecontroller.view.charting.data.BubbleEntry;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.interfaces.dataprovider.BubbleDataProvider;
import com.ralralio.homecontroller.view.charting.utils.Transformer;
import com.ralralio.homecontroller.view.charting.utils.Utils;
import com.ralralio.homecontroller.view.charting.utils.ViewPortHandler;

/**
 * Draws a circle per entry, its area in proportion to the entry's size: the set's largest
 * bubble gets a radius of an eighth of the content's shorter side.
 */
public class BubbleChartRenderer extends DataRenderer {
    private final BubbleDataProvider mChart;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleChartRenderer(BubbleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    private float radius(BubbleDataSet set, BubbleEntry e) {
        RectF content = mViewPortHandler.getContentRect();
        float max = set.getMaxSize();
        // The square root makes area, not radius, proportional to size. A size of 25 in a set
        // whose largest size is 100, with 400 x 200 content, gives sqrt(0.25) * 200 / 8 = 12.5 px.
        // A largest size of 0 or less gives radius 0 instead of dividing by it.
        return max <= 0 ? 0f : (float) Math.sqrt(e.getSize() / max) * Math.min(content.width(), content.height()) / 8f;
    }

    @Override
    public void drawData(Canvas c) {
        BubbleData data = mChart.getBubbleData();
        Transformer t = mChart.getTransformer();
        mPaint.setStyle(Paint.Style.FILL);
        for (BubbleDataSet set : data.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            mPaint.setColor(set.getColor());
            // setAlpha must come after setColor, which would overwrite it.
            mPaint.setAlpha(160);
            int n = visibleCount(set);
            for (int i = 0; i < n; i++) {
                BubbleEntry e = set.getEntryForIndex(i);
                // Only y is scaled by the y phase, so bubbles rise from zero at their full size.
                c.drawCircle(t.xToPixel(e.getX()), t.yToPixel(e.getY() * mAnimator.getPhaseY()), radius(set, e), mPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        // No bubble values are drawn: no caller shows them.
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BubbleData data = mChart.getBubbleData();
        Transformer t = mChart.getTransformer();
        // The style is left as STROKE; drawData sets FILL again before it draws.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(2f));
        for (Highlight h : indices) {
            BubbleDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            Entry e = data.getEntryForHighlight(h);
            if (set == null || e == null) {
                continue;
            }
            mPaint.setColor(set.getColor());
            // The cast relies on every entry of BubbleData being a BubbleEntry.
            c.drawCircle(t.xToPixel(e.getX()), t.yToPixel(e.getY() * mAnimator.getPhaseY()), radius(set, (BubbleEntry) e), mPaint);
        }
    }
}
