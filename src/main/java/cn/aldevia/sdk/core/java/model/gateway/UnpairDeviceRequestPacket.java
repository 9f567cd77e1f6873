/*
 * Encodes and decodes the device removal (unbind) request, packet type 24: a timestamp, a message
 * ID and a nested frame identifying the target device. Length, packing and parsing all hand the
 * nested frame to ModelActionManager, and the chained setters fill the fields before sending.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 设备删除（解绑）请求
 */
public class UnpairDeviceRequestPacket extends TLVHeaderNewPacket {

    /**
     * 时间戳
     * uint32
     */
    public int timestamp;

    /**
     * 消息 ID
     * uint16
     */
    public short msgId;

    /**
     * 删除目标设备的标识
     */
    public DeviceIdentifier deviceIdFrame;

    @Override
    public short initPacketType() {
        return 24;
    }

    @Override
    public int getPayloadLength() {
        // 6 fixed bytes plus the encoded size of the device identifier frame.
        return 4 + 2 + ModelActionManager.getPacketListLength(this.deviceIdFrame);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId);

        // The identifier frame follows directly after the message ID, with no length or count
        // prefix.
        ModelActionManager.packetModel2Buffer(buffer, this.deviceIdFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        // Fields are read in the same order packet writes them: timestamp, message ID, then the
        // identifier frame.
        this.deviceIdFrame = ModelActionManager.parseBuffer(DeviceIdentifier.class,
                buffer);
    }

    public UnpairDeviceRequestPacket setDeviceIdFrame(@NotNull DeviceIdentifier deviceIdFrame) {
        this.deviceIdFrame = deviceIdFrame;
        return this;
    }

    public UnpairDeviceRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public UnpairDeviceRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
