/*
 * Gets a ticket byte array for a device from the cloud. provideRequest publishes a
 * GetTicketRequestPacket carrying this task's message id to the device's "$l" topic. onResponse
 * reads the "$m" topic, drops replies whose id does not match, and ends the task with the ticket
 * bytes or with an error built from the reply's ret code.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.cloud.GetTicketRequestPacket;
import cn.aldevia.sdk.core.java.model.cloud.GetTicketResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

public class XLinkCloudGetTicketTask extends XLinkCloudMQTTTask<byte[]> {

    private static final String TAG = "XLinkCloudGetTicketTask";

    public static Builder newBuilder() {
        return new Builder();
    }

    private int mCurMsgId = TaskConfig.defaultConfig().getMessageId();

    public int getMsgId() {
        return mCurMsgId;
    }

    @Override
    public void onResponse(byte[] bytes) {
        GetTicketResponsePacket responsePacket = ModelActionManager.parseBytes(GetTicketResponsePacket.class, bytes);
        // The mask turns the reply's signed short id back into the 0 to 65535 range. Example: id
        // 50000 goes out as -15536 and returns as 50000, so it matches. Null or foreign replies
        // are ignored.
        if (responsePacket == null || (responsePacket.msgId & 0xFFFF) != mCurMsgId) {
            return;
        }
        if (responsePacket.isSuccess()) {
            // The ticket passes through CommonUtil.emptyByteArrayIfNull before it becomes the task
            // result.
            setResult(CommonUtil.emptyByteArrayIfNull(responsePacket.ticket));
        } else {  // 获取数据错误
            // The error code combines the ticket result packet type with the reply's ret value,
            // cast to short.
            int errCode = XLinkErrorCodeHelper.generateErrorCode(2,
                    ProtocolConstant.PACKET_TYPE_CLOUD_TICKET_GET_RESULT, (short) responsePacket.ret);
            setError(new XLinkCoreException("GetTicketResponsePacket is invalid", errCode));
        }
    }

    @Override
    public Request provideRequest() {
        // Only the low 16 bits of mCurMsgId are sent, which is why onResponse compares the masked
        // value.
        GetTicketRequestPacket requestPacket = new GetTicketRequestPacket().setMsgId((short) mCurMsgId);
        byte[] payload = ModelActionManager.packetModel2Bytes(requestPacket);
        Request request = new Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        // Needs a device set on the builder; a null device makes getDeviceId() throw here and in
        // responseTopic.
        request.topic = ProtocolConstant.buildDeviceTopic("$l/{device_id}", getCoreDevice().getDeviceId());
        request.payload = payload;
        return request;
    }

    @Override
    public String responseTopic() {
        return ProtocolConstant.buildDeviceTopic("$m/{device_id}", getCoreDevice().getDeviceId());
    }

    private XLinkCloudGetTicketTask(Builder builder) {
        super(builder);
        // The task name is set to TAG after the base constructor has run.
        setTaskName(TAG);
    }

    public static class Builder extends XLinkCloudMQTTTask.Builder<XLinkCloudGetTicketTask, Builder, byte[]> {

        private Builder() {
        }

        @Override
        public XLinkCloudGetTicketTask build() {
            return new XLinkCloudGetTicketTask(this);
        }
    }

}
