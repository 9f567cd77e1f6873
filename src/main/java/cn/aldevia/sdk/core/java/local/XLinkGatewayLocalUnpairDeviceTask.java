/*
 * Sends a locally connected gateway an unpair request for one sub device, and yields that device
 * once the gateway confirms. The builder takes only the target device. The session base class
 * sends the packet from createPacket on the session's subdevice topic, and the reply comes to
 * onResponse, where it is checked against this task's msgId.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayReplyHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.gateway.UnpairDeviceRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.UnpairDeviceResponsePacket;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

/**
 * Asks a locally connected gateway to unpair one of its sub devices. The result is the sub device.
 */
public class XLinkGatewayLocalUnpairDeviceTask extends XLinkGatewayLocalSessionTask<XLinkCoreDevice> {
    private final XLinkCoreDevice mTargetDevice;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalUnpairDeviceTask(Builder builder) {
        // 25 is the response topic type. The request topic is the same one the search task uses.
        super(builder, 25, "$xlink/gateway/{session_id}/subdevice");
        mTargetDevice = builder.mTargetDevice;
    }

    @Override
    PacketAction createPacket() {
        // The timestamp is in Unix seconds, cast to int. The sub device is named by the identifier
        // GatewayCoreDeviceHelper builds from the target device.
        return new UnpairDeviceRequestPacket()
                .setTimestamp((int) (System.currentTimeMillis() / 1000))
                .setMsgId((short) mCurMsgId)
                .setDeviceIdFrame(GatewayCoreDeviceHelper.createDeviceIdentifier(mTargetDevice));
    }

    @Override
    public void onResponse(byte[] payload) {
        UnpairDeviceResponsePacket packet = ModelActionManager.parseBytes(UnpairDeviceResponsePacket.class, payload);
        if (packet != null && GatewayReplyHelper.isSuccessReply(this, mCurMsgId, packet, packet.msgId, packet.ret)) {
            // The result is the target device as the caller gave it, not one read from the reply.
            setResult(mTargetDevice);
        }
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkGatewayLocalUnpairDeviceTask, Builder, XLinkCoreDevice> {
        private XLinkCoreDevice mTargetDevice;

        private Builder() {
        }

        public Builder setTargetDevice(XLinkCoreDevice targetDevice) {
            mTargetDevice = targetDevice;
            return this;
        }

        @Override
        public XLinkGatewayLocalUnpairDeviceTask build() {
            return new XLinkGatewayLocalUnpairDeviceTask(this);
        }
    }
}
