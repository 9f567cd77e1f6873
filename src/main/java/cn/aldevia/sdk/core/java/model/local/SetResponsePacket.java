/*
 * Carries the reply to a local data-point set request as a fixed seven-byte body after the parent
 * header: a four-byte timestamp, a two-byte message id and a one-byte result code. packet and
 * parse handle these fields in the same order, so the two stay symmetric.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SetResponsePacket extends TLVHeaderNewPacket {
    public static final int RET_CODE_SUCCESS = 0;
    public static final int RET_CODE_FAIL = 1;
    public static final int RET_CODE_UNAUTH = 2;

    public int timestamp;
    public short msgId;
    public byte ret;

    @Override
    public short initPacketType(){
        return ProtocolConstant.PACKET_TYPE_LOCAL_DATA_POINT_SET_RESULT;
    }

    @Override
    public int getPayloadLength() {
        // 4+2+1=7
        return 7;
    }

    /**
     * Masks ret to 0–255 and treats only RET_CODE_SUCCESS (0) as success, so the fail code, the
     * unauthorized code and any other value all return false.
     */
    public boolean isSuccess() {
        int integer = this.ret & 0xff;
        return integer == RET_CODE_SUCCESS;
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);
        packet
                .putInt(timestamp)
                .putShort(msgId)
                .put(ret)
        ;
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);
        timestamp = packet.getInt();
        msgId = packet.getShort();
        ret = packet.get();
    }
}
