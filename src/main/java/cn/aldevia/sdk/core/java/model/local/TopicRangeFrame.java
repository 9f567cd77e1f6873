/*
 * Builds and reads a TLV frame whose payload is two 16-bit fields, a starting topic id followed by
 * a topic count, placed after the header that the superclass writes and reads. packet and parse
 * must keep the same field order, and getPayloadLength reports the fixed size of these two fields.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TopicRangeFrame extends TLVFrameHeaderNewPacket<TopicRangeFrame> {

    /**
     * 16位
     */
    public short initTopicId;
    /**
     * 16位
     */
    public short topicsSize;

    @Override
    public byte initFrameType() {
        return 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(initTopicId).putShort(topicsSize);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        initTopicId  = buffer.getShort();
        topicsSize = buffer.getShort();
    }

    public TopicRangeFrame setInitTopicId(int initTopicId) {
        this.initTopicId = ByteUtil.intSubLastShort(initTopicId);
        return this;
    }

    public TopicRangeFrame setTopicsSize(int topicsSize) {
        this.topicsSize = ByteUtil.intSubLastShort(topicsSize);
        return this;
    }

    @Override
    public int getPayloadLength() {
        // Two shorts of Short.SIZE / 8 = 2 bytes each give 4, which matches the two putShort calls
        // in packet.
        return Short.SIZE / 8 + Short.SIZE / 8;
    }
}
