package com.ralralio.homecontroller.view.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralralio.homecontroller.view.charting.animation.ChartAnimator;
import com.ralralio.homecontroller.view.charting.animation.Easing;
import com.ralralio.homecontroller.view.charting.components.Description;
import com.ralralio.homecontroller.view.charting.components.Legend;
import com.ralralio.homecontroller.view.charting.components.MarkerView;
import com.ralralio.homecontroller.view.charting.data.ChartData;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.highlight.ChartHighlighter;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.interfaces.datasets.IDataSet;
import com.ralralio.homecontroller.view.charting.listener.OnChartGestureListener;
import com.ralralio.homecontroller.view.charting.listener.OnChartValueSelectedListener;
import com.ralralio.homecontroller.view.charting.renderer.DataRenderer;
import com.ralralio.homecontroller.view.charting.utils.Utils;
import com.ralralio.homecontroller.view.charting.utils.ViewPortHandler;

/**
 * A view that draws chart data: holds the data, the selection, the marker, the listeners and
 * the settings that reset() restores. Fields set in init() have no initialisers, because init()
 * runs from this constructor, before a subclass's initialisers would run.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected DataRenderer mRenderer;
    protected ChartHighlighter mHighlighter;
    protected Legend mLegend;
    protected Description mDescription;
    protected Highlight[] mIndicesToHighlight;
    protected boolean mTouchEnabled;
    protected float mExtraLeftOffset;
    protected float mExtraTopOffset;
    protected float mExtraRightOffset;
    protected float mExtraBottomOffset;
    protected MarkerView mMarker;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets up the settings with their defaults. Subclasses add their axes and renderer.
     */
    public void init() {
        mAnimator = new ChartAnimator(animation -> postInvalidate());
        mViewPortHandler = new ViewPortHandler();
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mLegend = new Legend();
        mDescription = new Description();
        mIndicesToHighlight = null;
        mTouchEnabled = true;
        mExtraLeftOffset = 0f;
        mExtraTopOffset = 0f;
        mExtraRightOffset = 0f;
        mExtraBottomOffset = 0f;
    }

    /**
     * Drops the data and the selection and puts every setting back to its default. The marker
     * and the listeners stay.
     */
    public void reset() {
        mData = null;
        init();
        invalidate();
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /**
     * Reads the data's range again after its entries changed.
     */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.calcMinMax();
        }
        invalidate();
    }

    /**
     * Selects the entry of the data set closest to x and tells the listener. An x or data set
     * that matches no entry clears the selection without telling it.
     */
    public void highlightValue(float x, int dataSetIndex) {
        Highlight h = null;
        if (mData != null && mData.getDataSetByIndex(dataSetIndex) != null) {
            Entry e = mData.getDataSetByIndex(dataSetIndex).getEntryForXValue(x);
            if (e != null) {
                h = new Highlight(e.getX(), e.getY(), dataSetIndex);
            }
        }
        highlightValue(h, h != null);
    }

    /**
     * Selects the highlight's entry, or clears the selection for null or a highlight of no entry.
     */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = high == null || mData == null ? null : mData.getEntryForHighlight(high);
        mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, high);
            }
        }
        invalidate();
    }

    /**
     * Sets the selection without telling the listener; null clears it.
     */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public ChartHighlighter getHighlighter() {
        return mHighlighter;
    }

    /**
     * Drawn at the selected value.
     */
    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * Extra space around the content, in dp.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        setExtraLeftOffset(left);
        setExtraTopOffset(top);
        setExtraRightOffset(right);
        setExtraBottomOffset(bottom);
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = Utils.convertDpToPixel(offset);
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /**
     * The rectangle the data is drawn in, in pixels.
     */
    public RectF getContentRect() {
        return mViewPortHandler.getContentRect();
    }

    /**
     * Reveals the entries from the left over the x duration and grows the values from 0 over the
     * y duration, in milliseconds.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animateXY(durationMillisX, durationMillisY, Easing.EasingOption.Linear, Easing.EasingOption.Linear);
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        mAnimator.animateXY(durationMillisX, durationMillisY, easingX, easingY);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }
}
