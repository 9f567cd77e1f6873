/*
 * Device-state message on the 4-byte TLV header. The header length is derived from the payloadLen
 * field, not from the payload array, while packet writes the array itself. So payloadLen must be
 * set to the payload's byte count before packing.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Description: 设备状态变化消息包 </p>
 * <p>
 * 0-1 消息类型
 * 2-3 消息长度
 * 4-5 状态类型
 * 6-7 消息 payload 长度
 * 8 到 8 + n - 1 消息 payload <br/>
 * </p>
 *
 * @see cn.aldevia.sdk.core.java.model.cloud.EventNotifyPacket
 */
public class DeviceStatePacket extends TLVHeaderNewPacket {
    /**
     * Carried through unchanged; this class does not interpret it.
     */
    public short stateType;

    public short payloadLen;

    /**
     * 消息体内容
     */
    public byte[] payload;

    @Override
    public int getPayloadLength() {
        // E.g. payloadLen 6 gives a header length of 10, 14 bytes in all.
        return 4 + payloadLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(stateType)
                .putShort(payloadLen);
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        stateType = buffer.getShort();
        payloadLen = buffer.getShort();
        // Reads exactly the unsigned payloadLen bytes, or throws BufferUnderflowException if fewer
        // remain.
        payload = readBytes(buffer, payloadLen & 0xFFFF);
    }

    private static byte[] readBytes(@NotNull ByteBuffer buffer, int length) {
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return ByteUtil.getBytes(buffer, length);
    }

    @Override
    public String toString() {
        return "{\"stateType\":" + stateType + ","
                + "\"payloadLen\":" + payloadLen + ","
                + "\"payload\":\"" + ByteUtil.bytesToHex(payload) + "\"}";
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_DEVICE_STATE;
    }
}
