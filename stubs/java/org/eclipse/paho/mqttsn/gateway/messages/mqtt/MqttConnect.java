/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT CONNECT message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttConnect extends MqttMessage {
    private String mClientId;
    private int mKeepAlive;

    public MqttConnect() {
        super(CONNECT);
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
