/*
 * Draws a chevron of two strokes whose tip height follows a tilt from −1 to 1, and turns it over
 * 150 ms when setState asks for animation. Any state other than LESS points the arrow down. Unless
 * the parent fixes the size, the view measures 24 dp square.
 */
package com.ralralio.homecontroller.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arrow that shows whether a section is open: state 0 points down, LESS (1) points up.
 * setState turns it, with a short animation when asked.
 */
public class ExpandIconView extends View {

    public static final int LESS = 1;

    /** -1 points down (state 0), 1 points up (LESS); values between are the arrow turning. */
    private float tilt = -1f;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#999999"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setState(int state, boolean animate) {
        float target = state == LESS ? 1f : -1f;
        // A running turn is cancelled so two animators never write tilt at once; the new one
        // starts from the current tilt, so a reversal mid-turn carries on from there.
        if (animator != null) {
            animator.cancel();
        }
        if (animate) {
            animator = ValueAnimator.ofFloat(tilt, target);
            animator.setDuration(150);
            animator.addUpdateListener(a -> {
                tilt = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            tilt = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 24 dp in pixels; resolveSize keeps an exact size from the parent and caps it by an
        // at-most one.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        float halfWidth = size * 0.35f;
        // With tilt −1 the arm ends sit above the centre and the tip below it, pointing down; at 0
        // the arrow is a flat line, halfway through a turn.
        float rise = size * 0.18f * tilt;
        paint.setStrokeWidth(size * 0.1f);
        path.reset();
        path.moveTo(cx - halfWidth, cy + rise);
        path.lineTo(cx, cy - rise);
        path.lineTo(cx + halfWidth, cy + rise);
        canvas.drawPath(path, paint);
    }
}
