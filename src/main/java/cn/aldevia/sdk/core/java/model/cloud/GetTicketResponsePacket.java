/*
 * Ticket response: the 4-byte TLV header, a two-byte message id, a result byte and the ticket
 * bytes. isSuccess treats only a result of 0 as success.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetTicketResponsePacket extends TLVHeaderNewPacket {
    public short msgId;

    public byte ret;

    public byte[] ticket;

    @Override
    public int getPayloadLength() {
        // Counts whatever ticket array is set, so the packed length follows the array.
        return 3 + ByteUtil.getBytesLength(ticket);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId).put(ret);
        ByteUtil.putBytes(buffer, ticket);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        ret = buffer.get();
        // Always takes 4 ticket bytes without consulting packetLen, while packet writes the whole
        // ticket array.
        ticket = ByteUtil.getBytes(buffer,4);
    }

    public boolean isSuccess() {
        return ret == 0;
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_TICKET_GET_RESULT;
    }

}
