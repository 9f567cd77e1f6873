/*
 * A TextView that paints a rounded horizontal progress bar behind its text. Construction reads the
 * background colour, corner radius and gradient flag from styled attributes, then sets up the
 * paints. Each draw recomputes where progress sits between min and max and fills an inner rounded
 * rectangle with the progress colour up to that point. setProgress stores the value and requests a
 * redraw.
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

public class ProgressBar2 extends TextView {

    private RectF mBackgroundBounds;

    private int[] mBackgroundColor;

    private Paint mBackgroundPaint;

    private float mButtonRadius;
    private Context mContext;

    private int mMaxProgress;

    private ValueAnimator mProgressAnimation;

    private int mMinProgress;
    private float mProgress;
    public boolean enableGradient;
    private int[] mProgressColor;
    private LinearGradient mProgressBgGradient;

    private Paint mProgressPaint;

    private float mProgressPercent;


    private float mToProgress;
    private RectF mforntBounds;

    public ProgressBar2(Context context)
    {
        this(context, null);
    }

    public ProgressBar2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Overwritten with 0 by init(), except in the layout editor, where init() is skipped and
        // the paints stay null.
        mProgress = -1.0F;
        enableGradient = false;
        if (!isInEditMode())
        {
            mContext = context;
            initAttrs(context, attrs);
            init();
        }
    }

    /**
     * defStyleAttr is ignored. mContext is replaced after delegating, so the owner context wins
     * over the one set in the two-argument constructor.
     */
    public ProgressBar2(Context context, AttributeSet attrs, int defStyleAttr, Context ownerContext)
    {
        this(context, attrs);
        mContext = ownerContext;
    }


    private void init()
    {
        mMaxProgress = 100;
        mMinProgress = 0;
        mProgress = 0.0F;
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.FILL);
    }

    private void initAttrs(Context context, AttributeSet attrs)
    {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar);
        int backgroundColor = array.getColor(0, Color.parseColor("#e5e5e5"));
        mBackgroundColor = new int[2];
        mBackgroundColor[0] = backgroundColor;
        mBackgroundColor[1] = backgroundColor;
        int startColor = Color.parseColor("#4abceb");
        int endColor = Color.parseColor("#109cfc");
        mProgressColor = new int[2];
        mProgressColor[0] = startColor;
        mProgressColor[1] = endColor;
        // Before the first measure pass the measured height is 0, so the default here is usually
        // 0. onDraw reads 0 as "use half the height".
        mButtonRadius = array.getFloat(3, getMeasuredHeight()/2);
        enableGradient = array.getBoolean(1, false);
        array.recycle();
    }

    public float getButtonRadius()
    {
        return mButtonRadius;
    }

    public int getMaxProgress()
    {
        return mMaxProgress;
    }

    public int getMinProgress()
    {
        return mMinProgress;
    }

    public float getProgress()
    {
        return mProgress;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        mBackgroundBounds = new RectF();
        mforntBounds = new RectF();
        // Assigned to the field, so after the first draw the half-height radius sticks. It uses
        // integer division: a height of 45 gives 22.
        if (mButtonRadius == 0.0F) {
            mButtonRadius = this.getMeasuredHeight()/2;
        }
        // The outer rectangle is inset 2px and the inner one 4px, so a 2px background rim
        // surrounds the progress fill.
        mBackgroundBounds.left = 2.0F;
        mBackgroundBounds.top = 2.0F;
        mBackgroundBounds.right = (getMeasuredWidth() - 2);
        mBackgroundBounds.bottom = (getMeasuredHeight() - 2);
        mforntBounds.left = 4.0F;
        mforntBounds.top = 4.0F;
        mforntBounds.right = (this.getMeasuredWidth() - 4);
        mforntBounds.bottom = (this.getMeasuredHeight() - 4);
        // Requires max != min, otherwise this divides by zero. Example: min 0, max 100, progress
        // 30 gives 0.3.
        mProgressPercent = (mProgress - mMinProgress) / (0.0F + mMaxProgress - mMinProgress);
        // Two stops almost at the same position give a hard edge between progress and background colour
        float gradientPercent = mProgressPercent + 0.001F;
        // The gradient spans the full measured width, so with stops at 0.3 and 0.301 on a 200px
        // view, x below 60 is progress colour and x above about 60.2 is background colour.
        mProgressBgGradient = new LinearGradient(0.0F, 0.0F, getMeasuredWidth(), 0.0F, new int[]{mProgressColor[0], mBackgroundColor[0]}, new float[]{mProgressPercent, gradientPercent}, Shader.TileMode.CLAMP);
        mBackgroundPaint.setColor(mBackgroundColor[1]);
        mProgressPaint.setShader(mProgressBgGradient);
        mProgressPaint.setColor(mProgressColor[0]);
        canvas.drawRoundRect(mBackgroundBounds, mButtonRadius, mButtonRadius, mBackgroundPaint);
        // The radius is reduced by the same 4px inset so the inner corners follow the outer ones.
        canvas.drawRoundRect(mforntBounds, mButtonRadius - 4.0F, mButtonRadius - 4.0F, mProgressPaint);

    }

    public void removeAllAnim()
    {
        if (mProgressAnimation == null) {
            return;
        }
        // Cancelling before removing listeners lets listeners still see the cancel.
        mProgressAnimation.cancel();
        mProgressAnimation.removeAllListeners();
    }

    public void setButtonRadius(float buttonRadius)
    {
        mButtonRadius = buttonRadius;
    }

    public void setMaxProgress(int maxProgress)
    {
        // Unlike setProgress, this does not invalidate, so the change shows on the next draw; the
        // same holds for setMinProgress.
        mMaxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress)
    {
        mMinProgress = minProgress;
    }

    public void setProgress(float progress)
    {
        // The value is not clamped to the min and max range.
        mProgress = progress;
        this.invalidate();
    }
}
