package com.ralralio.homecontroller.view.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;

/**
 * Unit conversion and text measuring shared by the charts.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Converts dp to pixels with the display density of the device.
     */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Offset from the vertical centre of a text line to its baseline.
     */
    public static float calcTextCenterOffset(Paint paint) {
        return paint.getTextSize() * 0.35f;
    }
}
