/*
 * Encodes and decodes the status reply to removing devices from a group: a fixed 7-byte payload of
 * timestamp, msgId and a status byte. isSuccess treats a status of 0 as success and any other
 * value as failure.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 从互动分组中删除设备返回
 * timestamp: int, 时间戳
 * msgId: short, 消息ID
 * ret: byte, 状态码
 */
public class CategoryRemoveDeviceResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;

    @Override
    public short initPacketType() {
        return 66;
    }

    @Override
    public int getPayloadLength() {
        return 4 + 2 + 1;
    }

    public boolean isSuccess() {
        return this.ret == 0;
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
        // Read last, in the same order packet writes the three fields.
        ret = buffer.get();
    }
}
