package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.task.TaskLogger;

/**
 * Sends the task framework's log to the SDK log.
 */
class TaskLoggerImpl implements TaskLogger.ILogger {

    @Override
    public void d(String tag, String msg) {
        XLog.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        XLog.e(tag, t, msg);
    }
}
