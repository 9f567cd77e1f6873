package cn.aldevia.sdk.core.model;

/**
 * Whether a device is connected to the app's local MQTT gateway.
 */
public enum XLinkCoreLocalConnectionState {
    CONNECTED(1),
    DISCONNECTED(0);

    public final int id;

    XLinkCoreLocalConnectionState(int id) {
        this.id = id;
    }
}
