package cn.aldevia.restful;

/**
 * Process-wide log sink of the REST client. The SDK sets its own implementation on init and
 * clears it on deinit; while none is set, getLogger returns null and callers fall back to their
 * own default.
 */
public class Logger {

    private static volatile ILogger sLogger;

    private Logger() {
    }

    public static void setLoggerImpl(ILogger logger) {
        sLogger = logger;
    }

    public static ILogger getLogger() {
        return sLogger;
    }

    public interface ILogger {
        void d(String tag, String msg);
    }
}
