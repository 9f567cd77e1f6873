/*
 * Holds one device's pairing data, created by one of two factories. The cloud factory stores a
 * pairing id and signature directly and has no handshake session. The local factory builds a
 * PairingHandshakeSession from the cached device's maximum key-exchange length and DH type, and
 * updateHandshakeSession later feeds it the device's public key and session id. Equality and
 * hashCode depend only on the signature bytes, and the hash is cached and reset whenever the
 * signature changes.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.encrypt.DHInterface;
import cn.aldevia.sdk.core.java.encrypt.EncryptManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 配对码相关数据;
 * */
class PairingSession implements PairingReadable {

    private short mPairingId;
    private byte[] mPairingSignature;
    /**
     * Cached hash of the signature; 0 means not yet computed. A signature whose real hash is 0 is
     * simply recomputed on every call.
     */
    private int mHash;

    /** 配对用的 session ;*/
    private PairingHandshakeSession mHandshake;

    public static PairingSession createPairingSessionForCloud(short pairingId, @NotNull final byte[] pairingSignature) {
        return new PairingSession(pairingId, pairingSignature);
    }

    public static PairingSession createPairingSessionForLocal(String devTag) throws Exception {
        return new PairingSession(devTag);
    }

    private PairingSession(short pairingId, @NotNull final byte[] pairingSignature) {
        setPairingId(pairingId);
        setPairingSignature(pairingSignature);
    }

    private PairingSession(String devTag) throws Exception {
        // If the device tag is not in the local device manager, no handshake session is made and
        // the session stays without one.
        generateSession(devTag);
    }

    /**
     * Builds the handshake session at most once. Returns the existing one, the new one, or null
     * when the device is unknown.
     */
    private SessionReadable generateSession(String devTag) throws Exception {
        // 生成配对相关的 HandshakeSessionKey ;
        if(mHandshake == null) {
            XLinkCoreDevice device = XLinkInnerLocalDeviceManager.getInstance().get(devTag);
            if(device != null) {
                mHandshake = new PairingHandshakeSession(device.getMaxKeyExchangeParamLength()
                        , (byte) device.getDHType());
            }
        }
        return mHandshake;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the signature is compared; the pairing id and handshake session are ignored. Two
        // sessions with null signatures are equal.
        if(CommonUtil.isClassEquals(getClass(), obj)) {
            PairingSession that = (PairingSession) obj;
            return Arrays.equals(mPairingSignature, that.mPairingSignature);
        }
        return false;
    }

    @NotNull
    public PairingHandshakeSession getPairingHandshakeSession() {
        return mHandshake;
    }

    @Nullable
    @Override
    public SessionReadable getHandshakeSession() {
        return mHandshake;
    }

    @Override
    public short getPairingId() {
        return mPairingId;
    }

    @NotNull
    @Override
    public byte[] getPairingSignature() {
        // A missing signature is reported as the empty array instead of null.
        return mPairingSignature == null ? ByteUtil.EMPTY_BYTES : mPairingSignature;
    }

    @Override
    public int hashCode() {
        // Computed lazily and kept until setPairingSignature resets it. This matches equals, which
        // also looks only at the signature.
        if(mHash == 0) {
            mHash = Arrays.hashCode(mPairingSignature);
        }
        return mHash;
    }

    @Override
    public boolean isHandshakeSessionValid() {
        return (mHandshake != null) && mHandshake.isSessionValid();
    }

    @Override
    public boolean isPairingSessionValid() {
        // Validity depends only on the signature as checked by ByteUtil.isEmpty, not on the
        // pairing id.
        return !ByteUtil.isEmpty(mPairingSignature);
    }

    public void setPairingId(short pairingId) {
        this.mPairingId = pairingId;
    }

    public void setPairingSignature(byte[] pairingSignature) {
        this.mPairingSignature = pairingSignature;
        // Clears the cached hash so the next hashCode reflects the new signature.
        mHash = 0;
    }

    @Override
    public String toString() {
        return JsonBuilder.newJsonBuilder()
                .put("pairingId", mPairingId)
                .putBytesToHex("pairingSignature", mPairingSignature)
                .toString();
    }

    @Override
    @NotNull
    public JSONObject getPairingInfoJson(@NotNull JSONObject root, @NotNull String pairingIdField, @NotNull String pairingSignatureField) {
        // The pairing id is converted by ByteUtil.unshortToInt and written as a decimal string,
        // and the signature as hex. Existing fields with the same names in root are overwritten.
        root.put(pairingIdField, String.valueOf(ByteUtil.unshortToInt(mPairingId)));
        root.put(pairingSignatureField, ByteUtil.bytesToHex(mPairingSignature));
        return root;
    }

    /**
     * Returns false when there is no handshake session, as with cloud-created sessions or an
     * unknown device at creation, or when the device is no longer cached. Otherwise it sets the
     * device public key using the DH interface that matches the device's DH type, then the session
     * id.
     */
    public boolean updateHandshakeSession(String devTag, final String sessionIdHexString, byte[] devSessionPubKey) {
        if(mHandshake != null) {
            XLinkCoreDevice device = XLinkInnerLocalDeviceManager.getInstance().get(devTag);
            if(device != null) {
                EncryptManager encryptManager = EncryptManager.getInstance();
                DHInterface dhInterface = encryptManager.getDHInterface((byte) device.getDHType());
                mHandshake.setDevSessionPubKey(dhInterface, devSessionPubKey);
                mHandshake.setSessionId(sessionIdHexString);
                return true;
            }
        }
        return false;
    }

}
