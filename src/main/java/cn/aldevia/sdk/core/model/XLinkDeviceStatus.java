/*
 * Carries a gateway's status as three public fields (mode, connection state and paired client),
 * which the constructor stores without checking them.
 */
package cn.aldevia.sdk.core.model;

/**
 * A gateway's status, from a GetStatusResponsePacket.
 */
public class XLinkDeviceStatus {
    public byte mode;
    /**
     * See GetStatusResponsePacket.CONNECTION_STATE_*.
     */
    public byte connectionState;
    public short pairedClient;

    public XLinkDeviceStatus(byte mode, byte connectionState, short pairedClient) {
        this.mode = mode;
        this.connectionState = connectionState;
        this.pairedClient = pairedClient;
    }
}
