package cn.zennelin.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import cn.zennelin.base.main.BaseApplication;

import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

/**
 * 通用工具
 */
public class Tools {

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 在子线程执行 (the IO scheduler's threads)
     */
    public static void runOnSub(Runnable runnable) {
        Schedulers.io().scheduleDirect(runnable);
    }

    /**
     * 在主线程执行, posted after what the main thread is doing now
     */
    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Splits a bit field into its lowest bits: entry i is bit i (0 or 1), e.g. (5, 4) gives
     * [1, 0, 1, 0].
     */
    public static int[] formatErrorCode(int value, int length) {
        int[] bits = new int[length];
        for (int i = 0; i < length; i++) {
            bits[i] = (value >> i) & 1;
        }
        return bits;
    }

    /**
     * A time stored as hour << 8 | minute, shown as "HH:mm": 1822 gives "07:30".
     */
    public static String formatTime(int time) {
        int[] hourAndMinute = splitTime(time);
        return String.format(Locale.CHINA, "%02d:%02d", hourAndMinute[0], hourAndMinute[1]);
    }

    /**
     * A time stored as hour << 8 | minute, as {hour, minute}.
     */
    public static int[] splitTime(int time) {
        return new int[]{time >> 8, time & 0xFF};
    }

    /**
     * A version name as a number of its digits, e.g. "V1.9.4" gives 194; -1 when it has none.
     */
    public static int formatCurrentVerToInt(String version) {
        String digits = version == null ? "" : version.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return -1;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
