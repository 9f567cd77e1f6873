/*
 * Singleton that drives the cloud MQTT connection. connectCloud can first validate the user's
 * access token with a check task; it then registers its state and event listeners on
 * CloudMQTTClientManager and starts the client. LoginParamsHolder keeps the state shared between
 * calls: the running check task, the token being checked, and whether a connection and token
 * checking are still wanted. The check callbacks read this state to decide whether to retry. State
 * changes fan out to registered XLinkCloudListener instances, and cloud data flows through an
 * XLinkCloudDataDispatcher.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.mqtt.CMCloudEventListener;
import cn.aldevia.sdk.core.java.mqtt.CMCloudStateListener;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.model.IXLinkTMLNotify;
import cn.aldevia.sdk.core.model.XLinkCoreEventNotify;
import cn.aldevia.sdk.core.model.XLinkCoreSysEvent;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.listener.XLinkCloudListener;
import cn.aldevia.sdk.v5.model.EventNotify;
import cn.aldevia.sdk.v5.module.http.XLinkCheckAccessTokenTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 维护cloud连接管理
 */

public class XLinkCloudConnectionManager {

    private static final String TAG = "XLinkCloudConnectionManager";
    private final LoginParamsHolder mParamsHolder = new LoginParamsHolder();
    /**
     * Copy-on-write set, so each dispatch loop iterates a snapshot and listeners can be added or
     * removed while a notification is being delivered.
     */
    private final Set<XLinkCloudListener> mCloudListeners = new CopyOnWriteArraySet<>();
    /**
     * Fixed listener instances, so that removal in disconnect matches the registration made by
     * innerConnect or retryCloudConnectionImmediately.
     */
    private final CMCloudEventListenerImpl mCMEventListenerImpl = new CMCloudEventListenerImpl();
    private final CMCloudStateListener mCMStateListenerImpl = new CMCloudStateListenerImpl();

    public static XLinkCloudConnectionManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Initialization-on-demand holder. The instance is created on the first getInstance call, with
     * thread safety coming from class initialization.
     */
    public static class LazyHolder {
        private static final XLinkCloudConnectionManager INSTANCE = new XLinkCloudConnectionManager();

        private LazyHolder() {
        }
    }

    /**
     * Passed to the check task's setDependenceTimeout.
     */
    public static final int TIMEOUT_CHECK_TOKEN_EXPIRED = 15000;

    /**
     * Registers both listeners and then starts the MQTT client. The return value is the constant 0
     * and no caller here reads it.
     */
    private int innerConnect() {
        CloudMQTTClientManager.getInstance().addCMCloudStateListener(mCMStateListenerImpl);
        CloudMQTTClientManager.getInstance().addCMEventListener(mCMEventListenerImpl);
        CloudMQTTClientManager.getInstance().start();
        return 0;
    }

