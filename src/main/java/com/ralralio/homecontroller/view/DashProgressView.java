package com.ralralio.homecontroller.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A dial of dashes round a 270° arc from bottom left to bottom right: the dashes up to the
 * percentage are lit, and the value is written in the middle. With beginContinue(true) a new
 * percentage is reached by an animation that uses the set interpolator.
 */
public class DashProgressView extends View {

    private static final int DASHES = 50;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    private float percent;
    private int value;
    private boolean continuous;
    private Interpolator interpolator;
    private ValueAnimator animator;
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Whether a new percentage is animated (true) or shown at once. */
    public void beginContinue(boolean continuous) {
        this.continuous = continuous;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * percent: the lit share of the dial, 0..100 (kept within); value: the number in the middle.
     */
    public void setmValue(int percent, int value) {
        this.value = value;
        float target = Math.max(0, Math.min(percent, 100));
        if (animator != null) {
            animator.cancel();
        }
        if (continuous) {
            animator = ValueAnimator.ofFloat(this.percent, target);
            animator.setDuration(800);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.addUpdateListener(a -> {
                this.percent = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            this.percent = target;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        float outer = size / 2 * 0.95f;
        float inner = outer * 0.84f;
        dashPaint.setStrokeWidth(size * 0.015f);
        int lit = Math.round(percent / 100f * DASHES);
        for (int i = 0; i <= DASHES; i++) {
            double angle = Math.toRadians(START_ANGLE + SWEEP * i / DASHES);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            dashPaint.setColor(i <= lit && lit > 0 ? Color.WHITE : Color.argb(90, 255, 255, 255));
            canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, dashPaint);
        }
        textPaint.setTextSize(size * 0.25f);
        canvas.drawText(String.valueOf(value), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
