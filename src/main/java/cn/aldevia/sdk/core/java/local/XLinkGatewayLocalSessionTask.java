package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import org.jetbrains.annotations.Nullable;

/**
 * A request to a locally connected gateway over the gateway's own session: the packet goes out on
 * the given session topic and the reply comes back on the session's result topic, both encrypted
 * with the session key. Subclasses give the packet and read the reply by its msgId.
 */
abstract class XLinkGatewayLocalSessionTask<T> extends XLinkLocalEncryptMQTTTask<T> {
    final int mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    private final short mResponseTopicType;
    private final String mRequestTopic;

    XLinkGatewayLocalSessionTask(Builder builder, int responseTopicType, String requestTopic) {
        super(builder);
        mResponseTopicType = (short) responseTopicType;
        mRequestTopic = requestTopic;
    }

    /**
     * The request packet, made once the gateway's session is known.
     */
    abstract PacketAction createPacket();

    @Nullable
    @Override
    public byte[] getEncryptorKey() {
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    @Override
    public short responseTopicType() {
        return mResponseTopicType;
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
        PacketAction packet = createPacket();
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = ProtocolConstant.buildSessionTopic(mRequestTopic, sessionId);
        request.payload = ModelActionManager.packetModel2Bytes(packet);
        return request;
    }
}
