package cn.aldevia.sdk.core.java.encrypt;

/**
 * Diffie-Hellman parameters as big-endian bytes: the prime p and the generator g.
 */
public class DHParamSpec {
    public final byte[] p;
    public final byte[] g;

    public DHParamSpec(byte[] p, byte[] g) {
        this.p = p;
        this.g = g;
    }
}
