/*
 * Sends a request over a gateway's local session that puts the chosen devices into one category of
 * that gateway, on the gateway's module topic. The Builder gathers the category id and the
 * devices. createPacket turns them into a request stamped with the task's current msgId.
 * onResponse completes the task with the same category id once a reply with that msgId reports
 * success.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayReplyHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.gateway.CategoryAddDeviceRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryAddDeviceResponsePacket;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import java.util.List;

/**
 * Adds devices to a category of a locally connected gateway. The result is the category id.
 */
public class XLinkGatewayLocalCategoryAddDeviceTask extends XLinkGatewayLocalSessionTask<Integer> {
    /**
     * The reply does not carry this id. The task echoes it back as its result on success.
     */
    private final int mCategoryId;
    private final List<? extends XLinkCoreDevice> mTargetDevices;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalCategoryAddDeviceTask(Builder builder) {
        super(builder, 0x40, "$xlink/gateway/{session_id}/module");
        mCategoryId = builder.mCategoryId;
        mTargetDevices = builder.mTargetDevices;
    }

    @Override
    PacketAction createPacket() {
        // The msgId is cut to a short here and masked back to 0..65535 when the reply is checked,
        // so an id of 40000 goes out as -25536 and still matches.
        return new CategoryAddDeviceRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setCategoryId(mCategoryId)
                .setDeviceInfo(GatewayCoreDeviceHelper.createDeviceInfoFrames(mTargetDevices));
    }

    @Override
    public void onResponse(byte[] payload) {
        // A reply that does not parse, or that carries another msgId, is ignored and the task
        // keeps waiting. A matching reply with a non-zero ret fails the task through
        // GatewayReplyHelper, and only ret 0 sets the result.
        CategoryAddDeviceResponsePacket packet = ModelActionManager.parseBytes(CategoryAddDeviceResponsePacket.class, payload);
        if (packet != null && GatewayReplyHelper.isSuccessReply(this, mCurMsgId, packet, packet.msgId, packet.ret)) {
            setResult(mCategoryId);
        }
    }

    /**
     * Fields left unset stay at category 0 and a null device list, and are handed to the request
     * as they are.
     */
    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkGatewayLocalCategoryAddDeviceTask, Builder, Integer> {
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
        public XLinkGatewayLocalCategoryAddDeviceTask build() {
            return new XLinkGatewayLocalCategoryAddDeviceTask(this);
        }
    }
}
