package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.GatewaySearchPTPFrame;
import cn.aldevia.sdk.core.java.model.gateway.GetDeviceListRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.GetDeviceListResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Gets the sub device list of a locally connected gateway, which are then known as the gateway's.
 */
public class XLinkGatewayLocalGetDeviceListTask extends XLinkLocalEncryptMQTTTask<List<XLinkCoreDevice>> {
    private final GatewaySearchPTPFrame mPTPFrame;
    private final int mCurMsgId = TaskConfig.defaultConfig().getMessageId();

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalGetDeviceListTask(Builder builder) {
        super(builder);
        mPTPFrame = builder.mPTPFrame;
    }

    @Nullable
    @Override
    public byte[] getEncryptorKey() {
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    @Override
    public short responseTopicType() {
        return 34;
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
        request.payload = ModelActionManager.packetModel2Bytes(new GetDeviceListRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setPtpFrame(mPTPFrame));
        return request;
    }

    @Override
    public void onResponse(byte[] payload) {
        GetDeviceListResponsePacket packet = ModelActionManager.parseBytes(GetDeviceListResponsePacket.class, payload);
        if (packet == null || (packet.msgId & 0xFFFF) != mCurMsgId) {
            return;
        }
        if (packet.isSuccess()) {
            setResult(GatewayCoreDeviceHelper.parseSubDevicePacket(getCoreDevice().getDeviceTag(), packet.devices));
        } else {
            setSimpleError(6, packet.ret, "GetDeviceListResponsePacket is invalid");
        }
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkGatewayLocalGetDeviceListTask, Builder, List<XLinkCoreDevice>> {
        private GatewaySearchPTPFrame mPTPFrame;

        private Builder() {
        }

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
