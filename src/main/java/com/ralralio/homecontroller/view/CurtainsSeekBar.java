/*
 * Draws a two-panel curtain control on an image view, where dragging either inner edge moves both
 * panels symmetrically. The state is two normalized values: the left edge in 0..0.5 and the right
 * edge in 0.5..1. Touch tracking always sets these exactly 0.5 apart, so a single position drives
 * both panels. onMeasure sizes the hit areas and padding from the width, and onTouchEvent picks a
 * thumb with evalPressedThumb and maps pointer x through trackTouchEvent into setNormalizedValue.
 * onDraw rescales the curtain images from the stored values on every pass, listeners and
 * getSelectedValue report the left value on a 0..100 scale, and both values survive state saving
 * through a Bundle.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralralio.homecontroller.R;

public class CurtainsSeekBar extends AppCompatImageView {

    /**
     * Same values as the MotionEvent constants of these names; onSecondaryPointerUp uses the mask
     * and shift to pull the pointer index out of the action word, e.g. an action of 0x0106 gives
     * index 1.
     */
    public static final int ACTION_POINTER_UP = 0x6, ACTION_POINTER_INDEX_MASK = 0x0000ff00, ACTION_POINTER_INDEX_SHIFT = 0x8;
    /**
     * Starting value of mActivePointerId, meaning no pointer is being tracked yet.
     */
    public static final int INVALID_POINTER_ID = 255;

    public static final int BACKGROUND_COLOR = 0xFF888888;

    /**
     * Interface definition for a callback to be invoked when the curtain position changes.
     */
    public interface OnRangeSeekBarChangeListener {

        /**
         * Within this class both int arguments are always the value of getSelectedValue() and
         * changed is always true; onTouchEvent calls it on moves while notifyWhileDragging is set
         * and on every up event.
         */
        void onRangeSeekBarValuesChanged(CurtainsSeekBar curtainsSeekBar,
                                         int i,
                                         int i2,
                                         boolean changed);
    }

    /**
     * MIN is the inner edge of the left curtain and MAX the inner edge of the right one.
     */
    public enum Thumb {
        MIN, MAX
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekBarChangeListener listener;
    /**
     * Thumb grabbed by the current gesture, or null when the touch missed both edges;
     * trackTouchEvent does nothing while it is null.
     */
    private Thumb pressedThumb;
    private boolean notifyWhileDragging = true;

    /**
     * The thumbImage_ bitmaps are decoded once in init; the scalImage_ ones are rebuilt from them
     * on every onDraw.
     */
    private Bitmap thumbImage_left, scalImage_left, thumbImage_right, scalImage_right;
    private Bitmap icon_left, icon_right;

    /**
     * Hit radius around each edge, set in onMeasure to one twenty-fourth of the measured width.
     */
    private float thumbHalfWidth;
    private float thumbWidth;
    /**
     * Horizontal inset shared by normalizedToScreen and both screenTo*Normalized mappings; it
     * always equals thumbHalfWidth.
     */
    private float padding;

    /**
     * Size of the left curtain source image; onDraw scales both curtains against it.
     */
    private int img_width, img_hight;
    public float scaleWidth;// 缩放的宽度
    public float scaleHeight;// 缩放的高度
    private Matrix matrix;

    private boolean mIsDragging;
    private int mScaledTouchSlop;
    /**
     * X of the down event, compared with later moves for the slop check and reset when the active
     * pointer changes.
     */
    private float mDownMotionX;
    private int mActivePointerId = INVALID_POINTER_ID;

    /**
     * setNormalizedValue keeps this in 0..0.5 and normalizedMaxValue in 0.5..1.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;

    public CurtainsSeekBar(Context context) throws IllegalArgumentException {

        super(context);
        init();
    }

    public CurtainsSeekBar(Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurtainsSeekBar(Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Keeps a scrolling parent from intercepting the rest of the gesture once a thumb is held;
     * with no parent it does nothing.
     */
    private void attemptClaimDrag() {

        if (getParent() != null) {

            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void drawText(float x, Canvas canvas, int color, String txt) {

        paint.setShader(null);
        paint.setColor(color);
        paint.setTextSize(dp2px(getContext(), 20));
        paint.measureText(txt);
    }

    private void drawThumb(float x, Bitmap bitmap, Canvas canvas) {
    }

    /**
     * Returns null when touchX is more than thumbHalfWidth from both edges. Both can match only
     * when the edges lie within thumbWidth of each other, which happens as the left value nears
     * 0.5, because the right edge mirrors it about mid-width.
     */
    private Thumb evalPressedThumb(float touchX) {

        Thumb result = null;
        boolean minThumbPressed = isInThumbMinRange(touchX, normalizedMinValue);
        boolean maxThumbPressed = isInThumbMaxRange(touchX, normalizedMaxValue);
        if (minThumbPressed && maxThumbPressed) {
            // if both thumbs are pressed (they lie on top of each other),
            // pick one based on which half of the view was touched.
            result = (touchX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            result = Thumb.MIN;
        } else if (maxThumbPressed) {
            result = Thumb.MAX;
        }
        return result;
    }

    /**
     * Called by every constructor, so the bitmaps, img_width, img_hight and the touch slop are
     * ready before the first measure or draw.
     */
    private void init() {

        thumbImage_left = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_window_curtains_left);
        thumbImage_right = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_window_curtains_right);
        icon_left = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_bg_window_curtains_left);
        icon_right = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_bg_window_curtains_right);

        // Only the left image's size is read; onDraw applies the same scale to the right image.
        img_width = thumbImage_left.getWidth();
        img_hight = thumbImage_left.getHeight();

        setFocusable(true);
        setFocusableInTouchMode(true);
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    // The right curtain mirrors the left one, so its edge is derived from the min value.
    private boolean isInThumbMaxRange(float touchX, double normalizedThumbValue) {
        // With width 1200, padding 50 and a left value of 0.25, the left edge is at 325 and this
        // edge at 1200 - 325 = 875.
        return Math.abs(touchX - (getWidth() - normalizedToScreen(normalizedMinValue))) <= thumbHalfWidth;
    }

    private boolean isInThumbMinRange(float touchX, double normalizedThumbValue) {
        return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= thumbHalfWidth;
    }

    /**
     * Maps 0..1 onto the padded width: with width 1200 and padding 50, 0.25 gives 50 + 0.25 * 1100
     * = 325.
     */
    private float normalizedToScreen(double normalizedCoordinate) {
        return (float) (padding + normalizedCoordinate * (getWidth() - 2 * padding));
    }

    /**
     * If the lifted pointer is the tracked one, tracking moves to whichever of indices 0 and 1 was
     * not lifted, and the slop origin restarts at that pointer's x.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT;

        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mDownMotionX = ev.getX(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Inverse of normalizedToScreen, clamped to 0.5..1: a touch at 875 on a 1200-wide view with
     * padding 50 gives 825 / 1100 = 0.75, which trackTouchEvent turns into a left value of 0.25.
     */
    private double screenToMaxNormalized(float screenCoord) {

        float width = getWidth();
        if (width <= 2 * padding) {

            // prevent division by zero, simply return 0.
            return 0d;
        } else {

            return Math.min(1d, Math.max(0.5d, (screenCoord - padding) / (width - 2 * padding)));
        }
    }

    /**
     * Same mapping clamped to 0..0.5, so dragging the left edge past mid-width stops it at 0.5.
     */
    private double screenToMinNormalized(float screenCoord) {

        float width = getWidth();
        if (width <= 2 * padding) {

            // prevent division by zero, simply return 0.
            return 0d;
        } else {

            return Math.min(0.5d, Math.max(0d, (screenCoord - padding) / (width - 2 * padding)));
        }
    }

    /**
     * Turns the active pointer's x into both values at once: MIN sets (v, 0.5 + v) and MAX sets (1
     * - v, 1.5 - v).
     */
    private void trackTouchEvent(MotionEvent event) {
        final int pointerIndex = event.findPointerIndex(mActivePointerId);
        float x = 0;
        // If getX throws for a missing pointer, x stays 0, which the clamping turns into (0, 0.5)
        // for MIN and (0.5, 1) for MAX.
        try {

            x = event.getX(pointerIndex);
        } catch (IllegalArgumentException exception) {

            exception.printStackTrace();
        }

        if (Thumb.MIN.equals(pressedThumb)) {

            final double value = screenToMinNormalized(x);
            setNormalizedValue(value, 0.5 + value);
        } else if (Thumb.MAX.equals(pressedThumb)) {

            final double value = screenToMaxNormalized(x);
            // A right edge at v mirrors to a left edge at 1 - v; the zero returned for a
            // too-narrow view gives (1, 1.5), clamped to (0.5, 1).
            setNormalizedValue(1 - value, 1.5 - value);
        }
    }

    /**
     * Truncates toward zero; 20 dp at a density of 2 gives 40 px.
     */
    public int dp2px(Context context, float dpValue) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Left value on a 0..100 scale, truncated: 0.25 gives 50 and the limit 0.5 gives 100.
     */
    public int getSelectedValue() {

        return (int) (normalizedMinValue * 200);
    }

    public boolean isNotifyWhileDragging() {

        return notifyWhileDragging;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // The left curtain's drawn width is the left value times the view width, e.g. 0.25 on a
        // 1200-wide view gives 300 px; its height always fills the view.
        scaleWidth = (float) normalizedMinValue * getWidth() / img_width;
        scaleHeight = (float) getHeight() / img_hight;

        Matrix matrix = new Matrix();
        // The floor of 0.1 keeps the scaled bitmap from collapsing to zero width when the left
        // value is 0, so a sliver of curtain stays drawn.
        if (scaleWidth <= 0.1) {

            scaleWidth = (float) 0.1;
        }
        matrix.postScale(scaleWidth, scaleHeight);
        scalImage_left = Bitmap.createBitmap(thumbImage_left, 0, 0, img_width,
                img_hight, matrix, true);
        canvas.drawBitmap(scalImage_left, 0, 0, paint);
        // The left icon sits 20 dp inside the curtain's inner edge and is centred vertically.
        canvas.drawBitmap(icon_left, scalImage_left.getWidth() - dp2px(getContext(), 20), getHeight() / 2 - icon_left.getHeight() / 2, paint);

        // The right curtain uses the right image at the same scale, shifted in from the right edge.
        double scaleWidthRight = normalizedMaxValue;
        // The panel's x is width minus width times (right value - 0.5): 0.75 on a 1200-wide view
        // gives 900. The 0.55 floor caps x at 95% of the width, so part of the panel stays on
        // screen.
        if (scaleWidthRight <= 0.55) {
            scaleWidthRight = 0.55;
        }
        float left = (float) getWidth() - (float) (getWidth() * (scaleWidthRight - 0.5));
        // Reuses the left curtain's matrix, so both panels share one scale.
        scalImage_right = Bitmap.createBitmap(thumbImage_right, 0, 0, thumbImage_right.getWidth(),
                thumbImage_right.getHeight(), matrix, true);
        canvas.drawBitmap(scalImage_right, left, 0, paint);
        // Vertical centring uses the left icon's height.
        canvas.drawBitmap(icon_right, left + dp2px(getContext(), 5), getHeight() / 2 - icon_left.getHeight() / 2, paint);

    }

    /**
     * Takes the offered width and height as they are, falling back to 200 wide and 0 high when a
     * dimension is unspecified, and derives the hit sizes from that width.
     */
    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Try for a width based on our minimum
        int minw = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            minw = MeasureSpec.getSize(widthMeasureSpec);
        }

        int minh = 0;
        if (MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            minh = MeasureSpec.getSize(heightMeasureSpec);
        }

        // A 1200-wide view gets thumbWidth 100, hit radius 50 and padding 50.
        thumbWidth = minw / 12f;
        thumbHalfWidth = 0.5f * thumbWidth;

        padding = thumbHalfWidth;

        matrix = new Matrix();
        setMeasuredDimension(minw, minh);
    }

    /**
     * Expects the Bundle built by onSaveInstanceState; the cast and the SUPER, MIN and MAX keys
     * must match it.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {

        final Bundle bundle = (Bundle) state;

        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));

        normalizedMinValue = bundle.getDouble("MIN");
        normalizedMaxValue = bundle.getDouble("MAX");
    }

    /**
     * Wraps the parent state and both values in a Bundle under the keys onRestoreInstanceState
     * reads back.
     */
    @Override
    public Parcelable onSaveInstanceState() {

        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMinValue);
        bundle.putDouble("MAX", normalizedMaxValue);
        return bundle;
    }

    /**
     * onTouchEvent reads this flag to decide whether moves and the up event belong to a drag.
     */
    public void onStartTrackingTouch() {

        mIsDragging = true;
    }

    public void onStopTrackingTouch() {

        mIsDragging = false;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        // A disabled view returns false, so the gesture is not consumed here.
        if (!isEnabled()) {

            return false;
        }

        int pointerIndex;

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                // Tracks the pointer that went down last.
                mActivePointerId = event.getPointerId(event.getPointerCount() - 1);
                pointerIndex = event.findPointerIndex(mActivePointerId);
                mDownMotionX = event.getX(pointerIndex);

                pressedThumb = evalPressedThumb(mDownMotionX);

                // Only handle thumb presses.
                if (pressedThumb == null) {
                    // A touch that misses both edges is left to the image view's own handling.
                    return super.onTouchEvent(event);
                }

                setPressed(true);
                // Dragging starts at once on a thumb press, so moves after it take the first
                // branch below.
                onStartTrackingTouch();
                trackTouchEvent(event);
                attemptClaimDrag();

                break;

            case MotionEvent.ACTION_MOVE:

                if (pressedThumb != null) {

                    if (mIsDragging) {

                        trackTouchEvent(event);
                    } else {
                        // Scroll to follow the motion event
                        pointerIndex = event.findPointerIndex(mActivePointerId);
                        final float x = event.getX(pointerIndex);

                        if (Math.abs(x - mDownMotionX) > mScaledTouchSlop) {

                            setPressed(true);
                            invalidate();
                            onStartTrackingTouch();
                            trackTouchEvent(event);
                            attemptClaimDrag();
                        }
                    }

                    // setNotifyWhileDragging can turn off notifications on moves; the up event
                    // notifies regardless.
                    if (notifyWhileDragging && listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedValue(), getSelectedValue(), true);
                    }
                }

                break;

            case MotionEvent.ACTION_UP:

                if (mIsDragging) {

                    trackTouchEvent(event);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop
                    // threshold
                    // should be interpreted as a tap-seek to that location.
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                }

                // Clearing the thumb ends the gesture. The listener still gets the final value
                // when no thumb was hit, because trackTouchEvent changed nothing in that case.
                pressedThumb = null;
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedValue(), getSelectedValue(), true);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:

                // Only switches the tracked pointer; the values stay where they are.
                onSecondaryPointerUp(event);
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:

                // A cancelled drag keeps the values reached so far rather than reverting them.
                if (mIsDragging) {

                    onStopTrackingTouch();
                    setPressed(false);
                }
                invalidate();
                break;
        }

        return true;
    }

    /**
     * Returns a copy scaled by 1 / 1.8 on both axes, since the size terms cancel, e.g. 180 x 90
     * becomes 100 x 50.
     */
    public Bitmap setBitmapSize(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scalx = (float) width / 1.8F / width;
        float scaly = (float) height / 1.8F / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scalx, scaly);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Clamps each value to its own half independently and then redraws; unlike touch tracking, it
     * does not keep the pair 0.5 apart.
     */
    public void setNormalizedValue(double norm_min, double norm_max) {

        normalizedMinValue = Math.max(0d, Math.min(norm_min, 0.5));
        normalizedMaxValue = Math.max(0.5, Math.min(1, norm_max));

        invalidate();
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    /**
     * Only one listener is kept; a new call replaces it, and null stops notifications.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {

        this.listener = listener;
    }

    /**
     * Inverts the 0..100 input before storing it: 30 becomes 70, giving a left value of 0.35 and a
     * right value of 0.85, after which getSelectedValue returns 70.
     */
    public void setSelectedValue(int norm_min) {

        norm_min = 100 - norm_min;
        // Inputs above 100 are ignored. Negative inputs give values above 0.5 and 1, which
        // setNormalizedValue clamps to (0.5, 1).
        if (norm_min >= 0) {
            setNormalizedValue(norm_min / 200d, 0.5 + norm_min / 200d);
        }
    }
}
