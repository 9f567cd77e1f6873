/*
 * Request for sub-device tickets: a timestamp, a message id, a ticket type and a one-byte count
 * follow the header, then that many CategoryDeviceInfoFrame entries. Unlike the responses it has
 * no success branch, so the list is always written and parsed. setDeviceInfo is the way to keep
 * the count in step with the list; the other setters only store their field and return the packet
 * for chaining.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GetSubDeviceTicketRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ticketType;
    public byte deviceInfoCount;

    public List<CategoryDeviceInfoFrame> deviceInfo;

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(this.timestamp)
                .putShort(this.msgId)
                .put(this.ticketType)
                .put(this.deviceInfoCount);
        // The list is written after the count, and deviceInfoCount is not recomputed here, so
        // assigning the public deviceInfo field directly leaves a stale count.
        ModelActionManager.packetModel2Buffer(buffer, this.deviceInfo);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        this.ticketType = buffer.get();
        this.deviceInfoCount = buffer.get();
        // The byte count, passed through ByteUtil.byteToInt, sets how many frames parseBuffer
        // reads.
        this.deviceInfo = ModelActionManager.parseBuffer(CategoryDeviceInfoFrame.class, buffer, ByteUtil.byteToInt(new byte[]{this.deviceInfoCount}));
    }

    @Override
    public int getPayloadLength() {
        // The fixed part is 4 + 2 + 1 + 1 = 8 bytes, and the list length is added to it.
        int length = 4/*timestamp*/ + 2/*msgId*/ + 1/*ticketType*/;
        length += 1/*deviceInfoCount*/ + ModelActionManager.getPacketListLength(this.deviceInfo);
        return length;
    }

    @Override
    public short initPacketType() {
        return 0x0023;
    }

    public GetSubDeviceTicketRequestPacket setDeviceInfo(@Nullable List<CategoryDeviceInfoFrame> deviceInfo) {
        this.deviceInfo = deviceInfo;
        // A null list gives a count from size 0; otherwise the list size goes through
        // ByteUtil.intSubLastByte to produce the stored byte.
        this.deviceInfoCount = ByteUtil.intSubLastByte(deviceInfo != null ? deviceInfo.size() : 0);
        return this;
    }

    public GetSubDeviceTicketRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public GetSubDeviceTicketRequestPacket setTicketType(byte ticketType) {
        this.ticketType = ticketType;
        return this;
    }

    public GetSubDeviceTicketRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
