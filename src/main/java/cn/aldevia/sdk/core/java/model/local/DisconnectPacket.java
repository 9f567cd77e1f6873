/*
 * Disconnect packet with type PACKET_TYPE_LOCAL_DISCONNECT whose whole payload is one reason byte,
 * which packet writes and parse reads after the superclass's part.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * PackageName : cn.aldevia.sdk.core.java.model.local
 * PacketType : 0x07
 */
public class DisconnectPacket extends TLVHeaderNewPacket {

    public byte reason;

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_DISCONNECT;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(reason);
        //payload
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        reason = buffer.get();
    }

    /**
     * Must stay 1 to match the single reason byte that packet writes.
     */
    @Override
    public int getPayloadLength() {
        return 1;
    }
}
