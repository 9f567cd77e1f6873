/*
 * Uses the same pass-through layout under its own packet type: a timestamp, a message id, a
 * payload type, a 2-byte length and the payload bytes. The stored payloadLength, not the array,
 * drives both the reported size and the length written. Callers should set the payload through
 * setPayload.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PassThroughS2GRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte payloadType;
    public short payloadLength;
    public byte[] payload;
    @Override
    public int getPayloadLength() {
        // Nine bytes of fixed fields plus the stored length, for example 9 + 5 = 14 for a 5-byte
        // payload.
        return 4 + 2 + 1 + 2 + payloadLength;
    }

    @Override
    public short initPacketType() {
        return 0x0068;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(payloadType)
                .putShort(payloadLength)
        ;
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        payloadType = buffer.get();
        payloadLength = buffer.getShort();
        // Exactly payloadLength bytes are consumed, leaving the buffer at the end of this packet's
        // body.
        payload = ByteUtil.getBytes(buffer, payloadLength);
    }

    public PassThroughS2GRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public PassThroughS2GRequestPacket setPayload(byte[] payload) {
        this.payload = payload;
        // The length is recomputed from the array so that the length field matches what putBytes
        // writes.
        this.payloadLength = ByteUtil.getBytesLengthForShort(payload);
        return this;
    }

    public PassThroughS2GRequestPacket setPayloadType(byte payloadType) {
        this.payloadType = payloadType;
        return this;
    }

    public PassThroughS2GRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
