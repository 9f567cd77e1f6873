/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT PUBACK message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttPuback extends MqttMessage {

    public MqttPuback() {
        super(PUBACK);
    }
}
