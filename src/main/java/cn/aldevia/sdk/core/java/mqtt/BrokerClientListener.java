package cn.aldevia.sdk.core.java.mqtt;

/**
 * Told when a device client connects to or leaves the local MQTT broker.
 */
public interface BrokerClientListener {
    void onClientConnected(LocalClient client);

    void onClientDisconnected(LocalClient client);
}
