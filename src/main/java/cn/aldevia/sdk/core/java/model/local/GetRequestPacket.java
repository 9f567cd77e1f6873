/*
 * Data point get request of type PACKET_TYPE_LOCAL_DATA_POINT_GET holding a 4-byte timestamp, a
 * 2-byte msgId and a flag byte. packet and parse handle these in that order after the superclass's
 * part.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public byte flag;

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_DATA_POINT_GET;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(flag);
        //payload
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        flag = buffer.get();
    }

    @Override
    public int getPayloadLength() {
        // 4 for timestamp, 2 for msgId and 1 for flag.
        return 7;
    }

    /**
     * Changes only bit 7 of flag, as ByteUtil.setBit numbers bits, and keeps the others. Calling
     * setFlag afterwards replaces the whole byte, including this bit.
     */
    public GetRequestPacket setDataPointNoneTemplate(boolean allowTemplate) {
        this.flag = ByteUtil.setBit(this.flag, 7, allowTemplate);
        return this;
    }

    public GetRequestPacket setFlag(byte flag) {
        this.flag = flag;
        return this;
    }

    public GetRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public GetRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
