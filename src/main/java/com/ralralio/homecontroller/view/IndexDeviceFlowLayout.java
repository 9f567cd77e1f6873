/*
 * Arranges visible children in two equal-width columns, putting each child into whichever column
 * is currently shorter, with ties going to the left. onMeasure measures each child at no more than
 * half the width, runs this placement to find both column heights and reports the taller one as
 * its height. onLayout repeats the same placement, using the halfWidth stored by onMeasure, to
 * position the children. The two passes must choose columns identically, so both skip GONE
 * children and count each child's measured height plus its top and bottom margins.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 两列布局，子视图依次放入较矮的一列
 */
public class IndexDeviceFlowLayout extends LinearLayout {
    /**
     * Half the measured width, set in onMeasure and read by onLayout as the column boundary: the
     * left column ends at it and the right column ends at twice it.
     */
    public int halfWidth = 0;
    /**
     * Height of the taller column from the last measure pass, the same value reported as the
     * measured height.
     */
    public int maxHeight = 0;

    public IndexDeviceFlowLayout(Context context) {
        this(context, null);
    }

    public IndexDeviceFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexDeviceFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int leftHightSize;
    private int rightightSize;

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Reset on every pass, because the running column heights decide where each child goes.
        leftHightSize = 0;
        rightightSize = 0;

        int childCount = getChildCount();
        int paddingLeft = getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams margin = (MarginLayoutParams) childView.getLayoutParams();
            int childViewHeight = childView.getMeasuredHeight() + margin.topMargin + margin.bottomMargin;
            // The <= sends ties to the left column, matching onMeasure.
            if (leftHightSize <= rightightSize) {
                // The right edge is the column boundary rather than the child's measured width, so
                // a child narrower than its column is laid out to the column's full width.
                childView.layout(paddingLeft + margin.leftMargin, leftHightSize + margin.topMargin, halfWidth, leftHightSize + margin.topMargin + childView.getMeasuredHeight());
                leftHightSize += childViewHeight;
            } else {
                childView.layout(halfWidth + margin.leftMargin, rightightSize + margin.topMargin, halfWidth * 2, rightightSize + margin.topMargin + childView.getMeasuredHeight());
                rightightSize += childViewHeight;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        halfWidth = widthSize / 2;
        int childCount = getChildCount();
        int leftHeight = 0;
        int rightHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            //确认children的宽度
            int halfWidthSpec = MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.AT_MOST);
            // AT_MOST lets a child be narrower than half the width, while the parent's height spec
            // is passed through unchanged.
            measureChild(childView, halfWidthSpec, heightMeasureSpec);
            //获取子布局的高度
            MarginLayoutParams margin;
            if (childView.getLayoutParams() instanceof MarginLayoutParams) {
                margin = (MarginLayoutParams) childView.getLayoutParams();
            } else {
                margin = null;
            }
            if (margin == null) {
                // Fallback with zero margins, so such a child adds only its measured height to its
                // column.
                margin = new MarginLayoutParams(childView.getMeasuredWidth(),
                        childView.getMeasuredHeight());
            }
            int childViewHeight = childView.getMeasuredHeight() + margin.topMargin + margin.bottomMargin;
            // Example with heights 100, 60 and 50 and no margins: the first goes left (0 <= 0,
            // left becomes 100), the second goes right (right becomes 60), and the third also goes
            // right because 100 > 60 (right becomes 110), giving a height of 110.
            if (leftHeight <= rightHeight) {
                leftHeight += childViewHeight;
            } else {
                rightHeight += childViewHeight;
            }
        }
        maxHeight = Math.max(leftHeight, rightHeight);
        //设置父布局
        setMeasuredDimension(widthMeasureSpec, Math.max(leftHeight, rightHeight));
    }
}
