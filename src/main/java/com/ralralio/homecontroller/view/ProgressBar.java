/*
 * Draws a horizontal rounded progress bar on a TextView using two round rectangles. Colors, corner
 * radius and a gradient flag come from XML at construction. setProgress stores the value and
 * invalidates. onDraw recomputes bounds, corner radius and a two-color hard-edged gradient from
 * mProgress and mMaxProgress on every frame. Changes to the maximum or the radius therefore show
 * on the next redraw.
 */
package com.ralralio.homecontroller.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralralio.homecontroller.R;

/**
 * 用canvas画的一个线性进度条<br>
 * 1.可以通过xml来设置背景颜色<br>
 * 2.可以通过xml来设置圆弧程度<br>
 * 3.可以调用setProgress来修改进度值<br>
 * 4.可以调用setMaxProgress和setMinProgress来动态修改最大进度和最小进度<br>
 * 5.canvas绘制，无其他依赖库<br>
 * 6.TextView的子类，可以支持TextView的所有格式<br>
 */
public class ProgressBar extends TextView {

    private int mMaxProgress, mMinProgress;

    public int bgColor = Color.parseColor("#ffffff");

    public int mPrgressColor = Color.parseColor("#3F51B5");

    private float mButtonRadius;

    /**
     * Starts at -1, but init sets it to 0 during construction.
     */
    private float mProgress = -1f, mProgressPercent;

    public boolean enableGradient = false;

    private Paint mBackgroundPaint, mProgressPaint;
    private RectF mBackgroundBounds,mforntBounds;
    private LinearGradient mProgressBgGradient;
    private ValueAnimator mProgressAnimation;
    private float mToProgress;
    private Context mContext;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(context, attrs);
        init();
    }

    private void init() {
        mMaxProgress = 100;
        mMinProgress = 0;
        mProgress = 0;
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.FILL);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Indices 0 to 3 are the background color, gradient flag, progress color and radius, as
        // the comments below note.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar);
        // 设置进度条的背景颜色
        this.bgColor = tArray.getColor(0, Color.parseColor("#ffffff"));
        // 设置进度条进度的颜色
        this.mPrgressColor = tArray.getColor(2, Color.parseColor("#3F51B5"));
        // 设置进度条的圆弧角度
        this.mButtonRadius = tArray.getFloat(3, getMeasuredHeight()/2);
        // 是否启用渐变
        this.enableGradient = tArray.getBoolean(1, false);

        tArray.recycle();
    }

    public float getButtonRadius() {
        return mButtonRadius;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public int getMinProgress() {
        return mMinProgress;
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bounds are rebuilt each frame from the current measured size, so a resize needs no extra
        // handling.
        mBackgroundBounds = new RectF();
        mforntBounds = new RectF();

        // The XML default is read before measurement, when the measured height is 0, so an unset
        // radius arrives as 0. Here it becomes half the height for fully round ends; height 40
        // gives 20.
        if (mButtonRadius == 0) mButtonRadius = getMeasuredHeight() / 2;

        // The outer rect is inset 2 pixels and the progress rect 4, leaving a 2-pixel band of
        // background around the fill. The inner corner radius is 4 smaller so its curve follows
        // the outer one; at height 40, outer 2..38 uses radius 20 and inner 4..36 uses 16.
        mBackgroundBounds.left= 2;
        mBackgroundBounds.top = 2;
        mBackgroundBounds.right = getMeasuredWidth()-2;
        mBackgroundBounds.bottom = getMeasuredHeight()-2;

        mforntBounds.left= 4;
        mforntBounds.top = 4;
        mforntBounds.right = getMeasuredWidth()-4;
        mforntBounds.bottom = getMeasuredHeight()-4;

        // Example: progress 30 with max 100 gives 0.3. Stops at 0.3 and 0.301 make a hard edge, so
        // on a 200-pixel-wide view x below 60 is the progress color and the rest is the background
        // color.
        mProgressPercent = mProgress / (mMaxProgress + 0.0f);
        mProgressBgGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, new int[]{mPrgressColor, bgColor}, new float[]{mProgressPercent, mProgressPercent + 0.001f}, Shader.TileMode.CLAMP);

        mBackgroundPaint.setColor(bgColor);
        mProgressPaint.setShader(mProgressBgGradient);
        // When a shader is set it supplies the fill colors, so the gradient rather than this color
        // decides the inner rect's look.
        mProgressPaint.setColor(mPrgressColor);

        canvas.drawRoundRect(mBackgroundBounds, mButtonRadius, mButtonRadius, mBackgroundPaint);
        canvas.drawRoundRect(mforntBounds, mButtonRadius-4, mButtonRadius-4, mProgressPaint);
    }

    /**
     * Stops the animator, if one exists, and detaches its listeners so none fire afterwards.
     */
    public void removeAllAnim() {
        if (mProgressAnimation != null) {
            mProgressAnimation.cancel();
            mProgressAnimation.removeAllListeners();
        }
    }

    public void setButtonRadius(float buttonRadius) {
        mButtonRadius = buttonRadius;
    }

    public void setMaxProgress(int maxProgress) {
        // Takes effect at the next redraw; unlike setProgress, it does not invalidate.
        mMaxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        mMinProgress = minProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        // 马上重绘
        invalidate();
    }
}
