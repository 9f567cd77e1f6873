/*
 * Encodes and decodes the pairing request. Its payload after the TLVHeaderNewPacket header is only
 * the 2-byte msgId, set through the chaining setMsgId.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PairingRequestPacket extends TLVHeaderNewPacket {

    /**
     * short msgId;
     */
    public short msgId;


    @Override
    public int getPayloadLength() {
        // Only the short msgId follows the header.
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

    public PairingRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_PAIRING;
    }
}
