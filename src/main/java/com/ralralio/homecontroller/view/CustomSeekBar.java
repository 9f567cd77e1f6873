/*
 * Draws a temperature slider whose range is set by a start value, an end value and a step, mapped
 * onto integer SeekBar progress. Styled attributes or setParams fix the range, and setDisable
 * picks the active or disabled colours and thumb. onDraw paints a rounded track, a fill that
 * reaches the thumb, and start and end labels with a ℃ sign. On every draw it reports the
 * progress, its real temperature and the fill offset to the registered listener.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.utils.DpUtils;

public class CustomSeekBar extends AppCompatSeekBar {
    private Paint paint;
    private final Rect mTipsRect = new Rect();
    private int mThumbWidth;
    private float barStart;
    private float barEnd;
    private float barStep;
    private int barBackgroundColor;
    private int barProgressColor;
    private int currentBackgroundColor;
    private int currentProgressColor;
    private OnSeekBarMoveChanged onSeekBarMoveChanged;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
        init(context, attrs);
    }

    /**
     * Reads the styleable entries by index, defaulting to a 0 to 100 range with step 1. It then
     * calls setDisable(false) so the current colours and thumb exist before the first draw.
     */
    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);
        this.barBackgroundColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.defaultBarBackgroundColor));
        this.barProgressColor = typedArray.getColor(2, ContextCompat.getColor(context, R.color.defaultBarProgressColor));
        this.barStart = typedArray.getFloat(3, 0F);
        this.barEnd = typedArray.getFloat(1, 100F);
        this.barStep = typedArray.getFloat(4, 1F);
        typedArray.recycle();
        setDisable(false);
    }

    private void init(Context context, AttributeSet attrs) {
        getAttrs(context, attrs);
        // The default value is 0, which is only inside the range when barStart is 0 or below.
        setParams(barStart, barEnd, barStep, 0);
        mThumbWidth = getThumb().getBounds().width();
        // Half a thumb of padding on each side keeps the thumb inside the view at both ends.
        setPadding(mThumbWidth / 2, 0, mThumbWidth / 2, 0);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // A corner radius of half the thumb width rounds the track ends to match a round thumb.
        float radius = mThumbWidth / 2F;
        paint.setColor(currentBackgroundColor);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        int currentProgress = getProgress();

        float progressRatio = (float) currentProgress / getMax();
        // This is (width - thumb) * ratio, the thumb's left edge. With width 300, thumb 40 and
        // progress 14 of 28, left is 130.
        float left = getWidth() * progressRatio - (mThumbWidth) * progressRatio;
        paint.setColor(currentProgressColor);
        // The fill ends at the thumb's right edge, 170 in the same example.
        canvas.drawRoundRect(0, 0, left + (mThumbWidth), getHeight(), radius, radius, paint);

        String startTip = String.format("%s", barStart);
        paint.setTextSize(DpUtils.spToPx(getContext(), 12F));
        paint.setColor(currentBackgroundColor);
        paint.getTextBounds(startTip, 0, startTip.length(), mTipsRect);
        // The start label sits 10 px from the left edge, drawn in the background colour.
        float mRight = 10;
        // Centres the text baseline within a band one thumb width high.
        float measureTextHeight =  (mThumbWidth + mTipsRect.height()) / 2F;
        canvas.drawText(startTip, mRight, measureTextHeight, paint);
        paint.setTextSize(DpUtils.spToPx(getContext(), 10F));
        // The smaller unit sign follows the number and sits 6 px higher.
        canvas.drawText("℃", mRight + mTipsRect.width(), measureTextHeight - 6, paint);

        String endTip = String.format("%s", barEnd);
        paint.setTextSize(DpUtils.spToPx(getContext(), 12F));
        paint.setColor(currentProgressColor);
        paint.getTextBounds(endTip, 0, endTip.length(), mTipsRect);
        // The end label starts one thumb width before the right edge, in the progress colour.
        mRight = getWidth() - mThumbWidth;
        measureTextHeight =  (mThumbWidth + mTipsRect.height()) / 2F;
        canvas.drawText(endTip, mRight, measureTextHeight, paint);
        paint.setTextSize(DpUtils.spToPx(getContext(), 10F));
        canvas.drawText("℃", mRight + mTipsRect.width(), measureTextHeight - 6, paint);

        // Converts integer progress back to degrees. With start 16 and step 0.5, progress 14 gives
        // 23.
        float realProgressCelsius = barStart + (barStep * currentProgress);
        // Called on every draw, so the listener must be set before the view is first drawn.
        onSeekBarMoveChanged.onMoveChanged(currentProgress, realProgressCelsius, left, mThumbWidth);
        super.onDraw(canvas);
    }

    /**
     * Besides toggling enabled, this swaps both paint colours and the thumb drawable. Changes show
     * on the next draw.
     */
    public void setDisable(boolean disabled) {
        this.currentBackgroundColor = disabled ? Color.parseColor("#F3F3F3") : barBackgroundColor;
        this.currentProgressColor = disabled ? Color.parseColor("#D9D9D9") : barProgressColor;
        int thumbResource = disabled ? R.drawable.circle_thumb_deactive : R.drawable.circle_thumb_active;
        setThumb(ContextCompat.getDrawable(getContext(), thumbResource));
        setEnabled(!disabled);
    }

    public interface OnSeekBarMoveChanged {
        void onMoveChanged(int progress, float realTemp, float left, float thumbWidth);
    }

    public void setOnSeekBarMoveChanged(OnSeekBarMoveChanged onSeekBarMoveChanged) {
        this.onSeekBarMoveChanged = onSeekBarMoveChanged;
    }

    /**
     * Max is the number of whole steps, truncated. For example, 16 to 30 with step 0.5 gives 28.
     */
    public void setParams(float start, float end, float step, float defaultValue) {
        this.barStart = start;
        this.barEnd = end;
        this.barStep = step;
        setMax((int) ((barEnd - barStart) / barStep));
        setValue(defaultValue);
    }

    public void setValue(float value) {
        // Truncates toward zero, so a value between steps falls to the lower step when it is above
        // barStart.
        int realProgress = (int) ((value - barStart) / barStep);
        setProgress(realProgress);
    }
}
