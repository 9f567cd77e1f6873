/*
 * Draws a horizontal dashed line through the vertical center, ending in an arrowhead of two solid
 * strokes that meet at the right edge. The dash effect is put on the shared paint only for the
 * line and then removed.
 */
package cn.zennelin.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zennelin.base.utils.DPUtils;

/**
 * 水平虚线
 */
public class HorizontalLineView extends View {

    private final Paint mPaint;
    private final DashPathEffect effect;

    private final int arrowWidth;

    public HorizontalLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


        // 实线占3dp,空白占3dp
        float[] intervals = new float[]{DPUtils.dpToPx(context,3), DPUtils.dpToPx(context,3)};
        // Stroke width is 2dp and the dash pattern starts at phase 0.
        effect = new DashPathEffect(intervals,0f);

        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#20AEE5"));
        mPaint.setStrokeWidth(DPUtils.dpToPx(context,2));

        // The arrowhead reaches this far back from the right edge.
        arrowWidth = DPUtils.dpToPx(context, 6);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 虚线
        mPaint.setPathEffect(effect);
        // Example: width 100px, height 20px and arrowWidth 18px give a dashed line at y=10 and
        // arrow strokes from (82,0) and (82,20) to (100,10).
        float centerY = getHeight() / 2f;
        canvas.drawLine(0,centerY,getWidth(),centerY,mPaint);
        // Clearing the effect keeps the arrow strokes solid.
        mPaint.setPathEffect(null);


        // 末尾箭头
        float topX = getWidth() - arrowWidth;
        // The arrow strokes span the full view height, from top edge to bottom edge.
        float topY = 0;
        float bottomX = getWidth() - arrowWidth;
        float bottomY = getHeight();

        // 顶部箭头
        canvas.drawLine(topX,topY,getWidth(),centerY,mPaint);
        // 底部箭头
        canvas.drawLine(bottomX,bottomY,getWidth(),centerY,mPaint);
    }
}
