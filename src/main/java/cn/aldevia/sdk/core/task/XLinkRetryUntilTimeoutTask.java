package cn.aldevia.sdk.core.task;

import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.task.RetryUntilTimeoutTask;

/**
 * Parent of the SDK's retrying tasks: every error they set reaches onRetry and the listener as an
 * XLinkCoreException with its error code. An error the error code interceptors call fatal (bad
 * parameters, a timeout, no connection...) ends the task; subclasses that retry some of these
 * codes say so in their own onRetry.
 */
public abstract class XLinkRetryUntilTimeoutTask<T> extends RetryUntilTimeoutTask<T> {

    public XLinkRetryUntilTimeoutTask(RetryUntilTimeoutTask.Builder builder) {
        super(builder);
    }

    @Override
    public boolean onRetry(Result<T> result) {
        return !XLinkErrorCodeHelper.isFatalError(result.error) && super.onRetry(result);
    }

    @Override
    public void setError(Throwable error, boolean force) {
        super.setError(XLinkErrorCodeHelper.wrapXLinkCoreException(error), force);
    }
}
