/*
 * Performs one share-invitation action through the REST API as a task that is retried until its
 * timeout. onStart checks the user id, falling back to XLinkUserManager, then the invite code,
 * then the action, and sets an error with a distinct code for the first that fails. execute sends
 * a single request chosen by the action. TaskHttpCallback then completes the task with the invite
 * code on success, or with a wrapped exception on failure. onRetry refuses further attempts when
 * the error type is 10.
 */
package cn.aldevia.sdk.v5.module.share;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.http.SimpleHttpCallback;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.task.XLinkRetryUntilTimeoutTask;
import cn.aldevia.sdk.task.RetryUntilTimeoutTask;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.base.RestHttpRunnable;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkHandleShareDeviceTask extends XLinkRetryUntilTimeoutTask<String> {
    private static final String TAG = "XLinkHandleShareDeviceT";
    private String mInviteCode;
    private Action mAction;
    /**
     * Zero or negative means unset. onStart replaces it with XLinkUserManager's uid and fails with
     * 400601 if that is also not positive.
     */
    private int mUid;


    public XLinkHandleShareDeviceTask(Builder builder) {
        super(builder);
        mInviteCode = builder.mInviteCode;
        mAction = builder.mAction;
        mUid = builder.mUid;

        setTaskName(TAG);
    }

    private void doAcceptShareRequest(String inviteCode) {
        new RestHttpRunnable<>(XLinkRestful.getApplicationApi().shareDeviceAccept(new DeviceApi.ShareDeviceAcceptRequest(inviteCode)))
                .enqueue(new TaskHttpCallback<>("doAcceptShareRequest", inviteCode));
    }

    private void doCancelShareRequest(String inviteCode) {
        new RestHttpRunnable<>(XLinkRestful.getApplicationApi().shareDeviceCancel(new DeviceApi.ShareDeviceCancelRequest(inviteCode)))
                .enqueue(new TaskHttpCallback<>("doCancelShareRequest", inviteCode));
    }

    private void doDeleteShareRequest(String inviteCode) {
        new RestHttpRunnable<>(XLinkRestful.getApplicationApi().deleteDeviceShareRecord(inviteCode))
                .enqueue(new TaskHttpCallback<>("doDeleteShareRequest", inviteCode));
    }

    private void doDenyShareRequest(String inviteCode) {
        new RestHttpRunnable<>(XLinkRestful.getApplicationApi().shareDeviceDeny(new DeviceApi.ShareDeviceDenyRequest(inviteCode)))
                .enqueue(new TaskHttpCallback<>("doDenyShareRequest", inviteCode));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public enum Action {
        ACCEPT,
        DENY,
        CANCEL,
        DELETE,
        ACCEPT_QRCODE
    }

    public static final class Builder extends RetryUntilTimeoutTask.Builder<XLinkHandleShareDeviceTask, Builder, String> {
        private Action mAction;
        private String mInviteCode;
        private int mUid;


        public Builder setAction(Action action) {
            mAction = action;
            return this;
        }

        public Builder setInviteCode(String inviteCode) {
            mInviteCode = inviteCode;
            return this;
        }

        public Builder setUid(int uid) {
            mUid = uid;
            return this;
        }


        /**
         * Builders come only from newBuilder, and each starts with a timeout of 30000.
         */
        private Builder() {
            setTimeout(30000);
        }

        @Override
        public XLinkHandleShareDeviceTask build() {
            return new XLinkHandleShareDeviceTask(this);
        }
    }

    /**
     * Non-static inner class, so each callback can reach the enclosing task's setResult and
     * setError. One instance is made per request, and methodName is used only in log lines.
     */
    public class TaskHttpCallback<T> extends SimpleHttpCallback<T> {

        public String methodName;
        public String inviteCode;

        /**
         * Instantiates a new Task http callback.
         *
         * @param methodName the name of the calling request method
         * @param inviteCode the invite code
         */
        public TaskHttpCallback(@NotNull String methodName, @NotNull String inviteCode) {
            this.methodName = methodName;
            this.inviteCode = inviteCode;
        }

        @Override
        public void onError(int errorCode, Throwable error) {
            XLog.d(TAG, methodName + " onFailure: " + error);
            XLinkHandleShareDeviceTask.this.setError(XLinkErrorCodeHelper.wrapXLinkCoreException(error));
        }

        @Override
        public void onSuccess(@Nullable T response) {
            super.onSuccess(response);
            XLog.d(TAG, methodName + " onSuccess: " + inviteCode);
            // The task result is the invite code given at construction, not the response body, so
            // every action resolves to the same String on success.
            XLinkHandleShareDeviceTask.this.setResult(inviteCode);
        }
    }

    @Override
    public void execute() throws Exception {

        // Switching on a null enum throws NullPointerException, so mAction must be set. ACCEPT and
        // ACCEPT_QRCODE fall through to the same accept request. Each call sends exactly one
        // request, and the outcome arrives later through TaskHttpCallback.
        switch (mAction) {
            case DENY:
                doDenyShareRequest(mInviteCode);
                break;
            case CANCEL:
                doCancelShareRequest(mInviteCode);
                break;
            case DELETE:
                doDeleteShareRequest(mInviteCode);
                break;
            case ACCEPT:
            case ACCEPT_QRCODE:
                doAcceptShareRequest(mInviteCode);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRetry(Task.Result<String> result) {
        // The && short-circuits: for error type 10, super.onRetry is never consulted; for any
        // other type, the base rule decides.
        int errCode = XLinkErrorCodeHelper.getErrorCodeFromException(result.error);
        // error type 10 is not retried
        return XLinkErrorCodeHelper.getErrorTypeFromCode(errCode) != 10
                && super.onRetry(result);
    }

    @Override
    public void onStart(Task<String> task) {
        super.onStart(task);

        // Checks run in the order uid, invite code, action, so only the first failure is reported,
        // and the codes are not in ascending order. For example, uid 0 with getUid also returning
        // 0 and a null code fails with 400601, not 400603.
        if (mUid <= 0) {
            mUid = XLinkUserManager.getInstance().getUid();
        }

        if (mUid <= 0) {
            setError(new XLinkCoreException("invalid userId:", 400601));
            return;
        }

        if (mInviteCode == null) {
            setError(new XLinkCoreException("invite code is null", 400603));
            return;
        }

        if (mAction == null) {
            setError(new XLinkCoreException("Action is null", 400602));
            return;
        }

    }

}
