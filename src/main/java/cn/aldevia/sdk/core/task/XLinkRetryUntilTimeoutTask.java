package cn.aldevia.sdk.core.task;

import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.task.RetryUntilTimeoutTask;

/**
 * Parent of the SDK's retrying tasks: every error they set reaches onRetry and the listener as an
 * XLinkCoreException with its error code.
 */
public abstract class XLinkRetryUntilTimeoutTask<T> extends RetryUntilTimeoutTask<T> {

    public XLinkRetryUntilTimeoutTask(RetryUntilTimeoutTask.Builder builder) {
        super(builder);
    }

    @Override
    public void setError(Throwable error, boolean force) {
        super.setError(XLinkErrorCodeHelper.wrapXLinkCoreException(error), force);
    }
}
