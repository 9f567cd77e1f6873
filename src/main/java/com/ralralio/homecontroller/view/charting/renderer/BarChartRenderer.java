/*
 * Renders a bar chart through the chart's Transformer. Each bar spans half the data's bar width on
 * either side of the entry's x, and runs from its animated y down to zero. drawData fills each bar
 * with the set's colour or a vertical gradient, skipping bars outside the content horizontally.
 * drawHighlighted covers each selected bar with black at the set's highlight alpha. Both passes
 * share one Paint, so each step sets the shader, colour and alpha it needs.
 */
package com.ralralio.homecontroller.view.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.ralralio.homecontroller.view.charting.animation.ChartAnimator;
import com.ralralio.homecontroller.view.charting.charts.BarChart;
import com.ralralio.homecontroller.view.charting.data.BarData;
import com.ralralio.homecontroller.view.charting.data.BarDataSet;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.utils.Transformer;
import com.ralralio.homecontroller.view.charting.utils.ViewPortHandler;

/**
 * Draws each visible bar series: a bar of the data's bar width from 0 to each value, and a shade
 * over the selected bar.
 */
public class BarChartRenderer extends DataRenderer {
    private final BarChart mChart;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /**
     * The bar's rectangle in pixels.
     */
    private RectF barRect(Entry e, float barWidth) {
        Transformer t = mChart.getTransformer();
        // Multiplying y by the y phase grows bars up from zero while the animation runs.
        RectF rect = new RectF(t.xToPixel(e.getX() - barWidth / 2f), t.yToPixel(e.getY() * mAnimator.getPhaseY()),
                t.xToPixel(e.getX() + barWidth / 2f), t.yToPixel(0f));
        // For a negative value the value's pixel lies below the zero line, so sort swaps top and
        // bottom to keep top <= bottom.
        rect.sort();
        return rect;
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        RectF content = mViewPortHandler.getContentRect();
        for (BarDataSet set : data.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            int[] gradient = set.getGradientColors();
            int n = visibleCount(set);
            for (int i = 0; i < n; i++) {
                RectF rect = barRect(set.getEntryForIndex(i), data.getBarWidth());
                // Bars wholly left or right of the content are skipped; vertical overflow is not
                // checked.
                if (rect.right < content.left || rect.left > content.right) {
                    continue;
                }
                if (gradient != null && gradient.length > 1) {
                    // The gradient runs from the bar's bottom to its top with the colours spread
                    // evenly. Alpha goes back to 255 because the shared paint may still carry the
                    // highlight alpha.
                    mPaint.setShader(new LinearGradient(0, rect.bottom, 0, rect.top, gradient, null, Shader.TileMode.CLAMP));
                    mPaint.setAlpha(255);
                } else {
                    // Clears a gradient left by an earlier bar; setColor also replaces the alpha
                    // with the colour's own.
                    mPaint.setShader(null);
                    mPaint.setColor(set.getColor());
                }
                if (set.isDrawRoundBar()) {
                    // Half the bar's width makes the ends semicircles: a bar 20 px wide and 100 px
                    // tall gets r = 10.
                    float r = rect.width() / 2f;
                    c.drawRoundRect(rect, r, r, mPaint);
                    if (rect.height() > r) {
                        // This square strip of height r over the bottom leaves only the top
                        // rounded.
                        c.drawRect(rect.left, rect.bottom - r, rect.right, rect.bottom, mPaint);
                    }
                } else {
                    c.drawRect(rect, mPaint);
                }
            }
        }
        // Clears the last gradient so that later draws with this paint do not reuse it.
        mPaint.setShader(null);
    }

    @Override
    public void drawValues(Canvas c) {
        // The bar charts here show their values in the marker and the screen's texts.
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getBarData();
        for (Highlight h : indices) {
            BarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            Entry e = data.getEntryForHighlight(h);
            // Skips highlights whose set or entry is not found, and sets whose highlight alpha is
            // 0, which would draw nothing.
            if (set == null || e == null || set.getHighLightAlpha() == 0) {
                continue;
            }
            mPaint.setShader(null);
            mPaint.setColor(Color.BLACK);
            // setColor sets opaque black, so the alpha must be set after it.
            mPaint.setAlpha(set.getHighLightAlpha());
            c.drawRect(barRect(e, data.getBarWidth()), mPaint);
        }
    }
}
