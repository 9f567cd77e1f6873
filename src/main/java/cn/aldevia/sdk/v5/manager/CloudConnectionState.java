package cn.aldevia.sdk.v5.manager;

/**
 * 云端连接状态
 */
public enum CloudConnectionState {
    /**
     * 连接中
     */
    CONNECTING,
    /**
     * 已连接
     */
    CONNECTED,
    /**
     * 未连接
     */
    DISCONNECTED
}
