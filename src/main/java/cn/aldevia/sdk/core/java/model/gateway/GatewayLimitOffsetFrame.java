/*
 * Fixed 4-byte paging frame of frame type 2, holding an offset and a limit as 2-byte shorts, with
 * chaining setters for building requests.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GatewayLimitOffsetFrame extends TLVFrameHeaderNewPacket {

    public short offset;
    public short limit;

    @Override
    public byte initFrameType() {
        return 2;
    }

    @Override
    public int getPayloadLength() {
        return 2 + 2;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // The offset comes before the limit on the wire, and parse reads them in the same order.
        buffer.putShort(offset)
                .putShort(limit);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        offset = buffer.getShort();
        limit = buffer.getShort();
    }

    public GatewayLimitOffsetFrame setOffset(short offset) {
        this.offset = offset;
        return this;
    }

    public GatewayLimitOffsetFrame setLimit(short limit) {
        this.limit = limit;
        return this;
    }
}
