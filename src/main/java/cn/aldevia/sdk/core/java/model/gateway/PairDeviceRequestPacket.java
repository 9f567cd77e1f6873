/*
 * Builds and reads a pairing request: a 4-byte timestamp, a 2-byte message id and one
 * DeviceIdentifier frame, appended after whatever the parent packet writes. The setters return
 * this, so a request can be filled in one chain before packet is called.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PairDeviceRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public DeviceIdentifier deviceIdFrame;

    @Override
    public short initPacketType() {
        return 0x0014;
    }

    @Override
    public int getPayloadLength() {
        // 6 bytes of fixed fields plus the identifier frame's length as ModelActionManager
        // computes it.
        return 6 + ModelActionManager.getPacketListLength(deviceIdFrame);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
        ;
        ModelActionManager.packetModel2Buffer(buffer, deviceIdFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        // The parent's parse runs first, so the buffer is positioned at the timestamp when these
        // fields are read.
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        deviceIdFrame = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer);
    }

    public PairDeviceRequestPacket setDeviceIdFrame(DeviceIdentifier deviceIdFrame) {
        this.deviceIdFrame = deviceIdFrame;
        return this;
    }

    public PairDeviceRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public PairDeviceRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
