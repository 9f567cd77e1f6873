/*
 * Base class for tasks that run one HTTP API call inside a retry-until-timeout task. execute
 * validates parameters through checkIsInvalidRequestParams, runs the processBeforeHttpCall hook,
 * gets the call from provideApiCall and enqueues it. The callback turns a success into setResult
 * unless interruptApiResult claims it, turns errors into setError, and turns a cancel into a task
 * cancel. onStop cancels a call that has not executed yet, and onRetry decides from the error code
 * whether another attempt is made. The Builder ties the per-attempt timeout to the total timeout.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.http.HttpException;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.common.http.SimpleHttpCallback;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.task.XLinkRetryUntilTimeoutTask;
import cn.aldevia.sdk.task.RetryUntilTimeoutTask;
import cn.aldevia.sdk.task.Task;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class XLinkHttpRequestTask<T> extends XLinkRetryUntilTimeoutTask<T> {
    private static final String TAG = "XLinkHttpRequestTask";
    /**
     * Holds the call from the latest execute so onStop can cancel it. Each execute replaces it.
     */
    private HttpRunnable<T> mHttpCall;

    public XLinkHttpRequestTask(Builder builder) {
        super(builder);
    }

    @Override
    public void execute() throws Exception {
        XLinkCoreException paramsException = checkIsInvalidRequestParams();
        // Invalid parameters end this attempt without sending anything. Whether the task tries
        // again is decided by onRetry.
        if (paramsException != null) {
            XLog.d(getTaskName(), "request invalid:" + paramsException.toString());
            setError(paramsException);
            return;
        }
        processBeforeHttpCall();
        mHttpCall = provideApiCall();
        mHttpCall.enqueue(new SimpleHttpCallback<T>() {
            @Override
            public void onError(int code, Throwable error) {
                XLinkCoreException xLinkException;
                if (error != null) {
                    xLinkException = XLinkErrorCodeHelper.wrapXLinkCoreException(error);
                } else {
                    // A callback error that carries no throwable gets a fixed generic code, so
                    // onRetry always has a code to read.
                    xLinkException = new XLinkCoreException("none api exception", 400102);
                }
                setError(xLinkException);
            }

            @Override
            public void onSuccess(T result) {
                if (result != null) {
                    XLog.d(getTaskName(), "api result: " + printResult(result));
                    // If the hook returns true, no result is set here, and the task's outcome is
                    // left to whatever the hook did.
                    if (!interruptApiResult(result)) {
                        setResult(result);
                    }
                } else {
                    // A successful call with an empty body is treated as a failure rather than a
                    // null result.
                    setError(new HttpException("result is null"));
                }
            }

            @Override
            public void onCancel(HttpRunnable<T> runnable) {
                cancel();
            }
        });
    }

    @Nullable
    public HttpRunnable<T> getHttpCall() {
        return mHttpCall;
    }

    @NotNull
    public String printResult(@NotNull T t) {
        return JsonBuilder.toJson(t).toString();
    }

    public void processBeforeHttpCall() {}

    @NotNull
    public abstract HttpRunnable<T> provideApiCall();

    @Nullable
    public XLinkCoreException checkIsInvalidRequestParams() {
        return null;
    }

    public boolean interruptApiResult(@NotNull T t) {
        return false;
    }

    @Override
    public void onStop(Task<T> task, Result<T> result) {
        // Only a call that has not executed yet is cancelled and cleared. A call that has already
        // executed is left alone and stays in the field.
        if (mHttpCall != null && !mHttpCall.isExecuted()) {
            XLog.d(TAG, "http request task isExecuted=" + mHttpCall.isExecuted());
            mHttpCall.cancel();
            mHttpCall = null;
        }
        super.onStop(task, result);
    }

    @Override
    public boolean onRetry(Result<T> result) {
        int errorCode = XLinkErrorCodeHelper.getErrorCodeFromException(result.error);
        // && binds tighter than ||, so code 400104 is always retried, an error whose type is 10 is
        // never retried, and any other error defers to the base rule. Example: a code of type 10
        // that is not 400104 makes the first test false and the second false, so the result is
        // false without asking super.
        return errorCode == 400104
                || XLinkErrorCodeHelper.getErrorTypeFromCode(errorCode) != 10
                && super.onRetry(result);
    }

    @Override
    public void setError(Throwable error, boolean discardErrorCodeOnStatusChanged) {
        // Every error passes through wrapXLinkCoreException before it reaches the base class. This
        // includes the HttpException for an empty body and exceptions from subclasses.
        super.setError(XLinkErrorCodeHelper.wrapXLinkCoreException(error), discardErrorCodeOnStatusChanged);
    }

    public static abstract class Builder<T extends XLinkHttpRequestTask<V>, B extends Builder, V>
            extends RetryUntilTimeoutTask.Builder<T, B, V> {
        public Builder() {
            // Goes through the overridden setTimeout, giving a total timeout of 15000 and a
            // per-attempt timeout of 15100.
            setTimeout(15000);
        }

        @Deprecated
        @Override
        public B setTotalTimeout(int totalTimeout) {
            // The argument is discarded. The total timeout can only be changed through setTimeout.
            return (B) this;
        }

        @Override
        public B setTimeout(int timeout) {
            // The total timeout takes the given value and each attempt gets 100 more. Example:
            // setTimeout(30000) gives a total of 30000 and a per-attempt timeout of 30100.
            super.setTotalTimeout(timeout);
            return super.setTimeout(timeout + 100);
        }
    }
}
