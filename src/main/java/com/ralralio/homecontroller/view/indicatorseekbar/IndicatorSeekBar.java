/*
 * Every way of setting the progress passes it through `adjust`, so it stays within min..max at the
 * bar's precision. `thumbX` maps the progress to a pixel for drawing, and `seekTo` maps a touch x
 * back to a progress. During a drag the listener hears `onStartTrackingTouch` first, then
 * `onSeeking` for each changed value, then `onStopTrackingTouch`. The indicator is moved on every
 * seek and hidden when the touch ends or is cancelled.
 */
package com.ralralio.homecontroller.view.indicatorseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralralio.homecontroller.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A horizontal seek bar over min..max (isb_min, isb_max; 0..100 by default). Dragging it, when
 * the user may seek, moves the progress and tells the OnSeekChangeListener; while dragging, the
 * Indicator bubble shows the progress through the text format ("${PROGRESS}" stands for it).
 * The progress is whole unless isb_progress_value_float is set, then it keeps the decimal scale.
 * setProgress does not call the listener.
 */
public class IndicatorSeekBar extends View {

    private static final String PROGRESS_TOKEN = "${PROGRESS}";

    private float min;
    private float max;
    private float progress;
    private final boolean floatProgress;
    /**
     * Used only when `floatProgress` is set.
     */
    private int decimalScale = 1;
    private boolean userSeekable = true;
    private final boolean showIndicator;
    private String indicatorTextFormat = PROGRESS_TOKEN;
    private String minText;
    private Drawable thumbDrawable;
    private int trackProgressColor;
    private final int trackBackgroundColor;
    private OnSeekChangeListener listener;
    private Indicator indicator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
        min = a.getFloat(R.styleable.IndicatorSeekBar_isb_min, 0f);
        max = a.getFloat(R.styleable.IndicatorSeekBar_isb_max, 100f);
        // Defaults to `min`, so `isb_min` must be read before this line.
        progress = a.getFloat(R.styleable.IndicatorSeekBar_isb_progress, min);
        floatProgress = a.getBoolean(R.styleable.IndicatorSeekBar_isb_progress_value_float, false);
        showIndicator = a.getBoolean(R.styleable.IndicatorSeekBar_isb_show_indicator, true);
        thumbDrawable = a.getDrawable(R.styleable.IndicatorSeekBar_isb_thumb_drawable);
        trackProgressColor = a.getColor(R.styleable.IndicatorSeekBar_isb_track_progress_color, Color.parseColor("#0D99FF"));
        trackBackgroundColor = a.getColor(R.styleable.IndicatorSeekBar_isb_track_background_color, Color.parseColor("#D7D7D7"));
        a.recycle();
        indicator = new Indicator(context);
        // `adjust` reads `min`, `max` and `floatProgress`, which are all set above; `decimalScale`
        // already holds 1 from its field initializer.
        progress = adjust(progress);
    }

    /** Keeps a value within min..max with the bar's precision. */
    private float adjust(float value) {
        // With 0..100, 37.6 becomes 38 for a whole bar and stays 37.6 for a float bar with scale
        // 1.
        float clamped = Math.max(min, Math.min(value, max));
        if (!floatProgress) {
            return Math.round(clamped);
        }
        return new BigDecimal(clamped).setScale(decimalScale, RoundingMode.HALF_UP).floatValue();
    }

    public void setMax(float max) {
        // `max` never drops below `min`: with min 10, setMax(5) gives max 10, and the progress is
        // adjusted to 10.
        this.max = Math.max(max, min);
        progress = adjust(progress);
        invalidate();
    }

    public void setMin(float min) {
        // `min` never rises above `max`, mirroring `setMax`.
        this.min = Math.min(min, max);
        progress = adjust(progress);
        invalidate();
    }

    /** Decimal places of a float progress. */
    public void setDecimalScale(int scale) {
        this.decimalScale = Math.max(0, scale);
        // The stored progress is rounded again to the new number of places.
        progress = adjust(progress);
    }

    public void setProgress(float progress) {
        this.progress = adjust(progress);
        invalidate();
    }

    public int getProgress() {
        // A float progress of 37.5 reports 38.
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setUserSeekAble(boolean seekable) {
        this.userSeekable = seekable;
    }

    public void setThumbDrawable(Drawable drawable) {
        this.thumbDrawable = drawable;
        invalidate();
    }

    public void setTrackProgressColor(int color) {
        this.trackProgressColor = color;
        invalidate();
    }

    public void setIndicatorViewTextColor(int color) {
        indicator.setTextColor(color);
    }

    /** The indicator's text, where "${PROGRESS}" stands for the progress. */
    public void setIndicatorTextFormat(String format) {
        this.indicatorTextFormat = format;
    }

    /** A label drawn under the start of the track. */
    public void setMinText(String text) {
        this.minText = text;
        requestLayout();
        invalidate();
    }

    public Indicator getIndicator() {
        return indicator;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    private float thumbRadius() {
        // Uses half the drawable's intrinsic width; a drawable with no intrinsic size, or no
        // drawable, falls back to 10dp.
        if (thumbDrawable != null && thumbDrawable.getIntrinsicWidth() > 0) {
            return thumbDrawable.getIntrinsicWidth() / 2f;
        }
        return 10 * getResources().getDisplayMetrics().density;
    }

    private float textSize() {
        // `scaledDensity` follows the user's font scale, unlike `density`.
        return 12 * getResources().getDisplayMetrics().scaledDensity;
    }

    private float trackLeft() {
        // The track is inset by the thumb radius so the thumb, centred at either end, stays inside
        // the padding.
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float thumbX() {
        // The share runs from 0 to 1; when min equals max the thumb sits at the left end instead
        // of dividing by zero.
        float share = max == min ? 0f : (progress - min) / (max - min);
        return trackLeft() + share * (trackRight() - trackLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb diameter plus padding, plus 1.5 text sizes when a min label is
        // set.
        int height = (int) (thumbRadius() * 2 + getPaddingTop() + getPaddingBottom()
                + (minText != null ? textSize() * 1.5f : 0));
        // A preferred width of 200 pixels, used unless the parent's spec constrains it.
        setMeasuredDimension(resolveSize(200, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + thumbRadius();
        // Half the track thickness, giving a 4dp track; it is also the corner radius.
        float half = 2 * getResources().getDisplayMetrics().density;
        // A disabled bar draws at alpha 110 of 255.
        int alpha = isEnabled() ? 255 : 110;
        paint.setColor(trackBackgroundColor);
        paint.setAlpha(alpha);
        rect.set(trackLeft(), cy - half, trackRight(), cy + half);
        canvas.drawRoundRect(rect, half, half, paint);
        // The progress part runs from the track's left end to the thumb, over the background.
        paint.setColor(trackProgressColor);
        paint.setAlpha(alpha);
        rect.set(trackLeft(), cy - half, thumbX(), cy + half);
        canvas.drawRoundRect(rect, half, half, paint);

        float x = thumbX();
        float r = thumbRadius();
        if (thumbDrawable != null) {
            thumbDrawable.setBounds((int) (x - r), (int) (cy - r), (int) (x + r), (int) (cy + r));
            thumbDrawable.setAlpha(alpha);
            thumbDrawable.draw(canvas);
        } else {
            // Without a drawable the circle uses `paint`, which still holds `trackProgressColor`
            // and the alpha.
            canvas.drawCircle(x, cy, r, paint);
        }
        if (minText != null) {
            // `setColor` also resets the alpha, so the label is not dimmed when the bar is
            // disabled.
            paint.setColor(Color.GRAY);
            paint.setTextSize(textSize());
            paint.setTextAlign(Paint.Align.LEFT);
            // The baseline sits 1.2 text sizes below the thumb's bottom, within the 1.5 reserved
            // in `onMeasure`.
            canvas.drawText(minText, getPaddingLeft(), cy + r + textSize() * 1.2f, paint);
        }
    }

    private String progressText() {
        // A float bar shows, for example, "37.6"; a whole bar shows the rounded int.
        String value = floatProgress ? String.valueOf(progress) : String.valueOf(getProgress());
        return indicatorTextFormat.replace(PROGRESS_TOKEN, value);
    }

    private void seekTo(float x) {
        // With the track from 20 to 220, x = 120 gives share 0.5, which is 50 on 0..100. Touches
        // past either end give shares outside 0..1, which `adjust` clamps. The `max(1, ...)`
        // guards a track of zero width.
        float share = (x - trackLeft()) / Math.max(1f, trackRight() - trackLeft());
        float value = adjust(min + share * (max - min));
        // The listener hears only real changes, but the indicator below follows every move.
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onSeeking(new SeekParams(getProgress(), progress));
            }
        }
        if (showIndicator) {
            // Placed after the update so the bubble follows the snapped thumb, not the raw finger.
            indicator.show(this, progressText(), (int) thumbX());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of this gesture is not delivered here.
        if (!isEnabled() || !userSeekable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    // Sent before `seekTo`, so the start comes before the first `onSeeking`.
                    listener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The bubble is hidden before the listener hears the drag has ended.
                indicator.hide();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }
}
