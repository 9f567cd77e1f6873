/*
 * Base view for charts with one x axis and left and right y axes. Each onDraw recomputes the axis
 * ranges from the data, reserves margins for labels and legend, and prepares the Transformer that
 * maps values to pixels. It then draws the background, grid, data and highlights clipped to the
 * content rectangle, then values, axis lines, labels, legend and markers, in that order. Touches
 * go through a GestureDetector for taps, double taps, long presses and flings, while onTouchEvent
 * runs a mode machine of none, drag, zoom and highlight for moves. Zoom and scroll state live in
 * mViewPortHandler, which is only ever zoomed along x.
 */
package com.ralralio.homecontroller.view.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.ralralio.homecontroller.view.charting.components.Legend;
import com.ralralio.homecontroller.view.charting.components.XAxis;
import com.ralralio.homecontroller.view.charting.components.YAxis;
import com.ralralio.homecontroller.view.charting.data.ChartData;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.highlight.ChartHighlighter;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.interfaces.datasets.IDataSet;
import com.ralralio.homecontroller.view.charting.listener.ChartTouchListener.ChartGesture;
import com.ralralio.homecontroller.view.charting.utils.Transformer;
import com.ralralio.homecontroller.view.charting.utils.Utils;

import java.util.List;

/**
 * A chart on an x axis and two y axes: draws the axes, grid, legend and marker around the data
 * its renderer draws, and handles touch: a tap selects the closest entry (a second tap on it
 * clears the selection), a drag scrolls a zoomed chart or, when it cannot scroll, moves the
 * selection, two fingers zoom x, a double tap zooms in.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    /**
     * Modes of the current gesture: ACTION_DOWN resets to none, a second finger can start zoom,
     * and the first move past the touch slop picks drag or highlight.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_ZOOM = 2;
    private static final int TOUCH_HIGHLIGHT = 3;

    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mTransformer;
    private boolean mDragEnabled;
    private boolean mScaleXEnabled;
    private boolean mDoubleTapToZoomEnabled;
    private boolean mHighlightPerDragEnabled;
    private boolean mDrawGridBackground;
    private Paint mLinePaint;
    private Paint mTextPaint;
    private GestureDetector mGestureDetector;
    private int mTouchMode;
    /**
     * The gesture reported to the listener at the end; reset at each ACTION_DOWN, then set by
     * whatever the gesture turns into.
     */
    private ChartGesture mLastGesture;
    /**
     * Where the finger went down, compared against the touch slop to tell a drag from a tap.
     */
    private float mTouchStartX;
    /**
     * Last x used by a drag, so each move scrolls only by the distance since the previous one.
     */
    private float mLastTouchX;
    /**
     * Finger spread at the last zoom step; each move zooms by the ratio of the new spread to this
     * one.
     */
    private float mSavedXDist;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init() {
        // Creates the axes, transformer and highlighter, and turns on drag, x zoom, double-tap
        // zoom and drag selection by default.
        super.init();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mTransformer = new Transformer(mViewPortHandler);
        mHighlighter = new ChartHighlighter(this);
        mDragEnabled = true;
        mScaleXEnabled = true;
        mDoubleTapToZoomEnabled = true;
        mHighlightPerDragEnabled = true;
        mDrawGridBackground = false;
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The detector hands taps, double taps, long presses and flings to GestureListener;
        // onTouchEvent feeds it every event.
        mGestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer() {
        return mTransformer;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Lets the user zoom x by two fingers and by double tap (y is not zoomed).
     */
    public void setScaleEnabled(boolean enabled) {
        // Sets the same flag as setScaleXEnabled.
        mScaleXEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    /**
     * The charts here never zoom y, so there is nothing to switch.
     */
    public void setScaleYEnabled(boolean enabled) {
    }

    /**
     * With y never zoomed, pinching zooms x as any two-finger zoom does (see setScaleXEnabled),
     * so there is nothing to switch.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    /**
     * Whether a drag over a chart that cannot scroll moves the selection with the finger.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    /**
     * Fills the content rectangle in light grey behind the data.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * Multiplies the x zoom by scaleX, keeping the value at pixel x in place.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // scaleY and y have no effect.
        mViewPortHandler.zoom(scaleX, x);
        invalidate();
    }

    /**
     * Zooms out to show all data.
     */
    public void fitScreen() {
        mViewPortHandler.fitScreen();
        invalidate();
    }

    /**
     * Scrolls a zoomed chart so that the x value is at the left edge, or as far as it goes.
     */
    public void moveViewToX(float xValue) {
        // Without data there is no axis range to map the value onto.
        if (mData == null) {
            return;
        }
        // Ranges are recomputed first so the share is taken on the current axis. Example: axis
        // 0..10 and x value 4 scroll to share 0.4.
        calcMinMax();
        mViewPortHandler.moveTo((xValue - mXAxis.getAxisMinimum()) / mXAxis.getAxisRange());
        invalidate();
    }

    /**
     * Sets the axis ranges from the data.
     */
    protected void calcMinMax() {
        mData.calcMinMax();
        // The base ranges are the plain data bounds; BarChart widens them for bar width and zero.
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        // Ranges and offsets are rebuilt on every draw, so data or label changes show on the next
        // invalidate.
        calcMinMax();
        calculateOffsets();
        // The transformer uses the left axis range only; the right axis is placed separately
        // through axisYToPixel.
        mTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), mXAxis.getAxisRange(),
                mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisRange());
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mTextPaint.setColor(Color.rgb(240, 240, 240));
            // The background uses the text paint as a plain fill; its colour is set again before
            // any text is drawn.
            canvas.drawRect(content, mTextPaint);
        }
        drawGridLines(canvas);
        int save = canvas.save();
        // Data and highlights are clipped to the content rectangle so a zoomed or scrolled chart
        // does not paint over the axes; values, labels and markers come after the restore, outside
        // the clip.
        canvas.clipRect(content);
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(save);
        mRenderer.drawValues(canvas);
        drawAxisLines(canvas);
        drawXLabels(canvas);
        drawYLabels(canvas, mAxisLeft);
        drawYLabels(canvas, mAxisRight);
        drawLegend(canvas);
        drawMarkers(canvas);
    }

    private void calculateOffsets() {
        float left = mExtraLeftOffset;
        float top = mExtraTopOffset;
        float right = mExtraRightOffset;
        float bottom = mExtraBottomOffset;
        if (mAxisLeft.needsOffset()) {
            // An axis reserves its widest label plus its gap only when needsOffset is true.
            left += maxLabelWidth(mAxisLeft) + mAxisLeft.getXOffset();
        }
        if (mAxisRight.needsOffset()) {
            right += maxLabelWidth(mAxisRight) + mAxisRight.getXOffset();
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float height = mXAxis.getTextSize() + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += height;
            } else {
                top += height;
            }
        }
        // When there are labelled sets, the legend takes a band in the bottom margin below the x
        // labels.
        if (!legendEntries().isEmpty()) {
            bottom += legendHeight();
        }
        float min = Utils.convertDpToPixel(10f);
        // Each side gets another 10 dp on top of its label space.
        mViewPortHandler.restrainViewPort(left + min, top + min, right + min, bottom + min);
    }

    private float maxLabelWidth(YAxis axis) {
        mTextPaint.setTextSize(axis.getTextSize());
        float max = 0f;
        // Measures the labels the axis would draw between its current bounds, at its text size.
        for (float v : axis.computeLabelValues(axis.getAxisMinimum(), axis.getAxisMaximum())) {
            max = Math.max(max, mTextPaint.measureText(axis.getFormattedLabel(v)));
        }
        return max;
    }

    private float axisYToPixel(YAxis axis, float value) {
        RectF c = mViewPortHandler.getContentRect();
        // A zero range is treated as 1. Example: axis 0..50 on content from 100 to 300 px puts 25
        // at 300 - 0.5 * 200 = 200.
        float range = axis.getAxisRange() == 0 ? 1f : axis.getAxisRange();
        return c.bottom - (value - axis.getAxisMinimum()) / range * c.height();
    }

    /**
     * The x values that get a label and grid line in the visible part of the axis.
     */
    private float[] visibleXLabelValues() {
        RectF c = mViewPortHandler.getContentRect();
        // Only x values inside both the axis and the scrolled view get labels and grid lines, so a
        // zoomed chart computes none for the parts off screen.
        float from = Math.max(mXAxis.getAxisMinimum(), mTransformer.pixelToX(c.left));
        float to = Math.min(mXAxis.getAxisMaximum(), mTransformer.pixelToX(c.right));
        return mXAxis.computeLabelValues(from, to);
    }

    private void drawGridLines(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            setLinePaint(mXAxis.getGridColor(), mXAxis.getGridDashPathEffect());
            for (float v : visibleXLabelValues()) {
                float x = mTransformer.xToPixel(v);
                // Half a pixel of slack keeps lines that fall exactly on an edge from being
                // dropped by rounding.
                if (x >= c.left - 0.5f && x <= c.right + 0.5f) {
                    canvas.drawLine(x, c.top, x, c.bottom, mLinePaint);
                }
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            if (axis.isDrawGridLinesEnabled()) {
                setLinePaint(axis.getGridColor(), axis.getGridDashPathEffect());
                for (float v : axis.computeLabelValues(axis.getAxisMinimum(), axis.getAxisMaximum())) {
                    float y = axisYToPixel(axis, v);
                    canvas.drawLine(c.left, y, c.right, y, mLinePaint);
                }
            }
            // The zero line is drawn only when 0 lies within the axis, solid and in the axis line
            // colour.
            if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() <= 0 && axis.getAxisMaximum() >= 0) {
                setLinePaint(axis.getAxisLineColor(), null);
                float y = axisYToPixel(axis, 0f);
                canvas.drawLine(c.left, y, c.right, y, mLinePaint);
            }
        }
    }

    private void drawAxisLines(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            setLinePaint(mXAxis.getAxisLineColor(), mXAxis.getAxisLineDashPathEffect());
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? c.bottom : c.top;
            canvas.drawLine(c.left, y, c.right, y, mLinePaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            setLinePaint(mAxisLeft.getAxisLineColor(), mAxisLeft.getAxisLineDashPathEffect());
            canvas.drawLine(c.left, c.top, c.left, c.bottom, mLinePaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            setLinePaint(mAxisRight.getAxisLineColor(), mAxisRight.getAxisLineDashPathEffect());
            canvas.drawLine(c.right, c.top, c.right, c.bottom, mLinePaint);
        }
    }

    private void setLinePaint(int color, android.graphics.PathEffect effect) {
        mLinePaint.setColor(color);
        // The width is reset to 1 dp each time because the legend can change it.
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mLinePaint.setPathEffect(effect);
    }

    private void drawXLabels(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        RectF c = mViewPortHandler.getContentRect();
        mTextPaint.setTextSize(mXAxis.getTextSize());
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? c.bottom + mXAxis.getYOffset() + mXAxis.getTextSize()
                : c.top - mXAxis.getYOffset();
        float[] values = visibleXLabelValues();
        // With centred labels each label moves half an interval to sit between grid lines, while
        // its text still shows the unshifted value.
        float shift = mXAxis.isCenterAxisLabelsEnabled() ? mXAxis.getInterval() / 2f : 0f;
        for (float v : values) {
            float x = mTransformer.xToPixel(v + shift);
            if (x < c.left - 0.5f || x > c.right + 0.5f) {
                continue;
            }
            String label = mXAxis.getFormattedLabel(v);
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = mTextPaint.measureText(label) / 2f;
                // Keeps a label's whole text inside the view width instead of cutting it at either
                // edge.
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            canvas.drawText(label, x, baseline, mTextPaint);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis) {
        // An axis that reserved no margin draws no labels.
        if (!axis.needsOffset()) {
            return;
        }
        RectF c = mViewPortHandler.getContentRect();
        mTextPaint.setTextSize(axis.getTextSize());
        mTextPaint.setColor(axis.getTextColor());
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        // Left labels are right-aligned against the content's left side and right labels
        // left-aligned against its right side, each at the axis's x offset.
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? c.left - axis.getXOffset() : c.right + axis.getXOffset();
        float[] values = axis.computeLabelValues(axis.getAxisMinimum(), axis.getAxisMaximum());
        // The top label is dropped unless the axis asks for it.
        int count = axis.isDrawTopYLabelEntryEnabled() ? values.length : values.length - 1;
        for (int i = 0; i < count; i++) {
            canvas.drawText(axis.getFormattedLabel(values[i]), x,
                    axisYToPixel(axis, values[i]) + Utils.calcTextCenterOffset(mTextPaint), mTextPaint);
        }
    }

    private List<IDataSet<? extends Entry>> legendEntries() {
        List<IDataSet<? extends Entry>> sets = new java.util.ArrayList<>();
        if (mLegend.isEnabled() && mData != null) {
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                // Sets without a label are left out of the legend.
                if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                    sets.add(set);
                }
            }
        }
        return sets;
    }

    private float legendHeight() {
        return mLegend.getTextSize() + 2 * mLegend.getYOffset();
    }

    private void drawLegend(Canvas canvas) {
        List<IDataSet<? extends Entry>> sets = legendEntries();
        if (sets.isEmpty()) {
            return;
        }
        // Centred in the legend band, above the 10 dp and the extra bottom margin that
        // calculateOffsets added.
        float centerY = getHeight() - mExtraBottomOffset - Utils.convertDpToPixel(10f) - legendHeight() / 2f;
        float x = mViewPortHandler.getContentRect().left;
        mTextPaint.setTextSize(mLegend.getTextSize());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (IDataSet<? extends Entry> set : sets) {
            // A form size of NaN falls back to 0.8 of the legend text size.
            float size = Float.isNaN(set.getFormSize()) ? mLegend.getTextSize() * 0.8f : set.getFormSize();
            mTextPaint.setColor(set.getColor());
            if (mLegend.getForm() == Legend.LegendForm.SQUARE) {
                canvas.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, mTextPaint);
            } else if (mLegend.getForm() == Legend.LegendForm.LINE) {
                setLinePaint(set.getColor(), null);
                if (!Float.isNaN(set.getFormLineWidth())) {
                    mLinePaint.setStrokeWidth(set.getFormLineWidth());
                }
                canvas.drawLine(x, centerY, x + size, centerY, mLinePaint);
            }
            if (mLegend.getForm() != Legend.LegendForm.NONE) {
                // No space is left for the form when the legend draws none.
                x += size + mLegend.getXOffset();
            }
            mTextPaint.setColor(mLegend.getTextColor());
            canvas.drawText(set.getLabel(), x, centerY + Utils.calcTextCenterOffset(mTextPaint), mTextPaint);
            // The next entry starts after this label plus two x offsets.
            x += mTextPaint.measureText(set.getLabel()) + 2 * mLegend.getXOffset();
        }
    }

    private void drawMarkers(Canvas canvas) {
        // Needs both a marker and a current selection.
        if (mMarker == null || !valuesToHighlight()) {
            return;
        }
        RectF c = mViewPortHandler.getContentRect();
        for (Highlight h : mIndicesToHighlight) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(h);
            if (set == null || e == null
                    || set.getEntryIndex(e) > Math.ceil((set.getEntryCount() - 1) * mAnimator.getPhaseX())) {
                continue;
            }
            float x = mTransformer.xToPixel(e.getX());
            // y follows the y animation, so the marker rises with the data.
            float y = mTransformer.yToPixel(e.getY() * mAnimator.getPhaseY());
            if (x < c.left - 0.5f || x > c.right + 0.5f) {
                continue;
            }
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Reset before the detector sees the event, so any gesture it reports during this
            // touch overrides it.
            mLastGesture = ChartGesture.NONE;
        }
        mGestureDetector.onTouchEvent(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode = TOUCH_NONE;
                mTouchStartX = x;
                mLastTouchX = x;
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, mLastGesture);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2 && mScaleXEnabled) {
                    // Only the horizontal spread counts, since only x is zoomed; a spread of 10 px
                    // or less does not start a zoom.
                    mSavedXDist = Math.abs(event.getX(0) - event.getX(1));
                    if (mSavedXDist > 10f) {
                        mTouchMode = TOUCH_ZOOM;
                        mLastGesture = ChartGesture.X_ZOOM;
                        disallowParentIntercept(true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move past the touch slop decides the mode: drag when the chart can
                // scroll, otherwise the selection follows the finger when that is enabled.
                if (mTouchMode == TOUCH_NONE && Math.abs(x - mTouchStartX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (mDragEnabled && mViewPortHandler.canScrollX()) {
                        mTouchMode = TOUCH_DRAG;
                        mLastGesture = ChartGesture.DRAG;
                        // Resets the drag base so the slop distance itself is not scrolled.
                        mLastTouchX = x;
                        disallowParentIntercept(true);
                    } else if (mHighlightPerDragEnabled) {
                        mTouchMode = TOUCH_HIGHLIGHT;
                        mLastGesture = ChartGesture.DRAG;
                    }
                }
                if (mTouchMode == TOUCH_DRAG) {
                    float dx = x - mLastTouchX;
                    mLastTouchX = x;
                    // Moves by the distance since the last event, not since the start.
                    mViewPortHandler.translate(dx);
                    if (mGestureListener != null) {
                        mGestureListener.onChartTranslate(event, dx, 0f);
                    }
                    invalidate();
                } else if (mTouchMode == TOUCH_ZOOM && event.getPointerCount() >= 2) {
                    float dist = Math.abs(event.getX(0) - event.getX(1));
                    if (dist > 0f) {
                        // Example: a spread growing from 100 to 120 px multiplies the zoom by 1.2
                        // around the midpoint of the fingers.
                        float factor = dist / mSavedXDist;
                        mSavedXDist = dist;
                        mViewPortHandler.zoom(factor, (event.getX(0) + event.getX(1)) / 2f);
                        if (mGestureListener != null) {
                            mGestureListener.onChartScale(event, factor, 1f);
                        }
                        invalidate();
                    }
                } else if (mTouchMode == TOUCH_HIGHLIGHT) {
                    Highlight h = mHighlighter.getHighlight(x, event.getY());
                    // Selects only when the entry under the finger changes, so the same selection
                    // is not reported again during a drag.
                    if (h != null && (!valuesToHighlight() || !h.equalTo(mIndicesToHighlight[0]))) {
                        highlightValue(h, true);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mTouchMode == TOUCH_ZOOM) {
                    // Lifting a finger ends the zoom; the next move can then turn into a drag or
                    // selection.
                    mTouchMode = TOUCH_NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = TOUCH_NONE;
                // Gives the parent back its right to intercept, which a zoom or drag had taken.
                disallowParentIntercept(false);
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mLastGesture);
                }
                break;
            default:
                break;
        }
        // Every event is consumed while the chart is touchable and has data.
        return true;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Receives the gestures the detector recognises; taps select and double taps zoom, while long
     * presses and flings are only reported and do not scroll.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mLastGesture = ChartGesture.SINGLE_TAP;
            if (mGestureListener != null) {
                mGestureListener.onChartSingleTapped(e);
            }
            Highlight h = mHighlighter.getHighlight(e.getX(), e.getY());
            // A tap on the entry already selected clears the selection.
            if (h != null && valuesToHighlight() && h.equalTo(mIndicesToHighlight[0])) {
                h = null;
            }
            highlightValue(h, true);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mLastGesture = ChartGesture.DOUBLE_TAP;
            if (mGestureListener != null) {
                mGestureListener.onChartDoubleTapped(e);
            }
            if (mDoubleTapToZoomEnabled && mScaleXEnabled) {
                // Each double tap zooms x by 1.4 around the tap.
                mViewPortHandler.zoom(1.4f, e.getX());
                invalidate();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mLastGesture = ChartGesture.LONG_PRESS;
            if (mGestureListener != null) {
                mGestureListener.onChartLongPressed(e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mLastGesture = ChartGesture.FLING;
            if (mGestureListener != null) {
                mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }
    }
}
