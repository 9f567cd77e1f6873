/*
 * Holds the pairing reply: a timestamp, a message id and a result byte, with a 4-byte device id
 * appended only when the result byte is zero.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PairDeviceResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    public int deviceId;

    @Override
    public short initPacketType() {
        return 0x0015;
    }

    @Override
    public int getPayloadLength() {
        // For example, ret = 0 gives 7 + 4 = 11 bytes, while ret = 1 gives 7 and no device id.
        return isSuccess() ? 7 + 4 : 7;
    }

    public boolean isSuccess() {
        return ret == 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret)
        ;
        if (isSuccess()) {
            buffer.putInt(deviceId);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        // deviceId is left unchanged when ret is nonzero.
        if (isSuccess()) {
            deviceId = buffer.getInt();
        }
    }
}
