/*
 * Acknowledges a pass-through request with a fixed 7-byte body: a 4-byte timestamp, a 2-byte
 * message id and a result byte where zero means success.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PassThroughG2SResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;

    public boolean isSuccess() {
        return ret == 0;
    }

    @Override
    public short initPacketType() {
        return 0x0067;
    }

    @Override
    public int getPayloadLength() {
        // The size is always 7, since no field here has a variable size.
        return 7;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        // The parent's output comes before these fields, matching the order parse expects.
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret)
        ;
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
    }
}
