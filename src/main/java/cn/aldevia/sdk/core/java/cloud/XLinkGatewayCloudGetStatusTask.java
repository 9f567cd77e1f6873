/*
 * Reads a gateway's status through the cloud device passthrough over MQTT and returns it as an
 * XLinkDeviceStatus. provideRequest sends a GetStatusRequestPacket holding only a timestamp and
 * the task's message id on the device's $q topic. onResponse parses replies from the device's $s
 * topic and acts only on the one with the matching id. It either builds the status from the
 * reply's mode, connection state and paired-client fields or reports the return code as an error.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.GetStatusRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.GetStatusResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkDeviceStatus;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import org.jetbrains.annotations.NotNull;

// 通过用户的APP获取设备状态
public class XLinkGatewayCloudGetStatusTask extends XLinkCloudDevicePassthroughMQTTTask<XLinkDeviceStatus> {
    private static final String TAG = "XLinkGatewayCloudGetStatusTask";
    /**
     * Taken once from the shared TaskConfig counter; the request and the response check both use
     * it.
     */
    private int mCurMsgId;

    public static class Builder extends XLinkCloudDevicePassthroughMQTTTask.Builder<XLinkGatewayCloudGetStatusTask, Builder, XLinkDeviceStatus> {

        private Builder() {}

        @Override
        public XLinkGatewayCloudGetStatusTask build() {
            return new XLinkGatewayCloudGetStatusTask(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    private XLinkGatewayCloudGetStatusTask(XLinkGatewayCloudGetStatusTask.Builder builder) {
        super(builder);
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    }

    @Override
    public void onResponse(byte[] response) {
        GetStatusResponsePacket responsePacket;
        try {
            responsePacket = ModelActionManager.parseBytes(GetStatusResponsePacket.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Unparsable replies, null packets and packets whose id, masked to 16 unsigned bits,
        // differs from mCurMsgId end here with neither result nor error.
        if (responsePacket == null || (responsePacket.msgId & 0xFFFF) != mCurMsgId) {
            return;
        }
        if (responsePacket.isSuccess()) {
            setResult(handleResponsePacket(responsePacket));
        } else {
            // The error goes through setSimpleError with the value 6 and the device's return code
            // truncated to a short.
            setSimpleError(6, (short) responsePacket.ret, "GetStatusResponsePacket is invalid");
        }
    }

    @NotNull
    private XLinkDeviceStatus handleResponsePacket(GetStatusResponsePacket responsePacket) {
        return new XLinkDeviceStatus(responsePacket.mode, responsePacket.connectionState, responsePacket.pairedClient);
    }

    @Override
    public short responseTopicType() {
        return 31;
    }

    @Override
    public String responseTopic() {
        return ProtocolConstant.buildDeviceTopic("$s/{device_id}", getCoreDevice().getDeviceId());
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        // The timestamp keeps only the low 32 bits of currentTimeMillis, so it can wrap negative.
        GetStatusRequestPacket requestPacket = new GetStatusRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId);
        byte[] bytes;
        try {
            bytes = ModelActionManager.packetModel2Bytes(requestPacket);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null in place of a request when serialization throws.
            return null;
        }
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = ProtocolConstant.buildDeviceTopic("$q/{device_id}", getCoreDevice().getDeviceId());
        request.payload = bytes;
        return request;
    }
}
