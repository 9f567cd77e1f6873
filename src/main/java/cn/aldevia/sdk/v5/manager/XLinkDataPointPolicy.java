package cn.aldevia.sdk.v5.manager;

/**
 * 数据端点更新的通知策略
 */
public enum XLinkDataPointPolicy {
    /**
     * 每次更新都通知全部监听者
     */
    NOTIFY_ALL
}
