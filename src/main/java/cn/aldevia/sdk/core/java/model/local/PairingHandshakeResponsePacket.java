/*
 * Carries the reply to the pairing handshake: msgId and ret, then on success an 8-byte
 * pairingSessionId, a length-prefixed public key and two length-prefixed verified texts.
 * getPayloadLength, packet and parse branch on isSuccess in the same way, so a failed reply is
 * just 3 bytes.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PairingHandshakeResponsePacket extends TLVHeaderNewPacket {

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
     * byte[] pairingSessionId;
     //
     * short devPairingHandshakePubKeyLen;
     * byte[] devPairingHandshakePubKey;
     //
     * short originalVerifiedTextLen;
     * byte[] originalVerifiedText;
     //
     * short encryptVerifiedTextLen;
     * byte   encryptVerifiedText[];
     */
    public byte[] pairingSessionId;
    /**
     * Each short length field must equal its array's length, because getPayloadLength adds the
     * length fields while packet writes the arrays whole.
     */
    public short devPairingHandshakePubKeyLen;
    public byte devPairingHandshakePubKey[];
    public short originalVerifiedTextLen;
    public byte originalVerifiedText[];
    public short encryptVerifiedTextLen;
    public byte   encryptVerifiedText[];

    @Override
    public int getPayloadLength() {
        int result;
        if (isSuccess()) {
            // 8 is the fixed pairingSessionId size, matching the count parse reads. Example: a
            // 128-byte key and two 16-byte texts give 2 + 1 + 8 + 2 + 128 + 2 + 16 + 2 + 16 = 177.
            result = 2 + 1 + 8 + 2 + devPairingHandshakePubKeyLen + 2 + originalVerifiedTextLen + 2 + encryptVerifiedTextLen;
        } else {
            result = 2 + 1;
        }
        return result;
    }

    public boolean isSuccess() {
        return ret == 0;
    }

    public PairingHandshakeResponsePacket() {
    }
    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.putShort(msgId)
                .put(ret);

        if (isSuccess()) {
            // No prefix is written for the session id, so the array must hold exactly 8 bytes for
            // the reader to find the next field.
            ByteUtil.putBytes(buffer, pairingSessionId);

            buffer.putShort(devPairingHandshakePubKeyLen);
            ByteUtil.putBytes(buffer, devPairingHandshakePubKey);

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
            this.pairingSessionId = ByteUtil.getBytes(buffer, 8);

            this.devPairingHandshakePubKeyLen = buffer.getShort();
            this.devPairingHandshakePubKey = ByteUtil.getBytes(buffer, devPairingHandshakePubKeyLen);

            // The two verified-text lengths are read through ByteUtil.getShortIfBufferExist rather
            // than buffer.getShort, unlike the key length above.
            this.originalVerifiedTextLen = ByteUtil.getShortIfBufferExist(buffer);
            this.originalVerifiedText = ByteUtil.getBytes(buffer, originalVerifiedTextLen);

            this.encryptVerifiedTextLen = ByteUtil.getShortIfBufferExist(buffer);
            this.encryptVerifiedText = ByteUtil.getBytes(buffer, encryptVerifiedTextLen);
        }
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_PAIRING_HANDSHAKE_RESULT;
    }
}
