/*
 * Draws a grey track arc and a blue progress arc on one shared oval, with the thumb at the end of
 * the progress arc, and maps touches back to progress by their angle round the centre. A drag
 * calls onStartTrackingTouch on down, sets the progress with fromUser true on down and on each
 * move, and calls onStopTrackingTouch on up or cancel. The listener hears of a progress change
 * only when the clamped value differs from the current one.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A seek bar bent into a 270° arc, open at the bottom, for a value 0..100. Dragging the thumb
 * round the arc sets the progress and tells the listener (start, each change, stop); setProgress
 * tells it the change as not from the user. Disabled, it ignores touches.
 */
public class ArcSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(ArcSeekBar seekBar, int progress, boolean isFromUser);

        void onStartTrackingTouch(ArcSeekBar seekBar);

        void onStopTrackingTouch(ArcSeekBar seekBar);
    }

    /**
     * Canvas angles run clockwise from 3 o'clock, so 135° is lower left and the 270° sweep ends at
     * 45°, lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;
    private static final int MAX = 100;

    private int progress;
    private Drawable thumb;
    private OnProgressChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#E6E6E6"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#0D99FF"));
        thumbPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * The value is clamped to 0..100 first, e.g. 130 becomes 100; an unchanged value returns with
     * no redraw or callback, so moves that stay on one step report nothing.
     */
    private void setProgress(int value, boolean fromUser) {
        int clamped = Math.max(0, Math.min(value, MAX));
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    public void setThumbImage(int resId) {
        thumb = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    private float radius() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // 85% of half the smaller padded side, leaving room for the stroke and thumb, which
        // straddle the arc.
        return Math.min(w, h) / 2 * 0.85f;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float cx = centerX();
        float cy = centerY();
        // The stroke is 12% of the radius and the thumb radius 1.2 times the stroke, so both scale
        // with the view.
        float stroke = r * 0.12f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // A disabled bar dims only its progress arc.
        progressPaint.setAlpha(isEnabled() ? 255 : 110);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, START_ANGLE, SWEEP, false, trackPaint);
        // e.g. progress 40 gives a 108° sweep, so the thumb sits at 243°.
        float sweep = SWEEP * progress / MAX;
        canvas.drawArc(oval, START_ANGLE, sweep, false, progressPaint);

        double angle = Math.toRadians(START_ANGLE + sweep);
        float tx = cx + (float) (r * Math.cos(angle));
        float ty = cy + (float) (r * Math.sin(angle));
        float thumbRadius = stroke * 1.2f;
        if (thumb != null) {
            int half = (int) thumbRadius;
            // A square of side twice the thumb radius, centred on the thumb's point on the arc.
            thumb.setBounds((int) tx - half, (int) ty - half, (int) tx + half, (int) ty + half);
            thumb.draw(canvas);
        } else {
            canvas.drawCircle(tx, ty, thumbRadius, thumbPaint);
        }
    }

    /** The progress at a touch point, from its angle round the centre; the gap keeps the nearer end. */
    private int progressAt(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
        // atan2 gives −180..180°, so adding 720 keeps the remainder in 0..360; e.g. a touch
        // straight above the centre gives −90°, then (−90 − 135 + 720) % 360 = 135, which is
        // progress 50.
        double fromStart = (degrees - START_ANGLE + 720) % 360;
        if (fromStart > SWEEP) {
            // The gap is 90°, so a touch up to 45° past the end snaps to 100 and any further one
            // to 0; e.g. 80° gives 305, 35 past the end, so 100.
            fromStart = fromStart - SWEEP < (360 - SWEEP) / 2 ? SWEEP : 0;
        }
        return (int) Math.round(fromStart / SWEEP * MAX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go on to the views below.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once it starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // The down itself moves the thumb to the touch point.
                setProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }
}
