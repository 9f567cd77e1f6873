/*
 * Writes data points to a device over the local encrypted MQTT session and completes with the
 * device once the device reports success. The constructor takes the data points and a message id
 * from TaskConfig. onStart completes at once with the device when the list is null or empty.
 * Otherwise provideRequest packs the points into a SetRequestPacket published to the session's set
 * topic, and onResponse accepts only the reply on responseTopic whose unsigned msgId equals that
 * id. The session id and encryption key are both looked up by the device tag, and a missing
 * session id fails the task.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.SetRequestPacket;
import cn.aldevia.sdk.core.java.model.local.SetResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class XLinkLocalSetTask extends XLinkLocalEncryptMQTTTask<XLinkCoreDevice> {
    private static final String TAG = "XLinkLocalSetTask";

    private List<? extends XLinkDataPoint> mDataPoints;

    /**
     * Kept as an int but sent as a short and compared with & 0xffff. For example, id 40000 is sent
     * as -25536, and -25536 & 0xffff gives 40000 back, so it matches. An id outside 0..65535 can
     * never match.
     */
    private int mCurMsgId;

    public static XLinkLocalSetTask.Builder newBuilder() {
        return new XLinkLocalSetTask.Builder();
    }

    @Nullable
    @Override
    public byte[] getEncryptorKey() {
        // The key comes from the local session stored under the device tag and may be null.
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    @Override
    public void onResponse(byte[] payload) {
        SetResponsePacket responsePacket = ModelActionManager.parseBytes(SetResponsePacket.class, payload);
        // A reply that fails to parse or carries another id is ignored, and the task keeps
        // waiting.
        if (responsePacket != null && (responsePacket.msgId & 0xffff) == mCurMsgId) {
            if (responsePacket.isSuccess()) {
                setResult(getCoreDevice());
            } else {
                // The error code combines group 1, the set-result packet type and the device's ret
                // value narrowed to a short.
                int errorCode = XLinkErrorCodeHelper.generateErrorCode(1, ProtocolConstant.PACKET_TYPE_LOCAL_DATA_POINT_SET_RESULT, (short) responsePacket.ret);
                setError(new XLinkCoreException("set datapoint local fail", errorCode));
            }
        }
    }

    @Override
    public void onStart(Task<XLinkCoreDevice> task) {
        super.onStart(task);

        // With nothing to set, the task succeeds at once and returns the device.
        if (mDataPoints == null || mDataPoints.size() == 0) {
            setResult(getCoreDevice());
        }
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        // Without a session id there is no topic to publish to, so the task fails and no request
        // is returned.
        if (StringUtil.isEmpty(sessionId)) {
            setError(new XLinkCoreException("local session is empty", 400312));
            return null;
        }

        byte[] payload = XLinkDataPoint.packetDataPoints(mDataPoints);

        SetRequestPacket requestPacket = new SetRequestPacket()
                .setMsgId((short) mCurMsgId)
                .setTimestamp((int)System.currentTimeMillis())
                .setDataPointNoneTemplate(true)
                .setPayload(payload);

        byte[] packetBuffer = ModelActionManager.packetModel2Bytes(requestPacket);

        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        // At-least-once delivery, not retained, so the broker does not store the request for later
        // subscribers.
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        // The topic is built from the template and the current session id, so it changes when the
        // session changes.
        request.topic = ProtocolConstant.buildSessionTopic("$xlink/device/{session_id}/datapoint/set", sessionId);
        request.payload = packetBuffer;
        return request;
    }


    @Override
    public String responseTopic() {
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        if (StringUtil.isEmpty(sessionId)) {
            // Same session check as provideRequest, since the reply topic also needs the session
            // id.
            setError(new XLinkCoreException("local session is empty", 400312));
            return null;
        }
        return ProtocolConstant.buildSessionTopic("$xlink/device/{session_id}/datapoint/set/result", sessionId);
    }

    private XLinkLocalSetTask(XLinkLocalSetTask.Builder builder) {
        super(builder);

        mDataPoints = builder.mDataPoints;
        // Fixed at construction, so every request this task builds carries the same id.
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    }

    public static final class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkLocalSetTask, Builder, XLinkCoreDevice> {
        private List<? extends XLinkDataPoint> mDataPoints;

        public Builder setDataPoints(List<? extends XLinkDataPoint> dataPoints) {
            mDataPoints = dataPoints;
            return this;
        }

        private Builder() {
        }

        @Override
        public XLinkLocalSetTask build() {
            return new XLinkLocalSetTask(this);
        }
    }
}
