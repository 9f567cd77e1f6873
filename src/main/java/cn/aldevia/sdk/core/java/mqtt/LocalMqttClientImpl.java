/*
 * Implements the MQTT client contract entirely in-process by delegating to the
 * XLinkLocalMqttBroker singleton rather than opening a network connection. init accepts only the
 * fixed LOCAL_CLIENT_HOST_URL and LOCAL_CLIENT_ID and stores the callback. connect registers one
 * listener with the broker and reports success at once, and publish, subscribe and unsubscribe
 * forward to the broker and answer their callbacks before returning. Messages from the broker
 * reach the stored ClientCallback until deinit clears it.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;

import java.util.HashMap;
import java.util.Map;

public class LocalMqttClientImpl implements MqttClientInterface {

    public static final String LOCAL_CLIENT_HOST_URL = "local_host";
    public static final String LOCAL_CLIENT_ID = "local_client";

    public static final String LOCAL_USERNAME = "local_username";
    public static final String LOCAL_PASSWORD = "local_password";

    /**
     * Maps each QoS enum to the integer level passed to the broker's publish: 0, 1 and 2.
     */
    private static final Map<MQTTQoS, Integer> sQoSCache = new HashMap<>();
    static {
        sQoSCache.put(MQTTQoS.AT_MOST_ONCE, 0);
        sQoSCache.put(MQTTQoS.AT_LEAST_ONCE, 1);
        sQoSCache.put(MQTTQoS.EXACTLY_ONCE, 2);
    }

    private String mHostUrl;
    private String mClientId;
    private int mClientConnectionState = CONNECTION_STATE_DISCONNECTED;
    private ClientCallback mClientCallback;

    /**
     * A single fixed listener instance, so the unregister in disconnect removes exactly what
     * connect registered; publishes that arrive while mClientCallback is null are dropped.
     */
    private MQTTMsgListener mBrokerListener = new MQTTMsgListener() {
        @Override
        public void onRecvPublishMsg(int qos, String topic, byte[] payload) {
            if (null != mClientCallback) {
                mClientCallback.onRecvPublish(qos, topic, payload);
            }
        }
    };

    @Override
    public void init(String hostUrl, String clientId, ClientCallback callback) throws Exception {
        // Null or empty values are rejected first, then any value other than the fixed constants,
        // each with its own message.
        if (!StringUtil.isAllNotEmpty(hostUrl, clientId)) {
            throw new Exception("hostUrl or clientId is null");
        }
        if (!hostUrl.equals(LOCAL_CLIENT_HOST_URL)) {
            throw new Exception("hostUrl should be LOCAL_CLIENT_HOST_URL (" + LOCAL_CLIENT_HOST_URL + ")");
        }
        if (!clientId.equals(LOCAL_CLIENT_ID)) {
            throw new Exception("clientId should be LOCAL_CLIENT_ID ("+ LOCAL_CLIENT_ID +")");
        }
        this.mHostUrl = hostUrl;
        this.mClientId = clientId;
        this.mClientCallback = callback;
    }

    @Override
    public void deinit() {
        this.mClientCallback = null;
        mClientConnectionState = CONNECTION_STATE_DISCONNECTED;
    }

    @Override
    public void connect(ConnectOption option, ConnectCallback callback) {
        XLinkLocalMqttBroker.getInstance().registerMqttMsgListener(mBrokerListener);
        // There is no handshake: the state becomes connected and onSuccess(null) fires before
        // connect returns, and option is never read.
        mClientConnectionState = CONNECTION_STATE_CONNECTED;
        if (null != callback) {
            callback.onSuccess(null);
        }
    }

    @Override
    public void disconnect() {
        XLinkLocalMqttBroker.getInstance().unregisterMqttMsgListener(mBrokerListener);
        mClientConnectionState = CONNECTION_STATE_DISCONNECTED;
    }

    @Override
    public int getConnectionState() {
        return mClientConnectionState;
    }

    @Override
    public void publish(String topic, byte[] payload, MQTTQoS QoS, boolean retained, PublishCallback callback) {
        // A failure reported by the broker becomes onFailure with XLinkCoreException code 400207;
        // without a callback the result is discarded.
        boolean success = XLinkLocalMqttBroker.getInstance().publish(topic, payload, sQoSCache.get(QoS), retained);
        if (null != callback) {
            if (success) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(new XLinkCoreException("publish fail", 400207));
            }
        }
    }

    @Override
    public boolean checkTopicsSubscribedState(String topic) {
        return false;
    }

    @Override
    public void subscribeTopic(String[] topics, MQTTQoS qos, SubscribeCallback callback, Object... userData) {
        XLinkLocalMqttBroker.getInstance().subscribeTopic(topics);
        if (null != callback) {
            // The caller's userData array is handed back as the success payload, so context given
            // at subscribe time reaches the callback.
            callback.onSuccess(userData);
        }
    }

    @Override
    public void unsubscribeTopic(String[] topics, UnsubscribeCallback callback, Object... userData) {
        XLinkLocalMqttBroker.getInstance().unsubscribeTopic(topics);
        if (null != callback) {
            callback.onSuccess(userData);
        }
    }

    public String getHostUrl() {
        return mHostUrl;
    }

    public String getClientId() {
        return mClientId;
    }
}
