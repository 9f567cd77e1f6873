package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.PairDeviceRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.PairDeviceResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import org.jetbrains.annotations.Nullable;

/**
 * Asks a locally connected gateway to pair one of its sub devices. The result is the sub device.
 */
public class XLinkGatewayLocalPairDeviceTask extends XLinkLocalEncryptMQTTTask<XLinkCoreDevice> {
    private final XLinkCoreDevice mTargetDevice;
    private final int mCurMsgId = TaskConfig.defaultConfig().getMessageId();

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalPairDeviceTask(Builder builder) {
        super(builder);
        mTargetDevice = builder.mTargetDevice;
    }

    @Nullable
    @Override
    public byte[] getEncryptorKey() {
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    @Override
    public short responseTopicType() {
        return 0x0015;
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
        request.payload = ModelActionManager.packetModel2Bytes(new PairDeviceRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setDeviceIdFrame(GatewayCoreDeviceHelper.createDeviceIdentifier(mTargetDevice)));
        return request;
    }

    @Override
    public void onResponse(byte[] payload) {
        PairDeviceResponsePacket packet = ModelActionManager.parseBytes(PairDeviceResponsePacket.class, payload);
        if (packet == null || (packet.msgId & 0xFFFF) != mCurMsgId) {
            return;
        }
        if (packet.isSuccess()) {
            setResult(mTargetDevice);
        } else {
            setSimpleError(6, packet.ret, "PairDeviceResponsePacket is invalid");
        }
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkGatewayLocalPairDeviceTask, Builder, XLinkCoreDevice> {
        private XLinkCoreDevice mTargetDevice;

        private Builder() {
        }

        public Builder setTargetDevice(XLinkCoreDevice targetDevice) {
            mTargetDevice = targetDevice;
            return this;
        }

        @Override
        public XLinkGatewayLocalPairDeviceTask build() {
            return new XLinkGatewayLocalPairDeviceTask(this);
        }
    }
}
