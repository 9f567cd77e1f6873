/*
 * Checkable on/off switch drawn as a rounded track with a white round thumb. The checked flag
 * holds the state, while thumbFraction holds where the thumb is drawn and, after a click, moves
 * toward the state over 200 ms. The track colour blends between the off and on colours by that
 * same fraction. The initial state and both colours come from the sb_ layout attributes.
 */
package com.ralralio.homecontroller.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.ralralio.homecontroller.R;

/**
 * An on/off switch: a rounded track with a round thumb, coloured when on. A click toggles it and
 * tells the OnCheckedChangeListener; setChecked changes the state without telling it, so a row
 * that is rebound can set its state before its listener. Disabled or not clickable, it ignores
 * clicks and is drawn faded when disabled.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final int checkedColor;
    private final int uncheckedColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /** Thumb position: 0 at the off end, 1 at the on end. */
    private float thumbFraction;
    /**
     * The running thumb animation, if any, kept so a later click or setChecked can cancel it
     * before it overwrites thumbFraction.
     */
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        checked = a.getBoolean(R.styleable.SwitchButton_sb_checked, false);
        checkedColor = a.getColor(R.styleable.SwitchButton_sb_checked_color, Color.parseColor("#0D99FF"));
        uncheckedColor = a.getColor(R.styleable.SwitchButton_sb_uncheck_color, Color.parseColor("#DDDDDD"));
        a.recycle();
        // The thumb starts at the end that matches the initial state, with no animation.
        thumbFraction = checked ? 1f : 0f;
        // Clicks reach performClick only while the view is clickable.
        setClickable(true);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /** Sets the state without calling the listener. */
    @Override
    public void setChecked(boolean checked) {
        if (animator != null) {
            // Cancelling first stops a running animation from moving the thumb away after it has
            // been snapped to the new state.
            animator.cancel();
        }
        this.checked = checked;
        thumbFraction = checked ? 1f : 0f;
        invalidate();
    }

    @Override
    public void toggle() {
        // Toggling through setChecked also skips the listener and the animation.
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /** A click flips the switch, tells the listener, then the click listeners. */
    @Override
    public boolean performClick() {
        checked = !checked;
        // The state flips at once; only the drawing trails behind.
        animateThumb();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
        return super.performClick();
    }

    private void animateThumb() {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current thumb position, so a click during an animation reverses smoothly
        // instead of jumping.
        animator = ValueAnimator.ofFloat(thumbFraction, checked ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            thumbFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws because the faded alpha depends on isEnabled.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 30 dp unless the parent fixes the size.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Track height is capped at width / 1.6 so the track keeps its proportions and is centred
        // vertically. Example: 104 by 60 px gives a 60 px track, and 104 by 80 px gives 65 px.
        float trackHeight = Math.min(height, width / 1.6f);
        float left = getPaddingLeft();
        float top = getPaddingTop() + (height - trackHeight) / 2;
        float radius = trackHeight / 2;
        // About 43 percent opacity when disabled, for both track and thumb; setAlpha follows
        // setColor each time because setColor also sets the alpha.
        int alpha = isEnabled() ? 255 : 110;

        rect.set(left, top, left + width, top + trackHeight);
        paint.setColor(blend(uncheckedColor, checkedColor, thumbFraction));
        paint.setAlpha(alpha);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = trackHeight * 0.08f;
        float thumbRadius = radius - inset;
        // The thumb centre runs from one radius inside the left end at fraction 0 to one radius
        // inside the right end at fraction 1.
        float cx = left + radius + (width - 2 * radius) * thumbFraction;
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    private static int blend(int from, int to, float fraction) {
        // Mixes each channel linearly, so fraction 0 gives from and 1 gives to; the result is
        // opaque because alpha is not carried over.
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.rgb(r, g, b);
    }
}
