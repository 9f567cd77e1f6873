/*
 * Marker that shows the highlighted entry's y value with the 0.00 pattern, with getOffset shifting
 * it so its bottom centre sits on the point.
 */
package com.ralralio.homecontroller.view.charting;

import android.content.Context;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.charting.components.MarkerView;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.utils.MPPointF;

import java.text.DecimalFormat;

/**
 * Marker that shows the selected value with two decimals in the layout's tvContent, centred
 * above the point.
 */
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;
    private final DecimalFormat format = new DecimalFormat("0.00");

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Example: a y of 3.14159 shows as 3.14, and 2 shows as 2.00.
        tvContent.setText(format.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves left by half the width and up by the full height, putting the marker's bottom
        // centre on the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
