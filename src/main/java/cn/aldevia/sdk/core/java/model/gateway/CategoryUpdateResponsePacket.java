/*
 * Reads and writes the fixed 7-byte reply to a category update, packet type 60: a 4-byte
 * timestamp, a 2-byte message id and a 1-byte result code after the superclass header.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class CategoryUpdateResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ret;

    /**
     * Only a result code of 0 counts as success; every other value is failure.
     */
    public boolean isSuccess() {
        return ret == 0;
    }

    @Override
    public short initPacketType() {
        return 60;
    }

    @Override
    public int getPayloadLength() {
        return 4 + 2 + 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
    }
}
