/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT SUBSCRIBE message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttSubscribe extends MqttMessage {
    private String mTopicName;
    private int mRequestedQoS;

    public MqttSubscribe() {
        super(SUBSCRIBE);
    }

    /**
     * A topic the client registered (type {@link #REGISTER}) rather than subscribed.
     */
    public static MqttSubscribe newRegister(String topicName) {
        MqttSubscribe register = new MqttSubscribe();
        register.setMsgType(REGISTER);
        register.setTopicName(topicName);
        return register;
    }

    public String getTopicName() {
        return mTopicName;
    }

    public void setTopicName(String value) {
        mTopicName = value;
    }

    public int getRequestedQoS() {
        return mRequestedQoS;
    }

    public void setRequestedQoS(int value) {
        mRequestedQoS = value;
    }
}
