/*
 * Reads and writes one sub-device ticket entry: a type byte, a 2-byte length, a device identifier,
 * then a one-byte ticket length and the ticket bytes. It has no TLV header of its own, so
 * getPacketLength() equals the payload length.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 *  子设备ticket信息
 * </pre>
 */
public class SubDeviceTicketInfo implements ParseAction, PacketAction {
    /**
     * 类型
     */
    public byte type;
    /**
     * 长度
     */
    public short len;
    /**
     * 子设备信息
     */
    public DeviceIdentifier deviceInfo;
    /**
     * ticket长度
     */
    public byte ticketLen;
    /**
     * ticket内容
     */
    public byte[] ticket;

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        this.type = buffer.get();
        this.len = buffer.getShort();
        deviceInfo = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer);
        ticketLen = ByteUtil.getByteIfBufferExist(buffer);
        // Masking with 0xFF reads the length as 0 to 255, so a stored byte of -56 means 200 ticket
        // bytes.
        ticket = ByteUtil.getBytes(buffer, ticketLen & 0xFF);
    }

    @Override
    public int getPacketLength() {
        return this.getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.put(this.type).putShort(this.len);
        ModelActionManager.packetModel2Buffer(buffer, deviceInfo);
        buffer.put(ticketLen);
        ByteUtil.putBytes(buffer, ticket);
    }

    @Override
    public int getPayloadLength() {
        // Ticket bytes + type 1 + len 2 + ticketLen 1 + identifier size; len is not recomputed
        // here or in packet(), it is written as stored.
        return (this.ticketLen & 0xFF) + 1 + 2 + 1 + (deviceInfo != null ? deviceInfo.getPacketLength() : 0);
    }
}
