/*
 * Asks a gateway, through the cloud MQTT channel, to search for its sub devices and returns them
 * as XLinkCoreDevice objects. The Builder holds an optional flag frame and PTP frame and sets a
 * search timeout by default. The built task keeps the Builder so that createOptionRequestPacket
 * can read both frames when provideRequest runs. The request goes to the device's $q topic.
 * onResponse reads the $s topic, ignores packets whose message id differs, and sets either the
 * parsed device list or an error.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.GatewaySearchFlagFrame;
import cn.aldevia.sdk.core.java.model.gateway.GatewaySearchPTPFrame;
import cn.aldevia.sdk.core.java.model.gateway.SearchDeviceOptionRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.SearchDeviceResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Gateway搜索子设备任务
 */

public class XLinkGatewayCloudSearchDeviceTask extends XLinkCloudDevicePassthroughMQTTTask<List<XLinkCoreDevice>> {

    /**
     * The Builder constructor passes this value to setTimeout, so every search task starts with it
     * unless the caller overrides it.
     */
    public static final int DEFAULT_SEARCH_INTERVAL = 5000;
    private static final String TAG = "XLinkGatewayCloudSearchDeviceTask";
    /**
     * Drawn once per task from the default TaskConfig. It is sent as a short and matched against
     * each response's msgId.
     */
    private int mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    /**
     * Kept so that the frames set on the Builder are read when the packet is created, not when the
     * task is constructed.
     */
    private Builder mBuilder;

    @Override
    public short responseTopicType() {
        return 19;
    }

    /**
     * Create a builder for a task searching sub devices
     * @return Builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    @Override
    public void onResponse(byte[] responseBytes) {
        SearchDeviceResponsePacket responsePacket;
        try {
            responsePacket = ModelActionManager.parseBytes(SearchDeviceResponsePacket.class, responseBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The mask restores the unsigned value of the short id, so an id sent as -25536 matches
        // 40000. Foreign or unparsable packets leave the task waiting and set no error.
        if (responsePacket == null || (responsePacket.msgId & 0xFFFF) != mCurMsgId) return;

        if (responsePacket.isSuccess()) {
            // Each sub device is built with the gateway's device tag, which links the found
            // devices to this gateway.
            setResult(GatewayCoreDeviceHelper.parseSubDevicePacket(getCoreDevice().getDeviceTag(), responsePacket.devices));
        } else {
            setSimpleError(6, (short) responsePacket.ret, "SearchDeviceResponsePacket is invalid");
        }
    }

    /**
     * Packs the timestamp, the message id and whichever frames the Builder holds, null or not,
     * into an option request. Packing exceptions propagate to provideRequest.
     */
    private byte[] createOptionRequestPacket() throws Exception {
        SearchDeviceOptionRequestPacket optionRequestPacket = new SearchDeviceOptionRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setFlagFrame(mBuilder.mFlagFrame)
                .setPtpFrame(mBuilder.mPTPFrame);
        // Any failure while building the packet or the request is caught here and no request is
        // returned.
        return ModelActionManager.packetModel2Bytes(optionRequestPacket);
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        XLinkMQTTRepReqTask.Request request;
        try {
            byte[] bytes = createOptionRequestPacket();
            request = new XLinkMQTTRepReqTask.Request();
            request.qos = MQTTQoS.AT_LEAST_ONCE;
            request.retain = false;
            String requestTopic = "$q/{device_id}";
            request.topic = ProtocolConstant.buildDeviceTopic(requestTopic, getCoreDevice().getDeviceId());
            request.payload = bytes;
            return request;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String responseTopic() {
        String topic = "$s/{device_id}";
        return ProtocolConstant.buildDeviceTopic(topic, getCoreDevice().getDeviceId());
    }

    public static class Builder extends XLinkCloudDevicePassthroughMQTTTask.Builder<XLinkGatewayCloudSearchDeviceTask, Builder, List<XLinkCoreDevice>> {

        /**
         * Either frame stays null unless its setter is called, and it is passed to the packet
         * unchanged.
         */
        private GatewaySearchFlagFrame mFlagFrame;
        private GatewaySearchPTPFrame mPTPFrame;

        /**
         * 搜索定义
         *
         * 详情见GatewaySearchFlagFrame
         *
         * @param flagFrame 搜索定义
         * @return Builder
         */
        public Builder setFlagFrame(@Nullable GatewaySearchFlagFrame flagFrame) {
            mFlagFrame = flagFrame;
            return this;
        }

        /**
         * PTP相关
         *
         * 详情见GatewaySearchPTPFrame
         *
         * @param PTPFrame PTP定义
         * @return Builder
         */
        public Builder setPTPFrame(GatewaySearchPTPFrame PTPFrame) {
            mPTPFrame = PTPFrame;
            return this;
        }

        private Builder() {
            // The default timeout is applied first, so a later setTimeout call on the Builder
            // replaces it.
            setTimeout(DEFAULT_SEARCH_INTERVAL);
        }

        @Override
        public XLinkGatewayCloudSearchDeviceTask build() {
            return new XLinkGatewayCloudSearchDeviceTask(this);
        }
    }

    private XLinkGatewayCloudSearchDeviceTask(Builder builder) {
        super(builder);
        mBuilder = builder;
    }
}
