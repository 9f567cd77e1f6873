/*
 * Carries the handshake reply: a timestamp, a message id and a result byte. An 8-byte session id
 * and a 16-byte session key follow only when the result byte is zero.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class HandshakeDeviceResponse extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    public byte[] sessionId;
    public byte[] sessionKey;

    @Override
    public short initPacketType() {
        return 0x0017;
    }

    @Override
    public int getPayloadLength() {
        // A zero ret gives 7 + 8 + 16 = 31 bytes. Any nonzero ret gives 7: the timestamp, msgId
        // and ret alone.
        return isSuccess() ? (7 + 8 + 16) : 7;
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
            // sessionId and sessionKey need to be 8 and 16 bytes long for the reported length to
            // match what is written.
            ByteUtil.putBytes(buffer, sessionId);
            ByteUtil.putBytes(buffer, sessionKey);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        // On failure the session fields are not assigned, so they keep whatever they held before.
        if (isSuccess()) {
            sessionId = ByteUtil.getBytes(buffer, 8);
            sessionKey = ByteUtil.getBytes(buffer, 16);
        }
    }
}
