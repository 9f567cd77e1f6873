package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.core.model.IXLinkTMLNotify;
import cn.aldevia.sdk.core.model.XLinkCoreEventNotify;
import cn.aldevia.sdk.core.model.XLinkCoreSysEvent;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 云端事件监听
 */
public interface CMCloudEventListener {

    /**
     * 接收数据更新通知
     *
     * @param subType 子类型
     * @param mac4Sub mac4Sub
     * @param data    数据点列表
     */
    void onDataPointUpdateCloud(int subType, @Nullable String mac4Sub, List<XLinkDataPoint> data);

    /**
     * 接收tml数据上报通知
     *
     * @param event event
     */
    void onTMLDataNotify(IXLinkTMLNotify event);

    /**
     * 设备事件通知
     *
     * @param coreEventNotify notify
     */
    void onEventNotify(XLinkCoreEventNotify coreEventNotify);

    /**
     * Receives cloud system events, one XLinkCoreSysEvent per call.
     */
    void onSysEvent(XLinkCoreSysEvent event);
}
