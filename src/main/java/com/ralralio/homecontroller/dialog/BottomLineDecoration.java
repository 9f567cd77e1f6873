/*
 * A RecyclerView decoration that leaves a 1dp gap under every item and draws a grey line in each
 * gap except the one under the last attached child. The Paint and height are built once in the
 * constructor and reused on every draw.
 */
package com.ralralio.homecontroller.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralralio.homecontroller.utils.DpUtils;

public class BottomLineDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mBottomHeight;

    public BottomLineDecoration(Context context) {
        // The same pixel height is used both as the gap size and as the stroke width, so the line
        // exactly fills the gap.
        mBottomHeight = DpUtils.dpToPx(context, 1);
        mPaint = new Paint();
        //圆形笔帽
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        //画笔宽度
        mPaint.setStrokeWidth(mBottomHeight);
        //画笔样式
        mPaint.setStyle(Paint.Style.STROKE);
        //抗锯齿
        mPaint.setAntiAlias(true);
        //画笔颜色
        mPaint.setColor(0xffd0d0d0);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever super set, so every item gets only the bottom gap, including the
        // last one that gets no line.
        outRect.set(0, 0, 0, mBottomHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int childCount = parent.getChildCount();
        // Stops one short of the child count, so the last child on screen gets no line.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            //绘制距离分两步：
            //1.view的底部位置
            //2.加上分割线高度的一半（给上面预留的值）
            c.drawLine(
                    view.getLeft(),
                    view.getBottom() + mBottomHeight / 2.0F,
                    view.getRight(),
                    view.getBottom() + mBottomHeight / 2.0F,
                    mPaint);

        }
    }

}
