/*
 * Asks a gateway reached over its local session for the tickets of chosen sub devices, on the
 * gateway's subdevice topic. The Builder gathers the target devices. createPacket packs them as
 * device info frames with the current msgId. onResponse accepts only a successful reply to that
 * msgId and completes the task with the ticket list it carries.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayReplyHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.gateway.GetSubDeviceTicketRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.GetSubDeviceTicketResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.SubDeviceTicketInfo;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import java.util.Collections;
import java.util.List;

/**
 * Asks a locally connected gateway for the tickets of some of its sub devices. The result is the
 * gateway's ticket list, empty if it sent none.
 */
public class XLinkGatewayLocalGetSubDeviceTicketTask extends XLinkGatewayLocalSessionTask<List<SubDeviceTicketInfo>> {
    /**
     * Only names which sub devices to ask about. The result holds whatever ticket entries the
     * gateway sends back, which need not match this list one to one.
     */
    private final List<? extends XLinkCoreDevice> mTargetDevices;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalGetSubDeviceTicketTask(Builder builder) {
        super(builder, 0x0024, "$xlink/gateway/{session_id}/subdevice");
        mTargetDevices = builder.mTargetDevices;
    }

    @Override
    PacketAction createPacket() {
        return new GetSubDeviceTicketRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setDeviceInfo(GatewayCoreDeviceHelper.createDeviceInfoFrames(mTargetDevices));
    }

    @Override
    public void onResponse(byte[] payload) {
        // A reply to another msgId or one that fails to parse is ignored. A matching non-zero ret
        // ends the task with an error through GatewayReplyHelper.
        GetSubDeviceTicketResponsePacket packet = ModelActionManager.parseBytes(GetSubDeviceTicketResponsePacket.class, payload);
        if (packet != null && GatewayReplyHelper.isSuccessReply(this, mCurMsgId, packet, packet.msgId, packet.ret)) {
            // A successful reply with no ticket list still completes the task, with an immutable
            // empty list, so a success never yields null.
            setResult(packet.ticketInfo != null ? packet.ticketInfo : Collections.<SubDeviceTicketInfo>emptyList());
        }
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkGatewayLocalGetSubDeviceTicketTask, Builder, List<SubDeviceTicketInfo>> {
        private List<? extends XLinkCoreDevice> mTargetDevices;

        private Builder() {
        }

        /**
         * Left unset, a null list is handed to createDeviceInfoFrames as is.
         */
        public Builder setTargetDevices(List<? extends XLinkCoreDevice> targetDevices) {
            mTargetDevices = targetDevices;
            return this;
        }

        @Override
        public XLinkGatewayLocalGetSubDeviceTicketTask build() {
            return new XLinkGatewayLocalGetSubDeviceTicketTask(this);
        }
    }
}
