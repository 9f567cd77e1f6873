package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.restful.Logger;
import cn.aldevia.sdk.common.XLog;

/**
 * Sends the REST client's log to the SDK log.
 */
class RestfulLoggerImpl implements Logger.ILogger {

    @Override
    public void d(String tag, String msg) {
        XLog.d(tag, msg);
    }
}
