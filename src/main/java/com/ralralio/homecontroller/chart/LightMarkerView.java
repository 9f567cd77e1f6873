/*
 * Marker drawn at a fixed height near the chart's bottom edge and centered on the touched x, with
 * an extra sideways nudge for grouped bars. The offset is a constant zero point, so draw alone
 * decides where the layout lands.
 */
package com.ralralio.homecontroller.chart;

import android.content.Context;
import android.graphics.Canvas;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.charting.components.MarkerView;
import com.ralralio.homecontroller.view.charting.utils.MPPointF;
import com.ralralio.homecontroller.view.charting.utils.Utils;

public class LightMarkerView extends MarkerView {
    private final float offsetBottom;
    private final boolean isGroupBar;
    private MPPointF mpPointF;

    public LightMarkerView(Context context, float offsetBottom, boolean isGroupBar) {
        super(context, R.layout.layout_marker_bottom_indicator_trigle);
        this.offsetBottom = offsetBottom;
        this.isGroupBar = isGroupBar;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        if (isGroupBar) {
            // For grouped bars, the fractional part of the highlighted x decides the direction:
            // below 0.5 shifts right by barWidth, otherwise left. A content width of 800 px gives
            // 800 / 4 * 0.125 = 25 px.
            final float barWidth = getChartView().getContentRect().width() / 4.0f * 0.125f;
            float curX = getChartView().getHighlighter().getHighlight(posX, posY).getX() % 1;
            if (curX < 0.5f) {
                posX += barWidth;
            } else {
                posX -= barWidth;
            }
        }
        super.draw(canvas, posX - getWidth() / 2.0f, getChartView().getHeight() - Utils.convertDpToPixel(offsetBottom - 4.5f));
    }

    @Override
    public MPPointF getOffset() {
        if (mpPointF == null) {
            mpPointF = new MPPointF(0, 0);
        }
        return mpPointF;
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        return getOffset();
    }
}