    /**
     * The user counts as unknown when uid is 0 or negative, or when the auth string or access
     * token is empty. connectCloud then logs an error and does nothing.
     */
    private boolean isInvalidUserInfo() {
        int uid = XLinkUserManager.getInstance().getUid();
        String authString = XLinkUserManager.getInstance().getAuthString();
        String accessToken = XLinkUserManager.getInstance().getAccessToken();
        if (uid <= 0 || StringUtil.isEmpty(authString) || StringUtil.isEmpty(accessToken)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called from CMCloudStateListenerImpl for each MQTT state change. Listeners receive only the
     * state.
     */
    private void notifyConnectionStateChanged(CloudConnectionState ConnectionState, int errorrCode) {
        synchronized (mCloudListeners) {
            for (XLinkCloudListener one : mCloudListeners) {
                one.onCloudStateChanged(ConnectionState);
            }
        }
    }

    /**
     * Ignores null and listeners that are already registered.
     */
    public void addCloudListener(XLinkCloudListener callback) {
        if (null != callback && !mCloudListeners.contains(callback)) {
            mCloudListeners.add(callback);
        }
    }

    /**
     * @param checkToken 是否调用检查token接口
     */
    public synchronized void connectCloud(boolean checkToken) {
        if (isInvalidUserInfo()) {
            XLog.e(TAG, "user info is invalid before CM connection checking");
            return;
        }

        // When checkToken is true, a running check for the same token makes this call a no-op. A
        // running check for a different token is cancelled and replaced. Example: a check is
        // running for token A, the user's token becomes B, and connectCloud(true) cancels A's task
        // and starts a new one for B.
        if (checkToken) {
            if (null != mParamsHolder.mTempCheckTokenTask && mParamsHolder.mTempCheckTokenTask.getState() == Task.State.RUNNING) {
                String newToken = XLinkUserManager.getInstance().getAccessToken();
                if (StringUtil.equals(mParamsHolder.mAccessToken, newToken)) {
                    XLog.d(TAG, "token is the same and be checking..., token: " + newToken);
                    return;
                }
                mParamsHolder.cancelCheckTokenTask();
                mParamsHolder.mAccessToken = null;
            }

            XLog.d(TAG, "begin a new token checking...");
            // Records the request so the callbacks know a connection is still wanted and that
            // retries should keep checking. mAccessToken snapshots the token being validated, so
            // onError can compare it with the current one.
            mParamsHolder.mIsCheckToken = true;
            mParamsHolder.mIsRequestConnectCM = true;
            mParamsHolder.mAccessToken = XLinkUserManager.getInstance().getAccessToken();
            mParamsHolder.mTempCheckTokenTask = XLinkCheckAccessTokenTask.newBuilder().setDependenceTimeout(TIMEOUT_CHECK_TOKEN_EXPIRED)
                    .setListener(new TaskListenerAdapter<UserApi.UserInfoResponse>() {

                        @Override
                        public void onError(Task<UserApi.UserInfoResponse> task, Throwable err) {
                            XLog.d(TAG, "checking token onError: " + err.toString());
                            // A cancelled check was stopped by disconnect, deinit or a newer
                            // connectCloud, which decide what follows.
                            if (task.isCanceled()) {
                                return;
                            }
                            String newToken = XLinkUserManager.getInstance().getAccessToken();
                            int errCode = XLinkErrorCodeHelper.getErrorCodeFromException(err);
                            boolean needRetry = true;
                            // The user's token changed while the check ran, so this result is not
                            // retried. Instead, connectCloud runs again with the last checkToken
                            // setting, but only if disconnect has not cleared mIsRequestConnectCM.
                            if (!StringUtil.equals(mParamsHolder.mAccessToken, newToken)) {
                                XLog.d(TAG, "token for CM cloud login is invalid but new token is different");
                                needRetry = false;
                                if (mParamsHolder.mIsRequestConnectCM) {
                                    XLinkCloudConnectionManager.getInstance().connectCloud(mParamsHolder.mIsCheckToken);
                                }
                            } else if (errCode == 4031021
                                    || errCode == 4001010
                            ) {
                                XLog.e(TAG, "token expired");
                                XLog.e(TAG, "user need to reauthorization: ");
                                XLinkUserManager.getInstance().onReauthorization();
                                needRetry = false;
                            }
                            // The holder is cleared only while it still points at this task. A
                            // newer task started by the connectCloud call above is therefore kept.
                            if (mParamsHolder.mTempCheckTokenTask == task) {
                                mParamsHolder.mTempCheckTokenTask = null;
                            }
                            // Any other error with an unchanged token sleeps 3000 ms on the
                            // callback thread and then starts a fresh check. An interrupt aborts
                            // the retry and restores the thread's interrupt flag.
                            if (needRetry && mParamsHolder.mIsCheckToken) {
                                XLog.d(TAG, "retry checking token");
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException ignored) {
                                    ignored.printStackTrace();
                                    Thread.currentThread().interrupt();
                                    return;
                                }
                                XLinkCloudConnectionManager.getInstance().connectCloud(true);
                            }
                        }

                        @Override
                        public void onComplete(Task<UserApi.UserInfoResponse> task, UserApi.UserInfoResponse userInfoResponse) {
                            // A valid token leads straight to innerConnect, and the task reference
                            // is cleared afterwards.
                            XLog.d(TAG, "token is valid, now connect cloud");
                            innerConnect();
                            mParamsHolder.mTempCheckTokenTask = null;
                        }
                    }).build();

            // The task is stored in the holder before it starts, so the identity check in onError
            // can match it.
            XLinkSDK.startTask(mParamsHolder.mTempCheckTokenTask);
        } else {
            // Without a check, any pending check is cancelled and the client starts at once.
            // Setting mIsCheckToken to false also keeps later onError paths from retrying.
            mParamsHolder.cancelCheckTokenTask();
            mParamsHolder.mIsCheckToken = false;
            mParamsHolder.mIsRequestConnectCM = true;
            mParamsHolder.mAccessToken = XLinkUserManager.getInstance().getAccessToken();
            innerConnect();
        }
    }

    /**
     * Deinitialises the MQTT manager, drops all cloud listeners, cancels any pending check and
     * resets the holder's flags and token.
     */
    public void deinit() {
        CloudMQTTClientManager.getInstance().deinit();
        mCloudListeners.clear();
        mParamsHolder.cancelCheckTokenTask();
        mParamsHolder.clear();
    }

    /**
     * mIsRequestConnectCM is cleared first, so a check callback that finds a changed token does
     * not reconnect. The listeners are unregistered after the client stops.
     */
    public synchronized void disconnect() {
        XLog.d(TAG, "disconnect cloud connection");
        mParamsHolder.mIsRequestConnectCM = false;
        mParamsHolder.cancelCheckTokenTask();
        CloudMQTTClientManager.getInstance().stop();
        CloudMQTTClientManager.getInstance().removeCMCloudStateListener(mCMStateListenerImpl);
        CloudMQTTClientManager.getInstance().removeCMEventListener(mCMEventListenerImpl);
    }

    /**
     * Runs the full disconnect, then also asks the MQTT manager to clear its stored data.
     */
    public synchronized void disconnectByLogout() {
        this.disconnect();
        CloudMQTTClientManager.getInstance().stopAndClearData();
    }

    public int getCloudRTT() {
        return CloudMQTTClientManager.getInstance().getRTTs();
    }

    public @NotNull
    CloudConnectionState getConnectionState() {
        return CloudMQTTClientManager.getInstance().getCMConnectionState();
    }

    /**
     * Called by XLinkCloudDataDispatcher.HandlerAction once an event notify has been converted.
     * Every registered listener receives it.
     */
    public void handleEventNotify(EventNotify notify) {
        for(XLinkCloudListener one : mCloudListeners) {
            one.onEventNotify(notify);
        }
    }

    public void init() {
        CloudMQTTClientManager.getInstance().init();
    }

    public boolean isCloudConnected() {
        return CloudMQTTClientManager.getInstance().isCMCloudConnected();
    }

    public void removeCloudListener(XLinkCloudListener callback) {
        if (null != callback && mCloudListeners.contains(callback)) {
            mCloudListeners.remove(callback);
        }
    }

    /**
     * Re-registers both listeners before forcing a reconnect, so state and event callbacks are
     * delivered even after a disconnect removed them.
     */
    public void retryCloudConnectionImmediately() {
        CloudMQTTClientManager.getInstance().addCMCloudStateListener(mCMStateListenerImpl);
        CloudMQTTClientManager.getInstance().addCMEventListener(mCMEventListenerImpl);
        CloudMQTTClientManager.getInstance().retryConnectionImmediately();
    }

    /**
     * Connection request state shared by connectCloud, disconnect, deinit and the token-check
     * callbacks.
     */
    public static class LoginParamsHolder {
        public Task mTempCheckTokenTask;
        public boolean mIsRequestConnectCM;
        public boolean mIsCheckToken;
        public String mAccessToken;

        private LoginParamsHolder() {
        }

        /**
         * Cancels and forgets the current check. When none is pending, it only nulls the field.
         */
        public void cancelCheckTokenTask() {
            if (null != mTempCheckTokenTask) {
                mTempCheckTokenTask.cancel();
            }
            mTempCheckTokenTask = null;
        }

        /**
         * Resets the token snapshot and both flags but not the task. deinit calls
         * cancelCheckTokenTask before this to handle the task.
         */
        public void clear() {
            mAccessToken = null;
            mIsRequestConnectCM = false;
            mIsCheckToken = false;
        }
    }

    /**
     * Forwards each MQTT callback to a dispatcher bound to the main looper.
     */
    public static class CMCloudEventListenerImpl implements CMCloudEventListener {

        public final XLinkCloudDataDispatcher mDataDispatcher = new XLinkCloudDataDispatcher(XLinkHandlerHelper.getInstance().getMainLooperable());

        private CMCloudEventListenerImpl() {
        }

        @Override
        public void onDataPointUpdateCloud(int deviceId, @Nullable String deviceTag, List<XLinkDataPoint> dps) {
            // XLink-sever sync
            mDataDispatcher.handleCloudSyncFromCloud(deviceId, deviceTag, dps);
        }

        @Override
        public void onEventNotify(XLinkCoreEventNotify notify) {
            mDataDispatcher.handleCloudEventFromCloudDevice(notify);
        }

        @Override
        public void onSysEvent(XLinkCoreSysEvent sysEvent) {
            mDataDispatcher.handleSysEventFromCloudDevice(sysEvent);
        }

        @Override
        public void onTMLDataNotify(IXLinkTMLNotify notify) {
            mDataDispatcher.handleCloudTMLDataNotifyFromCloudDevice(notify);
        }
    }

    /**
     * Maps each MQTT state to the same CloudConnectionState for the manager's listeners, passing 0
     * as the code. The throwable is not passed on.
     */
    public static class CMCloudStateListenerImpl implements CMCloudStateListener {

        private CMCloudStateListenerImpl() {
        }

        @Override
        public void onCMStateChanged(CloudConnectionState newState, Throwable throwable) {
            switch (newState) {
                case CONNECTING:
                    XLinkCloudConnectionManager.getInstance().notifyConnectionStateChanged(CloudConnectionState.CONNECTING, 0);
                    break;
                case CONNECTED:
                    XLinkCloudConnectionManager.getInstance().notifyConnectionStateChanged(CloudConnectionState.CONNECTED, 0);
                    break;
                case DISCONNECTED:
                    XLinkCloudConnectionManager.getInstance().notifyConnectionStateChanged(CloudConnectionState.DISCONNECTED, 0);

                    break;
            }
        }
    }

}
