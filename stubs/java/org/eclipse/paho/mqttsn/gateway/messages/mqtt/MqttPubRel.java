/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT PUBREL message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttPubRel extends MqttMessage {
    private int mMsgId;

    public MqttPubRel() {
        super(PUBREL);
    }

    public int getMsgId() {
        return mMsgId;
    }

    public void setMsgId(int value) {
        mMsgId = value;
    }
}
