/*
 * Gateway event packet, packet type 32: a 4-byte timestamp, an event count byte, then that many
 * generic TLV frames. The count byte alone tells parse how many frames to read.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GatewayEventPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public byte eventCount;
    public List<TLVFrameNewPacket> events;

    @Override
    public short initPacketType() {
        return 32;
    }

    @Override
    public int getPayloadLength() {
        // 4 for the timestamp and 1 for the count, plus the combined length of all event frames.
        return 4 + 1 + ModelActionManager.getPacketListLength(events);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // eventCount is written exactly as set and is never derived from events. A count that
        // differs from the list size makes the reader consume the wrong number of frames.
        buffer.putInt(timestamp).put(eventCount);
        ModelActionManager.packetModel2Buffer(buffer, events);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.eventCount = buffer.get();
        // The count byte goes through ByteUtil.byteToInt to give the number of frames to parse.
        this.events = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{eventCount}));
    }
}
