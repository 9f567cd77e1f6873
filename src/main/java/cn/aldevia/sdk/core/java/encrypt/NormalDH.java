/*
 * Builds Diffie-Hellman parameters and key pairs through the standard JCA "DH" algorithm. P and G
 * travel as big-endian two's-complement byte arrays. getParameterSpec creates them, and the
 * genKeyPairFromDHParam overloads turn them back into a DHParameterSpec to generate a key pair.
 * getDHParamFromSpec reduces a spec to a DHParam whose generator fits in one byte.
 */
package cn.aldevia.sdk.core.java.encrypt;

import java.math.BigInteger;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class NormalDH implements DHInterface {

    private static final String KEY_ALGORITHM = "DH";

    @Override
    public DHKeyPair genKeyPairFromDHParam(byte dhParamG, byte[] dhParamP) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        // new BigInteger reads the bytes as signed. P must therefore start with a byte below 0x80,
        // or with a leading zero byte, or it becomes negative and initialize throws. G is limited
        // to 0 through 127 in the same way.
        DHParameterSpec dhParameterSpec = new DHParameterSpec(
                new BigInteger(dhParamP),
                new BigInteger(new byte[]{dhParamG}));
        keyPairGenerator.initialize(dhParameterSpec);

        KeyPair keyPair = keyPairGenerator.generateKeyPair();

        DHPublicKey dhPublicKey = (DHPublicKey) keyPair.getPublic();
        DHPrivateKey dhPrivateKey = (DHPrivateKey) keyPair.getPrivate();

        return new DHKeyPair(dhPublicKey, dhPrivateKey);
    }

    @Override
    public DHKeyPair genKeyPairFromDHParam(DHParamSpec dhParamSpec) throws Exception {
        DHParameterSpec dhParameterSpec = new DHParameterSpec(
                new BigInteger(dhParamSpec.p),
                new BigInteger(dhParamSpec.g));
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        keyPairGenerator.initialize(dhParameterSpec);

        KeyPair keyPair = keyPairGenerator.generateKeyPair();

        DHPublicKey dhPublicKey = (DHPublicKey) keyPair.getPublic();
        DHPrivateKey dhPrivateKey = (DHPrivateKey) keyPair.getPrivate();

        return new DHKeyPair(dhPublicKey, dhPrivateKey);
    }

    @Override
    public DHParam getDHParamFromSpec(DHParamSpec param) {
        // Keeps only the first byte of G. This is exact for small generators such as 2, whose
        // toByteArray is the single byte 0x02.
        return new DHParam(param.p, param.g[0]);
    }

    @Override
    public DHParamSpec getParameterSpec(int primeSize)
            throws NoSuchAlgorithmException, InvalidParameterSpecException {
        // primeSize is the bit length of P. Generating these parameters can be slow for large
        // sizes.
        AlgorithmParameterGenerator paramgen = AlgorithmParameterGenerator.getInstance(KEY_ALGORITHM);
        paramgen.init(primeSize);
        AlgorithmParameters params = paramgen.generateParameters();
        DHParameterSpec dhSpec = params.getParameterSpec(DHParameterSpec.class);
        // toByteArray may add a leading zero byte so that P stays positive when it is read back.
        return new DHParamSpec(dhSpec.getP().toByteArray(), dhSpec.getG().toByteArray());
    }

    @Override
    public byte[] getSecretKey(byte[] publicKey, byte[] privateKey, byte[] dhParamP, byte[] dhParamG)
            throws Exception {

        throw new NoSuchMethodException("not implement yet");
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
