/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT PUBCOMP message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttPubComp extends MqttMessage {

    public MqttPubComp() {
        super(PUBCOMP);
    }
}
