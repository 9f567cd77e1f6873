/*
 * Status request holding only a timestamp and a message id after the TLV header. packet and parse
 * handle them in the same order once the base class has dealt with the header, and
 * getPayloadLength reports their fixed 4 + 2 = 6 bytes. The setters return the packet so fields
 * can be set in one chain.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetStatusRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(this.timestamp)
                .putShort(this.msgId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
    }

    @Override
    public int getPayloadLength() {
        return 4/*timestamp*/ + 2/*msgId*/;
    }

    @Override
    public short initPacketType() {
        return 0x001E;
    }

    public GetStatusRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public GetStatusRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
