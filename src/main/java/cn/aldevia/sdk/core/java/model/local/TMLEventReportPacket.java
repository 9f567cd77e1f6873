/*
 * Reports a thing-model event. After the common ThingModelPacket fields it carries a one-byte name
 * length, the event name, a two-byte payload length and the payload. The setters are what keep
 * each length field consistent with its byte array, because getPayloadLength and packet use
 * eventNameLen and payloadLen as stored instead of recomputing them.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 数据点事件上报
 *
 */
public class TMLEventReportPacket extends ThingModelPacket<TMLEventReportPacket> {
    public byte eventNameLen;
    public byte[] eventName;
    public short payloadLen;
    public byte[] payload;

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_THING_MODEL_EVENT_REPORT;
    }

    @Override
    public int getPayloadLength() {
        // Example: a 5-byte event name and a 10-byte payload give 7 + 1 + 5 + 2 + 10 = 25.
        return super.getPayloadLength() + 1 + eventNameLen + 2 + payloadLen;
    }

    @NotNull
    public String getPayloadContent() {
        return StringUtil.getStringEmptyDefault(payload);
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);
        packet.put(eventNameLen);
        ByteUtil.putBytes(packet, eventName);
        packet.putShort(payloadLen);
        ByteUtil.putBytes(packet, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);
        eventNameLen = packet.get();
        // The name has no terminator, so its length must be read first. The name bytes are then
        // consumed before the payload length can be read.
        eventName = ByteUtil.getBytes(packet, eventNameLen);
        payloadLen = packet.getShort();
        payload = ByteUtil.getBytes(packet, ByteUtil.unshortToInt(payloadLen));
    }

    public TMLEventReportPacket setEventName(@NotNull String eventName) {
        this.eventName = StringUtil.getBytes(eventName);
        this.eventNameLen = ByteUtil.intSubLastByte(ByteUtil.getBytesLength(this.eventName));
        return this;
    }

    public TMLEventReportPacket setPayload(@NotNull String payload) {
        this.payload = StringUtil.getBytes(payload);
        this.payloadLen = ByteUtil.getBytesLengthForShort(this.payload);
        return this;
    }
}
