package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudSearchDeviceTask;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.GatewaySearchFlagFrame;
import cn.aldevia.sdk.core.java.model.gateway.GatewaySearchPTPFrame;
import cn.aldevia.sdk.core.java.model.gateway.SearchDeviceOptionRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.SearchDeviceResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Asks a locally connected gateway to search for sub devices. The result is the sub devices found,
 * which are then known as the gateway's.
 */
public class XLinkGatewayLocalSearchDeviceTask extends XLinkLocalEncryptMQTTTask<List<XLinkCoreDevice>> {
    private final GatewaySearchFlagFrame mFlagFrame;
    private final GatewaySearchPTPFrame mPTPFrame;
    private final int mCurMsgId = TaskConfig.defaultConfig().getMessageId();

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalSearchDeviceTask(Builder builder) {
        super(builder);
        mFlagFrame = builder.mFlagFrame;
        mPTPFrame = builder.mPTPFrame;
    }

    @Nullable
    @Override
    public byte[] getEncryptorKey() {
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    @Override
    public short responseTopicType() {
        return 19;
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
        request.payload = ModelActionManager.packetModel2Bytes(new SearchDeviceOptionRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setFlagFrame(mFlagFrame)
                .setPtpFrame(mPTPFrame));
        return request;
    }

    @Override
    public void onResponse(byte[] payload) {
        SearchDeviceResponsePacket packet = ModelActionManager.parseBytes(SearchDeviceResponsePacket.class, payload);
        if (packet == null || (packet.msgId & 0xFFFF) != mCurMsgId) {
            return;
        }
        if (packet.isSuccess()) {
            setResult(GatewayCoreDeviceHelper.parseSubDevicePacket(getCoreDevice().getDeviceTag(), packet.devices));
        } else {
            setSimpleError(6, packet.ret, "SearchDeviceResponsePacket is invalid");
        }
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkGatewayLocalSearchDeviceTask, Builder, List<XLinkCoreDevice>> {
        private GatewaySearchFlagFrame mFlagFrame;
        private GatewaySearchPTPFrame mPTPFrame;

        private Builder() {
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
