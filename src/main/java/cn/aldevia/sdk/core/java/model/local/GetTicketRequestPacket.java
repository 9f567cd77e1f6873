/*
 * Encodes and decodes the local ticket get request. Its payload after the TLVHeaderNewPacket
 * header is a fixed 7 bytes: timestamp, msgId and ticketType, written and read in that order.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetTicketRequestPacket extends TLVHeaderNewPacket {

    /**
     * int timestamp;
     */
    public int timestamp;

    /**
     * short msgId;
     */
    public short msgId;
    /**
     * byte ticketType;
     */
    public byte ticketType;

    @Override
    public int getPayloadLength() {
        // 4 timestamp + 2 msgId + 1 ticketType; the size is fixed because no field has a variable
        // length.
        return 4 + 2 + 1;
    }

    public GetTicketRequestPacket() {
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ticketType);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ticketType = buffer.get();
    }
    /**
     * Each setter returns this, so a request can be built in one chained expression before packet
     * is called.
     */
    public GetTicketRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public GetTicketRequestPacket setTicketType(byte ticketType) {
        this.ticketType = ticketType;
        return this;
    }

    public GetTicketRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_TICKET_GET;
    }
}
