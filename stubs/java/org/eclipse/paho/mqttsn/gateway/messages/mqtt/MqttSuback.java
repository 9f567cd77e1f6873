/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT SUBACK message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttSuback extends MqttMessage {
    private int mGrantedQoS;

    public MqttSuback() {
        super(SUBACK);
    }

    public int getGrantedQoS() {
        return mGrantedQoS;
    }

    public void setGrantedQoS(int value) {
        mGrantedQoS = value;
    }
}
