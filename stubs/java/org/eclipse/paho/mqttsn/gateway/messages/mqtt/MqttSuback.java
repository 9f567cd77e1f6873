/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT SUBACK message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttSuback extends MqttMessage {
    private int mMsgId;
    private int mGrantedQoS;

    public MqttSuback() {
        super(SUBACK);
    }

    public int getMsgId() {
        return mMsgId;
    }

    public void setMsgId(int value) {
        mMsgId = value;
    }

    public int getGrantedQoS() {
        return mGrantedQoS;
    }

    public void setGrantedQoS(int value) {
        mGrantedQoS = value;
    }
}
