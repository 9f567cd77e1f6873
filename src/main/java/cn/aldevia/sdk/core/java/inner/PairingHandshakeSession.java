/*
 * Session used during the pairing handshake. Both constructors defer to AbsSession: one takes a
 * local key pair plus the device's DH parameters, the other the maximum key-exchange parameter
 * length and DH type.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.core.java.encrypt.DHParam;

import org.jetbrains.annotations.NotNull;

final class PairingHandshakeSession extends AbsSession {

    @Override
    @NotNull
    public String getName() {
        return "PairingHandshakeSession";
    }

    public PairingHandshakeSession(byte[] localPrivKey, byte[] localPubKey, DHParam devDHParam) {
        super(localPrivKey, localPubKey, devDHParam);
    }

    public PairingHandshakeSession(short maxKeyExchangeParamLength, byte dhEncryptType)  throws Exception {
        super(maxKeyExchangeParamLength, dhEncryptType);
    }
}
