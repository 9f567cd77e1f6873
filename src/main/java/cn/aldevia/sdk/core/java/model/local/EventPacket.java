/*
 * Event packet of type PACKET_TYPE_LOCAL_APP_EVENT holding a 4-byte timestamp, an event count byte
 * and that many TLV event frames. setEventFrame keeps eventCount in line with the list. parse
 * relies on the count to know how many frames to read.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 事件包
 */
public class EventPacket extends TLVHeaderNewPacket<EventPacket> {

    public int timestamp;
    public byte eventCount;
    public List<TLVFrameNewPacket> events;

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_APP_EVENT;
    }

    @Override
    public int getPayloadLength() {
        // 4 for timestamp and 1 for eventCount, plus the frames' own lengths.
        int payloadLength = 4 + 1;
        payloadLength += ModelActionManager.getPacketListLength(events);
        return payloadLength;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .put(eventCount);
        ModelActionManager.packetModel2Buffer(buffer, events);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        eventCount = buffer.get();
        events = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{eventCount}));
    }

    public EventPacket setEventFrame(@NotNull List<TLVFrameNewPacket> events) {
        this.events = events;
        // A null list gives a count of 0. The size is narrowed to the one-byte count field through
        // ByteUtil.intSubLastByte, so lists larger than a byte can hold do not fit.
        int size = events != null ? events.size() : 0;
        this.eventCount = ByteUtil.intSubLastByte(size);
        return this;
    }

    public EventPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
