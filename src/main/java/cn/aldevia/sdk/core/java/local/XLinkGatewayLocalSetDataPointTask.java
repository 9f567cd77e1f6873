/*
 * Sets data points on a sub-device reached through a gateway over the local MQTT session. The
 * inherited base wraps the bytes built by createRequestPayload into a sub-device frame and, on a
 * matching reply, hands the inner bytes to returnResponsePayload, which completes the task with
 * the core device or with an error. A null or empty data point list completes the task as soon as
 * it starts.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.SetRequestPacket;
import cn.aldevia.sdk.core.java.model.local.SetResponsePacket;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.Task;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 子设备的实时数据设置
 */
public class XLinkGatewayLocalSetDataPointTask extends XLinkGatewayLocalSubDeviceOpreationTask<XLinkCoreDevice> {

    private static final String TAG = "XLinkGatewayLocalSetDataPointTask";

    private List<? extends XLinkDataPoint> mDataPoints;

    @NotNull
    @Override
    public byte[] createRequestPayload(int msgId) {
        byte[] payload = XLinkDataPoint.packetDataPoints(mDataPoints);
        // The message id is narrowed to a short and the timestamp keeps only the low 32 bits of
        // the millisecond clock; the reply check masks the id back to 16 bits, so id 40000 goes
        // out as -25536 and still matches.
        return ModelActionManager.packetModel2Bytes(new SetRequestPacket()
                .setMsgId((short) msgId)
                .setTimestamp((int) System.currentTimeMillis())
                .setDataPointNoneTemplate(true)  // 提前告知云端, 未存储模板数据
                .setPayload(payload));
    }

    @Override
    public void onStart(Task<XLinkCoreDevice> task) {
        super.onStart(task);
        // Null and empty lists are treated as nothing to apply, and the task completes with the
        // core device right after the base start runs.
        if (mDataPoints == null || mDataPoints.size() == 0) {
            setResult(getCoreDevice());
        }
    }

    @Override
    public void returnResponsePayload(int msgId, @NotNull byte[] realResponse) {
        // A reply is handled only when it parses, carries the same 16-bit message id and has the
        // set-result packet type; anything else sets neither result nor error.
        SetResponsePacket packet = ModelActionManager.parseBytes(SetResponsePacket.class, realResponse);
        // 13: 设置数据点的回复包
        if (packet != null && (packet.msgId & 0xFFFF) == msgId && packet.packetType == ProtocolConstant.PACKET_TYPE_LOCAL_DATA_POINT_SET_RESULT) {
            if (packet.isSuccess()) {
                setResult(getCoreDevice());
            } else {
                // The error code is built from the reply's ret value and the set-result packet
                // type through XLinkErrorCodeHelper.
                int errorCode = XLinkErrorCodeHelper.generateErrorCode(1, ProtocolConstant.PACKET_TYPE_LOCAL_DATA_POINT_SET_RESULT, (short) packet.ret);
                setError(new XLinkCoreException("set datapoint local fail", errorCode));
            }
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalSetDataPointTask(Builder builder) {
        super(builder);
        this.mDataPoints = builder.mDataPoints;
    }

    public static final class Builder extends XLinkGatewayLocalSubDeviceOpreationTask.Builder<XLinkGatewayLocalSetDataPointTask, Builder, XLinkCoreDevice> {

        private List<? extends XLinkDataPoint> mDataPoints;


        /**
         * Null or an empty list is accepted here; either one makes the task finish immediately in
         * onStart.
         */
        public Builder setDataPoints(List<? extends XLinkDataPoint> dataPoints) {
            this.mDataPoints = dataPoints;
            return this;
        }

        // 禁止从外部创建
        private Builder() {
        }

        @Override
        public XLinkGatewayLocalSetDataPointTask build() {
            return new XLinkGatewayLocalSetDataPointTask(this);
        }
    }
}
