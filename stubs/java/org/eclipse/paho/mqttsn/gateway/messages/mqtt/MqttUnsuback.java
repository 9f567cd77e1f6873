/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT UNSUBACK message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttUnsuback extends MqttMessage {
    private int mMsgId;

    public MqttUnsuback() {
        super(UNSUBACK);
    }

    public int getMsgId() {
        return mMsgId;
    }

    public void setMsgId(int value) {
        mMsgId = value;
    }
}
