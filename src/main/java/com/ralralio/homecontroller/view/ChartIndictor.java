package com.ralralio.homecontroller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralralio.homecontroller.R;

/**
 * Draws a marker bitmap centred horizontally on position along the top edge, but only while show
 * is true. setProgress sets both values and requests a redraw.
 */
public class ChartIndictor extends View {
    private boolean show=false;
    private float position=0;
    public Paint mPaint;

    public ChartIndictor(Context context) {
        this(context, null);
    }

    public ChartIndictor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private Bitmap bitmap;

    public ChartIndictor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_smithpurified_cur_poi);

        initPaint();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(show) {
            // Integer halving of the bitmap width centres it: a 20-wide bitmap at position 100 is
            // drawn from x 90 to 110.
            canvas.drawBitmap(bitmap,position-bitmap.getWidth()/2,0,mPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setProgress(boolean show, float position) {
        this.show = show;
        this.position = position;
        // postInvalidate lets this be called from threads other than the UI thread.
        postInvalidate();
    }
}
