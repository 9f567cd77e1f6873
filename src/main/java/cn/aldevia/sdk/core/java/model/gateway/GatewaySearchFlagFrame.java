/*
 * Frame carrying a single flag byte after the TLV frame header; packet and parse let the base
 * class handle the header first, and getPayloadLength reports the one byte that follows. setFlag
 * returns the frame itself so calls can be chained.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GatewaySearchFlagFrame extends TLVFrameHeaderNewPacket {

    public byte flag;

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(this.flag);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.flag = buffer.get();
    }

    @Override
    public int getPayloadLength() {
        return 1/*flag*/;
    }

    @Override
    public byte initFrameType() {
        return 0x01;
    }

    public GatewaySearchFlagFrame setFlag(byte flag) {
        this.flag = flag;
        return this;
    }
}
