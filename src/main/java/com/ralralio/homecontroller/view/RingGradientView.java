/*
 * Draws a 270-degree ring arc over a light grey full-circle track, with the arc filled by a radial
 * gradient from a center color to an edge color. Colors and ring width come from XML attributes or
 * defaults. setColor stores a progress value that widens the gradient, and setMode picks the
 * center color. Each setter calls invalidate, so onDraw repaints from the current fields.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.utils.DpUtils;

public class RingGradientView extends View {


    private int colorCenter;// 渐变中心颜色

    private int colorEdge; // 渐变边缘颜色
    private int ringWidth;
    private int progress;
    private Paint paint;// 画笔
    private float greyPadding;


    public RingGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Defaults are assigned before the null check, so a view built without attributes still has
     * colors and width. Indexes 0, 1 and 2 are read by position, so they depend on the order of
     * the styleable entries.
     */
    private void getAttrs(Context context, @Nullable AttributeSet attrs) {
        colorCenter=Color.parseColor("#D0D0D0");
        colorEdge=Color.parseColor("#FFFFFF");
        ringWidth= DpUtils.dpToPx(getContext(),30.0F);
        if(attrs==null)return;
        TypedArray typedArray =context.obtainStyledAttributes(attrs,R.styleable.RingGradientView);
        colorCenter=typedArray.getColor(0, colorCenter);
        colorEdge=typedArray.getColor(1, colorEdge);
        ringWidth=typedArray.getDimensionPixelOffset(2, ringWidth);
        typedArray.recycle();

    }
    private void init(Context context, @Nullable AttributeSet attrs) {
        getAttrs(context,attrs);
        greyPadding=DpUtils.dpToPx(context,6.0F);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = canvas.getWidth();
        int viewHeight = canvas.getHeight();
        RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
        // The grey track is drawn greyPadding thinner than the arc stroke.
        paint.setStrokeWidth(ringWidth-greyPadding);
        float radioW = viewWidth;
        float centerW = radioW / 2;
        float centerH = viewHeight / 2f;
        paint.setColor(Color.parseColor("#EAEAEA"));
        // Only the width sets the radius. For example, width 300, ringWidth 30 and greyPadding 6
        // give 150 - 15 - 5 - 3 = 127.
        canvas.drawCircle(centerW, centerH, centerW-ringWidth/2f-5-greyPadding/2f,paint);
        paint.setStrokeWidth(ringWidth);
        // progress (0..100) 决定渐变半径
        float radius = centerW + ringWidth*(progress/100f);
        int[] colors = {colorCenter,colorEdge};
        // With ringWidth 30 and centerW 150, the gradient starts at 0.8 of the radius.
        float[] position = {1 - (ringWidth / centerW), 1};
        // With progress 50 the radius is 150 + 15 = 165. CLAMP keeps the edge color beyond it.
        RadialGradient radialGradient = new RadialGradient(centerW, centerH, radius, colors, position, Shader.TileMode.CLAMP);
        RectF rect = new RectF();
        // Insetting by half the stroke plus 5 keeps the arc stroke inside the view.
        rect.left = rectF.left + ringWidth / 2f+5;
        rect.right = rectF.right - ringWidth / 2f-5;
        rect.top = rectF.top + ringWidth / 2f+5;
        rect.bottom = rectF.bottom - ringWidth / 2f-5;
        paint.setShader(radialGradient);
        // 绘制圆弧
        canvas.drawArc(rect, 135,270, false, paint);
        // Clearing the shader lets the next grey circle draw in its plain color.
        paint.setShader(null);
    }



    public void setColor(int progress) {
        this.progress=progress;
        invalidate();
    }
    public void setColorCenter(int colorCenter) {
        this.colorCenter = colorCenter;
        invalidate();
    }

    /**
     * Mode 0 gives blue, modes 1 and 2 give red, and any other mode gives the default grey.
     */
    public void setMode(int mode) {

        switch (mode){
            case 0:{
                setColorCenter(Color.parseColor("#438FEF"));
            }
            break;
            case 1:
            case 2:{
                setColorCenter(Color.parseColor("#E80E0E"));
            }
            break;
            default:{
                setColorCenter(Color.parseColor("#D0D0D0"));
            }
        }

    }
}
