/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT PINGRESP message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttPingResp extends MqttMessage {

    public MqttPingResp() {
        super(PINGRESP);
    }
}
