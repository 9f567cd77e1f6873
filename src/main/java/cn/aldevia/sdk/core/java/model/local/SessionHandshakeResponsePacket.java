/*
 * Carries the session handshake result: msgId and ret, then on success an 8-byte sessionId, a
 * networkProtocolType byte, a length-prefixed session public key and two length-prefixed verified
 * texts. getPayloadLength, packet and parse branch on isSuccess in the same way, so a failed reply
 * is 3 bytes.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SessionHandshakeResponsePacket extends TLVHeaderNewPacket {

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
     * byte[] sessionId;
     * byte networkProtocolType;
     * short devSessionPubKeyLen;
     * byte  devSessionPubKey[]; // send only if ret == 0
     //
     * short originalVerifiedTextLen;
     * byte  originalVerifiedText[];
     //
     * short encryptVerifiedTextLen;
     * byte   encryptVerifiedText[];
     */
    public byte[] sessionId;
    public byte networkProtocolType;
    /**
     * Each length field must equal its array's length, because getPayloadLength counts the fields
     * while packet writes the arrays whole.
     */
    public short devSessionPubKeyLen;
    public byte devSessionPubKey[]; // send only if ret == 0
    public short originalVerifiedTextLen;
    public byte originalVerifiedText[];
    public short encryptVerifiedTextLen;
    public byte   encryptVerifiedText[];

    @Override
    public int getPayloadLength() {
        if (!isSuccess()) {
            return 3;
        }

        // 3 is msgId plus ret, 8 the session id and 1 networkProtocolType. Example: a 128-byte key
        // and two 16-byte texts give 3 + 8 + 1 + 2 + 128 + 2 + 16 + 2 + 16 = 178.
        return 3 + 8 + 1 + 2 + devSessionPubKeyLen + 2 + originalVerifiedTextLen + 2 + encryptVerifiedTextLen;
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
            // The session id has no length prefix, so it must be exactly the 8 bytes that parse
            // reads and getPayloadLength counts.
            ByteUtil.putBytes(buffer, sessionId);
            buffer.put(networkProtocolType);

            buffer.putShort(devSessionPubKeyLen);
            ByteUtil.putBytes(buffer, devSessionPubKey);

            buffer.putShort(originalVerifiedTextLen);
            ByteUtil.putBytes(buffer, originalVerifiedText);

            buffer.putShort(encryptVerifiedTextLen);
            ByteUtil.putBytes(buffer, encryptVerifiedText);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        msgId = buffer.getShort();
        ret = buffer.get();

        if (isSuccess()) {
            sessionId = ByteUtil.getBytes(buffer, 8);
            networkProtocolType = buffer.get();

            devSessionPubKeyLen = buffer.getShort();
            devSessionPubKey = ByteUtil.getBytes(buffer, devSessionPubKeyLen);

            // The verified-text lengths are read with ByteUtil.getShortIfBufferExist, rather than
            // buffer.getShort as for devSessionPubKeyLen.
            originalVerifiedTextLen = ByteUtil.getShortIfBufferExist(buffer);
            originalVerifiedText = ByteUtil.getBytes(buffer, originalVerifiedTextLen);

            encryptVerifiedTextLen = ByteUtil.getShortIfBufferExist(buffer);
            encryptVerifiedText = ByteUtil.getBytes(buffer, encryptVerifiedTextLen);
        }
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_SESSION_HANDSHAKE_RESULT;
    }
}
