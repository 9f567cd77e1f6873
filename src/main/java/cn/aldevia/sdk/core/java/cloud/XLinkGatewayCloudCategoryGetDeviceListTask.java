/*
 * Sends a request packet with a timestamp, this task's message id and the category id through
 * createRequest on the gateway's $r topic. The reply is parsed as a
 * CategoryGetDeviceResponsePacket. When GatewayReplyHelper.isSuccessReply accepts its msgId and
 * ret, its device frames become the result. Reply type 68 is GET_CATEGORY_DEVICE in
 * XLinkGatewayErrorCodeInterceptor.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.inner.GatewayReplyHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.CategoryDeviceInfoFrame;
import cn.aldevia.sdk.core.java.model.gateway.CategoryGetDeviceRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryGetDeviceResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.Collections;
import java.util.List;

/**
 * Gets the devices of a category of a gateway through the cloud. The result is the gateway's
 * device list, empty if it sent none.
 */
public class XLinkGatewayCloudCategoryGetDeviceListTask extends XLinkCloudModulePassthroughMQTTTask<List<CategoryDeviceInfoFrame>> {
    private final int mCategoryId;
    /**
     * Fixed when the task is built, so the reply check matches the id that was sent.
     */
    private final int mCurMsgId;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayCloudCategoryGetDeviceListTask(Builder builder) {
        super(builder);
        mCategoryId = builder.mCategoryId;
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    }

    @Override
    public short responseTopicType() {
        return 68;
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        return createRequest(new CategoryGetDeviceRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setCategoryId(mCategoryId));
    }

    @Override
    public void onResponse(byte[] payload) {
        CategoryGetDeviceResponsePacket packet = ModelActionManager.parseBytes(CategoryGetDeviceResponsePacket.class, payload);
        // A payload that does not parse gives a null packet and sets no result.
        if (packet != null && GatewayReplyHelper.isSuccessReply(this, mCurMsgId, packet, packet.msgId, packet.ret)) {
            // A success reply without a device list yields an empty list, so callers never get
            // null.
            setResult(packet.devices != null ? packet.devices : Collections.<CategoryDeviceInfoFrame>emptyList());
        }
    }

    public static class Builder extends XLinkCloudModulePassthroughMQTTTask.Builder<XLinkGatewayCloudCategoryGetDeviceListTask, Builder, List<CategoryDeviceInfoFrame>> {
        /**
         * Defaults to 0 when not set.
         */
        private int mCategoryId;

        private Builder() {
        }

        public Builder setCategoryId(int categoryId) {
            mCategoryId = categoryId;
            return this;
        }

        @Override
        public XLinkGatewayCloudCategoryGetDeviceListTask build() {
            return new XLinkGatewayCloudCategoryGetDeviceListTask(this);
        }
    }
}
