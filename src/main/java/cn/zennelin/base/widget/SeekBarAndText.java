/*
 * A SeekBar that draws its current value as text centered above the thumb. Padding reserves half a
 * thumb on each side and a top band for the text. getAttrs resolves the bar color, then init
 * builds the text paint and fixed sizes, installs an internal change listener and tints the thumb,
 * progress fill and text with that color. onDraw centers the text over the thumb using the
 * progress fraction. An optional formatter turns the value into text, and an optional listener
 * receives progress changes.
 */
package cn.zennelin.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.zennelin.base.R;
import cn.zennelin.base.utils.DPUtils;

import androidx.core.content.ContextCompat;

public class SeekBarAndText extends AppCompatSeekBar {

    // Seek的颜色
    private int barColor;

    // 需要再SeekBarAndText的画布上绘制出滑块的value
    private Paint mPaint;

    // 文字的矩形
    private final Rect mProgressTextRect = new Rect();

    // 滑块宽度
    private int mThumbWidth;

    // 存储进度条的高度
    private int barHeight;

    public SeekBarAndText(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);

        // getAttrs runs first because init reads barColor.
        init(context);
    }

    private void getAttrs(Context context, AttributeSet attrs){
        barColor = ContextCompat.getColor(context,R.color.defaultBarColor);

        // Without attributes, the resource default color is kept.
        if (attrs == null)return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarAndText);
        barColor = a.getColor(R.styleable.SeekBarAndText_barColor,barColor);
        a.recycle();
    }


    // 初始化画笔,设置颜色大小等等...
    private void init(Context context) {
        // 初始化画笔抗锯齿
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(barColor);
        // 设置字体大小 单位为sp
        mPaint.setTextSize(DPUtils.spToPx(context, 16));
        // 滑块宽度
        mThumbWidth = DPUtils.dpToPx(context, 36);

        barHeight = DPUtils.dpToPx(context, 21);
        int barTopHeight = DPUtils.dpToPx(context, 26);

        // 设置内边距,为滑块和进度值留出空间
        setPadding(mThumbWidth / 2, barTopHeight, mThumbWidth / 2, 0);


        // seek进度变化时调用
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // 拖动时调用
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only progress changes are forwarded; start and stop of tracking are not
                // reported.
                if (changeListener != null) {
                    changeListener.onProgress(seekBar, progress, fromUser);
                }
            }

            // 开始拖动时调用
            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // 停止拖动时调用
            @Override public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Called after mPaint is created, because setSeekBarColor also recolors the paint.
        setSeekBarColor(barColor);
    }

    // 绘制滑块的value
    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String progressTxt;
        // With no formatter, the raw integer progress is shown.
        if (formatter == null){
            progressTxt = String.format("%s", getProgress());
        }else {
            progressTxt = formatter.getFormatValue(getProgress());
        }

        mPaint.getTextBounds(progressTxt, 0, progressTxt.length(), mProgressTextRect);
        // Progress as a fraction of max, from 0 to 1.
        float percent = getProgress() / (float) getMax();
        // The thumb center sits at thumbWidth/2 + percent × (width − thumbWidth), so subtracting
        // half the text width centers the text on it. Example: width 400, thumb 108, text 30,
        // progress 50 of 100 gives percent 0.5, startX 39 − 54 = −15, and text x 200 − 15 = 185.
        float startX = (mThumbWidth - mProgressTextRect.width()) / 2f - mThumbWidth * percent;
        // This y is the text baseline, placed above a bar height measured from the bottom.
        float textY = getHeight() - barHeight - mProgressTextRect.height() / 2f;

        // At zero progress the text is drawn at the left offset (thumbWidth − textWidth)/2, the
        // same x the formula gives for percent 0.
        if (percent > 0) {
            canvas.drawText(progressTxt, getWidth() * percent + startX, textY, mPaint);
            mProgressTextRect.offsetTo((int) (getWidth() * percent + startX), (int) textY);
        } else {
            canvas.drawText(progressTxt, (mThumbWidth - mProgressTextRect.width()) / 2f, textY, mPaint);
        }

    }

    private OnProgressChangeListener changeListener;
    public void setOnProgressChangeListener(OnProgressChangeListener changeListener){
        this.changeListener = changeListener;
    }

    // 设置Seek的颜色
    public void setSeekBarColor(int colorResId) {
        // The thumb must be a LayerDrawable with a GradientDrawable at index 1, and the progress
        // drawable a LayerDrawable whose index 1 is a ClipDrawable around a GradientDrawable.
        // Other shapes fail the casts, and a null layer returns early without recoloring the text.
        LayerDrawable ld = (LayerDrawable) (getThumb());
        if (ld == null)return;

        GradientDrawable thumb = (GradientDrawable) ld.getDrawable(1);
        if (thumb == null) return;
        // The argument goes straight to setColor, so it is used as a color value, the same way
        // init passes barColor.
        thumb.setColor(colorResId);

        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
        if (layerDrawable == null)return;

        ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.getDrawable(1);
        if (clipDrawable == null)return;

        GradientDrawable seekBar = (GradientDrawable) clipDrawable.getDrawable();
        if (seekBar == null)return;
        seekBar.setColor(colorResId);

        // SeekValue的颜色要与Seek的颜色一致
        mPaint.setColor(colorResId);
        // Stored so barColor matches the color actually applied.
        barColor = colorResId;
    }

    private textValueFormatter formatter;

    public void setTextValueFormatter(textValueFormatter formatter) {
        this.formatter = formatter;
    }

    public interface textValueFormatter{
        String getFormatValue(int value);
    }

    public interface OnProgressChangeListener{
        void onProgress(SeekBar seekBar, int progress, boolean fromUser);
    }
}
