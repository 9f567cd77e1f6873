/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT PUBACK message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttPuback extends MqttMessage {
    private int mMsgId;

    public MqttPuback() {
        super(PUBACK);
    }

    public int getMsgId() {
        return mMsgId;
    }

    public void setMsgId(int value) {
        mMsgId = value;
    }
}
