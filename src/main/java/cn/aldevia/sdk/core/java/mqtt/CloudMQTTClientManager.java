/*
 * Keeps a single cloud MQTT connection for the signed-in user and relays what arrives on it. start
 * builds a client from the SDK's user authorization and config and connects it. When the client
 * reports onConnected, the per-user topics are subscribed, and the state becomes CONNECTED only
 * once that subscription succeeds. Each failure path reports DISCONNECTED and calls
 * retryCMCloudConnection, which posts CloudRetryRunnable on the SDK daemon queue with a growing
 * delay; the runnable calls retryConnectionImmediately, which starts the connection again. As a
 * CoreCloudDataListener it passes data points, events, system events, TML notifications and common
 * packets on to the registered listener sets. mCloudMqttProxy being null means there is no client,
 * and retries only happen between start and stop.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.common.http.SimpleHttpCallback;
import cn.aldevia.sdk.core.XLinkCoreConfig;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.XLinkCoreUserAuthorize;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.cloud.CoreCloudDataListener;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.model.IXLinkTMLNotify;
import cn.aldevia.sdk.core.model.KickOffPacket;
import cn.aldevia.sdk.core.model.TMLEventRegisterHolder;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreEventNotify;
import cn.aldevia.sdk.core.model.XLinkCoreSysEvent;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkTMLEventSubscribedState;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.v5.manager.CloudConnectionState;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloudMQTTClientManager extends BaseMQTTClientManager implements CoreCloudDataListener {

    private static final String TAG = "CloudMQTTClientManager";

    /**
     * Lazy holder: the JVM creates INSTANCE the first time getInstance touches this class, so no
     * locking is needed.
     */
    public static final class Holder {
        private static final CloudMQTTClientManager INSTANCE = new CloudMQTTClientManager();

        private Holder() {
        }
    }

    /**
     * Body of the delayed retry message; it needs no state because it goes back through the
     * singleton.
     */
    public static class CloudRetryRunnable implements Runnable {
        private CloudRetryRunnable() {
        }

        @Override
        public void run() {
            CloudMQTTClientManager.getInstance().retryConnectionImmediately();
        }
    }

    /**
     * Receives callbacks from the MQTT client for the singleton and turns them into state changes,
     * retries or data dispatch.
     */
    public static class MqttClientListenerImpl implements BaseMQTTClient.ClientListener {

        private MqttClientListenerImpl() {
        }

        /**
         * Checks over HTTP whether the user's token is still accepted before reconnecting. If the
         * user info request succeeds, the connection is retried.
         */
        private void handleConnectLost() {
            XLinkHttpProxy.getInstance()
                    .asJavaHttpRequest()
                    .getUserInfo(0)
                    .enqueue(new SimpleHttpCallback<UserApi.UserInfoResponse>() {
                        @Override
                        public void onSuccess(UserApi.UserInfoResponse body) {
                            CloudMQTTClientManager.getInstance().retryCMCloudConnection();
                        }

                        @Override
                        public void onError(int errorCode, Throwable error) {
                            // Only this one error code stops reconnection and is treated as a
                            // kick-off. Any other error, including network failures, goes back to
                            // retryCMCloudConnection.
                            if (XLinkErrorCodeHelper.wrapXLinkCoreException(error).getErrorCode() == 4031022) {
                                XLog.e(TAG, "access_token has begin refresh, the user might login on another place, don't reconnect cm");
                                CloudMQTTClientManager.getInstance().notifyCMCloudDisconnected(null);
                                XLog.e(TAG, "notify system event kick-off");
                                //通知KickOff事件
                                KickOffPacket kickOffPacket = new KickOffPacket();
                                kickOffPacket.flag = KickOffPacket.FLAG_ID_SOURCE_APP;
                                kickOffPacket.reason = KickOffPacket.REASON_SINGLE_LOGIN;
                                kickOffPacket.id = XLinkUserManager.getInstance().getUid();
                                byte[] body = ModelActionManager.packetModel2Bytes(kickOffPacket);
                                XLinkCoreSysEvent xLinkCoreSysEvent = new XLinkCoreSysEvent();
                                xLinkCoreSysEvent.eventType = 5;
                                xLinkCoreSysEvent.eventPayload = body;
                                CloudMQTTClientManager.getInstance().onHandleSysEvent(xLinkCoreSysEvent);
                            } else {
                                CloudMQTTClientManager.getInstance().retryCMCloudConnection();
                            }
                        }
                    });
        }

        /**
         * The client is built with clean session set, so subscriptions are made again after every
         * connect rather than kept from earlier sessions.
         */
        @Override
        public void onConnected() {
            CloudMQTTClientManager.getInstance().subscribePendingTopics();
        }

        @Override
        public void onDisconnected(int code) {
            XLog.d(TAG, "CMCloudClient disconnected with code=" + code);
            // Tears the client down before any retry, so the next attempt builds a new client. It
            // also removes any queued retry message, which leaves retryCMCloudConnection free to
            // post a new one.
            CloudMQTTClientManager.getInstance().innerStop();
            // code 6 means the connection was closed on purpose, so no retry
            if (code != BaseMQTTClient.DISCONNECT_REASON_NOT_RECONNECT) {
                CloudMQTTClientManager.getInstance().retryCMCloudConnection();
            }
        }

        @Override
        public void onError(Throwable error) {
            // The client is not released here. The retry's innerStart finds mCloudMqttProxy still
            // set, skips creating a new one, and calls connect on the same client.
            XLog.d(TAG, "CMCloudClient error occur:" + error.getMessage());
            CloudMQTTClientManager.getInstance().notifyCMCloudDisconnected(error);
            CloudMQTTClientManager.getInstance().retryCMCloudConnection();
        }

        @Override
        public void onPublish(int onlinePacketLength, String topic, byte[] payload) {
            // The topic and payload are handed to XLinkCoreDataDispatcher unchanged, along with
            // the first argument.
            XLinkCoreDataDispatcher.getInstance().handleDataFromCloudDevice(onlinePacketLength, topic, payload);
        }
    }

    /**
     * Callback for the subscription to the fixed per-user topics. Its result decides whether the
     * connection counts as up.
     */
    public static class SubscribedCallbackImpl implements MqttClientInterface.SubscribeCallback {

        private SubscribedCallbackImpl() {
        }

        @Override
        public void onFailure(Throwable error) {
            XLog.d(TAG, " CMCloudClient subscribed fail:" + error.getMessage());
            CloudMQTTClientManager.getInstance().notifyCMCloudDisconnected(error);
            CloudMQTTClientManager.getInstance().retryCMCloudConnection();
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            // Backoff resets only after the topics are subscribed, not when MQTT connects. A
            // broker that accepts the connection but refuses the subscription therefore keeps the
            // delays growing.
            CloudMQTTClientManager.getInstance().resetReconnectionParams();
            CloudMQTTClientManager.getInstance().notifyCMConnectionStateChanged(CloudConnectionState.CONNECTED, null);
        }
    }

    /**
     * Reports the result of TML event topic subscriptions to the event listeners. A failure is
     * only logged.
     */
    public static class SubscribedTMLEventTopicCallbackImpl implements MqttClientInterface.SubscribeCallback {

        private SubscribedTMLEventTopicCallbackImpl() {
        }

        @Override
        public void onFailure(Throwable error) {
            XLog.d(TAG, " CMCloudClient event topic subscribed fail:" + error.getMessage());
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            if (data != null) {
                // The unchecked cast expects the success data to be a Collection of
                // TMLEventRegisterHolder; any other type throws ClassCastException here. Null data
                // is ignored.
                XLinkTMLEventSubscribedState xLinkTMLEventSubscribedState = new XLinkTMLEventSubscribedState(2, true, (Collection<TMLEventRegisterHolder>) data);
                CloudMQTTClientManager.getInstance().onHandleTMLDataNotify(xLinkTMLEventSubscribedState);
            }
        }

    }

    /**
     * Counterpart of the subscribe callback for unsubscribing TML event topics. It sends a state
     * with the same arguments down the same listener path.
     */
    public static class UnsubscribedTMLEventTopicCallbackImpl implements MqttClientInterface.UnsubscribeCallback {

        private UnsubscribedTMLEventTopicCallbackImpl() {
        }

        @Override
        public void onFailure(Throwable error) {
            XLog.d(TAG, " CMCloudClient event topic unsubscribed fail:" + error.getMessage());
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            if (data != null) {
                XLinkTMLEventSubscribedState xLinkTMLEventSubscribedState = new XLinkTMLEventSubscribedState(2, true, (Collection<TMLEventRegisterHolder>) data);
                CloudMQTTClientManager.getInstance().onHandleTMLDataNotify(xLinkTMLEventSubscribedState);
            }
        }
    }


    /**
     * What identifies the one pending retry message on the daemon queue; it is used to post it,
     * check for it and cancel it.
     */
    private static final int MSG_CLOUD_RETRY = 0x2376;

    private static final long DEFAULT_RETRY_INTERVAL = 2 * 1000;

    /**
     * 2000 ms times 2^3 gives 16000 ms, the upper limit for any retry delay.
     */
    private static final long MAX_RETRY_INTERVAL = DEFAULT_RETRY_INTERVAL * (int) (Math.pow(2, 3));

    /**
     * Null whenever no client exists. It is set only by createMQTTClient and cleared only by
     * releaseCloudMqttProxy.
     */
    private CloudMQTTClient mCloudMqttProxy;

    /**
     * Last state sent to listeners. getCMConnectionState reports it only while a client exists.
     */
    private CloudConnectionState mCMState = CloudConnectionState.DISCONNECTED;

    /**
     * True from the end of start until stop. Together with mIsAutoReconnect it gates every
     * automatic retry.
     */
    private volatile boolean mIsStarted = false;

    private boolean mIsAutoReconnect = true;

    /**
     * When true, retries use a fixed 500 ms delay and do not raise the retry count.
     */
    private boolean mIsRetryDirectly = false;

    private long mCurrentRetryInterval = 0;

    /**
     * Number of backoff retries scheduled since the last reset. The reset happens on start, stop,
     * cancelWaitReconnection and subscription success.
     */
    private int mCurrentRetryCount = 0;

    /**
     * Time of the first backoff retry; 0 means no retry sequence is running.
     */
    private long mStartRetryTimestamp = 0;

    /**
     * Created together with the client and posted as the retry task; deinit sets it back to null.
     */
    private CloudRetryRunnable mRetryRunnable;

    /**
     * Copy-on-write sets let callbacks iterate while listeners are added or removed elsewhere.
     */
    private final Set<CMCloudEventListener> mCMCloudEventListeners = new CopyOnWriteArraySet<>();
    private final Set<CMCloudStateListener> mCMCloudStateListeners = new CopyOnWriteArraySet<>();
    /**
     * Plain HashSet, so every add, remove and iteration is done while synchronized on the set
     * itself.
     */
    private final Set<CMCloudCommonListener> mCMCloudCommonLisetners = new HashSet<>();

    private final MqttClientListenerImpl mClientListenerImpl = new MqttClientListenerImpl();
    private final SubscribedCallbackImpl mSubscribedCallbackImpl = new SubscribedCallbackImpl();
    private final SubscribedTMLEventTopicCallbackImpl mSubscribedEventTopicImpl = new SubscribedTMLEventTopicCallbackImpl();
    private final UnsubscribedTMLEventTopicCallbackImpl mUnsubscribedEventTopicImpl = new UnsubscribedTMLEventTopicCallbackImpl();
    private final Map<String, Set<TMLEventRegisterHolder>> mTmlUnHandleEventHolder = new HashMap<>();

    private final Set<String> mTmlEvents = new HashSet<>();

    private CloudMQTTClientManager() {

    }

    public static CloudMQTTClientManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Step backoff that halves the retry count to get the exponent, with a floor of 2000 ms.
     * Counts 0 and 1 give 1000, raised to 2000; count 5 gives exponent 2 and 4000; count 8 or
     * above gives 16000. Once the stored interval reaches 16000 it stays there until
     * resetReconnectionParams.
     */
    private long calculateRetryInterval() {
        long interval = MAX_RETRY_INTERVAL;
        if (mCurrentRetryInterval < MAX_RETRY_INTERVAL) {
            int exponent = mCurrentRetryCount / 2;
            if (exponent > 4) {
                interval = MAX_RETRY_INTERVAL;
            } else {
                interval = (long) (Math.pow(2, exponent)) * 1000;
                if (interval <= DEFAULT_RETRY_INTERVAL) {
                    interval = DEFAULT_RETRY_INTERVAL;
                }
            }
            mCurrentRetryInterval = interval;
        }
        XLog.d(TAG, "MQTTClient retry interval " + interval + " milliseconds in retry count " + mCurrentRetryCount);
        return interval;
    }

    /**
     * 使用基于时间的重连策略
     */
    private long calculateRetryIntervalByTime() {
        if (mStartRetryTimestamp == 0) {
            mStartRetryTimestamp = System.currentTimeMillis();
        } else {
            System.currentTimeMillis();
        }

        // Count 1 gives 1.5 × 300 + 500 = 950 ms, count 5 gives 2278 + 500 = 2778 ms, and from
        // count 10 on (17299 + 500) the result is capped at 16000 ms.
        long interval = (long) (Math.pow(1.5, mCurrentRetryCount) * 300);
        interval += 500;
        return Math.min(interval, MAX_RETRY_INTERVAL);
    }

    private void clearData() {
        mTmlEvents.clear();
    }

    /**
     * Does nothing if a client already exists or the credentials are invalid. In that case
     * innerStart then finds no client and only logs.
     */
    private synchronized void createMQTTClient() {
        if (mCloudMqttProxy == null) {
            if (isCloudConnectParamValid()) {
                mRetryRunnable = new CloudRetryRunnable();
                XLinkCoreConfig xLinkCoreConfig = XLinkCoreSDK.getInstance().getXLinkCoreConfig();
                XLinkCoreUserAuthorize xLinkCoreUserAuthorize = XLinkCoreSDK.getInstance().getXLinkCoreUserAuthorize();
                String userId = String.valueOf(xLinkCoreUserAuthorize.getUserId());
                String authorizeCode = xLinkCoreUserAuthorize.getAuthCode();
                int userIdInt = xLinkCoreUserAuthorize.getUserId();
                String clientIdExtra = xLinkCoreConfig.getAuthResource();
                String clientId = ProtocolConstant.generateMQTTClientId(xLinkCoreConfig.getMQTTClientVersion(), clientIdExtra);
                XLog.d(TAG, "createMQTTClient for userId = " + userIdInt);
                // The MQTT password is the hex MD5 of the decimal user id followed by the auth
                // code; for example, user 42 with code "abc" hashes the string "42abc". The
                // username is the same decimal id.
                String password = ByteUtil.bytesToHex(ByteUtil.digestMD5((userIdInt + authorizeCode).getBytes()));
                CloudMQTTClient.CloudClientConfig cloudClientConfig = new CloudMQTTClient.CloudClientConfig("")
                        .setUserName(userId)
                        .setPassword(password)
                        .setHost(xLinkCoreConfig.getCMRegisterHost())
                        .setClientId(clientId)
                        .setSSLFactoryProvider(xLinkCoreConfig.getSSLFactoryProvider())
                        .setKeepAlive(xLinkCoreConfig.getCloudKeepAlive())
                        .setClearSession(true)
                        .setClientListener(mClientListenerImpl)
                        .build();
                mCloudMqttProxy = new CloudMQTTClient(cloudClientConfig);
            }
        }
    }

    /**
     * Listeners are told CONNECTING before the client is checked. If the credentials are invalid
     * they receive no DISCONNECTED from here, no retry is scheduled, and getCMConnectionState
     * still reports DISCONNECTED because there is no client.
     */
    private synchronized void innerStart() {
        notifyCMConnectionStateChanged(CloudConnectionState.CONNECTING, null);
        createMQTTClient();
        if (isInitialized()) {
            XLog.d(TAG, "CMCloudClient start connection now");
            mCloudMqttProxy.connect();
        } else {
            XLog.e(TAG, "CMCloudClient start fail with error params");
        }
    }

    /**
     * Does nothing when there is no client. Otherwise it cancels the pending retry, reports
     * DISCONNECTED, then disconnects and releases the client.
     */
    private synchronized void innerStop() {
        if (isInitialized()) {
            XLog.d(TAG, "CMCloudClient stop connection");
            XLinkCoreSDK.getInstance().removeDaemonMessage(MSG_CLOUD_RETRY);
            notifyCMCloudDisconnected(null);
            releaseCloudMqttProxy();
        }
    }

    private boolean isCloudConnectParamValid() {
        String userId = String.valueOf(XLinkCoreSDK.getInstance().getXLinkCoreUserAuthorize().getUserId());
        String authorizeCode = XLinkCoreSDK.getInstance().getXLinkCoreUserAuthorize().getAuthCode();
        int userIdInt = XLinkCoreSDK.getInstance().getXLinkCoreUserAuthorize().getUserId();
        // Needs a non-empty auth code, a user id above zero and a non-null core config.
        return !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(authorizeCode) && (userIdInt > 0) && XLinkCoreSDK.getInstance().getXLinkCoreConfig() != null;
    }

    private boolean isInitialized() {
        return mCloudMqttProxy != null;
    }

    private void notifyCMCloudDisconnected(@Nullable Throwable cause) {
        notifyCMConnectionStateChanged(CloudConnectionState.DISCONNECTED, cause);
    }

    private void notifyCMConnectionStateChanged(@NotNull CloudConnectionState state, @Nullable Throwable cause) {
        // The field is updated before the listeners run, so a listener that calls
        // getCMConnectionState sees the new state. Listeners run on the calling thread.
        mCMState = state;
        XLog.d(TAG, "CMCloudClient state changed," + state);
        synchronized (mCMCloudStateListeners) {
            for (CMCloudStateListener listener : mCMCloudStateListeners) {
                listener.onCMStateChanged(state, cause);
            }
        }
    }

    /**
     * Disconnect comes before deinit, and the field is cleared even if the client was already
     * null.
     */
    private synchronized void releaseCloudMqttProxy() {
        if (mCloudMqttProxy != null) {
            mCloudMqttProxy.disconnect();
        }
        if (mCloudMqttProxy != null) {
            mCloudMqttProxy.deinit();
        }
        mCloudMqttProxy = null;
    }

    private void resetReconnectionParams() {
        mCurrentRetryCount = 0;
        mCurrentRetryInterval = 0;
        mStartRetryTimestamp = 0;//start time
    }

    /**
     * Does nothing unless auto-reconnect is on and start has run. If a retry is already queued,
     * new failure reports merge into it instead of stacking; for example, onError followed by a
     * subscription failure still gives one attempt.
     */
    private void retryCMCloudConnection() {
        if (mIsAutoReconnect && mIsStarted) {
            if (!XLinkCoreSDK.getInstance().containsDaemonMessage(MSG_CLOUD_RETRY)) {
                XMessageable task = XLinkHandlerHelper.getInstance().getMessageable(MSG_CLOUD_RETRY, null, mRetryRunnable, null);
                long delay = 500;
                if (!mIsRetryDirectly) {
                    // The count rises before the delay is computed, so the first retry uses count
                    // 1 and waits 950 ms.
                    mCurrentRetryCount++;
                    delay = calculateRetryIntervalByTime();
                    XLog.d(TAG, "retry CMCloudClient connection with interval = " + delay);
                }
                XLinkCoreSDK.getInstance().postDaemonMessage(task, delay);
            } else {
                XLog.d(TAG, "retry CMCloudClient msg existed and wait for reconnection");
            }
        }
    }

    /**
     * Subscribes the four per-user app topics built from the user id, plus "$e", all at
     * AT_LEAST_ONCE. It then subscribes the TML event topics again, since a clean session dropped
     * them.
     */
    private void subscribePendingTopics() {
        if (mCloudMqttProxy != null) {
            int userId = XLinkCoreSDK.getInstance().getXLinkCoreUserAuthorize().getUserId();
            List<String> topics = new ArrayList<>();
            String topicD = ProtocolConstant.buildAppTopic("$d/{app_id}", userId);
            topics.add(topicD);
            String topicA1 = ProtocolConstant.buildAppTopic("$a1/{app_id}", userId);
            topics.add(topicA1);
            String topicA2 = ProtocolConstant.buildAppTopic("$a2/{app_id}", userId);
            topics.add(topicA2);
            String topicA4 = ProtocolConstant.buildAppTopic("$a4/{app_id}", userId);
            topics.add(topicA4);
            topics.add("$e");
            String[] topicParams = topics.toArray(new String[topics.size()]);
            XLog.d(TAG, "try subscribed CMCloudClient topics:" + Arrays.toString(topicParams));
            mCloudMqttProxy.subscribeTopic(topicParams, MQTTQoS.AT_LEAST_ONCE, mSubscribedCallbackImpl);
            handleAllTMLEventTopicsSubscription(true);
        }
    }

    /**
     * Null is ignored; the set already drops duplicates.
     */
    public void addCMCloudCommontListener(CMCloudCommonListener listener) {
        if (listener != null) {
            synchronized (mCMCloudCommonLisetners) {
                mCMCloudCommonLisetners.add(listener);
            }
        }
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void addCMCloudStateListener(CMCloudStateListener listener) {
        if (listener != null && !mCMCloudStateListeners.contains(listener)) {
            mCMCloudStateListeners.add(listener);
        }
    }

    public void addCMEventListener(CMCloudEventListener listener) {
        if (listener != null && !mCMCloudEventListeners.contains(listener)) {
            mCMCloudEventListeners.add(listener);
        }
    }

    /**
     * Drops the queued retry and resets the backoff, so the next failure starts from count 1
     * again. It can also try to connect right away.
     */
    public void cancelWaitReconnection(boolean isTryImmediateConnection) {
        XLinkCoreSDK.getInstance().removeDaemonMessage(MSG_CLOUD_RETRY);
        resetReconnectionParams();
        if (isTryImmediateConnection){
            retryConnectionImmediately();
        }
    }

    @Override
    public Collection<TMLEventRegisterHolder> checkTMLReportEventIfSubscribed(Collection<TMLEventRegisterHolder> tmlEventRegisterHolderCollection) {
        Set<TMLEventRegisterHolder> reportEventHolders = new HashSet<>(tmlEventRegisterHolderCollection.size());
        for (TMLEventRegisterHolder holder : tmlEventRegisterHolderCollection) {
            String topic = generateTMLEventSubscribedTopics(holder);
            if (topic != null && mCloudMqttProxy != null) {
                if (mCloudMqttProxy.checkTopicsSubscribedState(topic)) {
                    reportEventHolders.add(holder);
                }
            }
        }
        return reportEventHolders;
    }

    /**
     * innerStop runs before the listeners are cleared, so state listeners still get the final
     * DISCONNECTED. The flags and counters then go back to their defaults.
     */
    public synchronized void deinit() {
        innerStop();
        synchronized (mCMCloudCommonLisetners) {
            mCMCloudCommonLisetners.clear();
        }
        mCMCloudEventListeners.clear();
        mCMCloudStateListeners.clear();
        clearData();
        mRetryRunnable = null;
        mCMState = CloudConnectionState.DISCONNECTED;
        mIsAutoReconnect = true;
        mIsRetryDirectly = false;
        resetReconnectionParams();
    }

    @Nullable
    @Override
    public String generateTMLEventSubscribedTopics(@NotNull TMLEventRegisterHolder holder) {
        String deviceTag = CoreDeviceHelper.generateDeviceTag(holder.getMac(), holder.getPid());
        XLinkCoreDevice xLinkCoreDevice = XLinkDeviceManager.getInstance().getDevice(deviceTag);
        if (xLinkCoreDevice != null && xLinkCoreDevice.getDeviceId() != 0) {
            return ProtocolConstant.buildThingEventTopic(String.valueOf(xLinkCoreDevice.getDeviceId()), holder.getEventName());
        } else {
            return null;
        }
    }

    @NotNull
    public CloudConnectionState getCMConnectionState() {
        // Without a client it always reports DISCONNECTED, whatever the last notified state was.
        if (isInitialized()) {
            return mCMState;
        } else {
            return CloudConnectionState.DISCONNECTED;
        }
    }

    @Nullable
    public CloudMQTTClient getCloudClientTask() {
        return mCloudMqttProxy;
    }

    /**
     * Integer.MAX_VALUE without a client, so a missing connection compares as the slowest round
     * trip.
     */
    public int getRTTs() {
        return isInitialized() ? mCloudMqttProxy.getRTT() : Integer.MAX_VALUE;
    }

    /**
     * Does nothing without a client. The extra data is passed to the client, and the result
     * arrives in the TML subscribe or unsubscribe callback.
     */
    @Override
    public void handleTMLEventTopicsSubscription(boolean subscribe, @NotNull String[] topics, Object... data) {
        if (mCloudMqttProxy != null) {
            if (subscribe) {
                mCloudMqttProxy.subscribeTopic(topics, MQTTQoS.AT_LEAST_ONCE, mSubscribedEventTopicImpl, data);
            } else {
                mCloudMqttProxy.unsubscribeTopic(topics, mUnsubscribedEventTopicImpl, data);
            }
        }
    }

    /**
     * Nothing to set up; all state is created with the singleton and prepared by start.
     */
    public synchronized void init() {

    }

    public boolean isCMCloudConnected() {
        return getCMConnectionState() == CloudConnectionState.CONNECTED;
    }

    /**
     * True while a retry message is queued and waiting for its delay.
     */
    public boolean isWaitReconnection() {
        return XLinkCoreSDK.getInstance().containsDaemonMessage(MSG_CLOUD_RETRY);
    }

    @Override
    public void onHandleCommonPacket(@NotNull String topic, int packetLength, short packetFlag, @NotNull Object dataPacket) {
        // The size check outside the lock skips locking when no one is listening; the loop itself
        // runs under the set's lock.
        if (mCMCloudCommonLisetners.size() > 0) {
            synchronized (mCMCloudCommonLisetners) {
                for (CMCloudCommonListener listener : mCMCloudCommonLisetners) {
                    listener.onCloudPushed(topic, packetLength, packetFlag, dataPacket);
                }
            }
        }
    }

    @Override
    public void onHandleDataPointUpdate(int dataPacketLength, @NotNull List<XLinkDataPoint> dataPoints) {
        // The first argument is used as the device id, both to look up the device tag and when it
        // is passed on to each listener.
        String deviceTag = XLinkCoreSDK.getInstance().getDeviceTagByDeviceId(dataPacketLength);
        for (CMCloudEventListener listener : mCMCloudEventListeners) {
            listener.onDataPointUpdateCloud(dataPacketLength, deviceTag, dataPoints);
        }
    }

    @Override
    public void onHandleEventNotify(XLinkCoreEventNotify eventNotify) {
        for (CMCloudEventListener listener : mCMCloudEventListeners) {
            listener.onEventNotify(eventNotify);
        }
    }

    @Override
    public void onHandleSysEvent(XLinkCoreSysEvent sysEvent) {
        for (CMCloudEventListener listener : mCMCloudEventListeners) {
            listener.onSysEvent(sysEvent);
        }
    }

    @Override
    public void onHandleTMLDataNotify(IXLinkTMLNotify tmlNotify) {
        for (CMCloudEventListener listener : mCMCloudEventListeners) {
            listener.onTMLDataNotify(tmlNotify);
        }
    }

    /**
     * Returns false without sending when the topic is empty, the payload or QoS is null, or the
     * state is not CONNECTED. True only means the message was handed to the client, not that it
     * was delivered.
     */
    public boolean publish(String topic, byte[] payload, MQTTQoS retain, boolean needAck, MqttClientInterface.PublishCallback publishCallback) {
        boolean result = false;
        if (!StringUtil.isEmpty(topic) && payload != null && retain != null) {
            // The field is read once, so the null check and the publish call use the same client
            // even if another thread releases it in between.
            CloudMQTTClient proxy = mCloudMqttProxy;
            boolean cmConnected = isCMCloudConnected();
            if (cmConnected && proxy != null) {
                proxy.publish(topic, payload, retain, needAck, publishCallback);
                result = true;
            }
        }
        return result;
    }

    public void removeCMCloudCommonListener(CMCloudCommonListener listener) {
        if (listener != null) {
            synchronized (mCMCloudCommonLisetners) {
                mCMCloudCommonLisetners.remove(listener);
            }
        }
    }

    public void removeCMCloudStateListener(CMCloudStateListener listener) {
        if (listener != null && mCMCloudStateListeners.contains(listener)) {
            mCMCloudStateListeners.remove(listener);
        }
    }

    public void removeCMEventListener(CMCloudEventListener listener) {
        if (listener != null && mCMCloudEventListeners.contains(listener)) {
            mCMCloudEventListeners.remove(listener);
        }
    }

    /**
     * Runs when the retry message fires and when called directly. Removing the queued message
     * first stops a timer from starting a second attempt. It always returns true, even when the
     * call is ignored.
     */
    public boolean retryConnectionImmediately() {
        XLinkCoreSDK.getInstance().removeDaemonMessage(MSG_CLOUD_RETRY);
        if (!isCMCloudConnected()) {
            innerStart();
        } else {
            XLog.d(TAG, "retryConnectionImmediately but cm already connected, ignore this operation");
        }
        return true;
    }

    /**
     * Stops any existing client first, so calling it again acts as a full restart. mIsStarted
     * becomes true only after the new attempt has begun.
     */
    public synchronized void start() {
        resetReconnectionParams();
        innerStop();
        innerStart();
        mIsStarted = true;
    }

    public synchronized void stop() {
        // Cleared before teardown, so any retryCMCloudConnection reached from then on schedules
        // nothing.
        mIsStarted = false;
        resetReconnectionParams();
        innerStop();
    }

    public synchronized void stopAndClearData() {
        stop();
        clearData();
    }

    /**
     * Uses the same guards as publish: every topic must be non-empty, QoS must be set, and the
     * state must be CONNECTED with a client present.
     */
    public boolean subscribedTopics(String[] topics, MQTTQoS retain, MqttClientInterface.SubscribeCallback subscribeCallback) {
        boolean result = false;
        if (StringUtil.isAllNotEmpty(topics) && retain != null) {
            CloudMQTTClient proxy = mCloudMqttProxy;
            boolean cmConnected = isCMCloudConnected();
            if (cmConnected && proxy != null) {
                proxy.subscribeTopic(topics, retain, subscribeCallback);
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns false without calling the client unless every topic is non-empty and the connection
     * is CONNECTED with a client present.
     */
    public boolean unsubscribedTopics(String[] topics, MqttClientInterface.UnsubscribeCallback unsubscribeCallback) {
        boolean result = false;
        if (StringUtil.isAllNotEmpty(topics)) {
            CloudMQTTClient proxy = mCloudMqttProxy;
            boolean cmConnected = isCMCloudConnected();
            if (cmConnected && proxy != null) {
                proxy.unsubscribeTopic(topics, unsubscribeCallback);
                result = true;
            }
        }
        return result;
    }

}
