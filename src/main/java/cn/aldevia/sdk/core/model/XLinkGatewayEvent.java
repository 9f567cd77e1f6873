package cn.aldevia.sdk.core.model;

/**
 * One event a gateway reported, a TLV frame of a GatewayEventPacket. Type 3 is a sub device's
 * connection state change, type 6 its hardware state change; the value is the frame's payload,
 * read by the matching *EventPacketParser.
 */
public class XLinkGatewayEvent {
    public int type;
    public byte[] value;

    public XLinkGatewayEvent(int type, byte[] value) {
        this.type = type;
        this.value = value;
    }
}
