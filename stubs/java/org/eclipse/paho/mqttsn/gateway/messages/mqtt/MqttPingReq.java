/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT PINGREQ message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttPingReq extends MqttMessage {

    public MqttPingReq() {
        super(PINGREQ);
    }
}
