/*
 * Requests a ticket of a chosen type from a device over its encrypted local session. The session
 * id found by the device tag builds the ticket/get request topic and its result topic. The session
 * key for the same tag is the encryptor key. onResponse skips empty payloads and replies whose
 * message id differs from the one sent. A matching reply either yields the ticket bytes, never
 * null, or fails the task with an error code derived from the reply's return code.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.GetTicketRequestPacket;
import cn.aldevia.sdk.core.java.model.local.GetTicketResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import org.jetbrains.annotations.Nullable;

public class XLinkLocalGetTicketTask extends XLinkLocalEncryptMQTTTask<byte[]> {
    private static final String TAG = XLinkLocalGetTicketTask.class.getSimpleName();

    private byte mTicketType;
    private int mCurMsgId;

    private XLinkLocalGetTicketTask(Builder builder) {
        super(builder);
        mTicketType = builder.mTicketType;

        // The message id is fixed here once per task, so a retried or repeated request from this
        // instance reuses it.
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
        setTaskName(TAG);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Nullable
    @Override
    public byte[] getEncryptorKey() {
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    @Override
    public void onResponse(byte[] response) {
        // An empty or null payload is only logged; the task keeps waiting for a usable reply.
        if (response == null || response.length <= 0) {
            XLog.d(TAG, "response data is null or empty");
            return;
        }
        GetTicketResponsePacket responsePacket = ModelActionManager.parseBytes(GetTicketResponsePacket.class, response);
        if (responsePacket != null && (responsePacket.msgId & 0xFFFF) == mCurMsgId) {
            if (responsePacket.isSuccess()) {
                XLog.d(TAG, "get ticket success: device=" + ByteUtil.bytesToHex(getCoreDevice().getMac()));
                // A success reply without a ticket gives an empty array, so callers always receive
                // a non-null result.
                setResult(CommonUtil.emptyByteArrayIfNull(responsePacket.ticket));
            } else {
                // The device's return code is combined with the ticket-result packet type to form
                // the reported error code.
                int errorCode = XLinkErrorCodeHelper.generateErrorCode(1, ProtocolConstant.PACKET_TYPE_LOCAL_TICKET_GET_RESULT, (short) responsePacket.ret);
                XLog.d(TAG, "get ticket fail");
                setError(new XLinkCoreException("GetTicketResponsePacket is invalid",errorCode));
            }
        }
    }

    @Override
    public Request provideRequest() {
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        // No session id means no topic can be built, so the task fails with 400312 before any
        // packet is encoded.
        if (StringUtil.isEmpty(sessionId)) {
            setError(new XLinkCoreException("local session is empty", 400312));
            return null;
        }

        // The timestamp cast keeps only the low 32 bits of the millisecond clock.
        byte[] requestBody = ModelActionManager.packetModel2Bytes(new GetTicketRequestPacket()
                .setMsgId((short) mCurMsgId) // messageId
                .setTicketType(mTicketType) // 票据类型
                .setTimestamp((int) System.currentTimeMillis())); // 时间戳

        Request request = new Request();

        request.qos = MQTTQoS.AT_LEAST_ONCE;

        request.retain = false;

        request.topic = ProtocolConstant.buildSessionTopic("$xlink/device/{session_id}/ticket/get", sessionId);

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
        return ProtocolConstant.buildSessionTopic("$xlink/device/{session_id}/ticket/get/result", sessionId);
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkLocalGetTicketTask, Builder, byte[]> {
        /**
         * Left at 0 unless setTicketType is called, and that 0 is then sent as the ticket type.
         */
        public byte mTicketType;

        private Builder() {
        }

        public Builder setTicketType(byte ticketType) {
            this.mTicketType = ticketType;
            return this;
        }

        @Override
        public XLinkLocalGetTicketTask build() {
            return new XLinkLocalGetTicketTask(this);
        }

    }


}
