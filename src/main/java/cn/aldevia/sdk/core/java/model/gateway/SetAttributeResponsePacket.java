/*
 * Fixed-size reply to the set-attributes request. After the header come a 4-byte timestamp, a
 * 2-byte message id and a 1-byte result, 7 payload bytes in all, and isSuccess() is true only when
 * the result byte is 0.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 *  设置网关属性回复 【0x1D】
 *
 * </pre>
 */
public class SetAttributeResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;


    public boolean isSuccess() {
        return ret == 0;
    }

    @Override
    public int getPayloadLength() {
        return 4 + 2 + 1;
    }

    @Override
    public short initPacketType() {
        return 29;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // Same field order as parse(), right after the header.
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
