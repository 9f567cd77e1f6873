/*
 * Reads data point values from a device over an existing local session. provideRequest encodes a
 * probe asking for the builder's data point indexes and template flag, stamped with the message id
 * and the time in seconds. It sends the probe on the session-id topic, encrypted with the session
 * key of the device tag. onResponse turns a matching successful reply into a list of data points,
 * or into an empty list when the reply flag shows no local data points.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.TlvProbe;
import cn.aldevia.sdk.core.java.model.local.TlvProbeResult;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XLinkLocalProbeTask extends XLinkLocalEncryptMQTTTask<List<XLinkDataPoint>> {

    private int mCurMsgId;
    /**
     * Kept so provideRequest reads the builder's index array and template flag when the request is
     * built; changes made to the builder after build still reach the request.
     */
    private Builder mBuilder;

    public XLinkLocalProbeTask(Builder builder) {
        super(builder);
        mBuilder = builder;
        // Fixed for this instance; the reply's id masked with 0xFFFF must equal it.
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public @NotNull
    byte[] getEncryptorKey() {
        // Uses the normal session key by device tag, the same session whose id names the topics.
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    @Override
    public void onResponse(byte[] bytes) {
        TlvProbeResult tlvProbeResult = ModelActionManager.parseBytes(TlvProbeResult.class, bytes);
        // Unlike the pairing tasks, an unparsable reply fails the task at once with 400316, before
        // the message id can be checked.
        if (tlvProbeResult == null) {
            setError(new XLinkCoreException("parse probe result fail", 400316));
            return;
        }

        if ((tlvProbeResult.msgId & 0xFFFF) == mCurMsgId) {
            if (tlvProbeResult.isSuccess()) {
                List<XLinkDataPoint> dataPointList = null;
                // When the flag lacks the local data point bit, the reply's data point bytes are
                // not parsed and the result is an empty list rather than null.
                if (XLinkDataPoint.hasLocalDpFlag(tlvProbeResult.flag)) {
                    dataPointList = XLinkDataPoint.parseDataPoints(tlvProbeResult.datapoints, 1);
                } else {
                    dataPointList = Collections.emptyList();
                }
                setResult(dataPointList);
            } else {
                // The device return code combined with the probe result packet type gives the SDK
                // error code.
                int errorCode = XLinkErrorCodeHelper.generateErrorCode(1,
                        ProtocolConstant.PACKET_TYPE_LOCAL_PROBE_RESULT, (short) tlvProbeResult.ret);
                setError(new XLinkCoreException("get probe result fail", errorCode));
            }
        }
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        // No session id means no topic; null is returned without setting an error here.
        if (StringUtil.isEmpty(sessionId)) {
            return null;
        }

        // The timestamp is whole seconds since the epoch, e.g. 1700000000123 ms becomes
        // 1700000000.
        byte[] payload = ModelActionManager.packetModel2Bytes(
                new TlvProbe()
                        .setDpIndexs(mBuilder.mIndexs)
                        .setDpTemplate(mBuilder.mIsDpTemplate)
                        .setMsgId((short) mCurMsgId)
                        .setTimeStamp((int) (System.currentTimeMillis() / 1000))
        );
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = ProtocolConstant.buildSessionTopic("$xlink/device/{session_id}/probe", sessionId);
        request.payload = payload;
        return request;
    }

    @Override
    public String responseTopic() {
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        if (StringUtil.isEmpty(sessionId)) {
            return null;
        }

        return ProtocolConstant.buildSessionTopic("$xlink/device/{session_id}/probe/result", sessionId);
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkLocalProbeTask, Builder, List<XLinkDataPoint>> {

        public boolean mIsDpTemplate = false;
        /**
         * Null until setDpIndexs is called; the array is stored by reference and read when the
         * request is built.
         */
        public int[] mIndexs = null;

        private Builder() {
        }

        public Builder setDpIndexs(@NotNull int[] indexs) {
            mIndexs = indexs;
            return this;
        }

        public Builder setDpTemplate(boolean dpTemplate) {
            mIsDpTemplate = dpTemplate;
            return this;
        }

        @Override
        public XLinkLocalProbeTask build() {
            return new XLinkLocalProbeTask(this);
        }
    }

}
