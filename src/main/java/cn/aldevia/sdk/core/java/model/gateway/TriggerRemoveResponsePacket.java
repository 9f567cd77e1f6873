/*
 * Gateway reply of packet type 86 to a delete request, holding a timestamp, a message id and a
 * result byte after the base header.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * des: 网关回复APP删除联动到网关结果(0x56)
 */

public class TriggerRemoveResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    //结果（00成功）
    public byte ret;

    @Override
    public short initPacketType() {
        return 86;
    }

    @Override
    public int getPayloadLength() {
        // 4 + 2 + 1 bytes for timestamp, msgId and ret.
        return 7;
    }

    public boolean isSuccess() {
        // Only a ret of 0 counts as success; any other value is a failure code.
        return ret == 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).put(ret);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
    }
}
