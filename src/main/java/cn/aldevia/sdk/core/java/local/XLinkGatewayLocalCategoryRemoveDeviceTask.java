package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.CategoryRemoveDeviceRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryRemoveDeviceResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Removes devices from a category of a locally connected gateway. The result is the category id.
 */
public class XLinkGatewayLocalCategoryRemoveDeviceTask extends XLinkLocalEncryptMQTTTask<Integer> {
    private final int mCategoryId;
    private final List<? extends XLinkCoreDevice> mTargetDevices;
    private final int mCurMsgId = TaskConfig.defaultConfig().getMessageId();

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalCategoryRemoveDeviceTask(Builder builder) {
        super(builder);
        mCategoryId = builder.mCategoryId;
        mTargetDevices = builder.mTargetDevices;
    }

    @Nullable
    @Override
    public byte[] getEncryptorKey() {
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    @Override
    public short responseTopicType() {
        return 56;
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
        request.topic = ProtocolConstant.buildSessionTopic("$xlink/gateway/{session_id}/module", sessionId);
        request.payload = ModelActionManager.packetModel2Bytes(new CategoryRemoveDeviceRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setCategoryId(mCategoryId)
                .setDeviceInfo(GatewayCoreDeviceHelper.createDeviceInfoFrames(mTargetDevices)));
        return request;
    }

    @Override
    public void onResponse(byte[] payload) {
        CategoryRemoveDeviceResponsePacket packet = ModelActionManager.parseBytes(CategoryRemoveDeviceResponsePacket.class, payload);
        if (packet == null || (packet.msgId & 0xFFFF) != mCurMsgId) {
            return;
        }
        if (packet.isSuccess()) {
            setResult(mCategoryId);
        } else {
            setSimpleError(6, packet.ret, "CategoryRemoveDeviceResponsePacket is invalid");
        }
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkGatewayLocalCategoryRemoveDeviceTask, Builder, Integer> {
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
        public XLinkGatewayLocalCategoryRemoveDeviceTask build() {
            return new XLinkGatewayLocalCategoryRemoveDeviceTask(this);
        }
    }
}
