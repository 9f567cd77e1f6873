/*
 * Builds a request that carries a timestamp, a message id and a type byte after the base TLV
 * header. packet writes the three fields, and parse reads them in the same order. getPayloadLength
 * reports their fixed size, and the setters return the packet for chaining.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetAttributeRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte type;

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(this.timestamp)
                .putShort(this.msgId)
                .put(this.type);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        // The header must be consumed first so the buffer position sits at the timestamp.
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        this.type = buffer.get();
    }

    @Override
    public int getPayloadLength() {
        // 4 + 2 + 1 = 7 bytes, matching exactly what packet writes.
        int length = 4/*timestamp*/ + 2/*msgId*/;
        length += 1/*type*/;
        return length;
    }

    @Override
    public short initPacketType() {
        return 0x001A;
    }

    public GetAttributeRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public GetAttributeRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public GetAttributeRequestPacket setType(byte type) {
        this.type = type;
        return this;
    }
}
