package com.ralralio.homecontroller.view.charting.utils;

import android.graphics.RectF;

/**
 * The chart's size, the content rectangle the data is drawn in, and the horizontal zoom and
 * scroll. Only the x axis zooms: no caller zooms y. The scroll is kept in content widths, so
 * zoom and scroll set before the chart is laid out stay valid after it.
 */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();
    private float mChartWidth;
    private float mChartHeight;
    private float mScaleX = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;
    /**
     * Offset of the data's start from the content's left edge, in content widths: 0 shows the
     * start of the data, -(scaleX - 1) shows its end.
     */
    private float mTransX = 0f;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, mChartWidth - offsetRight),
                Math.max(offsetTop, mChartHeight - offsetBottom));
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getTransX() {
        return mTransX;
    }

    public void setMaximumScaleX(float maxScaleX) {
        mMaxScaleX = Math.max(1f, maxScaleX);
        limit();
    }

    /**
     * Sets the x zoom (1 shows all data), within 1 and the maximum. y is not zoomed.
     */
    public void setZoom(float scaleX, float scaleY) {
        mScaleX = scaleX;
        limit();
    }

    /**
     * Multiplies the x zoom by the factor, keeping the value under the pixel x in place. Before
     * the chart is laid out the pivot is the content's left edge.
     */
    public void zoom(float factor, float pivotX) {
        float width = mContentRect.width();
        float pivot = width > 0 ? (pivotX - mContentRect.left) / width : 0f;
        float old = mScaleX;
        mScaleX = old * factor;
        limit();
        mTransX = pivot - (pivot - mTransX) * (mScaleX / old);
        limit();
    }

    /**
     * Scrolls by the given pixels, within the data.
     */
    public void translate(float dx) {
        if (mContentRect.width() > 0) {
            mTransX += dx / mContentRect.width();
            limit();
        }
    }

    /**
     * Scrolls so that the given fraction of the data range is at the content's left edge.
     */
    public void moveTo(float fraction) {
        mTransX = -fraction * mScaleX;
        limit();
    }

    public void fitScreen() {
        mScaleX = 1f;
        mTransX = 0f;
    }

    public boolean canScrollX() {
        return mScaleX > 1f;
    }

    private void limit() {
        mScaleX = Math.min(Math.max(mScaleX, 1f), mMaxScaleX);
        mTransX = Math.min(0f, Math.max(mTransX, 1f - mScaleX));
    }
}
