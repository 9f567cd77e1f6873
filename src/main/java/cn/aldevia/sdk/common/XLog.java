package cn.aldevia.sdk.common;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log while started (startLog to stopLog) at the level of
 * its {@link BaseLog.Config}. The forms with a Throwable join their parts into one message.
 */
public class XLog {
    private static volatile BaseLog.Config sConfig = new BaseLog.Config();
    private static volatile boolean sStarted;

    public static void init(BaseLog.Config config) {
        sConfig = config != null ? config : new BaseLog.Config();
    }

    public static void deinit() {
        sConfig = new BaseLog.Config();
    }

    public static void startLog() {
        sStarted = true;
    }

    public static void stopLog() {
        sStarted = false;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    public static void d(String tag, Throwable t, Object... parts) {
        log(Log.DEBUG, tag, join(parts), t);
    }

    public static void i(String tag, Throwable t, Object... parts) {
        log(Log.INFO, tag, join(parts), t);
    }

    public static void w(String tag, Throwable t, Object... parts) {
        log(Log.WARN, tag, join(parts), t);
    }

    public static void e(String tag, Throwable t, Object... parts) {
        log(Log.ERROR, tag, join(parts), t);
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static void log(int priority, String tag, String msg, Throwable t) {
        if (!sStarted || priority < sConfig.getLogLevel()) {
            return;
        }
        if (t != null) {
            msg = msg + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, String.valueOf(msg));
    }
}
