/*
 * Holds one side of a Diffie-Hellman session: the app's key pair and the DH parameters P and G,
 * the device's public key, the secret derived from them, and a session id. Keys arrive through
 * init, either passed in directly or generated by the DHInterface that EncryptManager returns for
 * a method type. Supplying a device public key with different content re-derives the secret
 * through genSessionKey. Equality and the cached hash depend only on the secret. A session counts
 * as valid once both the secret and the session id are non-empty.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.encrypt.DHInterface;
import cn.aldevia.sdk.core.java.encrypt.DHKeyPair;
import cn.aldevia.sdk.core.java.encrypt.DHParam;
import cn.aldevia.sdk.core.java.encrypt.DHParamSpec;
import cn.aldevia.sdk.core.java.encrypt.EncryptManager;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AbsSession implements SessionReadable {
    public byte[] mAppSessionPriKey;
    public byte[] mDevSessionPubKey;
    public byte[] mAppSessionPubKey;
    public String mSessionId = "";
    public byte[] mSessionSecretKey;
    /**
     * DH算法素数P和常量G
     */
    public DHParam mDHParam;

    /**
     * Cached hash of mSessionSecretKey, where 0 means not yet computed; genSessionKey resets it so
     * hashCode follows the new secret.
     */
    private int mHash = 0;

    public AbsSession() {
    }

    public AbsSession(byte[] appSessionPriKey, byte[] appSessionPubKey, DHParam dhParam) {
        init(appSessionPriKey, appSessionPubKey, dhParam);
    }

    /**
     * The param spec, key pair and DHParam all come from one spec of the requested bit size, so P
     * and G match the generated key pair; any exception from the DH interface reaches the caller.
     */
    public AbsSession(short bits, byte dhMethodType) throws Exception {
        DHInterface dhInterface = EncryptManager.getInstance().getDHInterface(dhMethodType);
        DHParamSpec dhParamSpec = dhInterface.getParameterSpec(bits);
        DHKeyPair dhKeyPair = dhInterface.genKeyPairFromDHParam(dhParamSpec);
        DHParam dhParam = dhInterface.getDHParamFromSpec(dhParamSpec);
        init(dhKeyPair.privateKey.getEncoded(), dhKeyPair.publicKey.getEncoded(), dhParam);
    }

    public void setDevSessionPubKey(@NotNull DHInterface dhInterface, byte[] devSessionPubKey) {
        // Arrays.equals compares content, so passing the same key again (or null when none is set)
        // keeps the existing secret and hash without re-deriving.
        if (!Arrays.equals(mDevSessionPubKey, devSessionPubKey)) {
            XLog.d(getName(), "devSessionPubKey is update and sessionKey need to update too");
            mDevSessionPubKey = devSessionPubKey;
            genSessionKey(dhInterface);
        }
    }

    @NotNull
    public abstract String getName();

    /**
     * Derives the secret only when the device public key, app private key and DH params are all
     * set, with G wrapped as a one-byte array; a missing input or a thrown exception leaves the
     * secret null.
     */
    private void genSessionKey(@NotNull DHInterface dhInterface) {
        if (mDevSessionPubKey != null && mAppSessionPriKey != null && mDHParam != null) {
            try {
                mSessionSecretKey = dhInterface.getSecretKey(mDevSessionPubKey, mAppSessionPriKey, mDHParam.dhParamP, new byte[]{mDHParam.dhParamG});
                XLog.d(getName(), mSessionSecretKey == null ? "weird,happened in [genSessionKey] params for generating key should not be null,maybe start open session in a wrong way" : "generate session key success");
            } catch (Exception e) {
                XLog.e(getName(), "generate session key fail:" + e.getMessage());
                mSessionSecretKey = null;
            }
        } else {
            mSessionSecretKey = null;
        }
        mHash = 0;
    }

    private void init(byte[] appSessionPriKey, byte[] appSessionPubKey, DHParam dhParam) {
        mAppSessionPriKey = appSessionPriKey;
        mAppSessionPubKey = appSessionPubKey;
        mDHParam = dhParam;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Sessions that pass CommonUtil.isClassEquals are equal when their secrets have the same
        // content, so two sessions that both lack a secret compare equal.
        if (!CommonUtil.isClassEquals(getClass(), o)) return false;

        AbsSession pairingSession = (AbsSession) o;

        return Arrays.equals(mSessionSecretKey, pairingSession.mSessionSecretKey);

    }

    @Override
    @NotNull
    public byte[] getAppSessionPriKey() {
        // Key getters return copies, so callers cannot change the stored arrays; a missing key
        // yields ByteUtil.EMPTY_BYTES rather than null.
        return mAppSessionPriKey != null ? Arrays.copyOf(mAppSessionPriKey, mAppSessionPriKey.length) : ByteUtil.EMPTY_BYTES;
    }

    @Override
    @NotNull
    public byte[] getAppSessionPubKey() {
        return mAppSessionPubKey != null ? Arrays.copyOf(mAppSessionPubKey, mAppSessionPubKey.length) : ByteUtil.EMPTY_BYTES;
    }

    @Override
    public byte getDHParamG() {
        // G is held as a single byte; 0 is returned when no DH params are set.
        return mDHParam != null ? mDHParam.dhParamG : 0;
    }

    @Override
    @NotNull
    public byte[] getDHParamP() {
        // Unlike the key getters, this returns the stored P array itself rather than a copy.
        return mDHParam != null && mDHParam.dhParamP != null ? mDHParam.dhParamP : ByteUtil.EMPTY_BYTES;
    }

    @NotNull
    @Override
    public byte[] getDevSessionPubKey() {
        return mDevSessionPubKey != null ? Arrays.copyOf(mDevSessionPubKey, mDevSessionPubKey.length) : ByteUtil.EMPTY_BYTES;
    }

    @Nullable
    @Override
    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @NotNull
    @Override
    public byte[] getSessionSecretKey() {
        // Returns the stored secret array itself, or EMPTY_BYTES when derivation has not happened
        // or has failed.
        return mSessionSecretKey != null ? mSessionSecretKey : ByteUtil.EMPTY_BYTES;
    }


    @Override
    public int hashCode() {
        // Arrays.hashCode(null) is 0, so a session without a secret recomputes on every call, and
        // a secret whose hash happens to be 0 does too.
        if (mHash == 0) {
            mHash = Arrays.hashCode(mSessionSecretKey);
        }
        return mHash;
    }

    @Override
    public boolean isSessionIdValid() {
        return !StringUtil.isEmpty(mSessionId);
    }

    @Override
    public boolean isSessionValid() {
        return !ByteUtil.isEmpty(mSessionSecretKey) && isSessionIdValid();
    }

    @Override
    public String toString() {
        return JsonBuilder.newJsonBuilder()
                .putBytesToHex("devSessionPubKey", mDevSessionPubKey)
                .putBytesToHex("appSessionPriKey", mAppSessionPriKey)
                .putBytesToHex("appSessionPubKey", mAppSessionPubKey)
                .put("sessionId", mSessionId)
                .putBytesToHex("sessionKey", mSessionSecretKey)
                .putBytesToHex("DHParam-P", getDHParamP())
                .put("DHParam-G", getDHParamG())
                .toString();
    }
}
