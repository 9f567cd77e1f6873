/*
 * Adapts Paho's asynchronous MQTT client to MqttClientInterface. init creates the client, and
 * connect builds the connect options and starts a connection whose result arrives through
 * MqttConnectionListener. Subscribe, unsubscribe and publish refuse to run unless the client is
 * connected, then call into Paho with listeners that report back to the caller's callbacks. A
 * tracked state field is used whenever Paho does not report a live connection, and switching it to
 * disconnected also drops the remembered connect options. A concurrent map of subscribed topics
 * skips subscriptions that already exist and unsubscriptions of unknown topics, and is cleared on
 * disconnect and when a new connection attempt starts.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.SSLFactoryProviderable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.SocketFactory;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class PahoMqttClientImpl implements MqttClientInterface {
    private static final String TAG = "PahoMqttClientImpl";
    /**
     * Maps each MQTTQoS to the numeric level passed to Paho's subscribe and publish calls; filled
     * once by the static block below.
     */
    private static final Map<MQTTQoS, Integer> sQoSCache = new HashMap<>();


    static {
        sQoSCache.put(MQTTQoS.AT_MOST_ONCE, 0);
        sQoSCache.put(MQTTQoS.AT_LEAST_ONCE, 1);
        sQoSCache.put(MQTTQoS.EXACTLY_ONCE, 2);
    }

    /**
     * Created by init and set to null by deinit; connect, publish, subscribe, unsubscribe and
     * getConnectionState dereference it, so init must run first.
     */
    private MqttAsyncClient mClient;
    /**
     * Options of the last connect that Paho accepted; connect reads them to recognise a repeated
     * request while connecting, and setClientConnectionState drops them on disconnect.
     */
    private MqttConnectOptions mOptions;

    /**
     * Receives lost connections and incoming messages via MqttClientCallback; cleared by deinit.
     */
    private MqttClientInterface.ClientCallback mClientCallback;
    /**
     * Gets the outcome of the latest connect and disconnection reports from handleClientException;
     * replaced on each connect call, including a repeated one that returns early.
     */
    private MqttClientInterface.ConnectCallback mConnectCallback;


    // -1 connected, -2 disconnected, -3 connecting
    private int mClientConnectionState = CONNECTION_STATE_DISCONNECTED;

    /**
     * Token of the pending connect, kept so deinit can detach MqttConnectionListener from it.
     */
    private IMqttToken mMqttConnectToken;
    private boolean mEnableHttpTunnel = false;
    private SSLFactoryProviderable mSSLFactoryProvider;

    /**
     * Turns Paho's connect result into the tracked state and a call on mConnectCallback; it reads
     * both through the enclosing instance, so the latest callback set by connect is the one
     * notified.
     */
    public class MqttConnectionListener implements IMqttActionListener {
        private MqttConnectionListener() {}

        @Override
        public void onSuccess(IMqttToken iMqttToken) {
            if (XLinkCoreSDK.getInstance().getXLinkCoreConfig().isEnableMqttDebug()) {
                XLog.d(TAG, null, "connect success from client = ",
                        iMqttToken.getClient().toString(),
                        " with current client = ",
                        PahoMqttClientImpl.this.toString());
            }
            setClientConnectionState(CONNECTION_STATE_CONNECTED);
            notifyConnectionStateChanged(true, null);
        }

        @Override
        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
            if (XLinkCoreSDK.getInstance().getXLinkCoreConfig().isEnableMqttDebug()) {
                XLog.d(TAG, null, "connect onFailure from client = ",
                        iMqttToken.getClient().toString(),
                        " with current client = ",
                        PahoMqttClientImpl.this.toString());
            }
            // Only some Paho reason codes get special treatment: already connected counts as
            // success, connect in progress stays connecting without a callback, max in-flight
            // changes nothing, and any other failure means disconnected and is reported.
            if (throwable instanceof MqttException) {
                MqttException ex = (MqttException) throwable;
                int code = ex.getReasonCode();
                if (code == MqttException.REASON_CODE_CLIENT_CONNECTED) {
                    setClientConnectionState(CONNECTION_STATE_CONNECTED);
                    notifyConnectionStateChanged(true, null);
                } else if (code == MqttException.REASON_CODE_CONNECT_IN_PROGRESS) {
                    setClientConnectionState(CONNECTION_STATE_CONNECTING);
                } else if (code == MqttException.REASON_CODE_MAX_INFLIGHT) {
                    // state and callback are left unchanged
                } else {
                    setClientConnectionState(CONNECTION_STATE_DISCONNECTED);
                    notifyConnectionStateChanged(false, throwable);
                }
            } else {
                setClientConnectionState(CONNECTION_STATE_DISCONNECTED);
                notifyConnectionStateChanged(false, throwable);
            }
        }
    }


    /**
     * Static, so it holds only the caller's callback; success passes null, and failure wraps the
     * Paho cause in an XLinkCoreException with code 400208.
     */
    public static class MqttPublishListener implements IMqttActionListener {

        private final PublishCallback callback;

        public MqttPublishListener(PublishCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            if (callback != null) {
                XLinkCoreException ex = new XLinkCoreException("publish fail",
                        400208, exception);
                callback.onFailure(ex);
            }
        }
    }

    /**
     * Completes a subscribe (isSubscribed true) or unsubscribe by updating the topic cache, then
     * hands the caller allPretendTopics, which is the first extra argument given to subscribeTopic
     * or unsubscribeTopic, not the pending topics.
     */
    public class MqttTopicSubscribedListener implements IMqttActionListener {
        private final boolean isSubscribed;
        private final Object allPretendTopics;
        private final MQTTQoS qoS;
        private final String[] pendingTopics;
        private final AbstractMqttActionListener callback;

        public MqttTopicSubscribedListener(boolean isSubscribed,
                                           @Nullable Object allPretendTopics,
                                           @NotNull String[] pendingTopics, @Nullable MQTTQoS qoS,
                                           @Nullable AbstractMqttActionListener callback) {
            this.isSubscribed = isSubscribed;
            this.allPretendTopics = allPretendTopics;
            this.qoS = qoS;
            this.pendingTopics = pendingTopics;
            this.callback = callback;
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            handleClientException(exception, callback);
        }

        @Override
        public void onSuccess(IMqttToken token) {
            // Holds the cache lock so clearTopicsCache cannot run between these updates.
            synchronized (mSubscribedTopicCache) {
                if (isSubscribed) {
                    // Granted levels line up with pendingTopics by index. A topic whose granted
                    // level differs from qoS.ordinal() is added to the logged failure list and not
                    // cached. For example, with topics a and b, granted levels {1, 0} and an
                    // ordinal of 1, only a is cached and "b," is logged.
                    int[] qoses = token.getGrantedQos();
                    StringBuilder failCameTopic = new StringBuilder(qoses.length * 10);
                    for (int i = 0; i < qoses.length; i++) {
                        if (qoS != null) {
                            if (qoses[i] != qoS.ordinal()) {
                                failCameTopic.append(pendingTopics[i])
                                        .append(',');
                                continue;
                            }
                        }
                        mSubscribedTopicCache.put(pendingTopics[i], qoS);
                    }

                    // The success callback below still runs when some topics were refused; the
                    // refused ones are only logged here.
                    XLog.d(TAG, null, "subscribed cm topic fail =>", failCameTopic.toString());
                } else {
                    // A confirmed unsubscribe removes every topic sent, so
                    // checkTopicsSubscribedState reports them as not subscribed afterwards.
                    for (String topic : pendingTopics) {
                        mSubscribedTopicCache.remove(topic);
                    }
                }
            }


            if (callback != null) {
                callback.onSuccess(allPretendTopics);
            }

        }
    }

    /**
     * Does nothing without a connect callback. A security failure is reported by its Paho reason
     * code rather than the exception, and any other throwable, including the XLinkCoreException
     * from handleClientException, is passed on as is.
     */
    private void notifyConnectionStateChanged(boolean isSuccess, @Nullable Throwable connectException) {
        if (mConnectCallback == null)
            return;

        if (isSuccess) {
            mConnectCallback.onSuccess(null);
        } else {
            if (MqttSecurityException.class.isInstance(connectException)) {
                MqttSecurityException securityException = (MqttSecurityException) connectException;
                mConnectCallback.onFailure(securityException.getReasonCode());
            } else {
                mConnectCallback.onFailure(connectException);
            }
        }
    }

    /**
     * Only stores the transport settings that connect reads later; init must still be called to
     * create the client.
     */
    public PahoMqttClientImpl(boolean enableHttpTunnel, @Nullable SSLFactoryProviderable sslFactoryProvider) {
        this.mEnableHttpTunnel = enableHttpTunnel;
        this.mSSLFactoryProvider = sslFactoryProvider;
    }

    @Override
    public void init(String brokerUrl, String clientId, ClientCallback callback) throws Exception {
        try {
            this.mClientCallback = callback;
            this.mClient = new MqttAsyncClient(brokerUrl, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            this.mClientCallback = null;
            e.printStackTrace();
            throw e;
        }
        this.mClient.setCallback(new MqttClientCallback());
    }

    @Override
    public synchronized void deinit() {
        if (this.mClient != null) {
            try {
                this.mClient.setCallback(null);
                this.mClientCallback = null;
                if (mMqttConnectToken != null) {
                    mMqttConnectToken.setActionCallback(null);
                }
                mMqttConnectToken = null;
                XLog.d(TAG, "deinit cloud client address:" + this.mClient);
            } catch (Exception ex) {
                XLog.d(TAG, "client close error,just ignore this error");
            }
            setClientConnectionState(CONNECTION_STATE_DISCONNECTED);

            this.mClient = null;
        } else {
            XLog.e(TAG, "cloud client deinit but client already null");
        }
    }

    /**
     * One shared instance for calls made while not connected; its code 400203 is what
     * handleClientException checks to report the disconnection.
     */
    private final XLinkCoreException mClientDisconnectedException = new XLinkCoreException("client has not connected to broker", 400203);
    /**
     * Topic to the QoS it was subscribed with. Single reads and writes rely on the concurrent map,
     * while compound updates and clear synchronize on the map itself.
     */
    private final Map<String, MQTTQoS> mSubscribedTopicCache = new ConcurrentHashMap<>();

    @Override
    public boolean checkTopicsSubscribedState(String topic) {
        return mSubscribedTopicCache.containsKey(topic);
    }

    @Nullable
    private String[] checkIfNeedHandlePendingTopics(@NotNull String[] pretendTopics, @Nullable MQTTQoS qoS,
                                                    @Nullable AbstractMqttActionListener callback,
                                                    boolean isSubscribed) {
        Set<String> pendingTopics = new HashSet<>(Arrays.asList(pretendTopics));

        if (isSubscribed) {
            /**
             * find duplicated topics, remove them
             */
            for (String topic : pretendTopics) {
                MQTTQoS cachedQoS = mSubscribedTopicCache.get(topic);
                // Reference comparison is enough for enum constants; a topic cached with a
                // different QoS stays pending and is subscribed again with the new level.
                if (cachedQoS == qoS) {
                    //already subscribed
                    pendingTopics.remove(topic);
                }
            }
        } else {
            for (String topic : pretendTopics) {
                if (mSubscribedTopicCache.get(topic) == null) {
                    pendingTopics.remove(topic);
                }
            }
        }

        if (pendingTopics.size() == 0) {
            //nothing left to handle
            if (callback != null) {
                // The empty case reports success with null, unlike MqttTopicSubscribedListener,
                // which passes allPretendTopics.
                callback.onSuccess(null);
            }
            return null;
        } else {
            String[] returnTopics = pendingTopics.toArray(new String[pendingTopics.size()]);
            if (XLinkCoreSDK.getInstance()
                    .getXLinkCoreConfig().isEnableMqttDebug()) {
                XLog.d(TAG, null, isSubscribed ? "pretend to subscribeTopic: " : "pretend to unsubscribeTopic: ",
                        StringUtil.beautifulArray(returnTopics));
            }
            return returnTopics;
        }
    }

    /**
     * Logs the cache contents before clearing them under the same lock the subscription listener
     * uses.
     */
    private void clearTopicsCache() {
        synchronized (mSubscribedTopicCache) {
            XLog.d(TAG, "------------ clear cloud topic cache -------------");
            XLog.d(TAG, mSubscribedTopicCache.toString());
            mSubscribedTopicCache.clear();
        }
    }

    /**
     * Also reports a disconnection to the connect callback when the error is the not-connected
     * exception or a Paho connection-lost or already-disconnected code; in every case the
     * operation's own callback then gets the error.
     */
    private void handleClientException(@NotNull Throwable exception,
                                       AbstractMqttActionListener callback) {
        if (XLinkCoreException.class.isInstance(exception)) {
            /**
             * notify connection state changed when the client is not connected
             */
            if (((XLinkCoreException) exception).getErrorCode() == 400203) {
                notifyConnectionStateChanged(false, exception);
            }
        } else if (MqttException.class.isInstance(exception)) {
            MqttException mqttException = (MqttException) exception;
            /**
             * connection lost or client already disconnected
             */
            if (mqttException.getReasonCode() == MqttException.REASON_CODE_CONNECTION_LOST
                    || mqttException.getReasonCode() == MqttException.REASON_CODE_CLIENT_ALREADY_DISCONNECTED) {
                notifyConnectionStateChanged(false, exception);
            }
        }

        if (callback != null) {
            callback.onFailure(exception);
        }
    }

    /**
     * Paho's callback for the live connection; every method reads mClientCallback at call time, so
     * nothing is forwarded after deinit clears it.
     */
    public class MqttClientCallback implements MqttCallback {
        private MqttClientCallback() {}

        @Override
        public void connectionLost(Throwable throwable) {
            // Marking the state disconnected also drops mOptions, so the next connect is never
            // treated as a repeat.
            setClientConnectionState(CONNECTION_STATE_DISCONNECTED);
            if (mClientCallback != null) {
                mClientCallback.onConnectionLost(throwable);
            }
        }

        @Override
        public void messageArrived(String s, MqttMessage mqttMessage) throws Exception {
            if (mClientCallback != null) {
                // Forwards the Paho message id, the topic and the raw payload.
                mClientCallback.onRecvPublish(mqttMessage.getId(), s, mqttMessage.getPayload());
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        }
    }

    @Override
    public synchronized void connect(ConnectOption option, ConnectCallback callback) {
        if (mOptions != null && mClientConnectionState == CONNECTION_STATE_CONNECTING) {
            String curUserName = mOptions.getUserName();
            // mOptions is only set at the end of this method from a password that was given, so
            // getPassword has a value here.
            String curPwd = new String(mOptions.getPassword());
            boolean noUserChange = StringUtil.equals(curUserName, option.username) && StringUtil.equals(curPwd, option.password);
            if (noUserChange) {
                XLog.d(TAG, "request the same connection while client is connecting, interrupt this connect request of " + option.toString());
                this.mConnectCallback = callback;
                return;
            }
        }

        clearTopicsCache();

        MqttConnectOptions options = new MqttConnectOptions();
        options.setConnectionTimeout(option.connectTimeout);
        options.setAutomaticReconnect(false);
        options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        options.setKeepAliveInterval(option.keepAlive);
        options.setUserName(option.username);
        options.setPassword(option.password.toCharArray());
        options.setCleanSession(option.clearSession);
        options.setMaxInflight(516);
        if (mSSLFactoryProvider != null) {
            SocketFactory sslSocketFactory = mSSLFactoryProvider.getSSLFactory();
            if (sslSocketFactory != null) {
                XLog.d(TAG, "use custom ssl socket factory");
                options.setSocketFactory(sslSocketFactory);
            } else {
                XLog.d(TAG, "socket factory provider get [null] factory");
            }
        }
        // Set after the SSL factory, so when both are enabled the tunnel factory replaces it.
        if (mEnableHttpTunnel) {
            HttpTunnelSocketFactory factory = new HttpTunnelSocketFactory();
            options.setSocketFactory(factory);
        }

        if (XLinkCoreSDK.getInstance()
                .getXLinkCoreConfig().isEnableMqttDebug()) {
            XLog.d(TAG, "connect start:" + this.toString());
        }
        try {
            // The callback is stored before connecting so that MqttConnectionListener finds it
            // whenever Paho reports the result.
            this.mConnectCallback = callback;
            this.mMqttConnectToken = mClient.connect(options, null, new MqttConnectionListener());
            mOptions = options;
            setClientConnectionState(CONNECTION_STATE_CONNECTING);
        } catch (MqttException e) {
            // An immediate failure goes straight to the caller, and the state and mOptions stay as
            // they were.
            if (callback != null) callback.onFailure(e);
        }

    }

    @Override
    public void disconnect() {
        clearTopicsCache();
        if (this.mClient != null) {
            try {
                if (this.mClient.isConnected()) {
                    this.mClient.disconnectForcibly(0, 50);
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
            setClientConnectionState(CONNECTION_STATE_DISCONNECTED);
        }
    }

    @Override
    public void subscribeTopic(String[] topics, MQTTQoS qos, SubscribeCallback callback, Object... allTopics) {
        if (getConnectionState() != CONNECTION_STATE_CONNECTED) {
            handleClientException(mClientDisconnectedException, callback);
            return;
        }
        String[] pendingTopics = checkIfNeedHandlePendingTopics(topics, qos, callback, true);
        if (pendingTopics == null)
            return;

        int[] qoses = new int[pendingTopics.length];
        for (int i = 0; i < pendingTopics.length; i++) {
            qoses[i] = sQoSCache.get(qos);
        }
        try {
            Object returnPretendTopics = (allTopics == null || allTopics.length <= 0)
                    ? null
                    : allTopics[0];

            mClient.subscribe(pendingTopics, qoses, null, new MqttTopicSubscribedListener(true, returnPretendTopics, pendingTopics, qos, callback));
        } catch (MqttException e) {
            if (callback != null)
                callback.onFailure(e);
        }
    }

    @Override
    public void unsubscribeTopic(String[] topics, UnsubscribeCallback callback, Object... allTopics) {
        if (getConnectionState() != CONNECTION_STATE_CONNECTED) {
            handleClientException(mClientDisconnectedException, callback);
            return;
        }

        String[] pendingTopics = checkIfNeedHandlePendingTopics(topics, null, callback, false);
        if (pendingTopics == null)
            return;

        try {
            Object returnPretendTopics = (allTopics == null || allTopics.length <= 0)
                    ? null
                    : allTopics[0];
            mClient.unsubscribe(pendingTopics, null, new MqttTopicSubscribedListener(false, returnPretendTopics, pendingTopics, null, callback));
        } catch (MqttException e) {
            if (callback != null)
                callback.onFailure(e);
        }
    }

    @Override
    public void publish(String topic, byte[] payload, MQTTQoS qos, boolean retain, PublishCallback callback) {
        if (getConnectionState() != CONNECTION_STATE_CONNECTED) {
            handleClientException(mClientDisconnectedException, callback);
            return;
        }
        try {
            mClient.publish(topic, payload, sQoSCache.get(qos), retain,
                    null,
                    new MqttPublishListener(callback));
        } catch (MqttException e) {
            if (callback != null)
                callback.onFailure(e);
        }
    }

    @Override
    public int getConnectionState() {
        if (mClient.isConnected()) {
            return CONNECTION_STATE_CONNECTED;
        } else {
            return mClientConnectionState;
        }
    }

    /**
     * Synchronized with connect and deinit so the state and mOptions change together.
     */
    private synchronized void setClientConnectionState(int state) {
        this.mClientConnectionState = state;
        if (state == CONNECTION_STATE_DISCONNECTED) {
            this.mOptions = null;
        }
    }

    @Override
    public String toString() {
        return mClient != null
                ? mClient.toString()
                : "unknown client";
    }

    /**
     * Every tunnel socket connects to this port, and the requested port travels separately as the
     * destination.
     */
    public static final int HTTP_TUNNEL_PORT = 80;

    /**
     * Each overload swaps the requested port for HTTP_TUNNEL_PORT and passes the requested port to
     * HttpTunnelSocket as the destination.
     */
    public static class HttpTunnelSocketFactory extends SocketFactory {
        private HttpTunnelSocketFactory() {}

        @Override
        public Socket createSocket() {
            // An unconnected socket defers the swap to connect; for example, a request for
            // host:1883 records 1883 as the actual port and connects to host:80.
            return new HttpTunnelSocket() {
                @Override
                public void connect(SocketAddress remoteAddr, int timeout) throws IOException {
                    InetSocketAddress destAddr = (InetSocketAddress) remoteAddr;
                    setActualPort(destAddr.getPort());
                    super.connect(new InetSocketAddress(destAddr.getHostString(), HTTP_TUNNEL_PORT), timeout);
                }
            };
        }

        @Override
        public Socket createSocket(String proxyHost, int destPort) throws IOException, UnknownHostException {
            return new HttpTunnelSocket(proxyHost, HTTP_TUNNEL_PORT, destPort);
        }

        @Override
        public Socket createSocket(String proxyHost, int destPort, InetAddress localAddr, int localPort) throws IOException, UnknownHostException {
            return new HttpTunnelSocket(proxyHost, HTTP_TUNNEL_PORT, localAddr, localPort, destPort);
        }

        @Override
        public Socket createSocket(InetAddress inetAddress, int destPort) throws IOException {
            return new HttpTunnelSocket(inetAddress, HTTP_TUNNEL_PORT, destPort);
        }

        @Override
        public Socket createSocket(InetAddress inetAddress, int destPort, InetAddress localAddr, int localPort) throws IOException {
            return new HttpTunnelSocket(inetAddress, HTTP_TUNNEL_PORT, localAddr, localPort, destPort);
        }
    }
}
