/*
 * Builds and sends the local request that asks a gateway to search for sub devices, and turns the
 * gateway's answer into device objects. The builder collects the flag frame, the PTP frame and a
 * timeout, and build() hands them to the task. The session base class puts the packet from
 * createPacket on the gateway's subdevice topic, with the current session id filled in. The reply,
 * of response type 19, reaches onResponse, which checks it against this task's msgId before
 * setting the result.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudSearchDeviceTask;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayReplyHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.gateway.GatewaySearchFlagFrame;
import cn.aldevia.sdk.core.java.model.gateway.GatewaySearchPTPFrame;
import cn.aldevia.sdk.core.java.model.gateway.SearchDeviceOptionRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.SearchDeviceResponsePacket;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import java.util.List;

/**
 * Asks a locally connected gateway to search for sub devices. The result is the sub devices found,
 * which are then known as the gateway's.
 */
public class XLinkGatewayLocalSearchDeviceTask extends XLinkGatewayLocalSessionTask<List<XLinkCoreDevice>> {
    private final GatewaySearchFlagFrame mFlagFrame;
    private final GatewaySearchPTPFrame mPTPFrame;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalSearchDeviceTask(Builder builder) {
        // 19 is the response topic type. The {session_id} placeholder is filled by provideRequest,
        // which fails with 400312 when the gateway has no session.
        super(builder, 19, "$xlink/gateway/{session_id}/subdevice");
        mFlagFrame = builder.mFlagFrame;
        mPTPFrame = builder.mPTPFrame;
    }

    @Override
    PacketAction createPacket() {
        return new SearchDeviceOptionRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setFlagFrame(mFlagFrame)
                .setPtpFrame(mPTPFrame);
    }

    @Override
    public void onResponse(byte[] payload) {
        SearchDeviceResponsePacket packet = ModelActionManager.parseBytes(SearchDeviceResponsePacket.class, payload);
        // Unreadable bytes, or a reply that isSuccessReply does not accept for this msgId, leave
        // the result unset here.
        if (packet != null && GatewayReplyHelper.isSuccessReply(this, mCurMsgId, packet, packet.msgId, packet.ret)) {
            // The found devices are tagged with the gateway's device tag, which makes them its sub
            // devices.
            setResult(GatewayCoreDeviceHelper.parseSubDevicePacket(getCoreDevice().getDeviceTag(), packet.devices));
        }
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkGatewayLocalSearchDeviceTask, Builder, List<XLinkCoreDevice>> {
        private GatewaySearchFlagFrame mFlagFrame;
        private GatewaySearchPTPFrame mPTPFrame;

        private Builder() {
            // The search waits the cloud search's default interval unless the caller sets another
            // timeout.
            setTimeout(XLinkGatewayCloudSearchDeviceTask.DEFAULT_SEARCH_INTERVAL);
        }

        public Builder setFlagFrame(GatewaySearchFlagFrame flagFrame) {
            mFlagFrame = flagFrame;
            return this;
        }

        public Builder setPTPFrame(GatewaySearchPTPFrame ptpFrame) {
            mPTPFrame = ptpFrame;
            return this;
        }

        @Override
        public XLinkGatewayLocalSearchDeviceTask build() {
            return new XLinkGatewayLocalSearchDeviceTask(this);
        }
    }
}
