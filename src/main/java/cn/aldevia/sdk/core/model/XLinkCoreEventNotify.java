package cn.aldevia.sdk.core.model;

/**
 * A cloud event notification, taken from an EventNotifyPacket (or built for a device state
 * change). v5's EventNotify extends it.
 */
public class XLinkCoreEventNotify {
    /**
     * Sender kind, see EventNotifyPacket.FROM_TYPE_*.
     */
    public byte fromType;
    public int fromId;
    public short messageType;
    public byte notifyFlags;
    public byte[] payload;
}
