/*
 * Carries a set-gateway-attributes request: after the header come a timestamp, a message id, a
 * one-byte attribute count and that many TLV frames. setAttributes() keeps attrCount in step with
 * the list. parse() relies on the count byte to know how many frames to read, so assigning the
 * attributes field directly leaves the count stale.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 *  设置网关属性请求 【0x1C】>0x1D
 *
 * </pre>
 */
public class SetAttributeRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte attrCount;

    /**
     * 多个网关属性/{@link TLVFrameNewPacket}
     */
    public List<TLVFrameNewPacket> attributes;


    @Override
    public int getPayloadLength() {
        // Seven fixed bytes (timestamp 4, msgId 2, attrCount 1), followed by the frames' combined
        // length.
        return 4 + 2 + 1
                + ModelActionManager.getPacketListLength(attributes);
    }

    @Override
    public short initPacketType() {
        return 28;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).put(attrCount);

        ModelActionManager.packetModel2Buffer(buffer, attributes);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        attrCount = buffer.get();
        // The count byte is turned into an int by ByteUtil and used as the number of frames to
        // read.
        attributes = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer,
                ByteUtil.byteToInt(new byte[]{attrCount}));
    }

    public SetAttributeRequestPacket setAttributes(List<TLVFrameNewPacket> attributes) {
        this.attributes = attributes;
        // A null list counts as 0, so an empty request still writes a count byte of 0.
        int size = attributes != null ? attributes.size() : 0;
        this.attrCount = ByteUtil.intSubLastByte(size);
        return this;
    }

    public SetAttributeRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public SetAttributeRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
