/*
 * Carries the cloud's answer to a sub-code request: message id and result code. Only when the code
 * is 1 do a length-prefixed sub-code and a 4-byte expiry time follow. getPayloadLength, packet and
 * parse all branch on isSuccess, so code must be set first.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TlvRequestSubCodeCloudResult extends TLVHeaderNewPacket {

    public short msgId;

    /**
     * 结果码 1-成功
     */
    public byte code;

    public short subCodeLen;

    /**
     * 返回的密钥字段，具有到期时间
     */
    public byte[] subCode;

    /**
     * 设备密钥到期时间
     */
    public int expiredTime;

    @Override
    public int getPayloadLength() {
        int length = 2 + 1;
        if (isSuccess()) {
            // Success with an 8-byte sub-code gives 2 + 1 + 2 + 8 + 4 = 17, and any other code
            // gives 3.
            length += 2 + subCodeLen + 4;
        }
        return length;
    }

    public boolean isSuccess() {
        return code == 0x01;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
                .put(code);
        if (isSuccess()) {
            buffer.putShort(subCodeLen);
            ByteUtil.putBytes(buffer, subCode);
            buffer.putInt(expiredTime);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        code = buffer.get();
        // On any other code, the sub-code fields and expiry keep their earlier values because
        // nothing is read for them.
        if (isSuccess()) {
            subCodeLen = buffer.getShort();
            subCode = ByteUtil.getBytes(buffer, subCodeLen);
            expiredTime = buffer.getInt();
        }
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_REQUSET_SUBCODE_RESULT;
    }
}
