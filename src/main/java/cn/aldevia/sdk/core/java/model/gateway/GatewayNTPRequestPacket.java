/*
 * NTP request, packet type 108, whose size depends on a flag byte: bit 0 adds a 1-byte timezone
 * and bit 1 adds an 8-byte target timestamp. The same two bit checks control getPayloadLength,
 * packet and parse, which keeps all three in step. The timezone and target timestamp setters store
 * the value and set the matching bit.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GatewayNTPRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte flag;
    public byte timezone;
    public long targetTimestamp;

    private boolean hasTimeZone() {
        // Bit 0 of flag marks that a timezone byte is present.
        return (flag & (1 << 0)) > 0;
    }

    private boolean hasTimestamp() {
        // Bit 1 of flag marks that an 8-byte target timestamp is present.
        return (flag & (1 << 1)) > 0;
    }

    @Override
    public short initPacketType() {
        return 108;
    }

    @Override
    public int getPayloadLength() {
        // The base is 7 bytes. For example, flag 0x03 gives 7 + 1 + 8 = 16, and flag 0x02 gives
        // 15.
        int payloadLength = 4 + 2 + 1;
        if (hasTimeZone()) {
            payloadLength += 1;
        }
        if (hasTimestamp()) {
            payloadLength += 8;
        }
        return payloadLength;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(flag);
        // The timezone is written before the target timestamp, and parse relies on that order.
        if (hasTimeZone()) {
            buffer.put(timezone);
        }
        if (hasTimestamp()) {
            buffer.putLong(targetTimestamp);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        flag = buffer.get();
        // These checks test the flag just read, so flag must be parsed before them.
        if (hasTimeZone()) {
            timezone = buffer.get();
        }
        if (hasTimestamp()) {
            targetTimestamp = buffer.getLong();
        }
    }

    public GatewayNTPRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public GatewayNTPRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public GatewayNTPRequestPacket setTimezone(byte timezone) {
        this.timezone = timezone;
        // This setter only turns bit 0 on and no setter clears it, so once set the timezone is
        // always sent.
        this.flag = ByteUtil.setBit(flag, 0, true);
        return this;
    }

    public GatewayNTPRequestPacket setTargetTimestamp(long targetTimestamp) {
        this.targetTimestamp = targetTimestamp;
        // Setting bit 1 makes the 8-byte target timestamp part of the payload length, the written
        // bytes and the parse.
        this.flag = ByteUtil.setBit(flag, 1, true);
        return this;
    }
}
