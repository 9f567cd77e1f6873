/*
 * Keeps a single process-wide local MQTT client and passes its traffic on to registered listeners.
 * init builds the client from the fixed local host, client id and credentials, and start, stop and
 * deinit all act on that same client, so init must run before start or stop. Incoming publishes
 * reach every MQTTMsgListener through the inner client listener. That listener also reconnects
 * after a disconnect or error while the core SDK is started. Local data-point, device-event and
 * TML notifications are mapped from session id to device tag and handed to every
 * LocalEventListener.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.local.CoreLocalDataListener;
import cn.aldevia.sdk.core.model.IXLinkTMLNotify;
import cn.aldevia.sdk.core.model.TMLEventRegisterHolder;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDeviceEvent;
import cn.aldevia.sdk.core.model.XLinkTMLEventSubscribedState;
import cn.aldevia.sdk.core.model.XLinkTMLNotify;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalMQTTClientManager extends BaseMQTTClientManager implements CoreLocalDataListener {

    public static final int MSG_CLOUD_DELAY_RETRY = 281;
    public static final int MSG_LOCAL_DELAY_RETRY = 272;

    private static final String TAG = "MQTTClientManager";

    private LocalMQTTClient mLocalMqtt;

    private final Set<LocalEventListener> mLocalEventListeners = new CopyOnWriteArraySet<>();
    private final Set<MQTTMsgListener> mLocalMqttMsgListeners = new CopyOnWriteArraySet<>();

    /**
     * Reused buffer for generateTMLEventSubscribedTopics; it is emptied before each use so text
     * from an earlier topic never carries into the next one.
     */
    private final StringBuilder mStrBuilder = new StringBuilder(64);
    /** 要管理的上报topic服务事件订阅信息 */
    private Set<TMLEventRegisterHolder> mEventHolders = new HashSet<>();

    public LocalMQTTClient getMQTTClient() {
        return mLocalMqtt;
    }

    /**
     * Returns Integer.MAX_VALUE when no client exists, for example before init or after deinit, so
     * a missing client reads as the largest possible round-trip time.
     */
    public int getRTTs() {
        return null != mLocalMqtt ? mLocalMqtt.getRTT() : Integer.MAX_VALUE;
    }

    private LocalMQTTClientManager() {
    }

    public static LocalMQTTClientManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when Holder is first touched, which happens on the first
     * getInstance call, and JVM class initialisation guarantees it is created once.
     */
    public static final class Holder {
        private static final LocalMQTTClientManager INSTANCE = new LocalMQTTClientManager();

        private Holder() {
        }
    }

    /**
     * Creates a new client on each call without touching any previous one; the LocalClientListener
     * built here is what routes client callbacks back into this manager.
     */
    public void init() {
        LocalMQTTClient.LocalClientConfig config = new LocalMQTTClient.LocalClientConfig(LocalMqttClientImpl.LOCAL_CLIENT_HOST_URL)
                .setClientId(LocalMqttClientImpl.LOCAL_CLIENT_ID)
                .setPassword(LocalMqttClientImpl.LOCAL_PASSWORD)
                .setUserName(LocalMqttClientImpl.LOCAL_USERNAME)
                .setClientListener(new LocalClientListener())
                .build();
        mLocalMqtt = new LocalMQTTClient(config);
    }

    /**
     * mLocalMqtt stays null until init and again after deinit, so calling start or stop at those
     * times throws NullPointerException.
     */
    public void start() {
        mLocalMqtt.connect();
    }

    public void stop() {
        mLocalMqtt.disconnect();
    }

    /**
     * Listeners are cleared first, so none of them is notified of anything the disconnect
     * triggers; setting mLocalMqtt to null makes getRTTs return MAX_VALUE and stops the reconnect
     * attempts in LocalClientListener.
     */
    public void deinit() {
        mLocalMqttMsgListeners.clear();
        mLocalEventListeners.clear();
        if (null != mLocalMqtt) {
            mLocalMqtt.disconnect();
            mLocalMqtt.deinit();
            mLocalMqtt = null;
        }
    }

    /**
     * Null is ignored; the copy-on-write set rejects duplicates and lets listeners be added or
     * removed while a dispatch loop walks its snapshot.
     */
    public void addLocalEventListener(LocalEventListener listener) {
        if (null != listener && !mLocalEventListeners.contains(listener)) {
            mLocalEventListeners.add(listener);
        }
    }

    public void removeLocalEventListener(LocalEventListener listener) {
        if (null != listener && mLocalEventListeners.contains(listener)) {
            mLocalEventListeners.remove(listener);
        }
    }

    public void addMqttMsgListener(MQTTMsgListener listener) {
        if (null != listener && !mLocalMqttMsgListeners.contains(listener)) {
            mLocalMqttMsgListeners.add(listener);
        }
    }

    public void removeMqttMsgListener(MQTTMsgListener listener) {
        if (null != listener && mLocalMqttMsgListeners.contains(listener)) {
            mLocalMqttMsgListeners.remove(listener);
        }
    }

    @Override
    public void handleTMLEventTopicsSubscription(boolean subscribe, @NotNull String[] topics, Object... userData) {
        // The first userData element, if present, is taken as the list of items that succeeded;
        // with no userData the list is null. The state is then sent like any other TML
        // notification, with an empty session id, through onHandleTMLDataNotify.
        List successItems = userData != null && userData.length > 0 ? (List) userData[0] : null;
        XLinkTMLEventSubscribedState subscribedState = new XLinkTMLEventSubscribedState(1, subscribe, successItems);
        getInstance().onHandleTMLDataNotify("", subscribedState);
    }

    public class LocalClientListener implements BaseMQTTClient.ClientListener {

        private LocalClientListener() {
        }

        @Override
        public void onConnected() {
            XLog.d(TAG, "LocalMQTTClientTask onConnected");
        }

        /**
         * Reconnects at once on every drop while the core SDK reports started and the client still
         * exists; deinit nulls mLocalMqtt, which stops these retries.
         */
        @Override
        public void onDisconnected(int code) {
            XLog.d(TAG, "LocalMQTTClientTask onDisconnected");
            if (XLinkCoreSDK.getInstance().isStarted() && null != mLocalMqtt) {
                XLog.d(TAG, "retry LocalMQTTClientTask connection");
                mLocalMqtt.connect();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            XLog.d(TAG, "LocalMQTTClientTask error:" + throwable);
            // Uses the same retry rule as onDisconnected, so a failed connect that reports an
            // error is tried again.
            if (XLinkCoreSDK.getInstance().isStarted() && null != mLocalMqtt) {
                XLog.d(TAG, "retry LocalMQTTClientTask connection");
                mLocalMqtt.connect();
            }
        }

        @Override
        public void onPublish(int qos, String topic, byte[] payload) {
            // Every registered MQTTMsgListener receives each publish, in registration order, with
            // the raw qos, topic and payload.
            synchronized (mLocalMqttMsgListeners) {
                for (MQTTMsgListener msgListener : mLocalMqttMsgListeners) {
                    msgListener.onRecvPublishMsg(qos, topic, payload);
                }
            }
        }
    }

    @Override
    @Nullable
    public String generateTMLEventSubscribedTopics(@NotNull TMLEventRegisterHolder holder) {
        if (mStrBuilder.length() > 0) {
            mStrBuilder.delete(0, mStrBuilder.length());
        }
        // Joins mac, pid and event name with no separator; for example, mac "AB01", pid "P9" and
        // event "alarm" give "AB01P9alarm".
        mStrBuilder.append(holder.getMac()).append(holder.getPid()).append(holder.getEventName());
        return mStrBuilder.toString();
    }

    @Override
    public Collection<TMLEventRegisterHolder> checkTMLReportEventIfSubscribed(Collection<TMLEventRegisterHolder> holders) {
        // getAllTMLEvents collects every tracked TML event, and retainAll keeps only those also
        // found in holders by equals, giving the subscribed subset of the request; empty holders
        // yield an empty set.
        Set<TMLEventRegisterHolder> subscribedEvents = new HashSet<>();
        getAllTMLEvents(subscribedEvents, null);
        subscribedEvents.retainAll(holders);
        return subscribedEvents;
    }

/// 处理本地数据通知

    @Override
    public void onHandleDataPointUpdate(@NotNull String sessionId, @NotNull List<XLinkDataPoint> dataPointList) {
        String deviceTag = XLinkCoreDeviceManager.getInstance().getDeviceTagBySessionId(sessionId);
        // Data points whose session has no device tag are dropped without notifying any listener.
        if (null == deviceTag) return;
        for (LocalEventListener eventListener : mLocalEventListeners) {
            eventListener.onDataPointUpdateLocal(sessionId, deviceTag, dataPointList);
        }
    }

    @Override
    public void onHandleDeviceEvent(@NotNull String sessionId, @NotNull List<XLinkDeviceEvent> deviceEventList) {
        String deviceTag = XLinkCoreDeviceManager.getInstance().getDeviceTagBySessionId(sessionId);
        // Uses the same lookup and drop rule as onHandleDataPointUpdate.
        if (null == deviceTag) return;
        for (LocalEventListener eventListener : mLocalEventListeners) {
            eventListener.onDeviceEventNotify(sessionId, deviceTag, deviceEventList);
        }
    }

    @Override
    public void onHandleTMLDataNotify(@Nullable String sessionId, IXLinkTMLNotify tmlNotify) {
        // Unlike the other two handlers, a missing tag does not stop delivery: listeners still get
        // the notification with a null tag, and the tag is written only into XLinkTMLNotify
        // instances.
        String deviceTag = XLinkCoreDeviceManager.getInstance().getDeviceTagBySessionId(sessionId);
        if (null != deviceTag && tmlNotify instanceof XLinkTMLNotify) {
            ((XLinkTMLNotify) tmlNotify).setDeviceTag(deviceTag);
        }
        for (LocalEventListener eventListener : mLocalEventListeners) {
            eventListener.onTMLDataNotify(sessionId, deviceTag, tmlNotify);
        }
    }

}
