/*
 * Reads the current data point values of a sub device by sending a get request inside the
 * operation its gateway relays. The sub device operation base calls createRequestPayload with a
 * msgId to build the inner request, and later calls returnResponsePayload with the unwrapped reply
 * and the same msgId. This class only packs and reads those inner packets and ends the task with a
 * list of points or an error.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.GetRequestPacket;
import cn.aldevia.sdk.core.java.model.local.GetResponsePacket;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 子设备的实时数据获取
 */
public class XLinkGatewayLocalGetDataPointTask extends XLinkGatewayLocalSubDeviceOpreationTask<List<XLinkDataPoint>> {

    /**
     * Gets a sub device's data points through its gateway, the way XLinkLocalGetTask does for a
     * device of its own.
     */
    private static final String TAG = "XLinkGatewayLocalGetDataPointTask";

    @NotNull
    @Override
    public byte[] createRequestPayload(int msgId) {
        // The none-template flag is always set, so the request asks for the values without a data
        // point template.
        return ModelActionManager.packetModel2Bytes(new GetRequestPacket()
                .setMsgId((short) msgId)
                .setTimestamp((int) System.currentTimeMillis())
                .setDataPointNoneTemplate(true));
    }

    @Override
    public void returnResponsePayload(int msgId, @NotNull byte[] realResponse) {
        // Both the msgId, masked to 0..65535, and the packet type must match, so a reply to
        // another request or of another kind is dropped and the task keeps waiting.
        GetResponsePacket packet = ModelActionManager.parseBytes(GetResponsePacket.class, realResponse);
        // 15: 获取数据点的回复包
        if (packet == null || (packet.msgId & 0xFFFF) != msgId || packet.packetType != ProtocolConstant.PACKET_TYPE_LOCAL_DATA_POINT_GET_RESULT) {
            return;
        }
        if (packet.isSuccess()) {
            // Starting from an empty list means a successful reply without data points completes
            // the task with an empty list rather than null.
            List<XLinkDataPoint> dataPoints = new ArrayList<>();
            if (packet.hasDataPoint()) {
                dataPoints = XLinkDataPoint.parseDataPoints(packet.payload, 1);
            }
            setResult(dataPoints);
        } else {
            // A failed reply becomes an error code built from the get-result packet type and the
            // reply's ret, so callers can tell which step and reason failed.
            int errorCode = XLinkErrorCodeHelper.generateErrorCode(1, ProtocolConstant.PACKET_TYPE_LOCAL_DATA_POINT_GET_RESULT, (short) packet.ret);
            setError(new XLinkCoreException("get datapoint local is invalid", errorCode));
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalGetDataPointTask(Builder builder) {
        super(builder);
        setTaskName(TAG);
    }

    public static final class Builder extends XLinkGatewayLocalSubDeviceOpreationTask.Builder<XLinkGatewayLocalGetDataPointTask, Builder, List<XLinkDataPoint>> {

        // 禁止从外部创建
        private Builder() {
        }

        @Override
        public XLinkGatewayLocalGetDataPointTask build() {
            return new XLinkGatewayLocalGetDataPointTask(this);
        }
    }
}
