/*
 * Renders line charts in three passes: drawData, drawValues and drawHighlighted. The first two
 * work from points(), which maps the entries the x animation has reached to pixels with the y
 * phase applied, so lines and labels line up. linePath turns those points into straight segments
 * or cubic Bézier curves, as the set's mode says. drawData fills below that path down to the
 * content's bottom, strokes it, and adds circles and icons. One Paint is shared by all passes, and
 * each step sets the style, colour, alpha and width it needs.
 */
package com.ralralio.homecontroller.view.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.ralralio.homecontroller.view.charting.animation.ChartAnimator;
import com.ralralio.homecontroller.view.charting.charts.LineChart;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.data.LineData;
import com.ralralio.homecontroller.view.charting.data.LineDataSet;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.interfaces.datasets.ILineDataSet;
import com.ralralio.homecontroller.view.charting.utils.Transformer;
import com.ralralio.homecontroller.view.charting.utils.Utils;
import com.ralralio.homecontroller.view.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Draws each visible line: straight or cubic through its points, the fill below it, circles and
 * icons at the points, the value texts and the selection lines.
 */
public class LineChartRenderer extends DataRenderer {
    /**
     * The share of the neighbours' difference used to place each Bézier control point: 0 puts the
     * control points on the ends and gives straight segments, and larger values bend more.
     */
    private static final float CUBIC_INTENSITY = 0.2f;

