package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.model.IXLinkTMLNotify;
import cn.aldevia.sdk.core.model.XLinkCoreEventNotify;
import cn.aldevia.sdk.core.model.XLinkCoreSysEvent;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks for data pushed down from the server, with one method for each kind of payload.
 */
public interface CoreCloudDataListener {

    /**
     * 处理服务端下发的数据点上传数据
     *
     * @param msgId 消息Id
     * @param dataPointList 数据点列表
     */
    void onHandleDataPointUpdate(int msgId, @NotNull List<XLinkDataPoint> dataPointList);

    /**
     * 处理服务端上传的系统事件数据
     *
     * @param sysEvent 系统事件信息
     */
    void onHandleSysEvent(XLinkCoreSysEvent sysEvent);

    /**
     * 处理服务端上传的事件数据
     *
     * @param eventNotify 上报数据
     */
    void onHandleEventNotify(XLinkCoreEventNotify eventNotify);

    /**
     * 处理服务端的TML格式数据上传数据
     *
     * @param notify 上报数据
     */
    void onHandleTMLDataNotify(IXLinkTMLNotify notify);

    /**
     * 处理服务端通用透传数据
     * @param deviceId 数据发送的设备deviceId
     * @param requestId 请求id
     * @param packetType 透传数据的PacketType
     * @param packet 透传数据
     */
    void onHandleCommonPacket(@NotNull String deviceId, int requestId, short packetType, @NotNull Object packet);
}
