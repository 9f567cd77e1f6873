/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: what the gateway's dispatcher routes to the handler of an address.
 */
package org.eclipse.paho.mqttsn.gateway.messages;

import org.eclipse.paho.mqttsn.gateway.messages.control.ControlMessage;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttMessage;
import org.eclipse.paho.mqttsn.gateway.utils.Address;

public class Message {
    /** An MQTT-SN datagram from the client. */
    public static final int MQTTS_MSG = 1;
    /** An MQTT message from the broker for the client. */
    public static final int MQTT_MSG = 2;
    /** A {@link ControlMessage} about the client. */
    public static final int CONTROL_MSG = 3;

    private final Address mAddress;
    private int mType;
    private byte[] mMqttsData;
    private MqttMessage mMqttMessage;
    private ControlMessage mControlMessage;

    public Message(Address address) {
        mAddress = address;
    }

    public Address getAddress() {
        return mAddress;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public byte[] getMqttsData() {
        return mMqttsData;
    }

    public void setMqttsData(byte[] data) {
        mMqttsData = data;
    }

    public MqttMessage getMqttMessage() {
        return mMqttMessage;
    }

    public void setMqttMessage(MqttMessage mqttMessage) {
        mMqttMessage = mqttMessage;
    }

    public ControlMessage getControlMessage() {
        return mControlMessage;
    }

    public void setControlMessage(ControlMessage controlMessage) {
        mControlMessage = controlMessage;
    }
}
