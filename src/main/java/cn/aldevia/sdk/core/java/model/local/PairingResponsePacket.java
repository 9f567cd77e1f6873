/*
 * Carries the pairing result: msgId and ret always, then on success deviceType, firmwareVersion,
 * pairingId and a length-prefixed pairing signature. isSuccess gates the same optional block in
 * getPayloadLength, packet and parse.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PairingResponsePacket extends TLVHeaderNewPacket {

    /**
     * The value 0 is the ret that isSuccess treats as success.
     */
    public static final int RESULT_CODE_NORMAL = 0;
    public static final int RESULT_CODE_REACH_LIMIT = 1;

    /**
     * short msgId;
     */
    public short msgId;

    /**
     * byte ret;
     */
    public byte ret;

    /**
     * (ret == 0)
     * byte deviceType;
     * short firmwareVersion;
     * short pairingId;
     * short pairingSignatureLen;
     * byte[] pairingSignature;
     */
    public byte deviceType;
    public short firmwareVersion;
    public short pairingId;
    /**
     * Must equal pairingSignature.length, since the size is counted from this field while packet
     * writes the whole array.
     */
    public short pairingSignatureLen;
    public byte pairingSignature[];

    @Override
    public int getPayloadLength() {
        int result;
        if (isSuccess()) {
            // 2 msgId + 1 ret + 1 deviceType + 2 firmwareVersion + 2 pairingId + 2 length prefix
            // make 10 fixed bytes. A 64-byte signature gives 74, and a failure gives 3.
            result = 2 + 1 + 1 + 2 + 2 + 2 + pairingSignatureLen;
        } else {
            result = 2 + 1;
        }
        return result;
    }

    public boolean isSuccess() {
        return ret == 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.putShort(msgId)
                .put(ret);

        if (isSuccess()) {
            buffer.put(deviceType)
                    .putShort(firmwareVersion)
                    .putShort(pairingId)
                    .putShort(pairingSignatureLen);
            ByteUtil.putBytes(buffer, pairingSignature);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        msgId = buffer.getShort();
        ret = buffer.get();

        if (isSuccess()) {
            deviceType = buffer.get();

            firmwareVersion = buffer.getShort();
            pairingId = buffer.getShort();

            pairingSignatureLen = buffer.getShort();
            pairingSignature = ByteUtil.getBytes(buffer, pairingSignatureLen);
        }
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_PAIRING_RESULT;
    }
}
