/*
 * Holds the outcome of pairing (a result code, a pairing id and a signature) and prints all three
 * in toString.
 */
package cn.aldevia.sdk.core.model;

import java.util.Arrays;

public class XLinkCorePairingResult {

    private int result;
    private short pairingId;
    private byte[] pairingSignature;

    public short getPairingId() {
        return pairingId;
    }

    public byte[] getPairingSignature() {
        return pairingSignature;
    }

    public int getResult() {
        return result;
    }

    public void setPairingId(final short pairingId) {
        this.pairingId = pairingId;
    }

    public void setPairingSignature(final byte[] pairingSignature) {
        this.pairingSignature = pairingSignature;
    }

    /**
     * The byte is sign-extended into the int field, so (byte) 0xFF is stored as -1, not 255.
     */
    public void setResult(final byte result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // The signature prints as signed decimal bytes via Arrays.toString, or as "null" when it
        // was never set.
        return "XLinkCorePairingResult{" +
                "result=" + result +
                ", pairingId=" + pairingId +
                ", pairingSignature=" + Arrays.toString(pairingSignature) +
                '}';
    }
}
