/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT PUBREL message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttPubRel extends MqttMessage {

    public MqttPubRel() {
        super(PUBREL);
    }
}
