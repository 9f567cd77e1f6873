/*
 * Builds a new CustomToast with the short duration on each call, centred when asked. A call made
 * off the main thread reposts itself there first.
 */
package cn.zennelin.base.toast;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import cn.zennelin.base.utils.Tools;

/**
 * 提示: short toasts in the library's toast card; callable from any thread.
 */
public class T {

    public static void showShort(Context context, String msg) {
        show(context, msg, false);
    }

    /**
     * 居中显示
     */
    public static void showCenterToast(Context context, String msg) {
        show(context, msg, true);
    }

    private static void show(Context context, String msg, boolean center) {
        // Reposted through Tools.runOnMain, the same call runs again on the main thread and passes
        // this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Tools.runOnMain(() -> show(context, msg, center));
            return;
        }
        CustomToast toast = CustomToast.create(context, msg, Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
