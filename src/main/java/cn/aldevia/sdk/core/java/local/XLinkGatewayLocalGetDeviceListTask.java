/*
 * Asks a gateway reached over its local session for its sub devices, sending an optional PTP frame
 * on the gateway's subdevice topic. createPacket stamps the request with the current msgId.
 * onResponse turns the device entries of a matching successful reply into core devices, passing
 * along the tag of the gateway this task talks to.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayReplyHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.gateway.GatewaySearchPTPFrame;
import cn.aldevia.sdk.core.java.model.gateway.GetDeviceListRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.GetDeviceListResponsePacket;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import java.util.List;

/**
 * Gets the sub device list of a locally connected gateway, which are then known as the gateway's.
 */
public class XLinkGatewayLocalGetDeviceListTask extends XLinkGatewayLocalSessionTask<List<XLinkCoreDevice>> {
    /**
     * Null when the builder never set it, and passed into the request unchanged.
     */
    private final GatewaySearchPTPFrame mPTPFrame;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalGetDeviceListTask(Builder builder) {
        super(builder, 34, "$xlink/gateway/{session_id}/subdevice");
        mPTPFrame = builder.mPTPFrame;
    }

    @Override
    PacketAction createPacket() {
        return new GetDeviceListRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setPtpFrame(mPTPFrame);
    }

    @Override
    public void onResponse(byte[] payload) {
        // Replies that fail to parse or carry another msgId are skipped. A matching reply with a
        // non-zero ret fails the task before any device entry is read.
        GetDeviceListResponsePacket packet = ModelActionManager.parseBytes(GetDeviceListResponsePacket.class, payload);
        if (packet != null && GatewayReplyHelper.isSuccessReply(this, mCurMsgId, packet, packet.msgId, packet.ret)) {
            // getCoreDevice() is the gateway this task is bound to, so its tag goes with every sub
            // device parsed from this reply.
            setResult(GatewayCoreDeviceHelper.parseSubDevicePacket(getCoreDevice().getDeviceTag(), packet.devices));
        }
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkGatewayLocalGetDeviceListTask, Builder, List<XLinkCoreDevice>> {
        private GatewaySearchPTPFrame mPTPFrame;

        private Builder() {
        }

        /**
         * Optional. Whatever frame is given here is copied into the request by reference to this
         * object.
         */
        public Builder setPTPFrame(GatewaySearchPTPFrame ptpFrame) {
            mPTPFrame = ptpFrame;
            return this;
        }

        @Override
        public XLinkGatewayLocalGetDeviceListTask build() {
            return new XLinkGatewayLocalGetDeviceListTask(this);
        }
    }
}
