/*
 * Singleton that owns a local and a remote MQTT-SN gateway and tells registered listeners when
 * each starts or stops. start builds the local gateway, whose broker factory makes one
 * LocalMQTTBrokerConnection per client address; startGateway builds the remote gateway with a UDP
 * port and broker URL and port. Both share GatewayConnectionStateImpl, which on start connects the
 * gateway to its broker and picks the notification by comparing the gateway with the remote
 * reference, so mRemoteGateway is assigned before start is called on it. init routes the gateway
 * library's logging to XLog and does not depend on start.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.XLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.Nullable;

import org.eclipse.paho.mqttsn.gateway.Gateway;
import org.eclipse.paho.mqttsn.gateway.broker.AbstractBrokerConnection;
import org.eclipse.paho.mqttsn.gateway.broker.AbstractBrokerConnectionFactory;
import org.eclipse.paho.mqttsn.gateway.utils.Address;
import org.eclipse.paho.mqttsn.gateway.utils.ClientAddress;
import org.eclipse.paho.mqttsn.gateway.utils.GWParameters;
import org.eclipse.paho.mqttsn.gateway.utils.GatewayLogger;

public class XLinkMqttManager {

    public final static int MSG_NOTIFY_GATEWAY_STARTED = 100;
    public final static int MSG_NOTIFY_GATEWAY_STOPPED = 101;
    public final static int MSG_NOTIFY_LOCAL_MQTT_SERVICE_STARTED = 102;
    public final static int MSG_NOTIFY_LOCAL_MQTT_SERVICE_STOPPED = 103;

    private static final String TAG = "XLinkMqttManager";

    public static final String TASK_DEPENDENCE_TAG_BROKER_STARTED = "TASK_DEPENDENCE_TAG_BROKER_STARTED";
    public static final String TASK_DEPENDENCE_TAG_GATEWAY_STARTED = "TASK_DEPENDENCE_TAG_GATEWAY_STARTED";


    /**
     * Set by setupLocalGateway and cleared by stop, so getLocalGateway callers must handle null.
     */
    private Gateway mLocalGateway = null;

    /**
     * stopGateway stops this gateway but keeps the reference, which onGatewayStopped uses to
     * choose the gateway-stopped notification.
     */
    private Gateway mRemoteGateway = null;

    /**
     * Reflects only the local gateway; startGateway and stopGateway leave it unchanged.
     */
    private boolean mStarted;

    /**
     * Notified in registration order; registerListener rejects duplicates.
     */
    private List<MQTTServiceListener> mListeners = new ArrayList<>();

    public static XLinkMqttManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private void notifyGatewayStarted() {
        for (MQTTServiceListener listener : mListeners) {
            listener.onGatewayStarted();
        }
    }

    private void notifyGatewayStopped() {
        for (MQTTServiceListener listener : mListeners) {
            listener.onGatewayStopped();
        }
    }

    private void notifyLocalMQTTServiceStarted() {
        for (MQTTServiceListener listener : mListeners) {
            listener.onLocalMQTTServiceStarted();
        }
    }

    private void notifyLocalMQTTServiceStopped() {
        for (MQTTServiceListener listener : mListeners) {
            listener.onLocalMQTTServiceStopped();
        }
    }

    private void setupLocalGateway() {
        // A running gateway is stopped before it is replaced; a stopped but non-null one is simply
        // dropped.
        if (mLocalGateway != null && mLocalGateway.isStarted()) {
            mLocalGateway.stop();
        }
        mLocalGateway = new Gateway();
        final LocalBrokerFactory brokerFactory = new LocalBrokerFactory();
        mLocalGateway.setBrokerFactory(brokerFactory);
        mLocalGateway.setConnectionStateListener(new GatewayConnectionStateImpl());

        // Built with default parameters, while the remote gateway also sets its id, UDP port and
        // broker address.
        GWParameters params = GWParameters.newBuilder().build();
        mLocalGateway.start(params);
    }

    @Nullable
    public Gateway getLocalGateway() {
        return mLocalGateway;
    }

    public Gateway getRemoteGateway() {
        return mRemoteGateway;
    }

    public void init() {
        GatewayLogger.setLogImpl(new GatewayLogger.LogImpl() {
            @Override
            public void error(String msg) {
                XLog.e("MQTT-SN Gateway", msg);
            }

            @Override
            public void warn(String msg) {
                XLog.w("MQTT-SN Gateway", msg);
            }

            @Override
            public void info(String msg) {
                XLog.i("MQTT-SN Gateway", msg);
            }
        });
    }

    public boolean isLocalGatewayConnected() {
        return mLocalGateway != null && mLocalGateway.isConnected();
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void registerListener(MQTTServiceListener listener) {
        // Registering the same listener twice throws, so each listener gets each notification
        // once.
        if (mListeners.contains(listener)) {
            throw new IllegalStateException("this listener has been registered");
        }
        mListeners.add(listener);
    }

    public void start() {
        if (mStarted) {
            // already started
            return;
        }
        // mStarted is set only after setupLocalGateway returns; if that throws, the flag stays
        // false and start can be called again.
        this.setupLocalGateway();
        XLog.d(TAG, "xlink mqtt service started!");
        mStarted = true;
    }

    public void startGateway(int udpPort, String brokerUrl, int brokerTcpPort) {
        // A running remote gateway is stopped and replaced, so calling startGateway again restarts
        // it with new parameters.
        if (mRemoteGateway != null && mRemoteGateway.isStarted()) {
            // already started
            mRemoteGateway.stop();
        }
        mRemoteGateway = new Gateway();
        GWParameters params = GWParameters.newBuilder().build();
        // Gateway id is random in 5..254: nextInt(250) gives 0..249, plus 5.
        params.setGwId(new Random().nextInt(250) + 5);
        params.setUdpPort(udpPort);
        params.setBrokerURL(brokerUrl);
        params.setBrokerTcpPort(brokerTcpPort);
        // No broker factory is set here. The remote gateway shares the local listener, so its
        // start also calls connectBroker; listeners get the gateway-started notification.
        mRemoteGateway.setConnectionStateListener(new GatewayConnectionStateImpl());
        mRemoteGateway.start(params);
    }

    public void stop() {
        if (!mStarted) {
            // not started
            return;
        }
        // The reference is cleared after stopping, so isLocalGatewayConnected returns false until
        // start runs again.
        if (mLocalGateway != null) {
            mLocalGateway.stop();
            mLocalGateway = null;
        }
        mStarted = false;
        XLog.d(TAG, "xlink mqtt service stopped!");
    }

    public void stopGateway() {
        // Only a started remote gateway is stopped, and the reference is kept.
        if (mRemoteGateway != null && mRemoteGateway.isStarted()) {
            // started
            mRemoteGateway.stop();
        }
    }

    public void unregisterListener(MQTTServiceListener listener) {
        mListeners.remove(listener);
    }

    private XLinkMqttManager() {
    }

    public interface MQTTServiceListener {

        void onGatewayStarted();

        void onGatewayStopped();

        void onLocalMQTTServiceStarted();

        void onLocalMQTTServiceStopped();

    }

    /**
     * The private constructor means only XLinkMqttManager creates instances, one for each gateway
     * it builds.
     */
    public static class GatewayConnectionStateImpl implements Gateway.ConnectionStateListener {

        private GatewayConnectionStateImpl() {
        }

        @Override
        public void onBrokerConnected() {
            XLog.d(TAG, "LocalGateway onBrokerConnected()");
        }

        @Override
        public void onBrokerDisconnected() {
            XLog.d(TAG, "LocalGateway onBrokerDisconnected()");
        }

        @Override
        public void onClientConnected(ClientAddress handler) {
            XLog.d(TAG, "LocalGateway onClientConnected(): handler = [" + handler + "]");
        }

        @Override
        public void onClientDisconnected(ClientAddress handler) {
            XLog.d(TAG, "LocalGateway onClientDisconnected(): handler = [" + handler + "]");
        }

        @Override
        public void onGatewayStarted(Gateway gateway) {
            XLog.d(TAG, "LocalGateway onGatewayStarted(): gateway = [" + gateway + "]");
            if (gateway != null) {
                // The broker is connected before listeners are told the gateway or service started.
                gateway.connectBroker();
                // Identity comparison with the current remote reference: any other gateway, the
                // local one included, is reported as the local service.
                if (gateway == XLinkMqttManager.getInstance().getRemoteGateway()) {
                    XLinkMqttManager.getInstance().notifyGatewayStarted();
                } else {
                    XLinkMqttManager.getInstance().notifyLocalMQTTServiceStarted();
                }
            } else {
                XLog.e(TAG, "LocalGateway onGatewayStarted(): but gateway object not exist");
            }
        }

        @Override
        public void onGatewayStopped(Gateway gateway) {
            XLog.d(TAG, "LocalGateway onGatewayStopped(): gateway = [" + gateway + "]");
            // A null gateway also falls to the else branch and is reported as the local service
            // stopping.
            if (gateway != null && gateway == XLinkMqttManager.getInstance().getRemoteGateway()) {
                XLinkMqttManager.getInstance().notifyGatewayStopped();
            } else {
                XLinkMqttManager.getInstance().notifyLocalMQTTServiceStopped();
            }
        }
    }

    public static class LocalBrokerFactory extends AbstractBrokerConnectionFactory {
        private LocalBrokerFactory() {
        }

        @Override
        public AbstractBrokerConnection createBroker(Gateway gateway, Address clientAddress) {
            // One connection per client address, each given the handler createHandler returns at
            // that moment.
            return new LocalMQTTBrokerConnection(clientAddress, XLinkLocalMqttBroker.getInstance().createHandler());
        }
    }

    /**
     * INSTANCE is created when getInstance first loads this holder class, which the JVM's class
     * initialization makes thread-safe.
     */
    public static class LazyHolder {
        private final static XLinkMqttManager INSTANCE = new XLinkMqttManager();

        private LazyHolder() {
        }
    }
}
