package cn.aldevia.sdk.v5.listener;

/**
 * 网络环境变化的监听
 */
public interface XLinkEnvironmentChangedListener {

    /**
     * @param netState 网络状态掩码，由 XLinkEnvironmentNotifyHelper 解读
     */
    void onNetworkChanged(int netState);
}
