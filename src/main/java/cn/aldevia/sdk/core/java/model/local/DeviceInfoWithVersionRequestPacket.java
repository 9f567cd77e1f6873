/*
 * Device info request that uses the same packet type as the plain request but adds a
 * protocolVersion byte after msgId. This makes the payload three bytes, which packet and parse
 * handle in that order after the superclass's part.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 0x01
 */
public class DeviceInfoWithVersionRequestPacket extends TLVHeaderNewPacket {

    public short msgId;
    public byte protocolVersion;

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_DEVICE_INFO_GET;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
                .put(protocolVersion);
        //payload
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        protocolVersion = buffer.get();
    }

    public DeviceInfoWithVersionRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    /**
     * Returns this so it can be chained with setMsgId.
     */
    public DeviceInfoWithVersionRequestPacket setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    /**
     * 2 bytes of msgId plus 1 of protocolVersion; change this if either field changes.
     */
    @Override
    public int getPayloadLength() {
        return 3;
    }
}
