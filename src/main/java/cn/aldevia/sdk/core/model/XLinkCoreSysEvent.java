package cn.aldevia.sdk.core.model;

/**
 * A cloud system event, taken from a SysEventPacket. Type 5 carries a KickOffPacket.
 */
public class XLinkCoreSysEvent {
    public short eventType;
    public byte[] eventPayload;

    public boolean matchEventType(int type) {
        return eventType == type;
    }
}
