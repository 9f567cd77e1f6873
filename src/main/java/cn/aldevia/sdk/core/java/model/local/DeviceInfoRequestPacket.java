/*
 * Request packet with type PACKET_TYPE_LOCAL_DEVICE_INFO_GET whose whole payload is a two-byte
 * msgId, which packet writes and parse reads after the superclass's part.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * PackageName : cn.aldevia.sdk.core.java.model.local
 * PacketType : 0x01
 */
public class DeviceInfoRequestPacket extends TLVHeaderNewPacket {

    public short msgId;

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_DEVICE_INFO_GET;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId);
        //payload
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
    }

    /**
     * Returns this, so the id can be set while building the request in one chain.
     */
    public DeviceInfoRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    @Override
    public int getPayloadLength() {
        return 2;
    }
}
