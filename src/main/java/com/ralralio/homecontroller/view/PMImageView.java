/*
 * Fills the view with one of six vertical gradient palettes chosen by a mode number, and animates
 * changes as a circle of the new palette spreading out from a point. setMode(int) switches
 * palettes at once. setMode(int, float, float) keeps the old palette as a full-rect backdrop and
 * starts a background thread running run(). That thread grows circleR and requests redraws until
 * the circle passes 1.2 times the view height. onDraw runs on the UI thread and reads circleR and
 * both paints, while isRunning refuses a second animated switch until the growth loop ends.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 切换模式时，以扩散圆形的动画过渡到对应的渐变色板
 */
public class PMImageView extends View implements Runnable {
    // 预设的关机,优秀(低污染),良好,轻度污染,中等污染,重度污染 六种模式的颜色
    /**
     * 关机
     */
    private int closeColor = Color.parseColor("#595757");
    /**
     * 优秀 蓝色 色板
     */
    private int blueUpColor = Color.parseColor("#2894ff");
    private int blueDownColor = Color.parseColor("#32e0ff");

    /**
     * 良好 绿色 色板
     */
    private int greenUpColor = Color.parseColor("#00b4b8");
    private int greenDownColor = Color.parseColor("#89dfc4");

    /**
     * 轻度 黄色 色板
     */
    private int yellowUpColor = Color.parseColor("#ffca6a");
    private int yellowDownColor = Color.parseColor("#edd798");
    /**
     * 中度 棕色 色板
     */
    private int brownUpColor = Color.parseColor("#7c6d67");
    private int brownDownColor = Color.parseColor("#c3b0a2");
    /**
     * 重度 灰色 色板
     */
    private int greyUpColor = Color.parseColor("#595757");
    private int greyDownColor = Color.parseColor("#9fa0a0");
    /**
     * 关机0 优秀(低污染)1 良好2 轻度污染3 中度污染4 重度污染5
     */
    public final static int CLOSE = 0;
    public final static int EXCELLENT = 1;
    public final static int GOOD = 2;
    public final static int LIGHTPOLLUTION = 3;
    public final static int MIDDLEPOLLUTION = 4;
    public final static int HEAVYPOLLUTION = 5;
    /**
     * 当前模式
     */
    public int CurrentMode = -1;
    /**
     * Volatile because the animation thread writes it while onDraw reads it on the UI thread.
     */
    public volatile float circleR = 0;
    private Paint paint;
    private Paint lastPaint;

    /**
     * Milliseconds slept between animation steps.
     */
    private int interalTime = 15;

    private float pointX = 0;
    private float pointY = 0;
    /**
     * Set by the animated setMode before its thread starts and cleared when run finishes, so
     * overlapping animations are refused.
     */
    private volatile boolean isRunning = false;

    public LinearGradient linearGradient = null;
    public LinearGradient lastGradient = null;

    public PMImageView(Context context) {
        this(context, null);
    }

    public PMImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PMImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        lastPaint = new Paint();
        lastPaint.setAntiAlias(true);
        lastPaint.setStyle(Paint.Style.FILL);

        // The close color shows wherever no palette is drawn, such as outside the first circle
        // when there is no previous gradient.
        setBackgroundColor(closeColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The old palette is painted first so the new circle covers it progressively instead of
        // revealing the background.
        if (lastGradient != null) {
            //绘制本次下一个层
            canvas.drawRect(0, 0, getWidth(), getHeight(), lastPaint);
        }
        //绘制本次圆形
        canvas.drawCircle(pointX, pointY, circleR, paint);
    }

    @Override
    public void run() {
        isRunning = true;
        circleR = 0;
        int a = 0;
        // Growth accelerates in steps of 10, 12, 14 and so on. For a 100-pixel-tall view the
        // radius goes 10, 22, 36, 52, 70, 90, 112, 136 and stops after 8 frames, about 120 ms of
        // sleeping.
        while (circleR < getHeight() * 1.2) {
            circleR += 10 + a;
            a += 2;
            // postInvalidate is used because this loop runs off the UI thread.
            this.postInvalidate();
            try {
                Thread.sleep(interalTime);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop keeps going until the radius limit is
                // reached.
                e.printStackTrace();
            }
        }
        isRunning = false;
    }

