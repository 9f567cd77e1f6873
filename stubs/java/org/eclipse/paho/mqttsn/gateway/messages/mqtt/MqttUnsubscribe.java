/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT UNSUBSCRIBE message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttUnsubscribe extends MqttMessage {
    private String mTopicName;

    public MqttUnsubscribe() {
        super(UNSUBSCRIBE);
    }

    public String getTopicName() {
        return mTopicName;
    }

    public void setTopicName(String value) {
        mTopicName = value;
    }
}
