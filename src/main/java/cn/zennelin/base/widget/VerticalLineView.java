/*
 * Draws a gray vertical dashed line, 2dp thick with 3dp dashes and 3dp gaps, down the horizontal
 * center of the view from top to bottom.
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

public class VerticalLineView extends View {
    private final Paint mPaint;

    public VerticalLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#C4C4C4"));
        mPaint.setStrokeWidth(DPUtils.dpToPx(context,2));
        // The dash effect is set once here, since this paint draws nothing else.
        mPaint.setPathEffect(new DashPathEffect(new float[]{ 
                DPUtils.dpToPx(context,3), 
                DPUtils.dpToPx(context,3)
        },0));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centered on the view's width, so the line spans the full height at that x.
        float centerX = getWidth() / 2f;
        canvas.drawLine(centerX,0,centerX,getHeight(),mPaint);
    }
}
