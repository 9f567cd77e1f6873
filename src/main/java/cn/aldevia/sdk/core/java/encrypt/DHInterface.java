package cn.aldevia.sdk.core.java.encrypt;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;

/**
 * A Diffie-Hellman method used for local pairing and sessions (EncryptManager picks one by the
 * device's DH type).
 */
public interface DHInterface {

    /**
     * @param primeSize size of the prime in bits
     */
    DHParamSpec getParameterSpec(int primeSize) throws NoSuchAlgorithmException, InvalidParameterSpecException;

    DHKeyPair genKeyPairFromDHParam(DHParamSpec dhParamSpec) throws Exception;

    DHKeyPair genKeyPairFromDHParam(byte dhParamG, byte[] dhParamP) throws Exception;

    /**
     * The parameters in the form sent to the device.
     */
    DHParam getDHParamFromSpec(DHParamSpec param);

    /**
     * The shared secret of the other side's public key and this side's private key.
     *
     * @param dhParamP the prime p
     * @param dhParamG the generator g
     */
    byte[] getSecretKey(byte[] publicKey, byte[] privateKey, byte[] dhParamP, byte[] dhParamG) throws Exception;
}
