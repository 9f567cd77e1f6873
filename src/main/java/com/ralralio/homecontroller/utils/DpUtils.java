/*
 * Converts dp and sp to whole pixels with the context's display metrics, so sp also follows the
 * font scale.
 */
package com.ralralio.homecontroller.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp and sp to pixels, for the app's own views.
 */
public class DpUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds a positive size to the nearest pixel, e.g. 10.6 px
        // gives 11.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
