/*
 * Encodes and decodes the fixed 7-byte reply to a device unbind request, packet type 25: a
 * timestamp, a message ID and a result byte.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 解绑设备回应
 */
public class UnpairDeviceResponsePacket extends TLVHeaderNewPacket {

    /**
     * 时间戳
     * uint32
     */
    public int timestamp;

    /**
     * 消息 ID
     * uint16
     */
    public short msgId;

    /**
     * 应答号，0 为成功
     * uint8
     */
    public byte ret;

    @Override
    public short initPacketType() {
        return 25;
    }

    @Override
    public int getPayloadLength() {
        return 4 + 2 + 1;
    }

    /**
     * Any non-zero ret counts as failure, and the value itself is the response code.
     */
    public boolean isSuccess() {
        return this.ret == 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(this.ret);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        // Fields are read in the order packet writes them, after the header that super parses.
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        this.ret = buffer.get();
    }
}
