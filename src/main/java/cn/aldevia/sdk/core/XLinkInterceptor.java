package cn.aldevia.sdk.core;

/**
 * Marker for the pluggable parts of the core SDK (protocol, operation handling, error codes, device
 * clients, sessions, data paths). CoreInterceptorProvider hands them to XLinkCoreSDK.
 */
public interface XLinkInterceptor {
}
