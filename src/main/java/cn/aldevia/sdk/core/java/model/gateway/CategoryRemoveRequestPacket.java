/*
 * Encodes and decodes the request to delete a group, a fixed 10-byte payload of a 4-byte
 * timestamp, a 2-byte msgId and a 4-byte group id. The fluent setters return this, so a caller can
 * chain them before packet is called.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 互动分组删除
 * timestamp: int, 时间戳
 * msgId: short, 消息ID
 * categoryId: int, 分组ID
 */
public class CategoryRemoveRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public int categoryId;

    @Override
    public short initPacketType() {
        return 55;
    }

    @Override
    public int getPayloadLength() {
        // The payload never varies in size, so no length or count field is needed.
        return 4 + 2 + 4;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .putInt(categoryId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        // Fields are read in exactly the order packet writes them.
        categoryId = buffer.getInt();
    }

    public CategoryRemoveRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public CategoryRemoveRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public CategoryRemoveRequestPacket setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }
}
