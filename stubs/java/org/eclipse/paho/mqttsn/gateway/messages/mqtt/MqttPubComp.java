/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT PUBCOMP message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttPubComp extends MqttMessage {
    private int mMsgId;

    public MqttPubComp() {
        super(PUBCOMP);
    }

    public int getMsgId() {
        return mMsgId;
    }

    public void setMsgId(int value) {
        mMsgId = value;
    }
}
