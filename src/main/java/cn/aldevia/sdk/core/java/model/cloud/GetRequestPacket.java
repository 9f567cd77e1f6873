/*
 * Data-point get request: the 4-byte TLV header, a two-byte message id and a flag byte, 7 bytes in
 * all. The setters return this for chaining.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetRequestPacket extends TLVHeaderNewPacket {
    public short msgId;

    public byte flag;

    @Override
    public int getPayloadLength() {
        // Fixed size: 2 bytes of msgId plus 1 flag byte.
        return 3;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
                .put(flag);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        flag = buffer.get();
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_DATA_POINT_GET;
    }

    public GetRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public GetRequestPacket setFlag(byte flag) {
        this.flag = flag;
        return this;
    }

    public GetRequestPacket setDataPointNoneTemplate(boolean need) {
        // Sets or clears bit 7 (mask 0x80) of flag through ByteUtil.setBit and leaves the other
        // bits as setFlag left them.
        flag = ByteUtil.setBit(flag, 7, need);
        return this;
    }
}
