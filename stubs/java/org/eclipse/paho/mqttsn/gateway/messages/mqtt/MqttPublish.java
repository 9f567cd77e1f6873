/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the MQTT PUBLISH message.
 */
package org.eclipse.paho.mqttsn.gateway.messages.mqtt;

public class MqttPublish extends MqttMessage {
    private String mTopicName;
    private byte[] mPayload;
    private int mQos;
    private boolean mDup;
    private boolean mRetain;

    public MqttPublish() {
        super(PUBLISH);
    }

    public String getTopicName() {
        return mTopicName;
    }

    public void setTopicName(String value) {
        mTopicName = value;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    public void setPayload(byte[] value) {
        mPayload = value;
    }

    public int getQos() {
        return mQos;
    }

    public void setQos(int value) {
        mQos = value;
    }

    public boolean isDup() {
        return mDup;
    }

    public void setDup(boolean value) {
        mDup = value;
    }

    public boolean isRetain() {
        return mRetain;
    }

    public void setRetain(boolean value) {
        mRetain = value;
    }
}
