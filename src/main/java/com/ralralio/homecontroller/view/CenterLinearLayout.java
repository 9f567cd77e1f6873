/*
 * Arranges its children in a grid of three equal columns, one third of the width each, and centres
 * the last row when it holds fewer than three. onMeasure takes the full width it is offered and
 * adds up a height for each row. onLayout then repositions every child from the left with a
 * running x cursor k and row offset h.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CenterLinearLayout extends LinearLayout {

    public CenterLinearLayout(Context context) {
        this(context, null);
    }

    public CenterLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The default LinearLayout placement is replaced by the loop below, which calls layout on
        // every non-null child.
        super.onLayout(changed, l, t, r, b);

        int width = getWidth();
        // 后面layout的时候用到
        int itemWidth = width / 3;
        int k = 0;
        int h = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v != null) {
                int vheight = v.getMeasuredHeight();
                MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
                // Each child at an index divisible by three begins a new row. From the second row
                // on, the cursor goes back to the left and h grows by that child's measured
                // height, margins excluded.
                if (i % 3 == 0) {
                    if (i > 2) {
                        k = 0;
                        h += vheight;
                    }
                }

                // With 5 children and itemWidth 100, child 3 starts at 50 and child 4 at 150, so
                // the two-item row spans 50 to 250 and sits centred.
                if (childCount % 3 == 2 && i == childCount - 2) {
                    k = itemWidth / 2;
                }
                // A single item in the last row starts at itemWidth, so it fills the middle
                // column.
                if (childCount % 3 == 1 && i == childCount - 1) {
                    k = itemWidth * 1;
                }

                if (i % 3 == 0) {
                    int left = k + lp.leftMargin;
                    int top = h + lp.topMargin;
                    v.layout(left, top, left + itemWidth,
                            top + v.getMeasuredHeight());
                    // The cursor moves past the left margin as well as the item, so margins
                    // accumulate along a row.
                    k = left + itemWidth;
                } else {
                    int left = k + lp.leftMargin;
                    int top = h + lp.topMargin;
                    v.layout(left, top, left + itemWidth,
                            top + v.getMeasuredHeight());
                    k = left + itemWidth;
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured width is always the offered spec size. Height is the spec size only in
        // EXACTLY mode. Otherwise it is the sum of each row's first child height with margins, so
        // 5 children 40 tall with 5 above and below give 2 rows, or 100.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        int cWidth = 0;
        int cHeight = 0;

        MarginLayoutParams cParams;

        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            cParams = (MarginLayoutParams) childView.getLayoutParams();

            cWidth = childView.getMeasuredWidth() + cParams.leftMargin + cParams.rightMargin;
            cHeight = childView.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;
            if (i % 3 == 0) {
                width = Math.max(width, lineWidth);
                height += cHeight;
                lineHeight = cHeight;
                lineWidth = cWidth;
            } else {
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);
            }
        }

        width = widthSpecSize;
        height = heightSpecMode != MeasureSpec.EXACTLY ? height : heightSpecSize;

        setMeasuredDimension(width, height);
    }

}
