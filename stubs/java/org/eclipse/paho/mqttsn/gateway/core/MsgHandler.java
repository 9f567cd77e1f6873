/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: what handles the messages of one address.
 */
package org.eclipse.paho.mqttsn.gateway.core;

import org.eclipse.paho.mqttsn.gateway.messages.control.ControlMessage;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttMessage;

/**
 * Called on the dispatcher's thread only.
 */
public abstract class MsgHandler {
    /**
     * An MQTT-SN datagram from the address.
     */
    public abstract void handleMqttsMessage(byte[] data);

    /**
     * An MQTT message from the broker for the address.
     */
    public abstract void handleMqttMessage(MqttMessage message);

    public abstract void handleControlMessage(ControlMessage message);
}
