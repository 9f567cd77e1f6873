/*
 * Mutable holder for the outcome of a subscription exchange with a device: device id, message id,
 * pairing id and key, and an integer result code, each set and read through a plain setter and
 * getter with no checks or conversion.
 */
package cn.aldevia.sdk.core.model;

public class XLinkCoreSubscribeResult {
    private int deviceId;
    private short msgId;
    private short pairingId;
    private byte[] pairingKey;
    private int result;

    public int getDeviceId() {
        return this.deviceId;
    }

    public short getMsgId() {
        return this.msgId;
    }

    public short getPairingId() {
        return this.pairingId;
    }

    /**
     * Hands out the stored array reference, so a caller that changes its contents changes this
     * object too.
     */
    public byte[] getPairingKey() {
        return this.pairingKey;
    }

    public int getResult() {
        return this.result;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setMsgId(short msgId) {
        this.msgId = msgId;
    }

    public void setPairingId(short pairingId) {
        this.pairingId = pairingId;
    }

    public void setPairingKey(byte[] pairingKey) {
        this.pairingKey = pairingKey;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
