/*
 * Ticket request: the 4-byte TLV header followed only by a two-byte message id, 6 bytes in all.
 * setMsgId returns this for chaining.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetTicketRequestPacket extends TLVHeaderNewPacket {

    public short msgId;

    @Override
    public int getPayloadLength() {
        // Only msgId follows the header, so the body is always 2 bytes.
        return 2;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_TICKET_GET;
    }

    public GetTicketRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
