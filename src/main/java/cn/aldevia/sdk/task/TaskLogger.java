/*
 * Sends the task framework's logs to one ILogger that is set from outside. Each call copies the
 * volatile field to a local, so the null check and the call use the same logger even while
 * setLoggerImpl runs.
 */
package cn.aldevia.sdk.task;

/**
 * Where the task framework logs; nothing is logged until an implementation is set.
 */
public class TaskLogger {
    private static volatile ILogger sLogger;

    public interface ILogger {
        void d(String tag, String msg);

        void e(String tag, String msg, Throwable t);
    }

    /**
     * Passing null turns logging off again.
     */
    public static void setLoggerImpl(ILogger logger) {
        sLogger = logger;
    }

    static void d(String tag, String msg) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    static void e(String tag, String msg, Throwable t) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.e(tag, msg, t);
        }
    }
}
