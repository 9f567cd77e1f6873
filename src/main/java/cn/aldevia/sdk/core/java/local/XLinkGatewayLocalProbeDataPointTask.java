/*
 * Probes data points of a sub device through its gateway. The chosen indexes and template flag go
 * into a probe packet that the sub device operation base relays. createRequestPayload builds that
 * packet for the msgId the base supplies. returnResponsePayload reads the unwrapped result for the
 * same msgId and ends the task with the probed points, an empty list, or an error built from the
 * reply's ret.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.TlvProbe;
import cn.aldevia.sdk.core.java.model.local.TlvProbeResult;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 子设备的数据点探测
 */
public class XLinkGatewayLocalProbeDataPointTask extends XLinkGatewayLocalSubDeviceOpreationTask<List<XLinkDataPoint>> {

    /**
     * Probes a sub device's data points through its gateway, the way XLinkLocalProbeTask does for a
     * device of its own. Null indexes probe all points.
     */
    private static final String TAG = "XLinkGatewayLocalProbeDataPointTask";

    /**
     * Passed to the probe packet as set in the builder, null included.
     */
    private final int[] mDpIndexs;
    /**
     * Copied from the builder, where it defaults to false when never set.
     */
    private final boolean mIsDpTemplate;

    @NotNull
    @Override
    public byte[] createRequestPayload(int msgId) {
        // Unlike the other gateway tasks, the timestamp here is in seconds, so 5000 ms since the
        // epoch becomes 5.
        return ModelActionManager.packetModel2Bytes(new TlvProbe()
                .setDpIndexs(mDpIndexs)
                .setDpTemplate(mIsDpTemplate)
                .setMsgId((short) msgId)
                .setTimeStamp((int) (System.currentTimeMillis() / 1000)));
    }

    @Override
    public void returnResponsePayload(int msgId, @NotNull byte[] realResponse) {
        // A result that fails to parse or answers another msgId (masked to 0..65535) is ignored,
        // and the task keeps waiting for its own reply.
        TlvProbeResult result = ModelActionManager.parseBytes(TlvProbeResult.class, realResponse);
        if (result == null || (result.msgId & 0xFFFF) != msgId) {
            return;
        }
        if (result.isSuccess()) {
            // A success whose flag says no data points are present completes with an immutable
            // empty list instead of parsing the payload.
            setResult(XLinkDataPoint.hasLocalDpFlag(result.flag)
                    ? XLinkDataPoint.parseDataPoints(result.datapoints, 1)
                    : Collections.<XLinkDataPoint>emptyList());
        } else {
            // Failure is reported as an error code built from the probe-result packet type and the
            // reply's ret.
            int errorCode = XLinkErrorCodeHelper.generateErrorCode(1, ProtocolConstant.PACKET_TYPE_LOCAL_PROBE_RESULT, (short) result.ret);
            setError(new XLinkCoreException("get probe result fail", errorCode));
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalProbeDataPointTask(Builder builder) {
        super(builder);
        mDpIndexs = builder.mDpIndexs;
        mIsDpTemplate = builder.mIsDpTemplate;
        setTaskName(TAG);
    }

    public static final class Builder extends XLinkGatewayLocalSubDeviceOpreationTask.Builder<XLinkGatewayLocalProbeDataPointTask, Builder, List<XLinkDataPoint>> {
        private int[] mDpIndexs;
        private boolean mIsDpTemplate;

        // 禁止从外部创建
        private Builder() {
        }

        /**
         * Left unset, the array stays null and is handed to the packet as null.
         */
        public Builder setDpIndexs(@Nullable int[] dpIndexs) {
            mDpIndexs = dpIndexs;
            return this;
        }

        /**
         * Only sets the flag that is copied onto the probe packet. It does not change how the
         * result is parsed.
         */
        public Builder setDpTemplate(boolean isDpTemplate) {
            mIsDpTemplate = isDpTemplate;
            return this;
        }

        @Override
        public XLinkGatewayLocalProbeDataPointTask build() {
            return new XLinkGatewayLocalProbeDataPointTask(this);
        }
    }
}
