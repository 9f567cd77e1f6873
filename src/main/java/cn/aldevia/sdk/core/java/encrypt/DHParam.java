/*
 * Holds Diffie-Hellman parameters: the prime P as a byte array and the generator G as a single
 * byte. toString prints both values in hex.
 */
package cn.aldevia.sdk.core.java.encrypt;

import cn.aldevia.sdk.common.ByteUtil;

public class DHParam {

    public byte[] dhParamP;
    public byte dhParamG;

    public DHParam(byte[] dhParamP, byte dhParamG) {
        // The array is stored as given, so a change to the caller's array shows through this
        // object.
        this.dhParamP = dhParamP;
        this.dhParamG = dhParamG;
    }

    public byte getDhParamG() {
        return dhParamG;
    }

    public byte[] getDhParamP() {
        return dhParamP;
    }

    @Override
    public String toString() {
        return "DHParam{" +
                "dhParamP=" + ByteUtil.bytesToHex(dhParamP) +
                ", dhParamG=" + ByteUtil.byteToHex(dhParamG) +
                '}';
    }
}
