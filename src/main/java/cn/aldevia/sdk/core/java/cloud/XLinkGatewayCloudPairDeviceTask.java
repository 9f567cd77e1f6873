/*
 * Sends the target sub device's identifier frame with a timestamp and this task's message id
 * through createRequest on the gateway's $q topic. The reply is parsed as a
 * PairDeviceResponsePacket and checked by GatewayReplyHelper.isSuccessReply. On success the device
 * that was passed in becomes the result.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayReplyHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.PairDeviceRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.PairDeviceResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.TaskConfig;

/**
 * Asks a gateway, through the cloud, to pair one of its sub devices. The result is the sub device.
 */
public class XLinkGatewayCloudPairDeviceTask extends XLinkCloudDevicePassthroughMQTTTask<XLinkCoreDevice> {
    private final XLinkCoreDevice mTargetDevice;
    /**
     * Fixed at construction, so the reply is matched against the id that was sent.
     */
    private final int mCurMsgId;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayCloudPairDeviceTask(Builder builder) {
        super(builder);
        mTargetDevice = builder.mTargetDevice;
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    }

    @Override
    public short responseTopicType() {
        // 0x15 is 21, PAIR_SUB_DEVICE in XLinkGatewayErrorCodeInterceptor, so by its 6TTRR scheme
        // an offline sub device gives 602103.
        return 0x0015;
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        return createRequest(new PairDeviceRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setDeviceIdFrame(GatewayCoreDeviceHelper.createDeviceIdentifier(mTargetDevice)));
    }

    @Override
    public void onResponse(byte[] payload) {
        PairDeviceResponsePacket packet = ModelActionManager.parseBytes(PairDeviceResponsePacket.class, payload);
        if (packet != null && GatewayReplyHelper.isSuccessReply(this, mCurMsgId, packet, packet.msgId, packet.ret)) {
            // The reply is only a status, so the same device object given to the builder is
            // returned.
            setResult(mTargetDevice);
        }
    }

    public static class Builder extends XLinkCloudDevicePassthroughMQTTTask.Builder<XLinkGatewayCloudPairDeviceTask, Builder, XLinkCoreDevice> {
        private XLinkCoreDevice mTargetDevice;

        private Builder() {
        }

        public Builder setTargetDevice(XLinkCoreDevice targetDevice) {
            mTargetDevice = targetDevice;
            return this;
        }

        @Override
        public XLinkGatewayCloudPairDeviceTask build() {
            return new XLinkGatewayCloudPairDeviceTask(this);
        }
    }
}
