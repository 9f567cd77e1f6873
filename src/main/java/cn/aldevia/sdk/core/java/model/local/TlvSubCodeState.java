/*
 * Reports sub-code state: a message id and a code byte, followed by a two-byte length and the sub
 * code only when the code is 1. packet, parse and getPayloadLength branch on isSuccess the same
 * way. A failed state is therefore three bytes and a successful one is 5 plus the sub-code length,
 * for example 11 for a 6-byte code.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TlvSubCodeState extends TLVHeaderNewPacket {
    public short msgId;
    public byte code;
    public byte[] subCode;
    public short subCodeLen;

    @Override
    public short initPacketType() {
        return ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_SUBCODE_STATE;
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);

        packet.putShort(msgId)
                .put(code);
        if(isSuccess()){
            // subCodeLen is written as stored, not recomputed from subCode, so it must match the
            // array before packing.
            packet.putShort(subCodeLen);
            ByteUtil.putBytes(packet, subCode);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);

        msgId = packet.getShort();
        code = packet.get();
        if(isSuccess()){
            subCodeLen = packet.getShort();
            subCode = ByteUtil.getBytes(packet, subCodeLen);
        }
    }

    public boolean isSuccess(){
        return this.code == 1;
    }

    @Override
    public int getPayloadLength() {
        //msgId + code + subCodeLen + subCode
        return isSuccess() ?
                2 + 1 + 2 + ByteUtil.getBytesLength(subCode) :
                2 + 1;
    }
}
