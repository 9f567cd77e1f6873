package cn.aldevia.sdk.core.model;

/**
 * Whether a device is connected to the app's local MQTT gateway.
 */
public enum XLinkCoreLocalConnectionState {
    CONNECTED,
    DISCONNECTED
}