    public void setMode(int mode) {
        // The modulo maps larger values back into 0 to 5, so 7 becomes EXCELLENT; a negative mode
        // matches no case and leaves the previous gradient in place.
        CurrentMode = mode % 6;

        // Sets the radius straight to the view height instead of growing it from zero, so no
        // animation runs.
        circleR = getHeight();
        switch (CurrentMode) {
            case CLOSE:
                linearGradient = new LinearGradient(0, 0, 0, getHeight(), closeColor, closeColor, Shader.TileMode.CLAMP);
                break;
            case EXCELLENT:
                linearGradient = new LinearGradient(0, 0, 0, getHeight(), blueUpColor, blueDownColor, Shader.TileMode.CLAMP);
                break;
            case GOOD:
                linearGradient = new LinearGradient(0, 0, 0, getHeight(), greenUpColor, greenDownColor, Shader.TileMode.CLAMP);
                break;
            case LIGHTPOLLUTION:
                linearGradient = new LinearGradient(0, 0, 0, getHeight(), yellowUpColor, yellowDownColor, Shader.TileMode.CLAMP);
                break;
            case MIDDLEPOLLUTION:
                linearGradient = new LinearGradient(0, 0, 0, getHeight(), brownUpColor, brownDownColor, Shader.TileMode.CLAMP);
                break;
            case HEAVYPOLLUTION:
                linearGradient = new LinearGradient(0, 0, 0, getHeight(), greyUpColor, greyDownColor, Shader.TileMode.CLAMP);
                break;
        }
        paint.setShader(linearGradient);
        invalidate();
    }

    public void setMode(int mode, float pointX, float pointY) {
        // While a previous transition is still growing, the new mode is dropped rather than
        // queued.
        if (isRunning) return;
        isRunning = true;
        CurrentMode = mode % 6;

        circleR = 0;
        this.pointX = pointX;
        this.pointY = pointY;
        // A zero coordinate means the center of the view on that axis.
        if (pointX == 0) {
            this.pointX = getWidth() / 2;
        }
        if (this.pointY == 0) {
            this.pointY = getHeight() / 2;
        }

        //这里是为前一个模式到当前模式色板的过渡做处理
        lastGradient = linearGradient;
        switch (CurrentMode) {
            case CLOSE:
                linearGradient = new LinearGradient(0, 0, 0, getHeight(), closeColor, closeColor, Shader.TileMode.CLAMP);
                break;
            case EXCELLENT:
                linearGradient = new LinearGradient(0, 0, 0, getHeight(), blueUpColor, blueDownColor, Shader.TileMode.CLAMP);
                break;
            case GOOD:
                linearGradient = new LinearGradient(0, 0, 0, getHeight(), greenUpColor, greenDownColor, Shader.TileMode.CLAMP);
                break;
            case LIGHTPOLLUTION:
                linearGradient = new LinearGradient(0, 0, 0, getHeight(), yellowUpColor, yellowDownColor, Shader.TileMode.CLAMP);
                break;
            case MIDDLEPOLLUTION:
                linearGradient = new LinearGradient(0, 0, 0, getHeight(), brownUpColor, brownDownColor, Shader.TileMode.CLAMP);
                break;
            case HEAVYPOLLUTION:
                linearGradient = new LinearGradient(0, 0, 0, getHeight(), greyUpColor, greyDownColor, Shader.TileMode.CLAMP);
                break;
        }

        // On the first animated switch there is no previous gradient, so onDraw skips the backdrop
        // and the circle grows over the close-colored background.
        if (lastGradient != null) {
            lastPaint.setShader(lastGradient);
        }
        paint.setShader(linearGradient);
        // isRunning was already set above, so a second call made before this thread starts is
        // still rejected.
        new Thread(this).start();
        invalidate();
    }
}
