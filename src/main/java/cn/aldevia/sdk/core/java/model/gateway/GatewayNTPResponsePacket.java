/*
 * Carries a response holding a timestamp, a message id and one result byte, all placed after the
 * base TLV header. packet writes these fields in that order, and parse reads them back in the same
 * order. getPayloadLength reports their fixed 7 bytes, so it must change whenever a field is added
 * to packet or parse.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * Gateway NTP Response Packet.
 *
 */
public class GatewayNTPResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    /**
     * 0 = success
     */
    public byte ret;

    /**
     * Only a ret of zero counts as success; any other byte, negative values included, is a
     * failure.
     */
    public boolean isSuccess() {
        return this.ret == 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(this.timestamp)
                .putShort(this.msgId)
                .put(this.ret);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        this.ret = buffer.get();
    }

    @Override
    public int getPayloadLength() {
        int length = 4/*timestamp*/ + 2/*msgId*/;
        length += 1/*ret*/;
        return length;
    }

    @Override
    public short initPacketType() {
        return 0x0000;
    }
}
