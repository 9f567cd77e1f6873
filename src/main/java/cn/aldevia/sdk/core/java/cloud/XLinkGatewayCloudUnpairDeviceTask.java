/*
 * Sends the target sub device's identifier frame with a timestamp and this task's message id
 * through createRequest on the gateway's $q topic. The reply is parsed as an
 * UnpairDeviceResponsePacket and checked by GatewayReplyHelper.isSuccessReply. On success the
 * device that was passed in becomes the result.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayReplyHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.UnpairDeviceRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.UnpairDeviceResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.TaskConfig;

/**
 * Asks a gateway, through the cloud, to unpair one of its sub devices. The result is the sub device.
 */
public class XLinkGatewayCloudUnpairDeviceTask extends XLinkCloudDevicePassthroughMQTTTask<XLinkCoreDevice> {
    private final XLinkCoreDevice mTargetDevice;
    private final int mCurMsgId;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayCloudUnpairDeviceTask(Builder builder) {
        super(builder);
        mTargetDevice = builder.mTargetDevice;
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    }

    @Override
    public short responseTopicType() {
        // 25 is UNPAIR_SUB_DEVICE in XLinkGatewayErrorCodeInterceptor; a sub device the gateway no
        // longer knows comes back as 602502.
        return 25;
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        return createRequest(new UnpairDeviceRequestPacket()
                .setTimestamp((int) (System.currentTimeMillis() / 1000))
                .setMsgId((short) mCurMsgId)
                .setDeviceIdFrame(GatewayCoreDeviceHelper.createDeviceIdentifier(mTargetDevice)));
    }

    @Override
    public void onResponse(byte[] payload) {
        UnpairDeviceResponsePacket packet = ModelActionManager.parseBytes(UnpairDeviceResponsePacket.class, payload);
        // A null packet, meaning the payload did not parse, leaves the task without a result.
        if (packet != null && GatewayReplyHelper.isSuccessReply(this, mCurMsgId, packet, packet.msgId, packet.ret)) {
            // Returns the device object given to the builder, since the reply holds only a status.
            setResult(mTargetDevice);
        }
    }

    public static class Builder extends XLinkCloudDevicePassthroughMQTTTask.Builder<XLinkGatewayCloudUnpairDeviceTask, Builder, XLinkCoreDevice> {
        private XLinkCoreDevice mTargetDevice;

        private Builder() {
        }

        public Builder setTargetDevice(XLinkCoreDevice targetDevice) {
            mTargetDevice = targetDevice;
            return this;
        }

        @Override
        public XLinkGatewayCloudUnpairDeviceTask build() {
            return new XLinkGatewayCloudUnpairDeviceTask(this);
        }
    }
}
