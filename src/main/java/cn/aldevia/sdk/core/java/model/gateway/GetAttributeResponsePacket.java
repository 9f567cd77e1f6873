/*
 * Response to an attribute request: after the header come a timestamp, a message id and a result
 * byte, followed only on success by an attribute count and that many TLV frames. packet, parse and
 * getPayloadLength all branch on isSuccess, so ret decides the layout and must be set before the
 * packet is measured or written.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GetAttributeResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    /**
     * 0 = success
     */
    public byte ret;

    public byte attrCount;
    public List<TLVFrameNewPacket> attributes;

    public boolean isSuccess() {
        return this.ret == 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(this.timestamp)
                .putShort(this.msgId)
                .put(this.ret);
        if (isSuccess()) {
            // attrCount is written as stored, not taken from attributes, so the caller keeps the
            // two consistent; parse relies on it to know how many frames follow.
            buffer.put(this.attrCount);
            ModelActionManager.packetModel2Buffer(buffer, this.attributes);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        // ret is read before the branch so isSuccess reflects the value just parsed; on failure
        // attrCount and attributes are left untouched.
        this.ret = buffer.get();
        if (isSuccess()) {
            this.attrCount = buffer.get();
            // The one-byte count is turned into an int through ByteUtil.byteToInt and tells
            // parseBuffer how many frames to read.
            this.attributes = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{this.attrCount}));
        }
    }

    @Override
    public int getPayloadLength() {
        int length = 4/*timestamp*/ + 2/*msgId*/;
        length += 1/*ret*/;
        // Success adds 1 byte for attrCount plus the frames' length, giving 7 + 1 + list length;
        // failure stays at 7.
        if (isSuccess()) {
            length += 1/*attrCount*/ + ModelActionManager.getPacketListLength(this.attributes);
        }
        return length;
    }

    @Override
    public short initPacketType() {
        return 0x001B;
    }
}
