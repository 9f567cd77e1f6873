/*
 * Builds a request packet holding a timestamp, this task's message id, the category id and one
 * info frame per target device, and sends it through createRequest on the gateway's $r topic. The
 * reply is parsed as a CategoryAddDeviceResponsePacket, and the result is set only when
 * GatewayReplyHelper.isSuccessReply accepts its msgId and ret. The builder only collects inputs,
 * and build makes a task that draws its own message id.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayReplyHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.CategoryAddDeviceRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryAddDeviceResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.List;

/**
 * Adds devices to a category of a gateway through the cloud. The result is the category id.
 */
public class XLinkGatewayCloudCategoryAddDeviceTask extends XLinkCloudModulePassthroughMQTTTask<Integer> {
    private final int mCategoryId;
    private final List<? extends XLinkCoreDevice> mTargetDevices;
    /**
     * Drawn once in the constructor, so every request this task builds and the reply check use the
     * same id.
     */
    private final int mCurMsgId;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayCloudCategoryAddDeviceTask(Builder builder) {
        super(builder);
        mCategoryId = builder.mCategoryId;
        mTargetDevices = builder.mTargetDevices;
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    }

    @Override
    public short responseTopicType() {
        return 0x40;
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        return createRequest(new CategoryAddDeviceRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setCategoryId(mCategoryId)
                .setDeviceInfo(GatewayCoreDeviceHelper.createDeviceInfoFrames(mTargetDevices)));
    }

    @Override
    public void onResponse(byte[] payload) {
        CategoryAddDeviceResponsePacket packet = ModelActionManager.parseBytes(CategoryAddDeviceResponsePacket.class, payload);
        // An unparsable payload (null packet) sets no result.
        if (packet != null && GatewayReplyHelper.isSuccessReply(this, mCurMsgId, packet, packet.msgId, packet.ret)) {
            // The gateway sends back no data worth keeping here, so the result is the category id
            // that was asked for.
            setResult(mCategoryId);
        }
    }

    public static class Builder extends XLinkCloudModulePassthroughMQTTTask.Builder<XLinkGatewayCloudCategoryAddDeviceTask, Builder, Integer> {
        /**
         * Left at 0 if setCategoryId is never called.
         */
        private int mCategoryId;
        private List<? extends XLinkCoreDevice> mTargetDevices;

        private Builder() {
        }

        public Builder setCategoryId(int categoryId) {
            mCategoryId = categoryId;
            return this;
        }

        public Builder setTargetDevices(List<? extends XLinkCoreDevice> targetDevices) {
            mTargetDevices = targetDevices;
            return this;
        }

        @Override
        public XLinkGatewayCloudCategoryAddDeviceTask build() {
            return new XLinkGatewayCloudCategoryAddDeviceTask(this);
        }
    }
}
