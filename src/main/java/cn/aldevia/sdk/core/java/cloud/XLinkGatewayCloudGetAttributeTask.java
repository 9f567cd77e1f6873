/*
 * Asks a gateway device, over the cloud MQTT passthrough, for its attributes and returns them as a
 * list of XLinkDeviceAttribute. provideRequest builds a GetAttributeRequestPacket with a
 * timestamp, the task's message id and the attribute type from the Builder, then publishes it on
 * the device's $q topic. onResponse parses replies from the device's $s topic and keeps only the
 * one with the matching message id. It converts that reply's TLV frames into attributes, or
 * reports the device's return code as an error.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.gateway.GetAttributeRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.GetAttributeResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkDeviceAttribute;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// 通过用户的APP获取设备属性
public class XLinkGatewayCloudGetAttributeTask extends XLinkCloudDevicePassthroughMQTTTask<List<XLinkDeviceAttribute>> {
    private static final String TAG = "XLinkGatewayGetAttributeTask";
    private int mCurMsgId;

    private final int mAttributeType;

    public static class Builder extends XLinkCloudDevicePassthroughMQTTTask.Builder<XLinkGatewayCloudGetAttributeTask, Builder, List<XLinkDeviceAttribute>> {

        /**
         * Sent as a single byte, so only the low 8 bits count; 0xFF is used when setAttributeType
         * is never called.
         */
        private int mAttributeType = 0xFF;

        public Builder setAttributeType(int attributeType) {
            mAttributeType = attributeType;
            return this;
        }

        private Builder() {}

        @Override
        public XLinkGatewayCloudGetAttributeTask build() {
            return new XLinkGatewayCloudGetAttributeTask(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    private XLinkGatewayCloudGetAttributeTask(XLinkGatewayCloudGetAttributeTask.Builder builder) {
        super(builder);
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
        mAttributeType = builder.mAttributeType;
    }

    @Override
    public void onResponse(byte[] response) {
        GetAttributeResponsePacket responsePacket;
        try {
            responsePacket = ModelActionManager.parseBytes(GetAttributeResponsePacket.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A parse failure, a null packet or another task's message id ends here without setting
        // result or error. The 0xFFFF mask compares the 16-bit id as unsigned, matching the
        // (short) cast used when sending.
        if (responsePacket == null || (responsePacket.msgId & 0xFFFF) != mCurMsgId) {
            return;
        }
        if (responsePacket.isSuccess()) {
            setResult(handleResponsePacket(responsePacket));
        } else {
            setSimpleError(6, (short) responsePacket.ret, "GetAttributeResponsePacket is invalid");
        }
    }

    @NotNull
    private List<XLinkDeviceAttribute> handleResponsePacket(GetAttributeResponsePacket responsePacket) {
        // Zero attributes gives an immutable empty list; otherwise each TLV frame becomes one
        // attribute with its type, length and value, in packet order.
        if (responsePacket == null || responsePacket.attrCount == 0){
            return Collections.emptyList();
        }
        List<XLinkDeviceAttribute> result = new ArrayList<>();
        for (TLVFrameNewPacket frame : responsePacket.attributes) {
            result.add(new XLinkDeviceAttribute(frame.packetType, frame.packetLen, frame.packetValue));
        }
        return result;
    }

    @Override
    public short responseTopicType() {
        return 27;
    }

    @Override
    public String responseTopic() {
        return ProtocolConstant.buildDeviceTopic("$s/{device_id}", getCoreDevice().getDeviceId());
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        // The timestamp is the low 32 bits of the millisecond clock, so it wraps and can be
        // negative.
        GetAttributeRequestPacket requestPacket = new GetAttributeRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setType((byte) mAttributeType);
        byte[] bytes;
        try {
            bytes = ModelActionManager.packetModel2Bytes(requestPacket);
        } catch (Exception e) {
            e.printStackTrace();
            // A serialization failure yields null instead of a request.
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
