/*
 * Response carrying sub-device tickets: a timestamp, a message id and a result byte, then on
 * success a one-byte count and that many SubDeviceTicketInfo entries. The layout depends on ret
 * through isSuccess in packet, parse and getPayloadLength. So ret must be set before the packet is
 * measured or written, and ticketInfoCount must match the size of ticketInfo.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GetSubDeviceTicketResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte ret;

    public byte ticketInfoCount;
    public List<SubDeviceTicketInfo> ticketInfo;

    /**
     * Any nonzero ret is a failure, after which no count or entries are written or read.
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
        if (isSuccess()) {
            buffer.put(this.ticketInfoCount);
            ModelActionManager.packetModel2Buffer(buffer, this.ticketInfo);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        this.ret = buffer.get();
        if (isSuccess()) {
            this.ticketInfoCount = buffer.get();
            // The count goes through ByteUtil.byteToInt to become the number of entries
            // parseBuffer reads.
            this.ticketInfo = ModelActionManager.parseBuffer(SubDeviceTicketInfo.class, buffer, ByteUtil.byteToInt(new byte[]{this.ticketInfoCount}));
        }
    }

    @Override
    public int getPayloadLength() {
        int length = 4/*timestamp*/ + 2/*msgId*/;
        length += 1/*ret*/;
        if (isSuccess()) {
            // Success adds 1 byte plus the entries' length to the fixed 7; failure stays at 7.
            length += 1/*ticketInfoCount*/ + ModelActionManager.getPacketListLength(this.ticketInfo);
        }
        return length;
    }

    @Override
    public short initPacketType() {
        return 0x0024;
    }
}
