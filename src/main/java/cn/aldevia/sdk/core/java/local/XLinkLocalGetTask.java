/*
 * Reads data point values from a device over its encrypted local session. The device's tag selects
 * both the session id, which fills the datapoint/get request topic and its result topic, and the
 * session key returned as the encryptor key. The request carries this task's message id and a
 * timestamp. onResponse acts only on a reply with the same message id. It sets the parsed data
 * point list on success, or an error built from the reply's return code.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.GetRequestPacket;
import cn.aldevia.sdk.core.java.model.local.GetResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class XLinkLocalGetTask extends XLinkLocalEncryptMQTTTask<List<XLinkDataPoint>> {
    private static final String TAG = XLinkLocalGetTask.class.getSimpleName();

    /**
     * Fixed at construction; the value sent in the request is the one replies must echo.
     */
    private int mCurMsgId = TaskConfig.defaultConfig().getMessageId();

    private XLinkLocalGetTask(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Nullable
    @Override
    public byte[] getEncryptorKey() {
        // The session key for this device's tag is the key used to encrypt this task's traffic.
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    @Override
    public void onResponse(byte[] response) {
        GetResponsePacket responsePacket = ModelActionManager.parseBytes(GetResponsePacket.class, response);
        // The mask restores the unsigned 16-bit id that was sent as a short. Replies that do not
        // parse or carry another id are ignored, so they neither finish nor fail the task.
        if (responsePacket != null && (responsePacket.msgId & 0xFFFF) == mCurMsgId) {
            if (responsePacket.isSuccess()) {
                List<XLinkDataPoint> dataPoints = new ArrayList<>();
                // A successful reply with no data points still finishes the task, with an empty
                // list rather than null.
                if (responsePacket.hasDataPoint()) {
                    dataPoints = XLinkDataPoint.parseDataPoints(responsePacket.payload, 1);
                }
                setResult(dataPoints);

            } else {
                // The reply's return code is folded into an error code together with the
                // get-result packet type.
                int errorCode = XLinkErrorCodeHelper.generateErrorCode(1, ProtocolConstant.PACKET_TYPE_LOCAL_DATA_POINT_GET_RESULT, (short) responsePacket.ret);
                setError(new XLinkCoreException("get datapoint local is invalid",errorCode));
            }
        }
    }


    @Override
    public Request provideRequest() {
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        // Both this method and responseTopic fail the task with 400312 when the device has no
        // local session id.
        if (StringUtil.isEmpty(sessionId)) {
            setError(new XLinkCoreException("local session is empty", 400312));
            return null;
        }
        // The cast to int keeps only the low 32 bits of the millisecond clock.
        byte[] requestBody = ModelActionManager.packetModel2Bytes(new GetRequestPacket().setDataPointNoneTemplate(true)
                .setTimestamp((int) (System.currentTimeMillis()))
                .setMsgId((short) mCurMsgId));
        Request request = new Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;

        request.retain = false;

        request.topic = ProtocolConstant.buildSessionTopic("$xlink/device/{session_id}/datapoint/get", sessionId);

        request.payload = requestBody;
        return request;
    }

    @Override
    public String responseTopic() {
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        if (StringUtil.isEmpty(sessionId)) {
            setError(new XLinkCoreException("local session is empty", 400312));
            return null;
        }
        return ProtocolConstant.buildSessionTopic("$xlink/device/{session_id}/datapoint/get/result", sessionId);
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkLocalGetTask, Builder, List<XLinkDataPoint>> {
        private Builder() {
        }

        @Override
        public XLinkLocalGetTask build() {
            return new XLinkLocalGetTask(this);
        }
    }


}
