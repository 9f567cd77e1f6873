/*
 * Encodes and decodes the fixed 7-byte reply to a trigger modification, packet type 88: a
 * timestamp, a message ID and a result byte, where 0 means success.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerUpdateResponsePacket extends TLVHeaderNewPacket {

    /**
     * 时间戳
     */
    public int timestamp;

    /**
     * 消息 ID
     */
    public short msgId;

    /**
     * 修改结果，0 为成功
     * uint8
     */
    public byte ret;

    @Override
    public short initPacketType() {
        return 88;
    }

    @Override
    public int getPayloadLength() {
        // 4-byte timestamp, 2-byte message ID and 1-byte result; unlike the list response, there
        // is no optional tail.
        return 4 + 2 + 1;
    }

    public boolean isSuccess() {
        return this.ret == 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(this.timestamp)
                .putShort(this.msgId)
                .put(this.ret);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        this.ret = buffer.get();
    }

}
