/*
 * Base for HTTP authorization requests. Once the server answers, the subclass fills a
 * UserAuthorizedHolder and that user is installed as current. If the SDK config asks for it and
 * the SDK is started, the cloud is then connected with the holder's auth resource. When waiting
 * for the cloud, a listener registered in interruptApiResult completes the task on CONNECTED, and
 * onStop removes that listener.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.listener.XLinkCloudListener;
import cn.aldevia.sdk.v5.manager.CloudConnectionState;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;
import cn.aldevia.sdk.v5.manager.XLinkUser;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.model.EventNotify;
import cn.aldevia.sdk.v5.module.main.XLinkConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import org.jetbrains.annotations.NotNull;

/**
 * 用户授权请求：服务端返回授权信息后设置为当前用户，并按 SDK 配置连接云端。
 * <p>
 * With setWaitingCMConnected(true) (the default) the task completes only once the cloud is
 * connected, when the config connects the cloud after authorization and the SDK is started.
 */
public abstract class XLinkAuthorizeRequestTask<T> extends XLinkHttpRequestTask<T> {
    private static final String TAG = "XLinkAuthorizeRequestTask";

    /**
     * Set only while waiting for the cloud connection; onStop clears it so the listener does not
     * outlive the task.
     */
    private XLinkCloudListener mCloudListener;

    public XLinkAuthorizeRequestTask(Builder builder) {
        super(builder);
    }

    /**
     * Fills the holder's user (and auth resource) from the server response.
     */
    public abstract void getUserAuthorize(T response, @NotNull UserAuthorizedHolder holder);

    @Override
    public boolean interruptApiResult(@NotNull final T result) {
        UserAuthorizedHolder holder = new UserAuthorizedHolder();
        getUserAuthorize(result, holder);
        // This runs before any config check, so the user is set even when the cloud is not
        // connected.
        XLinkUserManager.getInstance().setUser(holder.user);
        XLog.d(TAG, "user authorized: " + holder.user.getUid());

        XLinkConfig config = XLinkSDK.getConfig();
        // Returning false means the HTTP result is not held back and completes the task as usual.
        if (config == null || !config.isConnectCloudAfterAuthorizationFinished() || !XLinkSDK.isStarted()) {
            return false;
        }
        Builder builder = getBuilder();
        if (builder.mWaitingCMConnected) {
            // The listener is registered before connectCloud, so a change to CONNECTED during that
            // call is not missed.
            mCloudListener = new XLinkCloudListener() {
                @Override
                public void onCloudStateChanged(CloudConnectionState state) {
                    if (state == CloudConnectionState.CONNECTED) {
                        setResult(result);
                    }
                }

                @Override
                public void onEventNotify(EventNotify eventNotify) {
                }
            };
            XLinkCloudConnectionManager.getInstance().addCloudListener(mCloudListener);
        }
        XLinkSDK.connectCloud(holder.authResource);
        // If the cloud is already connected after connectCloud, false completes the task now
        // instead of waiting for an event. True keeps the task open until the listener sets the
        // result.
        if (builder.mWaitingCMConnected && !XLinkCloudConnectionManager.getInstance().isCloudConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void onStop(Task<T> task, Result<T> result) {
        // The listener is removed on every stop, success or failure, so the manager cannot call
        // back into a finished task.
        if (mCloudListener != null) {
            XLinkCloudConnectionManager.getInstance().removeCloudListener(mCloudListener);
            mCloudListener = null;
        }
        super.onStop(task, result);
    }

    /**
     * What an authorization gives: the user and the resource to connect the cloud with.
     */
    public static class UserAuthorizedHolder {
        public final XLinkUser user = new XLinkUser();
        public String authResource;
    }

    public static abstract class Builder<T extends XLinkAuthorizeRequestTask<V>, B extends Builder, V>
            extends XLinkHttpRequestTask.Builder<T, B, V> {
        public String mCorpId;
        private boolean mWaitingCMConnected = true;

        public B setCorpId(String corpId) {
            mCorpId = corpId;
            return (B) this;
        }

        /**
         * 是否等待云端连接成功后才完成任务
         */
        public B setWaitingCMConnected(boolean waiting) {
            mWaitingCMConnected = waiting;
            return (B) this;
        }
    }
}
