package com.ralralio.homecontroller.view.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.ralralio.homecontroller.view.charting.interfaces.datasets.ILineDataSet;
import com.ralralio.homecontroller.view.charting.utils.Utils;

import java.util.List;

/**
 * A line through its entries, with circles at the points and an optional fill below it.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    private Mode mMode = Mode.LINEAR;
    private float mLineWidth = Utils.convertDpToPixel(1f);
    private float mCircleRadius = Utils.convertDpToPixel(4f);
    private int mCircleColor = Color.rgb(72, 203, 252);
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private boolean mDrawFilled;
    private int mFillColor = Color.rgb(72, 203, 252);
    private int mFillAlpha = 85;
    private Drawable mFillDrawable;
    private boolean mDrawVerticalHighlightIndicator = true;
    private boolean mDrawHorizontalHighlightIndicator = true;
    private boolean mDrawValueCenter;
    private boolean mDrawEdge;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * In dp.
     */
    public void setLineWidth(float width) {
        mLineWidth = Utils.convertDpToPixel(width);
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    /**
     * In dp.
     */
    public void setCircleRadius(float radius) {
        mCircleRadius = Utils.convertDpToPixel(radius);
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    /**
     * A white hole of half the radius in each circle.
     */
    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    /**
     * Fills the area between the line and the bottom of the chart.
     */
    @Override
    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
        mFillDrawable = null;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    /**
     * Drawn in the fill area instead of the fill colour.
     */
    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public boolean isVerticalHighlightIndicatorEnabled() {
        return mDrawVerticalHighlightIndicator;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        mDrawVerticalHighlightIndicator = enabled;
    }

    public boolean isHorizontalHighlightIndicatorEnabled() {
        return mDrawHorizontalHighlightIndicator;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlightIndicator = enabled;
    }

    public boolean isDrawValueCenter() {
        return mDrawValueCenter;
    }

    /**
     * Draws each value's text centred on its point instead of above it.
     */
    public void setDrawValueCenter(boolean center) {
        mDrawValueCenter = center;
    }

    public boolean isDrawEdge() {
        return mDrawEdge;
    }

    /**
     * Draws each value's text on a white label edged in the line colour.
     */
    public void setDrawEdge(boolean edge) {
        mDrawEdge = edge;
    }
}
