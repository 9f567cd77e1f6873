/*
 * Topic operations a client offers: subscribe and unsubscribe with result callbacks and extra
 * context values, a check of one topic's subscription state, and publish with a QoS and a retain
 * flag.
 */
package cn.aldevia.sdk.core.java.mqtt;

public interface IMqttClientOperation {
    void subscribeTopic(String[] topics, MQTTQoS qos, MqttClientInterface.SubscribeCallback subscribeCallback, Object... context);
    void unsubscribeTopic(String[] topics, MqttClientInterface.UnsubscribeCallback unsubscribeCallback, Object... context);
    boolean checkTopicsSubscribedState(String topic);
    void publish(String topic, byte[] data, MQTTQoS qos, boolean retained, MqttClientInterface.PublishCallback publishCallback);
}
