/*
 * Maps x through the axis range, the viewport's scale and its scroll, which is held in content
 * widths, and maps y through its range only, so only x zooms. pixelToX and pixelToY invert the two
 * mappings. prepareMatrixValuePx sets the ranges, and a zero range becomes 1 so an axis with a
 * single value still divides safely.
 */
package com.ralralio.homecontroller.view.charting.utils;

import android.graphics.RectF;

/**
 * Maps chart values to pixels and back, through the axis ranges and the viewport's zoom and
 * scroll.
 */
public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xMin, float xRange, float yMin, float yRange) {
        mXMin = xMin;
        mXRange = xRange == 0 ? 1f : xRange;
        mYMin = yMin;
        mYRange = yRange == 0 ? 1f : yRange;
    }

    public float xToPixel(float x) {
        RectF c = mViewPortHandler.getContentRect();
        // With xMin 0, range 10, scale 2, transX -0.5 and content from 0 with a width of 300, x =
        // 5 maps to (-0.5 + 0.5 * 2) * 300 = 150.
        return c.left + (mViewPortHandler.getTransX() + (x - mXMin) / mXRange * mViewPortHandler.getScaleX()) * c.width();
    }

    public float yToPixel(float y) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (y - mYMin) / mYRange * c.height();
    }

    public float pixelToX(float px) {
        RectF c = mViewPortHandler.getContentRect();
        // A content of zero width, as before layout, is treated as 1 px wide so that the division
        // stays finite.
        float width = c.width() == 0 ? 1f : c.width();
        return mXMin + ((px - c.left) / width - mViewPortHandler.getTransX()) / mViewPortHandler.getScaleX() * mXRange;
    }

    public float pixelToY(float py) {
        RectF c = mViewPortHandler.getContentRect();
        float height = c.height() == 0 ? 1f : c.height();
        return mYMin + (c.bottom - py) / height * mYRange;
    }
}
