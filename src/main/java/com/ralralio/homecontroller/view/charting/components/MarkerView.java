package com.ralralio.homecontroller.view.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralralio.homecontroller.view.charting.charts.Chart;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

/**
 * A view drawn by the chart at the selected value. Subclasses fill their layout in
 * refreshContent and place it with getOffset.
 */
public class MarkerView extends RelativeLayout {
    private WeakReference<Chart> mWeakChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    public void setChartView(Chart chart) {
        mWeakChart = new WeakReference<>(chart);
    }

    public Chart getChartView() {
        return mWeakChart == null ? null : mWeakChart.get();
    }

    /**
     * Where the marker's top-left corner goes relative to the value's point; (0, 0) by default.
     */
    public MPPointF getOffset() {
        return new MPPointF();
    }

    /**
     * The offset, moved so that the marker stays inside the chart.
     */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        float x = offset.x;
        float y = offset.y;
        Chart chart = getChartView();
        if (posX + x < 0) {
            x = -posX;
        } else if (chart != null && posX + getWidth() + x > chart.getWidth()) {
            x = chart.getWidth() - posX - getWidth();
        }
        if (posY + y < 0) {
            y = -posY;
        } else if (chart != null && posY + getHeight() + y > chart.getHeight()) {
            y = chart.getHeight() - posY - getHeight();
        }
        return new MPPointF(x, y);
    }

    /**
     * Called with the selected entry before each draw; measures the marker again.
     */
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    /**
     * Draws the marker for the value at the pixel position, moved by getOffsetForDrawingAtPoint.
     */
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    private void measureAndLayout() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
