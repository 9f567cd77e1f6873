/*
 * Gives the events a device reports and the changes of the event subscription state.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.IXLinkTMLNotifyEvent;
import cn.aldevia.sdk.core.model.XLinkTMLEventSubscribedState;
import cn.aldevia.sdk.v5.model.XDevice;

/**
 * 物模型事件上报与事件订阅状态的监听
 */
public interface XLinkTMLEventListener {

    /**
     * @param xDevice 设备管理器中已不存在该设备时为 null
     */
    void onEventReportNotify(XDevice xDevice, IXLinkTMLNotifyEvent notify);

    /**
     * This callback carries no device, so it covers the subscription state as a whole.
     */
    void onEventSubscribedStateChanged(XLinkTMLEventSubscribedState state);
}
