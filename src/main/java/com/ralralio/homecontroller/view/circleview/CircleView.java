/*
 * Draws a progress ring: a full track circle, then an arc over it whose sweep is the share of
 * `progress` in `max`. The two setters only store state and call `invalidate`. `onDraw` works out
 * the geometry again from the current size and padding on every frame, so the order of calls does
 * not matter.
 */
package com.ralralio.homecontroller.view.circleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.ralralio.homecontroller.R;

/**
 * A ring that fills clockwise from the top with the progress, out of cv_max (100 unless the
 * layout says otherwise). The filled part is a blue-to-green gradient, or one colour once
 * setProgressMutColor(false, colour) is called.
 */
public class CircleView extends View {

    private final float max;
    private float progress;
    private boolean mutColor = true;
    private int progressColor = Color.parseColor("#0D99FF");
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Matrix gradientMatrix = new Matrix();

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        max = a.getFloat(R.styleable.CircleView_cv_max, 100f);
        a.recycle();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#E6E6E6"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgressValue(float progress) {
        // Kept within 0..max, so with the default max of 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(progress, max));
        invalidate();
    }

    /** mut true: the gradient; false: the given colour alone. */
    public void setProgressMutColor(boolean mut, int color) {
        this.mutColor = mut;
        // The colour is stored even when `mut` is true, but `onDraw` uses it only when `mutColor`
        // is false.
        this.progressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        // The stroke is 8% of the smaller content side: a 200x300 content area gives size 200 and
        // stroke 16.
        float stroke = size * 0.08f;
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        // The radius leaves half a stroke on each side so the ring fits the content area:
        // (200-16)/2 = 92, and the stroke reaches 8 further out, to 100.
        float r = (size - stroke) / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // The track is drawn first so the progress arc lies on top of it.
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (mutColor) {
            // A new gradient is built on each draw because its centre depends on the current size.
            SweepGradient gradient = new SweepGradient(cx, cy,
                    new int[]{Color.parseColor("#0D99FF"), Color.parseColor("#3BD27B")}, null);
            // the gradient starts at the top, where the progress starts
            gradientMatrix.setRotate(-90, cx, cy);
            gradient.setLocalMatrix(gradientMatrix);
            progressPaint.setShader(gradient);
        } else {
            // The shader is cleared because a paint's shader takes precedence over its colour.
            progressPaint.setShader(null);
            progressPaint.setColor(progressColor);
        }
        // The arc starts at -90 degrees, the top, and sweeps clockwise: progress 25 of 100 gives
        // 360*25/100 = 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360 * progress / max, false, progressPaint);
    }
}
