/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT PINGREQ message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttPingReq extends MqttMessage {
    private String mClientId;
    private int mKeepAlive;

    public MqttPingReq() {
        super(PINGREQ);
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String value) {
        mClientId = value;
    }

    public int getKeepAlive() {
        return mKeepAlive;
    }

    public void setKeepAlive(int value) {
        mKeepAlive = value;
    }
}
