/*
 * Fetches the sub-device list of a gateway through the cloud device passthrough over MQTT.
 * provideRequest sends a GetDeviceListRequestPacket on the device's $q topic, holding a timestamp,
 * the task's message id and the optional PTP frame from the Builder. onResponse parses replies
 * from the $s topic and accepts only the matching message id. It passes the reply's device
 * entries, together with the gateway's device tag, to GatewayCoreDeviceHelper to produce
 * XLinkCoreDevice objects.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.GatewaySearchPTPFrame;
import cn.aldevia.sdk.core.java.model.gateway.GetDeviceListRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.GetDeviceListResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.List;

public class XLinkGatewayCloudGetDeviceListTask extends XLinkCloudDevicePassthroughMQTTTask<List<XLinkCoreDevice>> {
    private static final String TAG = "XLinkGatewayCloudGetDeviceListTask";
    /**
     * Kept directly so provideRequest can read the PTP frame without casting getBuilder().
     */
    private final XLinkGatewayCloudGetDeviceListTask.Builder mBuilder;
    private int mCurMsgId;

    public static class Builder extends XLinkCloudDevicePassthroughMQTTTask.Builder<XLinkGatewayCloudGetDeviceListTask, Builder, List<XLinkCoreDevice>> {

        /**
         * Passed into the request unchanged; it is null when setPTPFrame is never called.
         */
        private GatewaySearchPTPFrame mPTPFrame;

        public Builder setPTPFrame(GatewaySearchPTPFrame ptpFrame) {
            mPTPFrame = ptpFrame;
            return this;
        }

        private Builder() {}

        @Override
        public XLinkGatewayCloudGetDeviceListTask build() {
            return new XLinkGatewayCloudGetDeviceListTask(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    private XLinkGatewayCloudGetDeviceListTask(Builder builder) {
        super(builder);
        mBuilder = builder;
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
        setTaskName(TAG);
    }

    @Override
    public void onResponse(byte[] response) {
        GetDeviceListResponsePacket responsePacket;
        try {
            responsePacket = ModelActionManager.parseBytes(GetDeviceListResponsePacket.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Parse failures, null packets and replies whose masked 16-bit id differs from this task's
        // set neither result nor error.
        if (responsePacket != null && (responsePacket.msgId & 0xFFFF) == mCurMsgId) {
            if (responsePacket.isSuccess()) {
                // The gateway's own device tag is handed to the helper together with the packet's
                // device entries.
                setResult(GatewayCoreDeviceHelper.parseSubDevicePacket(getCoreDevice().getDeviceTag(), responsePacket.devices));
            } else {
                setSimpleError(6, (short) responsePacket.ret, "SearchDeviceResponsePacket is invalid");
            }
        }
    }

    @Override
    public short responseTopicType() {
        return 34;
    }

    @Override
    public String responseTopic() {
        return ProtocolConstant.buildDeviceTopic("$s/{device_id}", getCoreDevice().getDeviceId());
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        // The timestamp is the low 32 bits of the millisecond clock, so the value wraps and may be
        // negative.
        GetDeviceListRequestPacket requestPacket = new GetDeviceListRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setPtpFrame(mBuilder.mPTPFrame);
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
