package com.ralralio.homecontroller.view.charting.utils;

/**
 * A point in pixels: marker offsets and value-to-pixel results.
 */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
