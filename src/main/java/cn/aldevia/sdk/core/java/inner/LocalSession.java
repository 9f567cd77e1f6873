/*
 * A local session that either takes a session id and key directly or is built from key-exchange
 * parameters through AbsSession, and that also carries a network protocol type byte.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.ByteUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LocalSession extends AbsSession {
    private byte mNetworkProtocolType;

    /**
     * The key goes through setSessionKey, so a null key here is stored as the empty byte array.
     */
    public LocalSession(String sessionId, byte[] sessionKey) {
        setSessionId(sessionId);
        setSessionKey(sessionKey);
    }

    public byte getNetworkProtocolType() {
        return mNetworkProtocolType;
    }

    public void setNetworkProtocolType(byte networkProtocolType) {
        mNetworkProtocolType = networkProtocolType;
    }

    public LocalSession(short maxKeyExchangeParamLength, byte dhEncryptType) throws Exception {
        super(maxKeyExchangeParamLength, dhEncryptType);
    }

    @NotNull
    @Override
    public String getName() {
        return "LocalSession";
    }

    /**
     * Normalises null to ByteUtil.EMPTY_BYTES, so the stored key is never null after this call.
     */
    public void setSessionKey(@Nullable byte[] secretKey) {
        if(secretKey == null) {
            mSessionSecretKey = ByteUtil.EMPTY_BYTES;
        } else {
            mSessionSecretKey = secretKey;
        }
    }
}
