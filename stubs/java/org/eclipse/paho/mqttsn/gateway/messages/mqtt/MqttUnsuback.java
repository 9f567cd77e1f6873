/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT UNSUBACK message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttUnsuback extends MqttMessage {

    public MqttUnsuback() {
        super(UNSUBACK);
    }
}
