package cn.aldevia.sdk.core.task;

import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.task.Task;

/**
 * Parent of the SDK's single-attempt tasks: every error they set reaches the listener as an
 * XLinkCoreException with its error code.
 */
public abstract class XLinkTask<T> extends Task<T> {

    public XLinkTask(Task.Builder builder) {
        super(builder);
    }

    @Override
    public void setError(Throwable error, boolean force) {
        super.setError(XLinkErrorCodeHelper.wrapXLinkCoreException(error), force);
    }
}
