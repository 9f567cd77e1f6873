/*
 * Builds the request, packet type 0x43, that asks for the devices of one category. Its body is a
 * fixed 10 bytes: a 4-byte timestamp, a 2-byte msgId and a 4-byte categoryId, written after the
 * inherited header and read back in the same order.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class CategoryGetDeviceRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public int categoryId;

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).putInt(categoryId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        categoryId = buffer.getInt();
    }

    public CategoryGetDeviceRequestPacket setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public CategoryGetDeviceRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public CategoryGetDeviceRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public short initPacketType() {
        return 0x43;
    }

    @Override
    public int getPayloadLength() {
        // Must stay equal to the bytes written in packet: 4+2+4=10.
        return 4+2+4;
    }
}
