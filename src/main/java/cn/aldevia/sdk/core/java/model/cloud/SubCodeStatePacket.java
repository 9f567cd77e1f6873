/*
 * Encodes and decodes a cloud packet that reports a sub-code state. After the parent header come a
 * status byte, a 4-byte device id and a length-prefixed sub-code. A pairing id and a
 * length-prefixed pairing key follow only when the status is 1. getPayloadLength, packet and parse
 * all branch on isSuccess, so code must be set before the length is computed or the buffer is
 * written.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SubCodeStatePacket extends TLVHeaderNewPacket {

    /**
     * 1: Subcode状态正常
     */
    public byte code;

    /**
     * 激活成功的设备id
     */
    public int deviceId;

    /**
     * 设备子码
     */
    public short subCodeLen;
    public byte[] subCode;

    /**
     * 配对对象id
     */
    public short pairingId;

    /**
     * 宿主设备配对key
     */
    public short pairingKeyLen;
    public byte[] pairingKey;

    @Override
    public int getPayloadLength() {
        // A 6-byte sub-code with a failed state gives 1 + 4 + 2 + 6 = 13. Success adds 2 + 2 more,
        // plus pairingKeyLen.
        int length = 1 + 4 + 2 + subCodeLen;
        if (isSuccess()) {
            length += (2 + 2) + pairingKeyLen;
        }
        return length;
    }

    public boolean isSuccess() {
        return code == 0x01;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(code)
            .putInt(deviceId)
            .putShort(subCodeLen);
        ByteUtil.putBytes(buffer, subCode);
        if (isSuccess()) {
            buffer.putShort(pairingId)
                .putShort(pairingKeyLen);
            ByteUtil.putBytes(buffer, pairingKey);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        code = buffer.get();
        deviceId = buffer.getInt();
        subCodeLen = buffer.getShort();
        subCode = ByteUtil.getBytes(buffer, subCodeLen);
        if (isSuccess()) {
            pairingId = buffer.getShort();
            pairingKeyLen = buffer.getShort();
            pairingKey = ByteUtil.getBytes(buffer, pairingKeyLen);
        }
        // 100及以上的状态码向下偏移50
        if (code>=100) code=(byte)(code-50);
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_SUBCODE_STATE;
    }
}
