/*
 * Two-thumb range picker drawn on a horizontal track. The selected values are kept as shares of
 * the range, normalizedMin never above normalizedMax, both in 0..1. toX and toNormalized convert
 * between a share and a pixel inside a margin of half the wider thumb, and valueOf turns a share
 * back into the number type of absoluteMin. A touch down picks the thumb to move, and every later
 * move and the lift call drag, which clamps the share, redraws and calls the listener with both
 * values. setSelectedMinValue and setSelectedMaxValue change the values from code without calling
 * the listener.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar over absoluteMin..absoluteMax with two thumbs that pick a range: the track
 * between them is drawn in rangeColor, the rest in trackColor, and each thumb's value is written
 * above it in textColor. Dragging a thumb (never past the other) tells the listener the range.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final T absoluteMin;
    /**
     * Both ends are kept as doubles so any Number type can be normalized with the same arithmetic.
     */
    private final double min;
    private final double max;
    private final int rangeColor;
    private final int trackColor;
    private final Bitmap minThumb;
    private final Bitmap maxThumb;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /** Selected values as shares of the range, 0..1. */
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    /**
     * The thumb the current gesture moves: true for min, false for max, and null between gestures,
     * so drag does nothing unless an ACTION_DOWN came first.
     */
    private Boolean draggingMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context, int rangeColor, int trackColor,
                        int textColor, int minThumbRes, int maxThumbRes) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.min = absoluteMin.doubleValue();
        this.max = absoluteMax.doubleValue();
        this.rangeColor = rangeColor;
        this.trackColor = trackColor;
        this.minThumb = BitmapFactory.decodeResource(getResources(), minThumbRes);
        this.maxThumb = BitmapFactory.decodeResource(getResources(), maxThumbRes);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private T getSelectedMinValue() {
        return valueOf(normalizedMin);
    }

    private T getSelectedMaxValue() {
        return valueOf(normalizedMax);
    }

    public void setSelectedMinValue(T value) {
        // Clamped to 0 below and to the max share above, so the thumbs never cross. Example: with
        // range 0..100 and max at share 0.6, setting 80 stores 0.6 and setting -10 stores 0.
        normalizedMin = Math.max(0d, Math.min(normalized(value), normalizedMax));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // Clamped to 1 above and to the min share below. Example: with range 0..100 and min at
        // 0.3, setting 20 stores 0.3 and setting 150 stores 1.
        normalizedMax = Math.min(1d, Math.max(normalized(value), normalizedMin));
        invalidate();
    }

    private double normalized(T value) {
        // A zero-width range maps every value to 0 instead of dividing by zero. Example: range
        // 10..30 and value 15 give (15-10)/20 = 0.25.
        return max == min ? 0d : (value.doubleValue() - min) / (max - min);
    }

    /** The value at a share of the range, in the number type of absoluteMin. */
    @SuppressWarnings("unchecked")
    private T valueOf(double normalized) {
        // Example: range 10..30 at share 0.25 gives 15. Integer and Long round to the nearest
        // whole value, Float narrows the double, and any other type gets a Double.
        double v = min + normalized * (max - min);
        if (absoluteMin instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(v));
        } else if (absoluteMin instanceof Long) {
            return (T) Long.valueOf(Math.round(v));
        } else if (absoluteMin instanceof Float) {
            return (T) Float.valueOf((float) v);
        }
        return (T) Double.valueOf(v);
    }

    private float thumbHalfWidth() {
        // Half the wider thumb bitmap, or 0 when neither decoded, used as the margin that keeps a
        // thumb at either end inside the view.
        return Math.max(minThumb != null ? minThumb.getWidth() : 0, maxThumb != null ? maxThumb.getWidth() : 0) / 2f;
    }

    private float toX(double normalized) {
        float padding = thumbHalfWidth() + getPaddingLeft();
        // Share 0 maps to the left margin and share 1 to the width minus the same margin. Example:
        // width 400 and margin 20 put share 0.5 at 20 + 0.5 * 360 = 200.
        return (float) (padding + normalized * (getWidth() - 2 * padding));
    }

    private double toNormalized(float x) {
        float padding = thumbHalfWidth() + getPaddingLeft();
        float width = getWidth() - 2 * padding;
        // Inverse of toX, clamped to 0..1 so a finger beyond either end pins the thumb there; a
        // view too narrow for the margins yields 0.
        return width <= 0 ? 0d : Math.max(0d, Math.min(1d, (x - padding) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thumbHeight = Math.max(minThumb != null ? minThumb.getHeight() : 0, maxThumb != null ? maxThumb.getHeight() : 0);
        // Room for the thumbs plus two text heights for the value labels above them; the width
        // asks for 200 px unless the parent sets it.
        int height = thumbHeight + (int) (textPaint.getTextSize() * 2);
        setMeasuredDimension(resolveSize(200, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textHeight = textPaint.getTextSize() * 1.6f;
        // The track's centre sits in the middle of the space left below a band reserved for the
        // value text.
        float centerY = textHeight + (getHeight() - textHeight) / 2;
        float lineHalf = 3 * getResources().getDisplayMetrics().density;
        // The full track goes first in trackColor, then the selected part in rangeColor, then the
        // thumbs, so each layer covers the one before.
        rect.set(toX(0), centerY - lineHalf, toX(1), centerY + lineHalf);
        paint.setColor(trackColor);
        canvas.drawRoundRect(rect, lineHalf, lineHalf, paint);
        rect.set(toX(normalizedMin), centerY - lineHalf, toX(normalizedMax), centerY + lineHalf);
        paint.setColor(rangeColor);
        canvas.drawRect(rect, paint);
        drawThumb(canvas, minThumb, toX(normalizedMin), centerY);
        drawThumb(canvas, maxThumb, toX(normalizedMax), centerY);
        // The text size serves as the baseline, which puts the labels at the top, each centred
        // over its thumb by the centre-aligned textPaint.
        canvas.drawText(String.valueOf(getSelectedMinValue()), toX(normalizedMin), textPaint.getTextSize(), textPaint);
        canvas.drawText(String.valueOf(getSelectedMaxValue()), toX(normalizedMax), textPaint.getTextSize(), textPaint);
    }

    private void drawThumb(Canvas canvas, Bitmap thumb, float x, float y) {
        if (thumb != null) {
            // Without a bitmap the thumb falls back to a 10 dp circle in rangeColor.
            canvas.drawBitmap(thumb, x - thumb.getWidth() / 2f, y - thumb.getHeight() / 2f, paint);
        } else {
            paint.setColor(rangeColor);
            canvas.drawCircle(x, y, 10 * getResources().getDisplayMetrics().density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume touches, leaving them to its parent.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the nearer thumb; on a tie the one the finger is past
                float toMin = Math.abs(x - toX(normalizedMin));
                float toMax = Math.abs(x - toX(normalizedMax));
                draggingMin = toMin < toMax || (toMin == toMax && x < toX(normalizedMin));
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture over while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The chosen thumb jumps to the finger at once.
                drag(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift position is applied once more, then clearing draggingMin makes any
                // stray move before the next down do nothing.
                drag(x);
                draggingMin = null;
                return true;
            default:
                return true;
        }
    }

    private void drag(float x) {
        if (draggingMin == null) {
            return;
        }
        double n = toNormalized(x);
        if (draggingMin) {
            // A thumb stops at the other one rather than passing it. Example: with max at 0.4 and
            // the finger at share 0.7 while dragging min, min becomes 0.4.
            normalizedMin = Math.min(n, normalizedMax);
        } else {
            normalizedMax = Math.max(n, normalizedMin);
        }
        invalidate();
        if (listener != null) {
            // Called on every drag step, not only at the end, with both values converted back
            // through valueOf.
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
