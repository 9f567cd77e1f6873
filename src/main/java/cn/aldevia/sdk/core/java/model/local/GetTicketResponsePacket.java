/*
 * Carries the reply to a ticket get: msgId and ret always, then a one-byte ticketLen and the
 * ticket bytes only when ret is 0. getPayloadLength, packet and parse share isSuccess, so a
 * failure reply is three bytes.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetTicketResponsePacket extends TLVHeaderNewPacket {

    /**
     * short msgId;
     */
    public short msgId;
    /**
     * byte ret;
     */
    public byte ret;
    /**
     * byte ticketLen;
     */
    public byte ticketLen;
    /**
     * byte[] ticket;
     */
    public byte[] ticket;

    @Override
    public int getPayloadLength() {
        // Example: a 16-byte ticket gives 2 + 1 + 1 + 16 = 20, and a nonzero ret gives 3.
        // ticketLen must match ticket.length, since packet writes the whole array.
        return isSuccess() ? 2 + 1 + 1 + ticketLen : 2 + 1;
    }

    public GetTicketResponsePacket() {
    }
    public boolean isSuccess() { return ret == 0; }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.putShort(msgId)
                .put(ret);

        if (isSuccess()) {
            buffer.put(ticketLen);
            ByteUtil.putBytes(buffer, ticket);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        msgId = buffer.getShort();
        ret = buffer.get();

        if (isSuccess()) {
            ticketLen = buffer.get();
            ticket = ByteUtil.getBytes(buffer, ticketLen);
        }
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_TICKET_GET_RESULT;
    }
}
