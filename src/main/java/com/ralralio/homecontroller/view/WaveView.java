/*
 * Animates three filled sine waves that scroll sideways at different speeds with falling opacity.
 * onSizeChanged sizes every array to the view width and samples one sine period across it. Each
 * onDraw rotates that sample by each wave's offset and draws every column as a vertical line from
 * the wave surface down to the bottom. It then moves the offsets forward and calls postInvalidate
 * to ask for the next frame. Drawing depends on the arrays that onSizeChanged allocates.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;

import com.ralralio.homecontroller.R;

import androidx.core.content.ContextCompat;

public class WaveView extends View {
    //振幅
    private static final float STRETCH_FACTOR_A = 35.0f;
    //偏距
    private static final int OFFSET_Y = 0;
    //第一条波 移动速度
    private static final float TRANSLATE_X_SPEED_ONE = 2.4f;
    /**
     * Speeds are in dp per frame; init turns them into whole pixels.
     */
    private static final float TRANSLATE_X_SPEED_TWO = 2.0f;
    private static final float TRANSLATE_X_SPEED_THREE = 1.5f;
    private Paint mWavePaint;
    /**
     * One sine period sampled at each pixel column. The three arrays below hold shifted copies of
     * it for the current frame.
     */
    private float[] mYPositions;
    private float[] mResetOneYPositions;
    private float[] mResetTwoYPositions;
    private float[] mResetThreeYPositions;
    /**
     * Pixels each wave's offset moves per frame.
     */
    private int mXOffsetSpeedOne;
    private int mXOffsetSpeedTwo;
    private int mXOffsetSpeedThree;
    /**
     * Current phase offsets in pixels, kept between 0 and the width so the arraycopy lengths in
     * resetPositonY never go negative.
     */
    private int mXOneOffset;
    private int mXTwoOffset;
    private int mXThreeOffset;
    private int mTotalWidth, mTotalHeight;
    /**
     * Input for drawLines: four floats per column (x, surface y, x, bottom), so each array holds
     * width × 4 values.
     */
    private float[] lineOneArray;
    private float[] lineTwoArray;
    private float[] lineThreeArray;
    /**
     * How far each wave's baseline is lifted above the bottom edge.
     */
    private int waveHight1, waveHight2, waveHight3;
    //波纹颜色 默认白色
    private int wavecolor;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void drawLine(Canvas canvas) {
        resetPositonY();
        int dIndex = 0;

        int stepY = mTotalHeight;

        for (int x = 0; x < mTotalWidth; x++) {
            lineOneArray[dIndex] = x;
            lineTwoArray[dIndex] = x;
            lineThreeArray[dIndex] = x;

            // Surface y is the height minus the sine sample minus the lift. With height 200, wave
            // one's lift is 150, so its surface swings between 15 and 85.
            lineOneArray[dIndex + 1] = stepY - mResetOneYPositions[x] - waveHight1;
            lineTwoArray[dIndex + 1] = stepY - mResetTwoYPositions[x] - waveHight2;
            lineThreeArray[dIndex + 1] = stepY - mResetThreeYPositions[x] - waveHight3;

            lineOneArray[dIndex + 2] = x;
            lineTwoArray[dIndex + 2] = x;
            lineThreeArray[dIndex + 2] = x;

            lineOneArray[dIndex + 3] = stepY;
            lineTwoArray[dIndex + 3] = stepY;
            lineThreeArray[dIndex + 3] = stepY;
            dIndex += 4;
        }

        // The waves are drawn in order at full, about 75% and about 50% alpha, so each later wave
        // shows the earlier ones through it.
        mWavePaint.setAlpha(255);
        canvas.drawLines(lineOneArray, mWavePaint);

        mWavePaint.setAlpha(0xbf);
        canvas.drawLines(lineTwoArray, mWavePaint);

        mWavePaint.setAlpha(0x7f);
        canvas.drawLines(lineThreeArray, mWavePaint);
        mXOneOffset += mXOffsetSpeedOne;
        mXTwoOffset += mXOffsetSpeedTwo;
        mXThreeOffset += mXOffsetSpeedThree;

        // Wraps the offset back to 0 after a full width. A whole period spans the width, so the
        // wrap causes no visible jump.
        if (mXOneOffset >= mTotalWidth) {
            mXOneOffset = 0;
        }
        if (mXTwoOffset > mTotalWidth) {
            mXTwoOffset = 0;
        }
        if (mXThreeOffset > mTotalWidth) {
            mXThreeOffset = 0;
        }

        // Asks for another frame after every draw, which keeps the animation running for as long
        // as the view is drawn.
        postInvalidate();
    }

    private void init() {
        // applyDimension gives a float and dp2px truncates it. At density 2 the speeds are 4, 4
        // and 3 px; at density 1 they are 2, 2 and 1.
        mXOffsetSpeedOne = dp2px(getContext(), TRANSLATE_X_SPEED_ONE);
        mXOffsetSpeedTwo = dp2px(getContext(), TRANSLATE_X_SPEED_TWO);
        mXOffsetSpeedThree = dp2px(getContext(), TRANSLATE_X_SPEED_THREE);

        mWavePaint = new Paint();
        mWavePaint.setAntiAlias(true);
        mWavePaint.setStyle(Paint.Style.FILL);

        wavecolor=ContextCompat.getColor(getContext(),R.color.WHITE);
        mWavePaint.setColor(wavecolor);
    }

    private void resetPositonY() {
        // Rotates the sample left by the offset. With width 100 and offset 30, slots 0 to 69 get
        // samples 30 to 99, and slots 70 to 99 get samples 0 to 29.
        int oneTemp = mYPositions.length - mXOneOffset;
        System.arraycopy(mYPositions, mXOneOffset, mResetOneYPositions, 0, oneTemp);
        System.arraycopy(mYPositions, 0, mResetOneYPositions, oneTemp, mXOneOffset);

        int twoTemp = mYPositions.length - mXTwoOffset;

        // Wave two rotates a reversed copy, so its shape is mirrored compared with waves one and
        // three. A new copy is made on every frame.
        float[] copyArray = reverseArray1(mYPositions);
        System.arraycopy(copyArray, mXTwoOffset, mResetTwoYPositions, 0, twoTemp);
        System.arraycopy(copyArray, 0, mResetTwoYPositions, twoTemp, mXTwoOffset);

        int threeTemp = mYPositions.length - mXThreeOffset;
        System.arraycopy(mYPositions, mXThreeOffset, mResetThreeYPositions, 0, threeTemp);
        System.arraycopy(mYPositions, 0, mResetThreeYPositions, threeTemp, mXThreeOffset);
    }

    private static float[] reverseArray1(float[] intArray) {
        float[] rtnIntArray = new float[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            rtnIntArray[i] = intArray[intArray.length - i - 1];
        }
        return rtnIntArray;
    }

    /**
     * dp转 px
     */
    public int dp2px(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 记录下view的宽高
        this.mTotalWidth = w;
        this.mTotalHeight = h;
        // 用于保存原始波纹的y值
        mYPositions = new float[mTotalWidth];
        // 用于保存波纹一的y值
        mResetOneYPositions = new float[mTotalWidth];
        // 用于保存波纹二的y值
        mResetTwoYPositions = new float[mTotalWidth];
        // 用于保存波纹三的y值
        mResetThreeYPositions = new float[mTotalWidth];
        lineOneArray = new float[w * 4];
        lineTwoArray = new float[w * 4];
        lineThreeArray = new float[w * 4];

        // 将周期定为view总宽度
        float mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);

        // 计算三条波纹的高度偏移
        waveHight3 = (int) (mTotalHeight - (STRETCH_FACTOR_A + OFFSET_Y));
        // With height 200, the lifts are 150 and 120. Wave three's lift from the line above is 200
        // − 35 = 165, so its crests touch the top edge.
        waveHight1 = (int) (mTotalHeight * 0.75f);
        waveHight2 = (int) (mTotalHeight * 0.6f);

        // 用周期得到原始y值
        for (int i = 0; i < mTotalWidth; i++) {
            // Amplitude 35px around zero, since OFFSET_Y is 0.
            mYPositions[i] = (float) (STRETCH_FACTOR_A * Math.sin(mCycleFactorW * i) + OFFSET_Y);
        }


    }

    public void setWaveColor(@ColorInt int color) {
        // Changes the paint only when the colour differs. The change shows on the next frame.
        if (this.wavecolor != color) {
            this.wavecolor=color;
            mWavePaint.setColor(color);
            invalidate();
        }
    }
}
