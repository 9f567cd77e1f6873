/*
 * Encodes and decodes a control command sent to a group: timestamp, msgId, the group id, a
 * one-byte count and that many device data point frames. setPidDataPointFrames fills both the list
 * and its count; getPayloadLength adds 11 fixed bytes to the frames' summed length, and parse
 * reads the count before the frames.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 互动分组控制下发
 * timestamp: int, 时间戳
 * msgId: short, 消息ID
 * categoryId: int, 所属分组ID
 * pidDataPointFrameSize: byte, 数据点列表个数
 * pidDataPointFrames: array, 分组控制的设备数据点列表
 */
public class CategorySetDataPointRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public int categoryId;
    /**
     * Written as stored, so when this field is set directly instead of through the setter it must
     * match the list size.
     */
    public byte pidDataPointFrameSize;
    public List<PidDataPointFrame> pidDataPointFrames;

    @Override
    public short initPacketType() {
        return 69;
    }

    @Override
    public int getPayloadLength() {
        return 4 + 2 + 4 + 1 + ModelActionManager.getPacketListLength(pidDataPointFrames);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .putInt(categoryId)
                .put(pidDataPointFrameSize);
        ModelActionManager.packetModel2Buffer(buffer, pidDataPointFrames);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        categoryId = buffer.getInt();
        pidDataPointFrameSize = buffer.get();
        // The decoded count fixes how many frames are parsed from the bytes that follow.
        pidDataPointFrames = ModelActionManager.parseBuffer(PidDataPointFrame.class, buffer, ByteUtil.byteToInt(new byte[]{pidDataPointFrameSize}));
    }

    public CategorySetDataPointRequestPacket setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public CategorySetDataPointRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public CategorySetDataPointRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public CategorySetDataPointRequestPacket setPidDataPointFrames(@NotNull List<PidDataPointFrame> pidDataPointFrames) {
        this.pidDataPointFrames = pidDataPointFrames;
        // A null list yields a count computed from 0; otherwise the list size goes through
        // ByteUtil.intSubLastByte.
        this.pidDataPointFrameSize = ByteUtil.intSubLastByte(pidDataPointFrames != null ? pidDataPointFrames.size() : 0);
        return this;
    }
}
