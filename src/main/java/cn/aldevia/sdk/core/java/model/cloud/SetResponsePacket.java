/*
 * Data-point set response: the 4-byte TLV header, a two-byte message id and a result byte, 7 bytes
 * in all. The RET_CODE constants name the result values.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SetResponsePacket extends TLVHeaderNewPacket {

    public static final int RET_CODE_SUCCESS = 0x00;
    public static final int RET_CODE_FAIL = 0x01;
    public static final int RET_CODE_UNAUTH = 0x02;

    public short msgId;

    public byte ret;

    @Override
    public int getPayloadLength() {
        return 3;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId).put(ret);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        ret = buffer.get();
    }

    public boolean isSuccess() {
        // Masking with 0xFF reads ret as unsigned, so only 0x00 is success; 0x02, equal to
        // RET_CODE_UNAUTH, is not.
        int code = ret & 0x000000FF;
        return  code == RET_CODE_SUCCESS;
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_DATA_POINT_SET_RESULT;
    }

}
