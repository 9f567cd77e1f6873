/*
 * Shared base for device task callbacks. onError wraps any throwable as an XLinkCoreException,
 * logs it and passes it to the subclass's onFail unless isIgnoreError matches it. Subclasses
 * supply getTag for logging, and their handlers look up the device by mDevTag, which is set
 * through setDevTag.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * 设备任务回调的公共父类
 */
 abstract class InternalCallback<T> extends TaskListenerAdapter<T> {
    public String mDevTag;

    public InternalCallback() {
    }

    public boolean isIgnoreError(XLinkCoreException ex) {
        // Errors with codes 400105 and 400204 are dropped here, so onFail never sees them; a
        // subclass can override this to change the set.
        return ex.getErrorCode() == 400105
                || ex.getErrorCode() == 400204;
    }

    @NotNull
    public abstract String getTag();

    public abstract void onFail(Task<T> task, XLinkCoreException ex);

    @Override
    public void onError(Task<T> task, Throwable ex) {
        XLinkCoreException xLinkCoreException = XLinkErrorCodeHelper.wrapXLinkCoreException(ex);
        boolean isIgnore = isIgnoreError(xLinkCoreException);
        XLog.d(getTag(), null, mDevTag, " callback for ", getTag(), " fail with ignore=", Boolean.valueOf(isIgnore), " the ex=", xLinkCoreException.toString());
        if (!isIgnore) {
            onFail(task, xLinkCoreException);
        }
    }

    public void setDevTag(@NotNull String devTag) {
        mDevTag = devTag;
    }
}
