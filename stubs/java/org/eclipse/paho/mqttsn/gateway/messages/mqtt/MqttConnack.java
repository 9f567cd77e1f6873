/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT CONNACK message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttConnack extends MqttMessage {
    private int mReturnCode;

    public MqttConnack() {
        super(CONNACK);
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    public void setReturnCode(int value) {
        mReturnCode = value;
    }
}
