/*
 * Opens an encrypted local session with a device over MQTT by publishing a handshake request and
 * handling its reply. onStart looks up the device's client id, and both the request topic and the
 * reply topic are built from it. provideRequest builds the handshake packet, whose auth part is
 * AES-CBC encrypted under the MD5 digest of the pairing session key, and onResponse decrypts the
 * reply with the same key. On success the reply's session id and device public key are stored and
 * monitor topics are subscribed. For protocol version 6 or later, the topic ranges recorded in
 * mPresubscribedTopicIds while building the request are registered under the new session id, and a
 * refused handshake deletes the pairing session.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.encrypt.AESHelper;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.SessionReadable;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.SessionHandshakeAuthPacket;
import cn.aldevia.sdk.core.java.model.local.SessionHandshakeRequestPacket;
import cn.aldevia.sdk.core.java.model.local.SessionHandshakeResponsePacket;
import cn.aldevia.sdk.core.java.model.local.TopicRangeFrame;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.MqttClientInterface;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreOpenLocalSessionResult;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.core.protocol.ProtocolManager;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskConfig;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkLocalOpenSessionTask extends XLinkLocalMQTTTask<XLinkCoreOpenLocalSessionResult> {
    private static final String TAG = "XLinkLocalOpenSessionTask";

    /**
     * Taken from the default task config. It is sent as a short and compared with the reply's
     * msgId masked to 16 bits, so only ids in 0..65535 can match: for example, 40000 is sent as
     * -25536 and reads back as 40000 after masking.
     */
    private int mCurMsgId;
    /**
     * Resolved in onStart and substituted into both the handshake topic and its result topic.
     */
    private String mClientId;
    /**
     * Maps the initial topic id allocated for each pre-subscribed range to that range's topic map.
     * It is filled while the request is built and read in onResponse once the session id is known,
     * and it stays null until a version 6+ device reports at least one range.
     */
    private Map<Integer, Map<Integer, String>> mPresubscribedTopicIds;

    private XLinkLocalOpenSessionTask(Builder builder) {
        super(builder);
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
        setTaskName(TAG);
    }

    @Override
    public void onStart(Task<XLinkCoreOpenLocalSessionResult> task) {
        super.onStart(task);
        mClientId = XLinkCoreDeviceManager.getInstance().getDeviceClientId(getCoreDevice().getDeviceTag());
        // The client id feeds both topics, so a device without one is reported with error 400201
        // here.
        if (null == mClientId){
            setError(new XLinkCoreException(getCoreDevice().getDeviceTag() + " client id is null",
                    400201));
        }
    }

    /**
     * Returns null, with the error already set, when the pairing session is not valid or the auth
     * data cannot be encrypted; provideRequest passes that null on.
     */
    private SessionHandshakeRequestPacket createSessionRequest() {
        SessionReadable session = prepareForOpenLocalSession();
        if (session == null) {
            return null;
        }

        // encrypt session params
        int timestamp = (int) System.currentTimeMillis();
        SessionHandshakeAuthPacket authPacket = new SessionHandshakeAuthPacket()
                .setTimestamp(timestamp)
                .setDHParamP(session.getDHParamP())
                .setDHParamG(session.getDHParamG())
                .setAppSessionPubKey(session.getAppSessionPubKey());
        byte[] authData = null;
        // The key is the MD5 digest of this device's pairing session key, looked up by MAC
        // address; onResponse derives the same key to decrypt the reply.
        try {
            authData = AESHelper.encryptAESCBC(ModelActionManager.packetModel2Bytes(authPacket)
                    , ByteUtil.digestMD5(CoreDeviceHelper.getPairingSessionKey(getCoreDevice().getMacAddress())));
        } catch (GeneralSecurityException e) {
            XLog.e(TAG, e, "exception occurs when local request creating session packet");
            setError(new XLinkCoreException("encrypt authData error:", 400304, e));
            return null;
        }

        // build session packet
        SessionHandshakeRequestPacket requestPacket = new SessionHandshakeRequestPacket()
                .setMsgId((short) mCurMsgId)
                .setTimestamp(timestamp)
                .setPairingId(CoreDeviceHelper.getPairingSessionId(getCoreDevice().getMacAddress()))
                .setAuthData(authData);

        // Version 6 and later can announce topic ranges in the handshake. Each range gets an
        // initial topic id sized by its topic count: a range holding 3 topics is sent as its frame
        // type, that id and size 3, and its map is kept under that id.
        if ( getCoreDevice().getProtocolVersion() >= 6){
            List<Map.Entry<Byte, Map<Integer, String>>> presubscribedSessionTopicsRanges =
                    ProtocolManager.getInstance().
                            getPresubscribedSessionTopicsRanges(getCoreDevice().getDeviceTag());

            if ( presubscribedSessionTopicsRanges.size() > 0 ){
                if (null == mPresubscribedTopicIds){
                    mPresubscribedTopicIds = new HashMap<>();
                }
                // Cleared so a rebuilt request does not keep ranges from an earlier attempt.
                mPresubscribedTopicIds.clear();
                List<TopicRangeFrame> topicRangeFrames = new ArrayList<>();
                for (Map.Entry<Byte, Map<Integer, String>> entry: presubscribedSessionTopicsRanges) {
                    int initTopicId = ProtocolManager.getInstance().
                            getInitTopicId("TOPIC_TYPE_SESSION",
                                    getCoreDevice().getDeviceTag(), entry.getValue().size());
                    topicRangeFrames.add(new TopicRangeFrame()
                            .setFrameType(entry.getKey())
                            .setInitTopicId(initTopicId)
                            .setTopicsSize(entry.getValue().size()));
                    mPresubscribedTopicIds.put(initTopicId,entry.getValue() );
                }
                requestPacket.setTopicRangeFrames(topicRangeFrames);
            }
        }
        return requestPacket;
    }

    /**
     * For local session
     */
    private SessionReadable prepareForOpenLocalSession() {
        // Reports error 400311 and returns null when the pairing session for this MAC is not
        // valid. Otherwise the device manager generates a new session whose DH parameters and app
        // public key go into the auth packet.
        String macAddress = getCoreDevice().getMacAddress();

        if (!CoreDeviceHelper.isPairingSessionValid(macAddress)) {
            XLog.d(TAG, "device is not ready for connection");
            setError(new XLinkCoreException("device not ready for local connection",
                    400311));
            return null;
        }

        SessionReadable session = XLinkCoreDeviceManager.getInstance().generateSession(getCoreDevice().getDeviceTag());
        XLog.d(TAG, "using pair session:");
        CoreDeviceHelper.printPairingSession(TAG, getCoreDevice().getMacAddress());
        XLog.d(TAG, "generated local session:" + session);
        return session;
    }

    /**
     * Builds one session topic per local monitor topic by inserting the session id, then
     * subscribes to all of them at QoS at least once. The outcome is only logged, so a failed
     * subscription does not fail the task.
     */
    private void subscribeNecessaryTopics(@NotNull String deviceTag,
                                          @NotNull SessionReadable session) {
        List<String> targetTopics = ProtocolManager.getInstance().getLocalMonitorSessionTopics(deviceTag);
        final String[] resultTopics = new String[targetTopics.size()];
        for (int i = 0; i < targetTopics.size(); i++) {
            resultTopics[i] = ProtocolConstant.buildSessionTopic(targetTopics.get(i), session.getSessionId());
        }

        getMQTTClientTask().subscribeTopic(
                resultTopics,
                MQTTQoS.AT_LEAST_ONCE,
                new MqttClientInterface.SubscribeCallback() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        XLog.e(TAG, "register monitor topics fail", throwable);
                    }

                    @Override
                    public void onSuccess(@Nullable Object o) {
                        XLog.d(TAG, "register monitor topics success:" + Arrays.toString(resultTopics));
                    }
                }
        );
    }

    /**
     * Returns null when the handshake packet could not be built, with the error already set.
     * Otherwise the request is published to the handshake topic at least once, without retain.
     */
    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        SessionHandshakeRequestPacket requestPacket = createSessionRequest();
        if (null == requestPacket){
            return null;
        }
        byte[] payload = ModelActionManager.packetModel2Bytes(requestPacket);

        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        //send topic
        request.topic = ProtocolConstant.buildClientTopic("$xlink/device/{client_id}/session/handshake", mClientId);
        request.payload = payload;
        return request;
    }

    /**
     * The reply topic is the handshake topic with /result appended, for the same client id.
     */
    @Override
    public String responseTopic() {
        return ProtocolConstant.buildClientTopic("$xlink/device/{client_id}/session/handshake/result", mClientId);
    }

    /**
     * A reply that cannot be parsed, or that carries another message id, is dropped without
     * setting a result or an error. Decryption failure is reported as 400305.
     */
    @Override
    public void onResponse(byte[] payload) {
        byte[] decryptData = null;
        try {
            decryptData = AESHelper.decryptAESCBC(payload, ByteUtil.digestMD5(CoreDeviceHelper.getPairingSessionKey(getCoreDevice().getMacAddress())));
        } catch (GeneralSecurityException e) {
            XLog.e(TAG, e, "decrypt local open session response fail");
            setError(new XLinkCoreException("decrypt authData error:", 400305, e));
            return;
        }
        SessionHandshakeResponsePacket responsePacket = ModelActionManager.parseBytes(SessionHandshakeResponsePacket.class, decryptData);

        if (null == responsePacket) {
            return;
        } else if ((responsePacket.msgId & 0xFFFF) != mCurMsgId) {
            return;
        } else if (responsePacket.isSuccess()) {
            //update session
            String strSessionId = ByteUtil.bytesToHex(responsePacket.sessionId).toLowerCase();
            boolean result = XLinkCoreDeviceManager.getInstance().updateSession(
                    getCoreDevice().getDeviceTag(), strSessionId, responsePacket.devSessionPubKey);
            if (!result) {
                //update session fail, return error
                setError(new XLinkCoreException("session open fail cause updating session fail", 400312));
                return;
            } else {
                // update session success, return success result
                SessionReadable session = XLinkCoreDeviceManager.getInstance().getReadableSession(getCoreDevice().getDeviceTag());
                XLog.i(TAG, "update local session :" + session);
                XLinkCoreOpenLocalSessionResult openLocalSessionResult = new XLinkCoreOpenLocalSessionResult(session);
                // Monitor topics are subscribed before the result is set, and their outcome does
                // not change the result.
                subscribeNecessaryTopics(getCoreDevice().getDeviceTag(), session);
                if ( getCoreDevice().getProtocolVersion() >= 6){
                    if ( null != mPresubscribedTopicIds){
                        // In each remembered range, "{session_id}" in the topics is replaced with
                        // the new session id. The range is then registered with the device's
                        // client address info under its initial topic id.
                        for (Map.Entry<Integer,Map<Integer, String>> entry:
                             mPresubscribedTopicIds.entrySet()) {
                            Map<Integer, String> topics = ProtocolManager.getInstance().buildTopics(entry.getValue(),
                                    "{session_id}", session.getSessionId()) ;
                            String clientAddrInfo = XLinkCoreDeviceManager.getInstance().getDeviceClientAddrInfo(
                                    getCoreDevice().getDeviceTag());
                            ProtocolManager.getInstance().localSubscribedDynamicTopics(clientAddrInfo,entry.getKey(),topics);
                        }
                    }
                }
                setResult(openLocalSessionResult);
            }
        } else {
            // The error code is derived from the local handshake result packet type and the
            // device's ret value, cast to short.
            int errorCode = XLinkErrorCodeHelper.generateErrorCode(1, ProtocolConstant.PACKET_TYPE_LOCAL_SESSION_HANDSHAKE_RESULT, (short) responsePacket.ret);
            //open session fail, delete old pair info anyway.
            XLinkCoreDeviceManager.getInstance().deletePairingSession(getCoreDevice().getMacAddress());
            setError(new XLinkCoreException("session open fail and delete old pairing info", errorCode));
        }
    }

    /**
     * Adds no settings of its own; everything comes from the XLinkLocalMQTTTask builder, which is
     * obtained through newBuilder.
     */
    public static class Builder extends XLinkLocalMQTTTask.Builder<
            XLinkLocalOpenSessionTask,
            XLinkLocalOpenSessionTask.Builder,
            XLinkCoreOpenLocalSessionResult> {

        private Builder() {
        }

        @Override
        public XLinkLocalOpenSessionTask build() {
            return new XLinkLocalOpenSessionTask(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

}
