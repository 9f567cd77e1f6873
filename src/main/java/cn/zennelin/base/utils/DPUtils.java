/*
 * Converts dp and sp sizes to whole pixels with the context's display metrics.
 */
package cn.zennelin.base.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸转换
 */
public class DPUtils {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPx(Context context, int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
