/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: an MQTT message passed between the gateway and its broker connection.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

/**
 * Types as in MQTT 3.1 (CONNECT 1 ... DISCONNECT 14), plus {@link #REGISTER} for a topic a
 * client registered. Messages are passed in-process as objects.
 */
public abstract class MqttMessage {
    public static final int CONNECT = 1;
    public static final int CONNACK = 2;
    public static final int PUBLISH = 3;
    public static final int PUBACK = 4;
    public static final int PUBREC = 5;
    public static final int PUBREL = 6;
    public static final int PUBCOMP = 7;
    public static final int SUBSCRIBE = 8;
    public static final int SUBACK = 9;
    public static final int UNSUBSCRIBE = 10;
    public static final int UNSUBACK = 11;
    public static final int PINGREQ = 12;
    public static final int PINGRESP = 13;
    public static final int REGISTER = 2147483646;

    private int mMsgType;
    private int mMsgId;

    protected MqttMessage() {
    }

    protected MqttMessage(int msgType) {
        mMsgType = msgType;
    }

    public int getMsgType() {
        return mMsgType;
    }

    void setMsgType(int msgType) {
        mMsgType = msgType;
    }

    /** The message id of the messages that carry one (PUBLISH with QoS, acknowledgements, SUBSCRIBE...). */
    public int getMsgId() {
        return mMsgId;
    }

    public void setMsgId(int value) {
        mMsgId = value;
    }

    /**
     * The MQTT wire form; in-process messages have none, so this is empty.
     */
    public byte[] toBytes() {
        return new byte[0];
    }
}