    private final LineChart mChart;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used when the set has no value formatter. It keeps at most one decimal, so 21.34 shows as
     * "21.3" and 20.0 as "20".
     */
    private final DecimalFormat mDefaultFormat = new DecimalFormat("0.#");

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /**
     * Pixel positions of the entries the animation shows: x0, y0, x1, y1...
     */
    private float[] points(LineDataSet set) {
        Transformer t = mChart.getTransformer();
        int n = visibleCount(set);
        // Two floats per entry. n is 0 only for an empty set, and every caller skips those before
        // building a path.
        float[] pts = new float[n * 2];
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            pts[2 * i] = t.xToPixel(e.getX());
            pts[2 * i + 1] = t.yToPixel(e.getY() * mAnimator.getPhaseY());
        }
        return pts;
    }

    private Path linePath(LineDataSet set, float[] pts) {
        Path path = new Path();
        int n = pts.length / 2;
        // pts must hold at least one point, because the path starts at pts[0].
        path.moveTo(pts[0], pts[1]);
        for (int i = 1; i < n; i++) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // For the segment from point i-1 to point i, the first control point leaves i-1
                // along the direction from i-2 to i. The second enters i along the direction from
                // i-1 to i+1. Both are scaled by CUBIC_INTENSITY, and at the ends pp and next
                // clamp to the first and last point. With x pixels 0, 100, 200 and i = 1: pp = 0
                // and next = 2, so the first control x is 0 + 100 * 0.2 = 20 and the second is 100
                // - 200 * 0.2 = 60.
                int pp = Math.max(i - 2, 0);
                int next = Math.min(i + 1, n - 1);
                path.cubicTo(
                        pts[2 * (i - 1)] + (pts[2 * i] - pts[2 * pp]) * CUBIC_INTENSITY,
                        pts[2 * (i - 1) + 1] + (pts[2 * i + 1] - pts[2 * pp + 1]) * CUBIC_INTENSITY,
                        pts[2 * i] - (pts[2 * next] - pts[2 * (i - 1)]) * CUBIC_INTENSITY,
                        pts[2 * i + 1] - (pts[2 * next + 1] - pts[2 * (i - 1) + 1]) * CUBIC_INTENSITY,
                        pts[2 * i], pts[2 * i + 1]);
            } else {
                path.lineTo(pts[2 * i], pts[2 * i + 1]);
            }
        }
        return path;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        RectF content = mViewPortHandler.getContentRect();
        for (ILineDataSet s : data.getDataSets()) {
            LineDataSet set = (LineDataSet) s;
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            float[] pts = points(set);
            Path line = linePath(set, pts);
            if (set.isDrawFilledEnabled()) {
                // The fill copies the line and closes it along the content's bottom edge, under
                // the last and first points, so it fills to the bottom rather than to y = 0.
                Path fill = new Path(line);
                fill.lineTo(pts[pts.length - 2], content.bottom);
                fill.lineTo(pts[0], content.bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    // The drawable spans the whole content and is clipped to the fill shape, so it
                    // keeps one position however high the line is. restoreToCount removes the clip
                    // before the line is stroked.
                    int save = c.save();
                    c.clipPath(fill);
                    drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    drawable.draw(c);
                    c.restoreToCount(save);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getFillColor());
                    // setAlpha must follow setColor, which would reset it.
                    mPaint.setAlpha(set.getFillAlpha());
                    c.drawPath(fill, mPaint);
                }
            }
            // Stroked after the fill so the line lies on top of it.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth());
            mPaint.setColor(set.getColor());
            c.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            // Circles and icons follow pts, so only entries the animation has reached get them.
            for (int i = 0; i < pts.length / 2; i++) {
                float x = pts[2 * i];
                float y = pts[2 * i + 1];
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setColor(set.getCircleColor());
                    c.drawCircle(x, y, set.getCircleRadius(), mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(Color.WHITE);
                        // The hole is painted white at half the radius.
                        c.drawCircle(x, y, set.getCircleRadius() / 2f, mPaint);
                    }
                }
                Drawable icon = set.getEntryForIndex(i).getIcon();
                if (set.isDrawIconsEnabled() && icon != null) {
                    // Icons are centred on the point at their intrinsic size.
                    int w = icon.getIntrinsicWidth() / 2;
                    int h = icon.getIntrinsicHeight() / 2;
                    icon.setBounds((int) x - w, (int) y - h, (int) x + w, (int) y + h);
                    icon.draw(c);
                }
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        // This 3 dp gap separates the circle from its label and pads the text inside the edge box.
        float pad = Utils.convertDpToPixel(3f);
        for (ILineDataSet s : data.getDataSets()) {
            LineDataSet set = (LineDataSet) s;
            if (!set.isVisible() || !set.isDrawValuesEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            float[] pts = points(set);
            mPaint.setTextSize(set.getValueTextSize());
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Drawing the text at centerY plus this offset puts the middle of the text, not its
            // baseline, on centerY.
            float half = Utils.calcTextCenterOffset(mPaint);
            for (int i = 0; i < pts.length / 2; i++) {
                float x = pts[2 * i];
                // Labels for points scrolled outside the content, beyond half a pixel of slack,
                // are skipped; y is not checked.
                if (!isInBoundsX(x)) {
                    continue;
                }
                // The text shows the entry's own y, not the animated position.
                float y = set.getEntryForIndex(i).getY();
                String text = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(y) : mDefaultFormat.format(y);
                // The label is centred on the point, or raised above it by the circle radius, the
                // padding and half the text size. With radius 2, padding 3 and text size 12, its
                // centre sits 11 px above the point.
                float centerY = set.isDrawValueCenter() ? pts[2 * i + 1]
                        : pts[2 * i + 1] - set.getCircleRadius() - pad - set.getValueTextSize() / 2f;
                if (set.isDrawEdge()) {
                    float w = mPaint.measureText(text) / 2f + pad;
                    float h = set.getValueTextSize() / 2f + pad;
                    // The box is as wide as the text and as tall as the text size, with padding on
                    // every side. Its corner radius is h, so its ends are round. It is filled
                    // white and then outlined in the line's colour.
                    RectF box = new RectF(x - w, centerY - h, x + w, centerY + h);
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.WHITE);
                    c.drawRoundRect(box, h, h, mPaint);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
                    mPaint.setColor(set.getColor());
                    c.drawRoundRect(box, h, h, mPaint);
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getValueTextColor());
                c.drawText(text, x, centerY + half, mPaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getLineData();
        Transformer t = mChart.getTransformer();
        RectF content = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        for (Highlight h : indices) {
            // The cast relies on every set in LineData being a LineDataSet, as drawData and
            // drawValues do.
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(h.getDataSetIndex());
            Entry e = data.getEntryForHighlight(h);
            if (set == null || e == null) {
                continue;
            }
            float x = t.xToPixel(e.getX());
            // y is scaled by the y phase so the horizontal line meets the point as it is drawn
            // during animation.
            float y = t.yToPixel(e.getY() * mAnimator.getPhaseY());
            mPaint.setColor(Color.rgb(255, 152, 0));
            if (set.isVerticalHighlightIndicatorEnabled()) {
                c.drawLine(x, content.top, x, content.bottom, mPaint);
            }
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                c.drawLine(content.left, y, content.right, y, mPaint);
            }
        }
    }
}
