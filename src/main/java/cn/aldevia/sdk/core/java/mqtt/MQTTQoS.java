package cn.aldevia.sdk.core.java.mqtt;

/**
 * MQTT quality of service; the ordinal is the MQTT QoS level.
 */
public enum MQTTQoS {
    AT_MOST_ONCE,
    AT_LEAST_ONCE,
    EXACTLY_ONCE
}
