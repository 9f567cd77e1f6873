package cn.aldevia.sdk.core.model;

/**
 * Which link a device state change comes from.
 */
public enum StateSource {
    LOCAL,
    CLOUD
}
