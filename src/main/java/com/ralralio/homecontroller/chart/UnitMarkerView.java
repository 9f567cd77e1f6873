/*
 * Marker pinned near the chart's bottom edge and centered on the touched x. It can also draw a
 * two-tone dot at the touched point itself. The dot's paint, colors and radii exist only when
 * isDrawCircle is true, and draw checks the same flag before it uses them.
 */
package com.ralralio.homecontroller.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.charting.components.MarkerView;
import com.ralralio.homecontroller.view.charting.utils.MPPointF;
import com.ralralio.homecontroller.view.charting.utils.Utils;

import androidx.core.content.ContextCompat;

public class UnitMarkerView extends MarkerView {
    private final float offsetBottom;
    private final boolean isDrawCircle;

    private Paint paint;
    private int color_blue;
    private int color_while;
    private float out_radius, in_radius;

    private MPPointF mpPointF;

    public UnitMarkerView(Context context, float offsetBottom) {
        this(context, offsetBottom, false);
    }

    public UnitMarkerView(Context context, float offsetBottom, boolean isDrawCircle) {
        super(context, R.layout.layout_marker_bottom_indicator);
        this.offsetBottom = offsetBottom;
        this.isDrawCircle = isDrawCircle;
        // Paint and radii are created only in this branch, so draw must keep its isDrawCircle
        // check or it would use a null paint.
        if (isDrawCircle) {
            this.paint = new Paint();
            color_blue = ContextCompat.getColor(context, R.color.BLUE_37);
            color_while = Color.WHITE;
            out_radius = Utils.convertDpToPixel(3f);
            in_radius = Utils.convertDpToPixel(2f);
        }
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        if (isDrawCircle) {
            // A 3 dp blue disc is painted first and a 2 dp white disc over it, which leaves a 1 dp
            // blue ring.
            paint.setColor(color_blue);
            canvas.drawCircle(posX, posY, out_radius, paint);
            paint.setColor(color_while);
            canvas.drawCircle(posX, posY, in_radius, paint);
        }
        // The y argument ignores posY and is the chart height less offsetBottom minus 3 dp; an
        // offsetBottom of 20 puts the layout 17 dp above the bottom.
        super.draw(canvas, posX - getWidth() / 2.0f, getChartView().getHeight() - Utils.convertDpToPixel(offsetBottom - 3f));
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
