/*
 * Carries the result of sending a sub code: a two-byte message id and a one-byte result, three
 * bytes after the parent header, written and read in that order.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TlvSendSubKeyResult extends TLVHeaderNewPacket {
    public short msgId;
    public byte ret;

    @Override
    public short initPacketType() {
        return ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_SEND_SUBCODE_RESULT;
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);

        packet.putShort(msgId)
                .put(ret);
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);

        msgId = packet.getShort();
        ret = packet.get();
    }

    public boolean isSuccess(){
        // Here a result of 1 means success, unlike the set-result packet, where 0 does.
        return ret == 1;
    }

    @Override
    public int getPayloadLength() {
        return 3;
    }
}
