/*
 * Encodes and decodes a handshake request whose body is a 4-byte timestamp, a 2-byte message id,
 * one DeviceIdentifier frame and a list of TopicRangeFrame entries. Callers fill it through the
 * chaining setters, getPayloadLength sizes the body, and packet writes the fields after the
 * parent's output. parse reads the same fields back in the same order.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.java.model.local.TopicRangeFrame;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HandshakeDeviceRequest extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public DeviceIdentifier deviceIdFrame;
    public List<TopicRangeFrame> topicRangeFrames;

    @Override
    public short initPacketType() {
        return 0x0016;
    }

    @Override
    public int getPayloadLength() {
        // The 6 covers the timestamp int and the msgId short; the nested frames add whatever
        // ModelActionManager reports for them.
        return 6
                + ModelActionManager.getPacketListLength(deviceIdFrame)
                + ModelActionManager.getPacketListLength(topicRangeFrames)
                ;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
        ;
        // The identifier frame must be written before the topic list, because parse reads them in
        // that order.
        ModelActionManager.packetModel2Buffer(buffer, deviceIdFrame);
        ModelActionManager.packetModel2Buffer(buffer, topicRangeFrames);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        deviceIdFrame = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer);
        // The topic list is read last and takes the frames that follow the identifier.
        topicRangeFrames = ModelActionManager.parseBuffer2List(TopicRangeFrame.class, buffer);
    }

    public HandshakeDeviceRequest setDeviceIdFrame(@NotNull DeviceIdentifier deviceIdFrame) {
        this.deviceIdFrame = deviceIdFrame;
        return this;
    }

    public HandshakeDeviceRequest setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public HandshakeDeviceRequest setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public HandshakeDeviceRequest setTopicRangeFrames(@Nullable List<TopicRangeFrame> topicRangeFrames) {
        this.topicRangeFrames = topicRangeFrames;
        return this;
    }
}
