package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.v5.manager.CloudConnectionState;
import cn.aldevia.sdk.v5.model.EventNotify;

/**
 * 云端连接状态与云端事件通知的监听
 */
public interface XLinkCloudListener {

    /**
     * 云端连接状态改变
     */
    void onCloudStateChanged(CloudConnectionState state);

    /**
     * 收到云端的事件通知
     */
    void onEventNotify(EventNotify eventNotify);
}
