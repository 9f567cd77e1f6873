/*
 * Lists the target sub devices as info frames in a request packet, with a timestamp and this
 * task's message id. createRequest sends it on the gateway's $q topic. The reply is parsed as a
 * GetSubDeviceTicketResponsePacket, and its ticket list becomes the result only when
 * GatewayReplyHelper.isSuccessReply accepts the msgId and ret. The builder holds only the device
 * list, and build makes a task that draws its own message id.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayReplyHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.GetSubDeviceTicketRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.GetSubDeviceTicketResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.SubDeviceTicketInfo;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.Collections;
import java.util.List;

/**
 * Asks a gateway, through the cloud, for the tickets of some of its sub devices. The result is the
 * gateway's ticket list, empty if it sent none.
 */
public class XLinkGatewayCloudGetSubDeviceTicketTask extends XLinkCloudDevicePassthroughMQTTTask<List<SubDeviceTicketInfo>> {
    private final List<? extends XLinkCoreDevice> mTargetDevices;
    /**
     * Set once in the constructor, so the id sent and the id checked in onResponse always agree.
     */
    private final int mCurMsgId;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayCloudGetSubDeviceTicketTask(Builder builder) {
        super(builder);
        mTargetDevices = builder.mTargetDevices;
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    }

    @Override
    public short responseTopicType() {
        return 0x0024;
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        return createRequest(new GetSubDeviceTicketRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setDeviceInfo(GatewayCoreDeviceHelper.createDeviceInfoFrames(mTargetDevices)));
    }

    @Override
    public void onResponse(byte[] payload) {
        GetSubDeviceTicketResponsePacket packet = ModelActionManager.parseBytes(GetSubDeviceTicketResponsePacket.class, payload);
        // Bytes that do not parse give a null packet, and no result is set.
        if (packet != null && GatewayReplyHelper.isSuccessReply(this, mCurMsgId, packet, packet.msgId, packet.ret)) {
            // An empty list replaces a missing one, so a successful result is never null.
            setResult(packet.ticketInfo != null ? packet.ticketInfo : Collections.<SubDeviceTicketInfo>emptyList());
        }
    }

    public static class Builder extends XLinkCloudDevicePassthroughMQTTTask.Builder<XLinkGatewayCloudGetSubDeviceTicketTask, Builder, List<SubDeviceTicketInfo>> {
        private List<? extends XLinkCoreDevice> mTargetDevices;

        private Builder() {
        }

        public Builder setTargetDevices(List<? extends XLinkCoreDevice> targetDevices) {
            mTargetDevices = targetDevices;
            return this;
        }

        @Override
        public XLinkGatewayCloudGetSubDeviceTicketTask build() {
            return new XLinkGatewayCloudGetSubDeviceTicketTask(this);
        }
    }
}
