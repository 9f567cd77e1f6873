/*
 * Performs the pairing step after the handshake and returns the device's pairing id, result code
 * and signature. The request is encrypted with the handshake session key and sent on a topic named
 * by the handshake session id of the device's MAC. provideRequest builds nothing unless that
 * session id exists and XLinkCoreDeviceManager yields a local pairing session. On a matching
 * successful reply, the pairing id and signature are stored for the MAC, the session for the
 * device tag is deleted, and the result object is built from the same packet.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.PairingReadable;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.PairingRequestPacket;
import cn.aldevia.sdk.core.java.model.local.PairingResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCorePairingResult;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import org.jetbrains.annotations.NotNull;

public class XLinkLocalPairingTask extends XLinkLocalEncryptMQTTTask<XLinkCorePairingResult> {

    private static final String TAG = "XLinkLocalPairingTask";

    /**
     * Drawn once in the constructor; only replies whose masked 16-bit id equals it are handled.
     */
    private int mCurMsgId;

    /**
     * The pairing session is only checked for null; the packet carries just the message id, cast
     * to its low 16 bits.
     */
    private PairingRequestPacket createPairingRequest() {
        PairingReadable pairingReadable = prepareForPairing();
        if (pairingReadable == null) {
            return null;
        }

        return new PairingRequestPacket()
                .setMsgId((short) mCurMsgId);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies the pairing id, result code and signature straight from the reply; no field is
     * checked here.
     */
    private XLinkCorePairingResult parsePairingResult(PairingResponsePacket responsePacket) {
        XLinkCorePairingResult result = new XLinkCorePairingResult();
        result.setPairingId(responsePacket.pairingId);
        result.setResult(responsePacket.ret);
        result.setPairingSignature(responsePacket.pairingSignature);
        return result;
    }

    private PairingReadable prepareForPairing() {
        PairingReadable pairingReadable = XLinkCoreDeviceManager.getInstance().generatePairingSessionForLocal(getCoreDevice().getDeviceTag(), getCoreDevice().getMacAddress());
        XLog.d(TAG, "prepareForPairing device [" + getCoreDevice().getMacAddress() + "]:" + (pairingReadable == null ? null : pairingReadable.getHandshakeSession()));
        return pairingReadable;
    }

    /**
     * The key comes from the handshake session by MAC address, unlike the probe and event tasks,
     * which use the session key by device tag.
     */
    @Override
    public @NotNull
    byte[] getEncryptorKey() {
        return CoreDeviceHelper.getHandshakeSessionKey(getCoreDevice().getMacAddress());
    }

    @Override
    public void onResponse(byte[] bytes) {
        PairingResponsePacket responsePacket = ModelActionManager.parseBytes(PairingResponsePacket.class, bytes);
        // An unparsable reply is dropped without setting a result or an error.
        if (responsePacket == null) {
            return;
        }

        if ((responsePacket.msgId & 0xFFFF) == mCurMsgId) {
            if (responsePacket.isSuccess()) {
                // Storing the pairing id and signature must succeed before the device tag's
                // session is deleted; on failure the task ends with 400311 and nothing is deleted.
                if (XLinkCoreDeviceManager.getInstance().updatePairingSession(getCoreDevice().getMacAddress(), responsePacket.pairingId,
                        responsePacket.pairingSignature)) {
                    XLinkCoreDeviceManager.getInstance().deleteSession(getCoreDevice().getDeviceTag());
                    PairingReadable pairingReadable = XLinkCoreDeviceManager.getInstance().getReadablePairingSession(getCoreDevice().getMacAddress());
                    XLog.d(TAG, "pairing success device [" + getCoreDevice().getMacAddress() + "]:" + pairingReadable);
                    setResult(parsePairingResult(responsePacket));
                } else {
                    setError(new XLinkCoreException("pairing fail cause updating pairing session fail", 400311));
                }
            } else {
                XLog.d(TAG, "pairing fail device [" + getCoreDevice().getMacAddress() + "]");
                // The device return code is combined with the pairing result packet type into one
                // SDK error code.
                int errorCode = XLinkErrorCodeHelper.generateErrorCode(1,
                        ProtocolConstant.PACKET_TYPE_LOCAL_PAIRING_RESULT, (short) responsePacket.ret);
                setError(new XLinkCoreException("pairing fail", errorCode));
            }
        }
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        // Without a handshake session id for the MAC there is no topic to publish on, so no
        // request is returned.
        String pairingSessionId = CoreDeviceHelper.getHandshakeSessionId(getCoreDevice().getMacAddress());
        if (StringUtil.isEmpty(pairingSessionId)) {
            return null;
        }

        PairingRequestPacket request = createPairingRequest();
        if (request == null) {
            return null;
        }

        byte[] payload = ModelActionManager.packetModel2Bytes(request);
        XLinkMQTTRepReqTask.Request requestMQTT = new XLinkMQTTRepReqTask.Request();
        requestMQTT.qos = MQTTQoS.AT_LEAST_ONCE;
        requestMQTT.retain = false;
        requestMQTT.topic = ProtocolConstant.buildPairingSessionTopic("$xlink/device/{pairing_session_id}/pairing", pairingSessionId);
        requestMQTT.payload = payload;
        return requestMQTT;
    }

    @Override
    public String responseTopic() {
        // Makes the same lookup as provideRequest, so both topics come from one session id; null
        // is returned when none is stored.
        String pairingSessionId = CoreDeviceHelper.getHandshakeSessionId(getCoreDevice().getMacAddress());
        if (StringUtil.isEmpty(pairingSessionId)) {
            return null;
        }

        return ProtocolConstant.buildPairingSessionTopic("$xlink/device/{pairing_session_id}/pairing/result", pairingSessionId);
    }

    private XLinkLocalPairingTask(Builder builder) {
        super(builder);

        mCurMsgId = TaskConfig.defaultConfig().getMessageId();

        setTaskName(TAG);
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkLocalPairingTask, Builder, XLinkCorePairingResult> {

        private Builder() {
        }

        @Override
        public XLinkLocalPairingTask build() {
            return new XLinkLocalPairingTask(this);
        }
    }
}
