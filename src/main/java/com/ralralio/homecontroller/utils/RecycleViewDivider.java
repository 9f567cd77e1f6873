/*
 * Item decoration that draws a line after each RecyclerView child: below it in a vertical list, or
 * to its right in a horizontal one. getItemOffsets reserves mDividerHeight pixels for that gap and
 * onDraw paints into it. The constructor chooses what is painted: the theme's list divider, a
 * drawable resource, or a solid color paint.
 */
package com.ralralio.homecontroller.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

/**
 * recyclerview分割线
 *
 * @Description: RecycleViewDivider
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute read by the base constructor to get the default divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;

    private int mOrientation;

    private Paint mPaint;

    /**
     * Thickness in pixels of both the reserved gap and the painted line; it stays 2 unless a
     * constructor replaces it.
     */
    private int mDividerHeight = 2;

    /**
     * @param context     context
     * @param orientation 列表方向
     */
    public RecycleViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager orientations are accepted; any other value throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * @param context     context
     * @param orientation 列表方向
     * @param drawableId  在资源文件中定义的shape (注意shape中必须规定尺寸,不然无法显示)
     */
    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // The gap takes the drawable's intrinsic height, so the shape must declare a size. In a
        // horizontal list this height is used as the line's width.
        mDividerHeight = mDivider.getIntrinsicHeight();
    }

    /**
     * @param context      context
     * @param orientation  列表方向
     * @param dividerHeight 分割线尺寸
     * @param dividerColor  分割线颜色
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // The theme drawable set by the base constructor is kept, so it and the colored rectangle
        // are both drawn over the same bounds, with the paint drawn last.
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every item, including the last, gets the gap at its bottom or right edge.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    /**
     * 绘制横向 item 分割线
     *
     * @param canvas canvas
     * @param parent parent
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts past the child's right margin. Example: right 200, margin 4 and
            // height 2 give x from 204 to 206, spanning the parent's height inside its padding.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
            if (mPaint != null) {
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * 绘制纵向 item 分割线
     *
     * @param canvas canvas
     * @param parent parent
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: child bottom 100, bottom margin 8 and height 2 put the line from y 108 to
            // 110, across the parent's width inside its padding.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
            if (mPaint != null) {
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
