/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT PUBREC message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttPubRec extends MqttMessage {

    public MqttPubRec() {
        super(PUBREC);
    }
}
