package com.ralralio.homecontroller.view.charting.listener;

/**
 * The gestures a chart tells its {@link OnChartGestureListener} of. The touch handling itself is
 * in BarLineChartBase.
 */
public final class ChartTouchListener {

    private ChartTouchListener() {
    }

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
