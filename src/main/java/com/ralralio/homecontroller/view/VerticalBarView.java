/*
 * Draws a vertical bar whose filled height is progress percent of the view height, measured up
 * from the bottom. The fill is a vertical gradient from startColor at the top of the fill to
 * endColor at the bottom, with round ends. Colours and the starting progress come from
 * VerticalSeekBar attributes. Each setter stores its value and invalidates, and onDraw works out
 * all geometry again from the measured size on every draw.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ralralio.homecontroller.R;

public class VerticalBarView extends View {
    private static final String TAG = VerticalBarView.class.getSimpleName();
    private int startColor = Color.TRANSPARENT;
    private int endColor = Color.GRAY;
    /**
     * The gradient's colour list. Both setColor overloads write into this same array instead of
     * replacing it.
     */
    private int[] colorArray = new int[]{startColor, endColor};
    /**
     * 0 draws nothing and 100 fills the full height. The value is not clamped.
     */
    private float progress;//0 - 100
    private float maxCount = 100;
    private Paint paint;
    private LinearGradient linearGradient;
    private float sLeft, sTop, sRight, sBottom, x, y;
    private float sWidth, sHeight;


    public VerticalBarView(Context context) {
        this(context, null);
    }

    public VerticalBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyleAttr, 0);

        startColor = ta.getColor(2, Color.TRANSPARENT);
        // When the attributes are absent, both colours default to transparent, replacing the GRAY
        // field default.
        endColor = ta.getColor(0, Color.TRANSPARENT);
        progress = ta.getFloat(1, 0);
        ta.recycle();
        // Copies the colours read from the attributes into colorArray before the first draw.
        setColor(startColor, endColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        float width = getMeasuredWidth();

        // The bar covers the middle 80% of the width, leaving 10% on each side.
        sLeft = width * 0.1f;
        sRight = width * 0.9f;
        sTop = 0;
        sBottom = height;
        sWidth = sRight - sLeft;
        sHeight = sBottom - sTop;
        x = width / 2f;
        // The fill's top edge. With progress 25 and height 200, y is 0.75 × 200 = 150, so the bar
        // runs from 150 to 200.
        y = (float) (1 - progress * 0.01) * sHeight;

        RectF rect = new RectF(sLeft, y, sRight, sBottom);
        // Both x coordinates are the same, so the gradient runs only vertically, from the fill's
        // top to the view's bottom. CLAMP holds the end colours beyond that range.
        linearGradient = new LinearGradient(sLeft / 2f, y, sLeft / 2, sBottom, colorArray, null, Shader.TileMode.CLAMP);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(linearGradient);

        // A corner radius of half the bar width gives fully round caps: a width of 100 gives a bar
        // 80 wide with radius 40.
        canvas.drawRoundRect(rect, sWidth / 2f, sWidth / 2f, paint);
        // Clears the shader and anti-alias flag. The next onDraw sets them again before drawing.
        paint.reset();

    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight(), width = getMeasuredWidth();
        setMeasuredDimension(width, height);
    }


    public void setColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;

        this.colorArray[0] = startColor;
        this.colorArray[1] = endColor;
        invalidate();
    }

    public void setColor(int color) {
        this.startColor = color;
        this.endColor = color;
        this.colorArray[0] = startColor;
        this.colorArray[1] = startColor;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
