/*
 * Runs the pairing handshake with a device over local MQTT and yields the device's pairing session
 * id as a hex string. A builder supplies an optional ticket and pin code. The constructor takes a
 * message id, and onStart looks up the device client id. provideRequest builds a request from the
 * pairing session that XLinkCoreDeviceManager generates, carrying its DH parameters and the app
 * public key, and publishes it on the client-id topic. onResponse accepts only the reply whose
 * message id matches, records the device's session id and public key in the manager, and on
 * protocol version 6 or later subscribes the fixed pairing topics.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.encrypt.AESHelper;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.PairingReadable;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.PairingHandshakeRequestPacket;
import cn.aldevia.sdk.core.java.model.local.PairingHandshakeResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.core.protocol.ProtocolManager;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskConfig;

import java.security.GeneralSecurityException;

public class XLinkLocalPairingHandshakeTask extends XLinkLocalMQTTTask<String> {

    private static final String TAG = "XLinkLocalPairingHandshakeTask";

    /**
     * Taken once in the constructor and sent as its low 16 bits; a reply only counts when its
     * unsigned 16-bit id equals this value.
     */
    private int mCurMsgId;
    private byte[] mTicket;
    private byte[] mPinCode;

    private String mClientId;

    /**
     * Returns null when no pairing session with a handshake session is available, after setting
     * error 400310. It also returns null when pin encryption yields nothing; getEncodedPinCode has
     * already set an error if encryption threw. provideRequest passes that null on, so nothing is
     * published.
     */
    private PairingHandshakeRequestPacket createRequest() {
        PairingReadable pairingReadable = prepareForOpenPairingHandshakeSession();
        if (pairingReadable == null || pairingReadable.getHandshakeSession() == null) {
            setError(new XLinkCoreException("prepare for pairing session handshake fail", 400310));
            return null;
        }

        // One timestamp value feeds both the packet and the pin code encryption, so the encrypted
        // pin and the plain timestamp in the request come from the same number.
        int timestamp = (int) System.currentTimeMillis();

        PairingHandshakeRequestPacket requestPacket = new PairingHandshakeRequestPacket()
                .setTimestamp(timestamp)
                .setMsgId((short) mCurMsgId)
                .setDHParamG(pairingReadable.getHandshakeSession().getDHParamG())
                .setDHParamP(pairingReadable.getHandshakeSession().getDHParamP())
                .setAppPairingHandshakePubKey(pairingReadable.getHandshakeSession().getAppSessionPubKey());

        // Ticket and pin code are independent: either, both or neither may be sent, and an empty
        // array counts as absent.
        if (!CommonUtil.isEmpty(mTicket)) {
            XLog.d(TAG, "pair with ticket");
            requestPacket.setTicket(mTicket);
        }
        if (!ByteUtil.isEmpty(mPinCode)) {
            XLog.d(TAG, "pair with pinCode");
            byte[] encodedPinCode = getEncodedPinCode(timestamp, mPinCode);
            if (CommonUtil.isEmpty(encodedPinCode)) {
                return null;
            }

            requestPacket.setPinCode(encodedPinCode);
        }

        return requestPacket;
    }

    /**
     * Returns null when encryption throws, after recording error 400308; MD5 gives a 16-byte key,
     * which is the AES-128 key size.
     */
    private byte[] getEncodedPinCode(int timestamp, byte[] pinCode) {
        try {
            // 对时间戳进行AES加密，秘钥为pinCode的MD5
            return AESHelper.encryptAESCBC(ByteUtil.intToByte(timestamp), ByteUtil.digestMD5(pinCode));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            setError(new XLinkCoreException("encrypt pin code timestamp fail", 400308, e));
            return null;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Stores the device's session id (hex, lowercased) and public key against the device tag and
     * MAC. It returns whether the manager accepted them, which decides between a result and error
     * 400311.
     */
    private boolean parsePairingInfo(PairingHandshakeResponsePacket responsePacket) {
        boolean success = XLinkCoreDeviceManager.getInstance().updateHandshakeSession(
                getCoreDevice().getDeviceTag(),
                getCoreDevice().getMacAddress(),
                ByteUtil.bytesToHex(responsePacket.pairingSessionId).toLowerCase(),
                responsePacket.devPairingHandshakePubKey
        );
        if (success) {
            PairingReadable pairingReadable = XLinkCoreDeviceManager.getInstance().getReadablePairingSession(getCoreDevice().getMacAddress());
            XLog.d(TAG, "paring handshake success device [" + getCoreDevice().getMacAddress() + "] :" + pairingReadable.getHandshakeSession());
        } else {
            XLog.d(TAG, "pairing handshake fail device [" + getCoreDevice().getMacAddress() + "]");
        }
        return success;
    }

    /**
     * A null return, or one without a handshake session, makes createRequest fail.
     */
    private PairingReadable prepareForOpenPairingHandshakeSession() {
        PairingReadable pairingReadable = XLinkCoreDeviceManager.getInstance().generatePairingSessionForLocal(
                getCoreDevice().getDeviceTag(), getCoreDevice().getMacAddress());
        XLog.d(TAG, "prepare HandshakeSession device [" + getCoreDevice().getMacAddress() + "] :" + (pairingReadable == null ? null : pairingReadable.getHandshakeSession()));
        return pairingReadable;
    }

    /**
     * Replies that fail to parse or carry another message id are ignored; only a matching reply
     * sets a result or an error.
     */
    @Override
    public void onResponse(byte[] bytes) {
        PairingHandshakeResponsePacket responsePacket = ModelActionManager.parseBytes(PairingHandshakeResponsePacket.class, bytes);
        // Example: message id 40000 is sent as short -25536; masking the reply field with 0xFFFF
        // gives 40000 again, so it matches.
        if (responsePacket != null && (responsePacket.msgId & 0xFFFF) == mCurMsgId) {
            if (responsePacket.isSuccess()) {
                if (parsePairingInfo(responsePacket)) {
                    // Only devices at protocol version 6 or above get the fixed pairing topics
                    // subscribed, keyed by the handshake session id looked up for this MAC after
                    // the update above.
                    if (getCoreDevice().getProtocolVersion() >= 6) {
                        String localClientId = XLinkCoreDeviceManager.getInstance().getDeviceClientAddrInfo(getCoreDevice().getDeviceTag());
                        // 配对成功，订阅PType==0x02的固定主题
                        ProtocolManager.getInstance().localSubscribedFixTopics(
                                localClientId,
                                "TOPIC_TYPE_PAIRING",
                                CoreDeviceHelper.getHandshakeSessionId(getCoreDevice().getMacAddress()));
                    }

                    setResult(ByteUtil.bytesToHex(responsePacket.pairingSessionId));
                } else {
                    setError(new XLinkCoreException("pairing handshake fail cause updating pairing session fail:", 400311));
                }
            } else {
                // On a device-side failure, the returned code is combined with the handshake
                // result packet type into one SDK error code.
                int errorCode = XLinkErrorCodeHelper.generateErrorCode(1,
                        ProtocolConstant.PACKET_TYPE_LOCAL_PAIRING_HANDSHAKE_RESULT, (short) responsePacket.ret);
                setError(new XLinkCoreException("pairing handshake fail:", errorCode));
            }
        }
    }

    @Override
    public void onStart(Task<String> task) {
        super.onStart(task);
        // mClientId fills both the request and result topics; when it is missing the task is
        // failed here with 400201.
        mClientId = XLinkCoreDeviceManager.getInstance().getDeviceClientId(getCoreDevice().getDeviceTag());
        if (mClientId == null) {
            setError(new XLinkCoreException(" client id is null", 400201));
        }
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        PairingHandshakeRequestPacket requestPacket = createRequest();
        if (requestPacket == null) {
            return null;
        }

        byte[] payload = ModelActionManager.packetModel2Bytes(requestPacket);
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        // Published with QoS at-least-once and not retained, so the device may receive it more
        // than once; the message id lets onResponse match the answer.
        request.topic = ProtocolConstant.buildClientTopic("$xlink/device/{client_id}/pairing/handshake", mClientId);
        request.payload = payload;
        return request;
    }

    @Override
    public String responseTopic() {
        return ProtocolConstant.buildClientTopic("$xlink/device/{client_id}/pairing/handshake/result", mClientId);
    }

    private XLinkLocalPairingHandshakeTask(Builder builder) {
        super(builder);
        mTicket = builder.mTicket;
        mPinCode = builder.mPinCode;

        // Taken once per task, so every request this instance builds carries the same id.
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    }

    /**
     * Holds the optional ticket and pin code; the task copies these array references in its
     * constructor.
     */
    public static class Builder extends XLinkLocalMQTTTask.Builder<XLinkLocalPairingHandshakeTask, Builder, String> {

        private byte[] mTicket;
        private byte[] mPinCode;

        private Builder() {
        }

        public Builder setPinCode(byte[] pinCode) {
            mPinCode = pinCode;
            return this;
        }

        public Builder setTicket(byte[] ticket) {
            mTicket = ticket;
            return this;
        }

        @Override
        public XLinkLocalPairingHandshakeTask build() {
            return new XLinkLocalPairingHandshakeTask(this);
        }
    }
}
