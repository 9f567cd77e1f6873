package cn.aldevia.sdk.v5.manager;

/**
 * 发送数据时选择通道的策略
 */
public enum XLinkSendDataPolicy {
    /**
     * 按云端与局域网的 RTT 自动选择，两者都可用时 RTT 小者优先，相同时用云端
     */
    AUTO,
    /**
     * 局域网优先，局域网不可用时用云端
     */
    LOCAL_FIRST,
    /**
     * 云端优先，云端不可用时用局域网
     */
    CLOUD_FIRST,
    /**
     * 只用局域网
     */
    LOCAL_ONLY,
    /**
     * 只用云端
     */
    CLOUD_ONLY
}
