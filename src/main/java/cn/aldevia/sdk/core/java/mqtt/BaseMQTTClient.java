/*
 * Wraps an MQTT transport supplied by the subclass through createClientImpl, adding configuration,
 * a connected flag, ping round-trip timing and fan-out of events to listeners. The constructor
 * keeps the ClientConfig and, when the host is non-empty, builds the callback adapters and RTT
 * tracker and calls init to create and initialize the transport. connect fills a ConnectOption
 * from the config and passes it on; the transport's callbacks set the connected flag and flow
 * through onConnected, onDisconnected, onError and onPublish to the listeners. Subscribe,
 * unsubscribe and publish are forwarded only while connected and otherwise raise an error.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.SmoothedRTTs;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;

import java.io.EOFException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseMQTTClient implements IMqttClientOperation {

    private static final String TAG = "MQTTClient";

    /**
     * 断开原因: 未授权.
     */
    public static final int DISCONNECT_REASON_CODE_NOT_AUTHORIZED = 5;
    /**
     * 断开原因: 发生异常被内部取消, 不再重连.
     */
    public static final int DISCONNECT_REASON_NOT_RECONNECT = 6;

    /**
     * 断开原因: 因 io 异常导致的连接失败.
     */
    public static final int DISCONNECT_REASON_CODE_IO_EXCEPTION = 0;

    /**
     * 断开原因: 用户名或密码错误.
     */
    public static final int DISCONNECT_REASON_CODE_INVALID_USERNAME_OR_PASSWORD = 4;

    /**
     * 断开原因: 未知的客户端id.
     */
    public static final int DISCONNECT_REASON_CODE_UNKNOWN_CLIENT_ID = 2;

    /**
     * 断开原因: mqtt协议版本不支持
     */
    public static final int DISCONNECT_REASON_CODE_UNSUPPORTED_VERSION = 1;

    /**
     * 断开原因: 服务器不可用.
     */
    public static final int DISCONNECT_REASON_CODE_SERVICE_UNAVAILABLE = 3;

    /**
     * 断开原因: 连接丢失
     */
    public static final int DISCONNECT_REASON_CODE_CONNECT_LOST = -1;

    /**
     * 监听mqtt事件的监听器
     */
    public interface ClientListener {

        /**
         * mqtt 成功连接到服务器的回调
         */
        void onConnected();

        /**
         * mqtt 断开连接的回调
         *
         * @param reason
         *      <p>断开原因: 未授权  -- {@value #DISCONNECT_REASON_CODE_NOT_AUTHORIZED } </>
         *      <p>断开原因: 用户名或密码错误  -- {@value #DISCONNECT_REASON_CODE_INVALID_USERNAME_OR_PASSWORD } </>
         *      <p>断开原因: mqtt协议版本不支持 -- {@value #DISCONNECT_REASON_CODE_UNSUPPORTED_VERSION} </>
         *      <p>断开原因: 服务器不可用 -- {@value #DISCONNECT_REASON_CODE_SERVICE_UNAVAILABLE} </>
         *      <p>断开原因: 连接丢失 -- {@value #DISCONNECT_REASON_CODE_CONNECT_LOST} </>
         *      <p>断开原因: 未知的客户端id -- {@value #DISCONNECT_REASON_CODE_UNKNOWN_CLIENT_ID} </>
         *      <p>断开原因: 因 io 异常导致的连接失败 -- {@value #DISCONNECT_REASON_CODE_IO_EXCEPTION}  </>
         *      <p>断开原因: 发生异常被内部取消 -- {@value #DISCONNECT_REASON_NOT_RECONNECT}  </>
         */
        void onDisconnected(int reason);

        /**
         * mqtt 发生错误
         *
         * @param throwable 异常
         */
        void onError(Throwable throwable);

        /**
         * mqtt 消息推送
         *
         * @param messageId 消息id
         * @param topic     消息回复的主题
         * @param eventPayload   消息内容
         */
        void onPublish(int messageId, String topic, byte[] eventPayload);

    }

    /**
     * 根据请求和响应的mqtt消息记录当前mqtt client 的 ping rtt. 方便外部监控网络状态
     */
    private SmoothedRTTs mRTTs;

    /**
     * 最近推送消息的 topic.
     */
    public volatile String pushTopic = null;

    /**
     * Builder-style settings for one client; each setter returns this cast to C, so a subclass
     * should declare itself as its own C for chained calls to keep its type. Unset fields keep
     * Java defaults: keep-alive 0, clearSession false, and null credentials and client id.
     */
    public abstract static class ClientConfig<C extends ClientConfig> {
        private int mKeepAlive;
        private boolean mClearSession;
        private ClientListener mClientListener;
        private int mRTTId;
        private String mHost;
        private String mClientId;
        private String mUsername;
        private String mPassword;

        public ClientConfig(@NotNull String host) {
            this.mHost = host;
            // The random default is the id that onSendPingReq and onRecvPingResp pass to
            // SmoothedRTTs; setRTTId replaces it.
            this.mRTTId = new Random().nextInt();
        }

        public C setHost(@NotNull String host) {
            this.mHost = host;
            return (C) this;
        }

        public C setClientId(@Nullable String clientId) {
            this.mClientId = clientId;
            return (C) this;
        }

        public C setUserName(@Nullable String userName) {
            this.mUsername = userName;
            return (C) this;
        }

        public C setPassword(@Nullable String password) {
            this.mPassword = password;
            return (C) this;
        }

        public C setRTTId(int RTTId) {
            this.mRTTId = RTTId;
            return (C) this;
        }

        public C setClientListener(@Nullable ClientListener listener) {
            this.mClientListener = listener;
            return (C) this;
        }

        public C setClearSession(boolean clearSession) {
            this.mClearSession = clearSession;
            return (C) this;
        }

        public C setKeepAlive(int keepAlive) {
            this.mKeepAlive = keepAlive;
            return (C) this;
        }

        /**
         * No validation happens here; the host is checked for emptiness only in the BaseMQTTClient
         * constructor.
         */
        public C build() {
            return (C) this;
        }
    }

    private static final Map<MQTTQoS, Integer> sQoSCache = new HashMap<>();

    static {
        sQoSCache.put(MQTTQoS.AT_MOST_ONCE, 0);
        sQoSCache.put(MQTTQoS.AT_LEAST_ONCE, 1);
        sQoSCache.put(MQTTQoS.EXACTLY_ONCE, 2);
    }

    /**
     * mqtt client 接口实例
     */
    public MqttClientInterface mClient;

    /**
     * 外部设置的监听方
     */
    private final Set<ClientListener> mClientListeners = new CopyOnWriteArraySet<>();

    private MqttClientInterface.ConnectCallback mConnectCallbackImpl;

    private MqttClientInterface.ClientCallback mClientCallbackImpl;

    /**
     * Written only through the synchronized setConnected and read without locking; volatile makes
     * each write visible to isConnected and the forwarding methods on other threads.
     */
    private volatile boolean mIsConnected = false;

    private ClientConfig mConfig;

    public BaseMQTTClient(@NotNull ClientConfig config) {
        this.mConfig = config;
        // With an empty host only the error is reported: the transport, callback adapters and RTT
        // tracker stay null and init never runs. Only the listener on the config can receive this
        // error, since none can have been added yet.
        if (StringUtil.isEmpty(config.mHost)) {
            setError(new XLinkCoreException("host url is empty.", 400602));
        } else {

            this.mConnectCallbackImpl = new ConnectCallbackImpl();
            this.mClientCallbackImpl = new ClientCallbackImpl();
            this.mRTTs = new SmoothedRTTs();

            init();
        }
    }

    public class ConnectCallbackImpl implements MqttClientInterface.ConnectCallback {

        private ConnectCallbackImpl() {}

        /**
         * The transport's failure code is passed on unchanged as the disconnect reason.
         */
        @Override
        public void onFailure(int code) {
            XLog.e(TAG, "connect " + mConfig.mHost + " code:" + code);
            BaseMQTTClient.this.setConnected(false);
            onDisconnected(code);
        }

        /**
         * Marks the client connected before notifying, so listeners see isConnected return true
         * inside onConnected.
         */
        @Override
        public void onSuccess(@Nullable Object response) {
            XLog.d(TAG, "connect " + mConfig.mHost + " onSuccess");
            BaseMQTTClient.this.setConnected(true);
            onConnected();
        }

        /**
         * Throwable failures go through handleDisconnectedState, which reports IO_EXCEPTION unless
         * its EOF rule turns the reason into NOT_RECONNECT.
         */
        @Override
        public void onFailure(Throwable throwable) {
            XLog.e(TAG, "connect " + mConfig.mHost + " onFailure");
            handleDisconnectedState(DISCONNECT_REASON_CODE_IO_EXCEPTION, throwable);
        }

    }

    /**
     * throwable must be non-null, because its toString is logged and its cause is inspected.
     * Example: an EOFException, either direct or as the direct cause, while pushTopic is "$e"
     * turns reason -1 or 0 into 6. pushTopic is not cleared on disconnect, so the last topic
     * received decides this.
     */
    private void handleDisconnectedState(int reason, Throwable throwable) {
        XLog.d(TAG, mConfig.mHost + " -> handleDisconnectedState()" + throwable.toString());

        // 错误类型为 EOFException 且最近推送消息的 topic 为 '$e' 时不再重连.
        if (isEOFException(throwable) && "$e".equals(pushTopic)) {
            reason = DISCONNECT_REASON_NOT_RECONNECT;
        }

        // The flag is cleared before listeners are told, so a listener that calls isConnected or
        // publish from onDisconnected sees the client as disconnected.
        setConnected(false);
        onDisconnected(reason);
    }

    public class ClientCallbackImpl implements MqttClientInterface.ClientCallback {

        private ClientCallbackImpl() {}

        @Override
        public void onConnectionLost(Throwable throwable) {
            XLog.d(TAG, mConfig.mHost + " -> connectionLost() ");
            handleDisconnectedState(DISCONNECT_REASON_CODE_CONNECT_LOST, throwable);
        }

        @Override
        public void onRecvPublish(int messageId, String topic, byte[] eventPayload) {
            // The topic is recorded before listeners run, so it is already current if the
            // connection drops while they handle this message.
            pushTopic = topic;
            XLog.d(TAG, null, mConfig.mHost, " -> messageArrived() called with: ", "topic = [", topic, "],msgId = [", messageId, "],body = [", ByteUtil.bytesToHex(eventPayload), "]");
            onPublish(messageId, topic, eventPayload);
        }

    }

    private boolean isEOFException(Throwable throwable) {
        // Only the throwable and its immediate cause are checked; an EOFException nested two
        // levels deep is not detected.
        return throwable instanceof EOFException || (throwable.getCause() != null && throwable.getCause() instanceof EOFException);
    }

    public abstract MqttClientInterface createClientImpl();

    /**
     * 初始化 broker 实例
     */
    private void init() {
        // mClient is assigned before init runs, so it stays non-null even when init throws; that
        // failure is reported only through onError with code 400204.
        mClient = this.createClientImpl();
        try {

            XLog.d(TAG, "init client [" + mConfig.mClientId + "] with host=" + mConfig.mHost + ",userName=" + mConfig.mUsername);
            mClient.init(mConfig.mHost, mConfig.mClientId, mClientCallbackImpl);

        } catch (Exception e) {

            e.printStackTrace();
            setError(new XLinkCoreException("mqtt client init error:" + e.getMessage(), 400204, e));
        }

    }

    /**
     * broker 初始化连接时的回调
     */
    public void onClientInitializing(MqttClientInterface.ConnectOption option) {
        // With no password the error is reported and the option keeps its defaults; subclasses can
        // override this public hook to set further option fields.
        if (StringUtil.isEmpty(mConfig.mPassword)) {
            setError(new XLinkCoreException("auth code is null", 400602));
            return;
        }

        option.username = mConfig.mUsername;
        option.password = mConfig.mPassword;
        option.clearSession = mConfig.mClearSession;
        option.keepAlive = mConfig.mKeepAlive;
        // 连接超时 15 秒
        option.connectTimeout = 15;
    }

    /**
     * 添加新的事件监听器
     *
     * @param listener 监听器
     */
    public void addClientListener(ClientListener listener) {
        // Null is ignored and the set holds each listener once. Because the set is copy-on-write,
        // the notify loops iterate a snapshot, so listeners may add or remove themselves inside
        // callbacks.
        if (null != listener) {
            if (!mClientListeners.contains(listener)) {
                mClientListeners.add(listener);
            }
        }
    }

    /**
     * 移除事件监听器
     *
     * @param listener 监听器
     */
    public void removeClientListener(ClientListener listener) {
        if (null != listener && mClientListeners.contains(listener)) {
            mClientListeners.remove(listener);
        }
    }

    /**
     * 未连接时进行 connect 操作, 否则执行连接成功回调
     */
    public void connect() {
        // When already connected, no option is built and listeners receive another onConnected
        // through onSuccess(null), without contacting the broker.
        if (!mIsConnected) {
            MqttClientInterface.ConnectOption option = new MqttClientInterface.ConnectOption();
            onClientInitializing(option);

            XLog.d(TAG, "mqtt connecting to " + mConfig.mHost + " with option = " + option);
            mClient.connect(option, mConnectCallbackImpl);
        } else {
            mConnectCallbackImpl.onSuccess(null);
        }
    }

    /**
     * Only asks the transport to disconnect; the connected flag is not changed here. mClient must
     * be non-null, so this cannot follow deinit.
     */
    public void disconnect() {
        mClient.disconnect();
    }

    /**
     * Synchronized teardown: disconnects and releases the transport, then drops every listener and
     * the connect callback. Afterwards mClient is null, so subscribe, unsubscribe and publish take
     * their error branch, and checkTopicsSubscribedState returns false.
     */
    public synchronized void deinit() {
        if (mClient != null) {
            mClient.disconnect();
        }

        if (mClient != null) {
            mClient.deinit();
        }

        mClient = null;
        mClientListeners.clear();
        mConfig.mClientListener = null;
        mConnectCallbackImpl = null;
    }

    /**
     * mqtt 连接成功时的回调
     */
    public void onConnected() {
        // A subclass that overrides this hook, or the three below, must call super for listeners
        // to hear the event.
        notifyClientConnected();
    }

    /**
     * mqtt 断开连接时的回调
     *
     * @param reason 断开原因
     *               <p>断开原因: 未授权  -- {@link #DISCONNECT_REASON_CODE_NOT_AUTHORIZED } </>
     *               <p>断开原因: 用户名或密码错误  -- {@link #DISCONNECT_REASON_CODE_INVALID_USERNAME_OR_PASSWORD } </>
     *               <p>断开原因: mqtt协议版本不支持 -- {@link #DISCONNECT_REASON_CODE_UNSUPPORTED_VERSION} </>
     *               <p>断开原因: 服务器不可用 -- {@link #DISCONNECT_REASON_CODE_SERVICE_UNAVAILABLE} </>
     *               <p>断开原因: 连接丢失 -- {@link #DISCONNECT_REASON_CODE_CONNECT_LOST} </>
     *               <p>断开原因: 未知的客户端id -- {@link #DISCONNECT_REASON_CODE_UNKNOWN_CLIENT_ID} </>
     *               <p>断开原因: 因 io 异常导致的连接失败 -- {@link #DISCONNECT_REASON_CODE_IO_EXCEPTION}  </>
     *               <p>断开原因: 发生异常被内部取消 -- {@link #DISCONNECT_REASON_NOT_RECONNECT}  </>
     */
    public void onDisconnected(int reason) {
        notifyClientDisconnected(reason);
    }

    /**
     * mqtt 发生异常时的回调
     *
     * @param throwable 异常
     */
    public void onError(Throwable throwable) {
        notifyClientError(throwable);
    }

    /**
     * 收到推送消息时调用, 通知各监听器
     *
     * @param messageId 当前消息id
     * @param topic     消息发布的主题
     * @param eventPayload   消息的内容
     */
    public void onPublish(int messageId, String topic, byte[] eventPayload) {
        notifyClientPublish(messageId, topic, eventPayload);
    }

    private synchronized void setConnected(boolean connected) {
        mIsConnected = connected;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    /**
     * Errors are never thrown to the caller; they reach code only as onError on the listeners.
     */
    private void setError(Throwable throwable) {
        onError(throwable);
    }

    public void resetRTT(int targetId) {
        mRTTs.resetTimer(targetId);
    }

    public int markCurrentRTT(int targetId) {
        return mRTTs.markCurrentTime(targetId);
    }

    public int getRTT() {
        return mRTTs.getRTT();
    }

    /**
     * The request resets the timer under the config's RTT id and the response marks the time under
     * the same id, so the pair must be called in that order for one round trip to be measured.
     */
    public void onSendPingReq() {
        resetRTT(mConfig.mRTTId);
    }

    public void onRecvPingResp() {
        markCurrentRTT(mConfig.mRTTId);
    }

    /**
     * Unchecked cast: the caller's C must be the actual config class, or a ClassCastException
     * arises where the result is assigned.
     */
    public <C extends ClientConfig> C getConfig() {
        return (C) mConfig;
    }

    @Nullable
    public String getClientId() {
        return mConfig.mClientId;
    }

    @NotNull
    public String getHostUrl() {
        return mConfig.mHost;
    }

    /**
     * mqtt client 订阅 topic主题的方法. 可以监听到消息
     *
     * @param topic   消息的主题
     * @param context 订阅的参数
     */
    @Override
    public void subscribeTopic(String[] topic, MQTTQoS qos, MqttClientInterface.SubscribeCallback callback, Object... context) {
        // Forwarded only when a transport exists and the flag says connected. Otherwise error
        // 400203 goes to onError and the given callback is not called, so callers learn of the
        // failure only through listeners.
        if (null != mClient && isConnected()) {
            // Argument logging depends on the SDK-wide MQTT debug switch, which is read on every
            // call.
            if (XLinkCoreSDK.getInstance().getXLinkCoreConfig().isEnableMqttDebug()) {
                XLog.d(TAG, mConfig.mHost + " -> subscribeTopic() called with: topics = [" + CommonUtil.dumpObjectArray(topic) + "], qoS = [" + qos + "]");
            }
            mClient.subscribeTopic(topic, qos, callback, context);
        } else {
            XLog.e(TAG, "mqtt client has closed, check if sdk started or user did login ");
            setError(new XLinkCoreException("client has not connected to broker", 400203));
        }
    }

    /**
     * mqtt client 取消订阅 topic主题的方法. 取消监听消息
     *
     * @param topic   消息的主题
     * @param context 订阅的参数
     */
    @Override
    public void unsubscribeTopic(String[] topic, MqttClientInterface.UnsubscribeCallback callback, Object... context) {
        // Uses the same guard as subscribeTopic, with the same 400203 error when not connected.
        if (null != mClient && isConnected()) {
            if (XLinkCoreSDK.getInstance().getXLinkCoreConfig().isEnableMqttDebug()) {
                XLog.d(TAG, mConfig.mHost + " -> unsubscribeTopic() called with: topics = [" + CommonUtil.dumpObjectArray(topic) + "]");
            }
            mClient.unsubscribeTopic(topic, callback, context);
        } else {
            XLog.e(TAG, "mqtt client has closed, check if sdk started or user did login ");
            setError(new XLinkCoreException("client has not connected to broker", 400203));
        }
    }

    @Override
    public boolean checkTopicsSubscribedState(String topic) {
        // Unlike the other operations, a disconnected client reports false here instead of raising
        // an error.
        if (null != mClient && isConnected()) {
            return mClient.checkTopicsSubscribedState(topic);
        }
        return false;
    }

    /**
     * mqtt client 发送 eventPayload 到 broker 的方法.
     *
     * @param topic     消息的主题
     * @param eventPayload   消息内容
     * @param qos       qos 服务等级
     * @param retained  是否为保留消息
     * @param resultCb  发布结果回调
     */
    @Override
    public void publish(String topic, byte[] eventPayload, MQTTQoS qos, boolean retained, MqttClientInterface.PublishCallback resultCb) {
        // The payload is hex-logged only with MQTT debug enabled; otherwise the guard and error
        // path match subscribeTopic.
        if (null != mClient && isConnected()) {
            if (XLinkCoreSDK.getInstance().getXLinkCoreConfig().isEnableMqttDebug()) {
                XLog.d(TAG, mConfig.mHost + " <- publish() called with: topic = [" + topic + "], eventPayload = [" + ByteUtil.bytesToHex(eventPayload) + "], qos = [" + qos + "], retain = [" + retained + "]");
            }
            mClient.publish(topic, eventPayload, qos, retained, resultCb);
        } else {
            XLog.e(TAG, "mqtt client has closed, check if sdk started or user did login ");
            setError(new XLinkCoreException("client has not connected to broker", 400203));
        }
    }

    // ========================================== 事件通知 =============================================

    private void notifyClientConnected() {
        // The listener from the config is called first, then the added ones in insertion order. A
        // listener present in both receives the event twice, and an exception from one listener
        // stops the rest.
        if (null != mConfig.mClientListener) {
            mConfig.mClientListener.onConnected();
        }
        for (ClientListener listener : mClientListeners) {
            listener.onConnected();
        }
    }

    /**
     * Listeners should not rely on the reason being one of the constants, because failure codes
     * from the transport pass through unchanged.
     */
    private void notifyClientDisconnected(int status) {
        if (null != mConfig.mClientListener) {
            mConfig.mClientListener.onDisconnected(status);
        }
        for (ClientListener listener : mClientListeners) {
            listener.onDisconnected(status);
        }
    }

    private void notifyClientError(Throwable throwable) {
        if (null != mConfig.mClientListener)
            mConfig.mClientListener.onError(throwable);

        for (ClientListener listener : mClientListeners) {
            listener.onError(throwable);
        }
    }

    private void notifyClientPublish(int messageId, String topic, byte[] eventPayload) {
        if (null != mConfig.mClientListener)
            mConfig.mClientListener.onPublish(messageId, topic, eventPayload);

        for (ClientListener listener : mClientListeners) {
            listener.onPublish(messageId, topic, eventPayload);
        }
    }

}
