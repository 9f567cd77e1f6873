/*
 * Wraps an opaque byte payload for pass-through transfer: a timestamp, a message id, a payload
 * type byte, a 2-byte length and then the payload bytes. setPayload keeps the length field in step
 * with the array. Both getPayloadLength and packet rely on that stored length rather than
 * measuring the array.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PassThroughG2SRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte payloadType;
    public short payloadLength;
    public byte[] payload;

    @Override
    public short initPacketType() {
        return 0x0066;
    }

    @Override
    public int getPayloadLength() {
        // The fixed fields take 4 + 2 + 1 + 2 = 9 bytes, so a 20-byte payload gives 29.
        return 4 + 2 + 1 + 2 + payloadLength;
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
        // The payload is read using the length just decoded, so the two stay consistent after
        // parse.
        payload = ByteUtil.getBytes(buffer, payloadLength);
    }

    public PassThroughG2SRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public PassThroughG2SRequestPacket setPayload(@Nullable byte[] payload) {
        this.payload = payload;
        // The length is recomputed from the array, so the written length field describes the bytes
        // that putBytes emits.
        this.payloadLength = ByteUtil.getBytesLengthForShort(payload);
        return this;
    }

    public PassThroughG2SRequestPacket setPayloadType(byte payloadType) {
        this.payloadType = payloadType;
        return this;
    }

    public PassThroughG2SRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
