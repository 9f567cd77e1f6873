/*
 * Carries a cloud system event as a 2-byte event type, a 2-byte length and that many payload bytes
 * after the parent header. toString shows the payload as hex.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SysEventPacket extends TLVHeaderNewPacket {

    public short eventType;
    public short eventLen;
    public byte[] eventPayload;

    @Override
    public int getPayloadLength() {
        // The size comes from eventLen, not from the array, so eventLen must equal eventPayload's
        // length before packing.
        return 2 + 2 + eventLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(eventType)
                .putShort(eventLen);
        ByteUtil.putBytes(buffer, eventPayload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        eventType = buffer.getShort();
        eventLen = buffer.getShort();
        // Reads exactly eventLen bytes, the count packet wrote ahead of them.
        eventPayload = ByteUtil.getBytes(buffer, eventLen);
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_SYS_EVENT;
    }

    @Override
    public String toString() {
        return "SysEventPacket{" +
                "eventType=" + eventType +
                ", eventLen=" + eventLen +
                ", eventPayload=" + ByteUtil.bytesToHex(eventPayload) +
                '}';
    }
}
