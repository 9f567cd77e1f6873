/*
 * Publishes thing-model attribute data as a text payload. ThingModelPacket writes the shared
 * timestamp, message id and flag, and this class adds a two-byte length and the payload bytes.
 * setPayload converts a string and keeps payloadLen in step with it. getPayloadContent converts
 * back, using the empty-default helper when the payload is missing.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 数据点属性主动上报
 *
 */
public class TMLAttributePublishPacket extends ThingModelPacket<TMLAttributePublishPacket> {
    public short payloadLen;
    public byte[] payload;

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_THING_MODEL_ATTRIBUTE_PUBLISH;
    }

    @Override
    public int getPayloadLength() {
        return super.getPayloadLength() + 2 + ByteUtil.getBytesLength(payload);
    }

    @NotNull
    public String getPayloadContent() {
        return StringUtil.getStringEmptyDefault(payload);
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);
        // The length prefix is computed from the array at write time rather than taken from
        // payloadLen. The prefix therefore matches the bytes that follow even if payloadLen was
        // never set.
        packet.putShort(ByteUtil.getBytesLengthForShort(payload));
        ByteUtil.putBytes(packet, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);
        payloadLen = packet.getShort();
        payload = ByteUtil.getBytes(packet, ByteUtil.unshortToInt(payloadLen));
    }

    public TMLAttributePublishPacket setPayload(@NotNull String payload) {
        this.payload = StringUtil.getBytes(payload);
        this.payloadLen = ByteUtil.getBytesLengthForShort(this.payload);
        return this;
    }
}
