/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the gateway's connection to the broker on behalf of one client address.
 */
package org.eclipse.paho.mqttsn.gateway.broker;

import org.eclipse.paho.mqttsn.gateway.core.Dispatcher;
import org.eclipse.paho.mqttsn.gateway.exceptions.MqttsException;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttMessage;
import org.eclipse.paho.mqttsn.gateway.utils.Address;

/**
 * The gateway hands the client's requests to {@link #sendMqttMessage}; the connection hands the
 * broker's answers for the client to {@link #getDispatcher()} as messages for its address.
 */
public abstract class AbstractBrokerConnection {
    /**
     * Told when the connection to the broker opens and closes.
     */
    public interface Listener {
        void onConnected(String brokerIp, int brokerPort);

        void onDisconnected(String brokerIp, int brokerPort);
    }

    private final Address mAddress;
    private Dispatcher mDispatcher;
    private Listener mListener;
    private String mBrokerIp;
    private int mBrokerPort;

    public AbstractBrokerConnection(Address address) {
        mAddress = address;
    }

    public abstract void connect() throws MqttsException;

    public abstract void disconnect();

    public abstract void sendMqttMessage(MqttMessage message) throws MqttsException;

    public abstract void shutdown();

    /**
     * Set by the gateway before connect.
     */
    public void attach(Dispatcher dispatcher, Listener listener, String brokerIp, int brokerPort) {
        mDispatcher = dispatcher;
        mListener = listener;
        mBrokerIp = brokerIp;
        mBrokerPort = brokerPort;
    }

    public Address getAddress() {
        return mAddress;
    }

    /**
     * Null for a client's connection; the gateway's own connection has one.
     */
    public Listener getListener() {
        return mListener;
    }

    public Dispatcher getDispatcher() {
        return mDispatcher;
    }

    public String getBorkerIp() {
        return mBrokerIp;
    }

    public int getBorkerPort() {
        return mBrokerPort;
    }
}
