package cn.aldevia.sdk.core.java.mqtt;

/**
 * Receives the messages published on the local MQTT broker or local client.
 */
public interface MQTTMsgListener {
    /**
     * @param msgId   message id (the local client passes the QoS)
     * @param topic   topic of the message
     * @param payload message payload
     */
    void onRecvPublishMsg(int msgId, String topic, byte[] payload);
}
