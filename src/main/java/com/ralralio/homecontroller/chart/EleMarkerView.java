/*
 * Chart marker that shows the selected entry's attached data as one text line and its Y value as a
 * second line, placed centered above the touched point.
 */
package com.ralralio.homecontroller.chart;

import android.content.Context;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.charting.components.MarkerView;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.utils.MPPointF;

import java.util.Locale;

public class EleMarkerView extends MarkerView {
    private final TextView tv_date, tv_consume;
    private MPPointF mpPointF = null;

    public EleMarkerView(Context context) {
        super(context, R.layout.layout_marker_ele);
        this.tv_date = findViewById(R.id.tv_date);
        this.tv_consume = findViewById(R.id.tv_consume);
    }

    @Override
    public MPPointF getOffset() {
        // The offset is built once from the measured size and then reused, so the marker sits
        // horizontally centered and wholly above the point; a 120x60 view gives (-60, -60).
        if (mpPointF == null) {
            mpPointF = new MPPointF(-(getWidth() / 2.0f), -getHeight());
        }
        return mpPointF;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tv_date.setText(e.getData().toString());
        // Y is printed with one decimal, so 12.34 shows as 12.3, and Locale.CHINA fixes the
        // decimal separator.
        tv_consume.setText(String.format(Locale.CHINA,"当前电量(度)：%.1f", e.getY()));
        super.refreshContent(e, highlight);
    }
}
