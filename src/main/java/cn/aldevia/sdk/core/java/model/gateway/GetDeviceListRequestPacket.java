/*
 * Request for the device list: a timestamp and a message id follow the header, then an optional
 * GatewaySearchPTPFrame nested as a sub-frame. ModelActionManager measures, writes and parses that
 * frame, so the nested frame's own header and payload travel inside this packet's payload. The
 * setters return the packet for chaining, and setPtpFrame accepts null.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GetDeviceListRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public GatewaySearchPTPFrame ptpFrame;

    @Override
    public int getPayloadLength() {
        int length = 4/*timestamp*/ + 2/*msgId*/;
        // The fixed 6 bytes, plus whatever ModelActionManager reports for the nested frame.
        length += ModelActionManager.getPacketListLength(this.ptpFrame);
        return length;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(this.timestamp)
                .putShort(this.msgId);
        ModelActionManager.packetModel2Buffer(buffer, this.ptpFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        // Frame parsing starts right after msgId, so the field order here must mirror packet.
        this.ptpFrame = ModelActionManager.parseBuffer(GatewaySearchPTPFrame.class, buffer);
    }

    @Override
    public short initPacketType() {
        return 0x0021;
    }

    public GetDeviceListRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public GetDeviceListRequestPacket setPtpFrame(@Nullable GatewaySearchPTPFrame ptpFrame) {
        this.ptpFrame = ptpFrame;
        return this;
    }

    public GetDeviceListRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
