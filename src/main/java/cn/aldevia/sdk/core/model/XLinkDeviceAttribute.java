package cn.aldevia.sdk.core.model;

/**
 * One attribute of a gateway's sub device, from a TLV frame of a GetAttributeResponsePacket.
 */
public class XLinkDeviceAttribute {
    public int type;
    public int len;
    public byte[] value;

    public XLinkDeviceAttribute(int type, int len, byte[] value) {
        this.type = type;
        this.len = len;
        this.value = value;
    }
}
