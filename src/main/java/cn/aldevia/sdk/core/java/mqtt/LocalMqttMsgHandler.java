/*
 * Declares the callbacks a local broker uses to process each MQTT packet type received over a
 * LocalMQTTBrokerConnection, using the message classes of the Eclipse Paho MQTT-SN gateway. Every
 * packet handler receives the connection the packet arrived on along with the parsed message, so
 * an implementation can tell which client sent it.
 */
package cn.aldevia.sdk.core.java.mqtt;

import org.jetbrains.annotations.NotNull;

import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttConnect;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPingReq;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPubRec;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPubRel;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPuback;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPublish;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttSubscribe;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttUnsubscribe;
import org.eclipse.paho.mqttsn.gateway.utils.Address;

/**
 * Local MQTT Msg Handler:
 * handle all the MQTT msg from LocalMQTTBrokerConnection.
 */
interface LocalMqttMsgHandler {

    /**
     * Pairs a new connection with its peer Address; onClientDisconnected later gets only that
     * Address, so implementations that track clients need to find them by address.
     */
    void onClientConnected(@NotNull LocalMQTTBrokerConnection connection, @NotNull Address address);

    void onClientDisconnected(@NotNull Address address);

    void handleConnect(@NotNull LocalMQTTBrokerConnection connection, MqttConnect mqttConnect);

    /**
     * These are the acknowledgement steps of the MQTT publish flows: PubAck for QoS 1, PubRec and
     * PubRel for QoS 2.
     */
    void handlePubRec(@NotNull LocalMQTTBrokerConnection connection, MqttPubRec mqttPubRec);
    void handlePubAck(@NotNull LocalMQTTBrokerConnection connection, MqttPuback mqttPuback);
    void handlePubRel(@NotNull LocalMQTTBrokerConnection connection, MqttPubRel mqttPubRel);

    void handlePublish(@NotNull LocalMQTTBrokerConnection connection, MqttPublish mqttPublish);
    void handleSubscribe(@NotNull LocalMQTTBrokerConnection connection, MqttSubscribe mqttSubscribe);
    void handleUnsubscribe(@NotNull LocalMQTTBrokerConnection connection, MqttUnsubscribe mqttUnsubscribe);
    /**
     * Registration arrives as an MqttSubscribe message, the same type that handleSubscribe takes.
     */
    void handleRegister(@NotNull LocalMQTTBrokerConnection connection, MqttSubscribe mqttSubscribe);
    void handlePingReq(@NotNull LocalMQTTBrokerConnection connection, MqttPingReq mqttPingReq);
}
