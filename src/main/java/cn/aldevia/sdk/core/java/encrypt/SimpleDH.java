/*
 * Small-integer Diffie-Hellman that works on int-sized values instead of JCA keys.
 * getParameterSpec picks a 31-bit prime P and a generator of 2. genKeyPairFromDHParam draws a
 * random private x and computes the public key g^x mod p. getSecretKey raises the peer's public
 * key to the local private key mod p. Both private and public keys are wrapped in SimpleKey.
 */
package cn.aldevia.sdk.core.java.encrypt;

import cn.aldevia.sdk.common.ByteUtil;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidParameterSpecException;

public class SimpleDH implements DHInterface {

    private int randomKey() {
        // nextInt returns 0 to MAX_VALUE-1, and the +1 shifts this to 1 to MAX_VALUE, so the key
        // is never zero and does not overflow.
        return new SecureRandom().nextInt(Integer.MAX_VALUE) + 1;
    }

    @Override
    public DHKeyPair genKeyPairFromDHParam(byte dhParamG, byte[] dhParamP) throws Exception {
        BigInteger p = new BigInteger(dhParamP);
        BigInteger g = new BigInteger(new byte[]{dhParamG});
        BigInteger x = BigInteger.valueOf(randomKey());
        // For example, g=2, p=23 and x=6 give y = 64 mod 23 = 18.
        BigInteger y = g.modPow(x, p);

        SimpleKey privateKey = new SimpleKey(x);
        SimpleKey publicKey = new SimpleKey(y);
        return new DHKeyPair(publicKey, privateKey);
    }

    @Override
    public DHKeyPair genKeyPairFromDHParam(DHParamSpec dhParamSpec) throws Exception {
        BigInteger g = new BigInteger(dhParamSpec.g);
        // intValue followed by the byte cast keeps only the low 8 bits of G. A generator of 2 is
        // unchanged.
        return genKeyPairFromDHParam((byte) g.intValue(), dhParamSpec.p);
    }

    @Override
    public DHParam getDHParamFromSpec(DHParamSpec param) {
        // Reads the byte at index 3, so the spec's G must hold at least four bytes, as the
        // intToByte output from getParameterSpec does.
        return new DHParam(param.p, param.g[3]);
    }

    @Override
    public DHParamSpec getParameterSpec(int primeSize)
            throws NoSuchAlgorithmException, InvalidParameterSpecException {

        // primeSize is ignored. A 31-bit prime is always positive and below 2^31, so intValue
        // keeps it exact.
        BigInteger p = BigInteger.probablePrime(31, new SecureRandom());
        BigInteger g = BigInteger.valueOf(2);
        return new DHParamSpec(ByteUtil.intToByte(p.intValue()), ByteUtil.intToByte(g.intValue()));
    }

    @Override
    public byte[] getSecretKey(byte[] publicKey, byte[] privateKey, byte[] dhParamP, byte[] dhParamG)
            throws Exception {
        // dhParamG is not needed, because the peer's public key already contains it.
        if (dhParamP == null || publicKey == null || privateKey == null) return null;
        // first argument raised to the second, modulo the third
        BigInteger p = new BigInteger(dhParamP);
        // Example with g=2 and p=23: private keys 6 and 15 give public keys 18 and 16. Then 16^6
        // mod 23 and 18^15 mod 23 both equal 4, so both sides reach the same secret.
        return ByteUtil.intToByte(new BigInteger(publicKey).modPow(new BigInteger(privateKey), p).intValue());
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    /**
     * Holds one BigInteger and serves as either the private key or the public key of a SimpleDH
     * pair.
     */
    public static class SimpleKey implements PrivateKey, PublicKey {

        private BigInteger mValue;

        public SimpleKey(BigInteger simpleKey) {
            mValue = simpleKey;
        }

        @Override
        public String getAlgorithm() {
            return "SimpleDH";
        }

        @Override
        public byte[] getEncoded() {
            // The value is below P or within int range, so intValue does not drop high bits.
            return ByteUtil.intToByte(mValue.intValue());
        }

        @Override
        public String getFormat() {
            return "SimpleDH";
        }
    }
}
