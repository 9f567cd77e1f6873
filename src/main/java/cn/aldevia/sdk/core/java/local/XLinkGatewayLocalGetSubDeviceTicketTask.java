package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.GetSubDeviceTicketRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.GetSubDeviceTicketResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.SubDeviceTicketInfo;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Asks a locally connected gateway for the tickets of some of its sub devices. The result is the
 * gateway's ticket list, empty if it sent none.
 */
public class XLinkGatewayLocalGetSubDeviceTicketTask extends XLinkLocalEncryptMQTTTask<List<SubDeviceTicketInfo>> {
    private final List<? extends XLinkCoreDevice> mTargetDevices;
    private final int mCurMsgId = TaskConfig.defaultConfig().getMessageId();

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalGetSubDeviceTicketTask(Builder builder) {
        super(builder);
        mTargetDevices = builder.mTargetDevices;
    }

    @Nullable
    @Override
    public byte[] getEncryptorKey() {
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    @Override
    public short responseTopicType() {
        return 0x0023;
    }

    @Override
    public String responseTopic() {
        return ProtocolConstant.buildSessionTopic("$xlink/gateway/session/{session_id}/result", CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag()));
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        if (StringUtil.isEmpty(sessionId)) {
            setError(new XLinkCoreException("local session is empty", 400312));
            return null;
        }
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = ProtocolConstant.buildSessionTopic("$xlink/gateway/{session_id}/subdevice", sessionId);
        request.payload = ModelActionManager.packetModel2Bytes(new GetSubDeviceTicketRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setDeviceInfo(GatewayCoreDeviceHelper.createDeviceInfoFrames(mTargetDevices)));
        return request;
    }

    @Override
    public void onResponse(byte[] payload) {
        GetSubDeviceTicketResponsePacket packet = ModelActionManager.parseBytes(GetSubDeviceTicketResponsePacket.class, payload);
        if (packet == null || (packet.msgId & 0xFFFF) != mCurMsgId) {
            return;
        }
        if (packet.isSuccess()) {
            setResult(packet.ticketInfo != null ? packet.ticketInfo : Collections.<SubDeviceTicketInfo>emptyList());
        } else {
            setSimpleError(6, packet.ret, "GetSubDeviceTicketResponsePacket is invalid");
        }
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkGatewayLocalGetSubDeviceTicketTask, Builder, List<SubDeviceTicketInfo>> {
        private List<? extends XLinkCoreDevice> mTargetDevices;

        private Builder() {
        }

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
