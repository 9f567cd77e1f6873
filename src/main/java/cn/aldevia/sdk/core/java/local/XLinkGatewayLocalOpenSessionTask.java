/*
 * Opens a session for a sub device through its gateway in two steps. createPacket first makes an
 * empty session for the sub device. It then takes from ProtocolManager the session topic ranges to
 * preset, gets a start topic id for each, and records it in mPresubscribedTopicIds before the
 * handshake is sent. onResponse, for a matching successful reply, stores the returned session id
 * and key, subscribes the monitor topics on the gateway's client, registers the preset topics
 * under the new id, and completes with the readable session. The map carries state from the first
 * step to the second, so both must run on one task instance in that order.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayReplyHelper;
import cn.aldevia.sdk.core.java.inner.SessionReadable;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.gateway.HandshakeDeviceRequest;
import cn.aldevia.sdk.core.java.model.gateway.HandshakeDeviceResponse;
import cn.aldevia.sdk.core.java.model.local.TopicRangeFrame;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreOpenLocalSessionResult;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.core.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the local session of a sub device through its locally connected gateway: the request goes
 * over the gateway's own session, and the gateway answers with the sub device's session id and
 * key. The session is then stored for the sub device and its topics are subscribed, as
 * XLinkLocalOpenSessionTask does for a device of its own.
 */
public class XLinkGatewayLocalOpenSessionTask extends XLinkGatewayLocalSessionTask<XLinkCoreOpenLocalSessionResult> {
    private static final String TAG = "XLinkGatewayLocalOpenSessionTask";

    /**
     * The sub device whose session is opened. Its tag keys the session, the topic ranges and the
     * client address lookup.
     */
    private final XLinkCoreDevice mTargetDevice;
    /**
     * Topic ranges offered in the request, by initial topic id; subscribed once the session is open.
     */
    private final Map<Integer, Map<Integer, String>> mPresubscribedTopicIds = new HashMap<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalOpenSessionTask(Builder builder) {
        super(builder, 0x0017, "$xlink/gateway/{session_id}/subdevice");
        mTargetDevice = builder.mTargetDevice;
        setTaskName(TAG);
    }

    @Override
    PacketAction createPacket() {
        String targetTag = mTargetDevice.getDeviceTag();
        // Makes the sub device's (still empty) session, filled in when the gateway answers.
        XLinkCoreDeviceManager.getInstance().generateSession(targetTag);

        // Cleared so that if createPacket runs again, ranges recorded by an earlier call do not
        // linger and get registered twice.
        mPresubscribedTopicIds.clear();
        List<TopicRangeFrame> topicRangeFrames = new ArrayList<>();
        // Each entry pairs a frame type byte with a map of topic templates. The request tells the
        // gateway that type, a start id and how many templates follow.
        for (Map.Entry<Byte, Map<Integer, String>> entry : ProtocolManager.getInstance().getPresubscribedSessionTopicsRanges(targetTag)) {
            // The start id is asked for per range with the count of its templates, under the
            // session topic type and the sub device's tag.
            int initTopicId = ProtocolManager.getInstance().getInitTopicId("TOPIC_TYPE_SESSION", targetTag, entry.getValue().size());
            topicRangeFrames.add(new TopicRangeFrame()
                    .setFrameType(entry.getKey())
                    .setInitTopicId(initTopicId)
                    .setTopicsSize(entry.getValue().size()));
            // The start id keys the templates so onResponse can register them under the id the
            // gateway was told, once the session id is known.
            mPresubscribedTopicIds.put(initTopicId, entry.getValue());
        }

        return new HandshakeDeviceRequest()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setDeviceIdFrame(GatewayCoreDeviceHelper.createDeviceIdentifier(mTargetDevice))
                .setTopicRangeFrames(topicRangeFrames);
    }

    @Override
    public void onResponse(byte[] payload) {
        HandshakeDeviceResponse packet = ModelActionManager.parseBytes(HandshakeDeviceResponse.class, payload);
        // A parse failure, a reply to another msgId, or a non-zero ret stops here. In the last
        // case GatewayReplyHelper has already failed the task, and the session made in
        // createPacket stays unfilled.
        if (packet == null || !GatewayReplyHelper.isSuccessReply(this, mCurMsgId, packet, packet.msgId, packet.ret)) {
            return;
        }
        String targetTag = mTargetDevice.getDeviceTag();
        // The session id arrives as raw bytes and is kept as lowercase hex, so bytes 0x0A 0xFF
        // become "0aff". Every topic below is built from this form.
        String sessionId = ByteUtil.bytesToHex(packet.sessionId).toLowerCase();
        // If the session cannot be stored, error 400312 ends the task before anything is
        // subscribed or registered.
        if (!XLinkCoreDeviceManager.getInstance().updateSession(targetTag, sessionId, packet.sessionKey)) {
            setError(new XLinkCoreException("session open fail cause updating session fail", 400312));
            return;
        }
        SessionReadable session = XLinkCoreDeviceManager.getInstance().getReadableSession(targetTag);
        XLog.i(TAG, "update sub device local session :" + session);

        // Each monitor topic template gets the new session id. An empty list skips the subscribe
        // call altogether.
        List<String> monitorTopics = ProtocolManager.getInstance().getLocalMonitorSessionTopics(targetTag);
        String[] topics = new String[monitorTopics.size()];
        for (int i = 0; i < topics.length; i++) {
            topics[i] = ProtocolConstant.buildSessionTopic(monitorTopics.get(i), sessionId);
        }
        if (topics.length > 0) {
            // getMQTTClientTask() is the client the gateway is reached through, so the sub
            // device's topics are subscribed on the gateway's connection.
            getMQTTClientTask().subscribeTopic(topics, MQTTQoS.AT_LEAST_ONCE, null);
        }
        // Each preset range has {session_id} filled in and is registered against the sub device's
        // client address under the start id sent in the request.
        String clientAddrInfo = XLinkCoreDeviceManager.getInstance().getDeviceClientAddrInfo(targetTag);
        for (Map.Entry<Integer, Map<Integer, String>> entry : mPresubscribedTopicIds.entrySet()) {
            ProtocolManager.getInstance().localSubscribedDynamicTopics(clientAddrInfo, entry.getKey(),
                    ProtocolManager.getInstance().buildTopics(entry.getValue(), "{session_id}", sessionId));
        }
        // The result wraps the session as read back after the update, not the raw reply fields.
        setResult(new XLinkCoreOpenLocalSessionResult(session));
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkGatewayLocalOpenSessionTask, Builder, XLinkCoreOpenLocalSessionResult> {
        private XLinkCoreDevice mTargetDevice;

        private Builder() {
        }

        /**
         * Must be set before the task runs, since createPacket and onResponse both read its tag
         * without a null check.
         */
        public Builder setTargetDevice(XLinkCoreDevice targetDevice) {
            mTargetDevice = targetDevice;
            return this;
        }

        @Override
        public XLinkGatewayLocalOpenSessionTask build() {
            return new XLinkGatewayLocalOpenSessionTask(this);
        }
    }
}
