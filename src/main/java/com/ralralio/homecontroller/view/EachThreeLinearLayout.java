/*
 * Arranges children in rows of three, with each child given a third of the container's width.
 * onMeasure measures every child and sums the height of the tallest child in each row, margins
 * included. It then takes the parent's width and either that sum or an exact height. onLayout
 * walks the children in the same order and restarts at the left every third child. Each row's top
 * moves down by the tallest child of the row above.
 */
package com.ralralio.homecontroller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class EachThreeLinearLayout extends LinearLayout {

    public EachThreeLinearLayout(Context context) {
        this(context, null);
    }

    public EachThreeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EachThreeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * dp转px
     * @param context 上下文
     * @param dp dp数值
     * @return px
     */
    public static int dp2px(Context context, float dp) {
        // The scaled value is truncated by the int cast. At density 2.625, 10 dp gives 26.25 and
        // returns 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * px转dp
     * @param context 上下文
     * @param px px
     * @return dp
     */
    public static float px2dp(Context context, float px) {
        // Inverse of dp2px without rounding. At density 2, 30 px gives 15.0.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * 设置控件位置，因为在onMeasure且设置宽高后，获取到的只是宽高，还要在onLayout重新设置下位置
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row placement below overrides the positions LinearLayout just assigned.
        super.onLayout(changed, l, t, r, b);
        //每个子控件的宽度为本控件宽度的三分之一
        int width = getWidth() / 3;
        //每行的数量
        int lineNumber = 3;
        int height = 0;
        int lineHeight = 0;
        int w = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            //子控件为null则跳过
            if (childView == null) {
                continue;
            }
            int measuredHeight = childView.getMeasuredHeight();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();

            //在行中的位置
            int index = i % lineNumber;
            //从第二行起，每行第一个控件开始时累加高度并从头开始
            if (index == 0 && i > lineNumber - 1) {
                // The row top advances by the tallest child of the row above, margins included.
                height = height + lineHeight;
                lineHeight = 0;
                w = 0;
            }
            // The current child's height counts before it is placed, so the row's full height is
            // known when the next row starts.
            lineHeight = Math.max(lineHeight, measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin);

            int left, top, right, bottom;
            //记录行的第一个
            if (index == 0) {
                //左边位置为起始位置+左边距
                left = w + layoutParams.leftMargin;
                //顶部位置为高度累加+上边距
                top = height + layoutParams.topMargin;
                //右边的位置=起始位置+宽度
                right = left + width;
                //计算底部时，是顶部+控件高度，不要蒙圈，画下就知道了，一个控件
                bottom = top + childView.getMeasuredHeight();
                // Each child's right edge is its left plus a third of the width, so measured width
                // and right margin don't affect placement. With width 300 and no margins, the
                // three columns span 0-100, 100-200 and 200-300.
                w = right;
                childView.layout(left, top, right, bottom);
            } else {
                //接着第一个不用换行的
                left = w + layoutParams.leftMargin;
                //距离顶部就是最上面的距离，摆在一行
                top = height + layoutParams.topMargin;
                right = left + width;
                bottom = top + childView.getMeasuredHeight();
                //记录位置为右边位置
                w = right;
                childView.layout(left, top, right, bottom);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures as a LinearLayout first. The final dimensions are then replaced
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //宽度
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        //高度
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //记录最宽的一行(不参与最终尺寸)
        int width = 0;
        //但是高度一定需要我们自己去再计算，因为宽度之定，现在不知道具体高度
        int height = 0;
        //每行的数量
        int lineNumber = 3;

        //记录一行的宽度
        int w = 0;
        //记录这一行最高的高度
        int lineHeight = 0;

        //存储childViw的宽高
        int childWidth, childHeight;
        int childCount = getChildCount();
        // Height adds up the tallest child of each row: seven children 100 tall with no margins
        // start rows at 0, 3 and 6, giving 300.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            //计算子控件的宽高
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            //取子控件的外边距
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
            //子控件的宽度加上左右边距
            childWidth = childView.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            //子控件的高度加上上下边距
            childHeight = childView.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;

            //每行第一个子控件开启新的一行
            if ((i % lineNumber) == 0) {
                //保存老行的宽度，按照顶的，肯定比前面的最大行宽
                width = Math.max(width, w);
                //累加起来其实就是总的控件高度
                height += lineHeight;
                //新行的起始宽度
                w = childWidth;
                //换下一行，更有新的行高
                lineHeight = childHeight;
            } else {
                //一行够放，就接着放
                w += childWidth;
                //判断使用哪一个行高，记录最高的
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // Adds the last row, which the loop only sees at the start of a following row. With no
        // children the height stays 0.
        height += lineHeight;
        //我不想用wrap_content，可以设置具体数值
        if (heightMode == MeasureSpec.EXACTLY) {
            // An exact height spec wins over the summed rows, even if rows overflow it.
            height = heightSize;
        }
        //宽度直接使用父控件给的尺寸
        this.setMeasuredDimension(widthSize, height);
    }
}
