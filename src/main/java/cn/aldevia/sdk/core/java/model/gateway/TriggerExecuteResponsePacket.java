/*
 * A response packet on TLVHeaderNewPacket that carries a timestamp, a message id and a one-byte
 * result code, for a fixed 7-byte payload. Fields are written after the superclass header and
 * parsed back in the same order.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerExecuteResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;

    @Override
    public short initPacketType() {
        return 92;
    }

    @Override
    public int getPayloadLength() {
        return 4 + 2 + 1;
    }

    /**
     * Only a result byte of 0 counts as success; every other value reports failure.
     */
    public boolean isSuccess() {
        return this.ret == (byte) 0x00;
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
