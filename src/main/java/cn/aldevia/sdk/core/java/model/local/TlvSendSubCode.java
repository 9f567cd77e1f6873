/*
 * Sends a sub code to a device in encrypted form. The setters fill plaintext fields. The first
 * call to getPayloadLength packs them in this order: verified-text length, verified text, flag,
 * sub-code length, sub code and, when bit 0 of flag is set, a two-byte expiry. It then encrypts
 * the block with AES-CBC keyed by the MD5 digest of the pin code. packet writes only the message
 * id and this stored payload and never builds it, so getPayloadLength must run before packet.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.encrypt.AESHelper;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import org.jetbrains.annotations.NotNull;

public class TlvSendSubCode extends TLVHeaderNewPacket {
    public short msgId;
    public byte flag;//bit 0 : 0-without expired time, 1-with expired time
                    //bit 7-1 : reserved bit
    public short expiredTime;
    public byte[] subCode;
    public byte subCodeLen;
    public byte[] pinCode;
    public byte[] verifiedText;
    public byte verifiedTextLen;
    public byte[] payload;

    @Override
    public short initPacketType() {
        return ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_SEND_SUBCODE;
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);

        packet.putShort(msgId);
        ByteUtil.putBytes(packet, payload);
    }

    @Override
    public int getPayloadLength() {
        encryptPayload();
        //msgId + payload
        return 2 + ByteUtil.getBytesLength(payload);
    }

    /**
     * Runs only while payload is null, so the ciphertext is built once. Setters called after the
     * first length query do not change what is sent.
     */
    private void encryptPayload() {
        try {
            if(payload == null){
                // One byte each goes to the two length fields and the flag. For example, a 2-byte
                // verified text and a 6-byte sub code with an expiry give 2 + 3 + 6 + 2 = 13
                // plaintext bytes.
                int payLoadLength = verifiedTextLen + 1 + 1 + 1 + subCodeLen;
                if(hasExpiredTime()){
                    payLoadLength += 2;
                }
                ByteBuffer byteBuffer = ByteBuffer.allocate(payLoadLength);
                byteBuffer.put(verifiedTextLen);
                byteBuffer.put(verifiedText);
                byteBuffer.put(flag);
                byteBuffer.put(subCodeLen);
                byteBuffer.put(subCode);
                if((byte)(flag & 0x1) > 0){
                    byteBuffer.putShort(expiredTime);
                }
                payload = AESHelper.encryptAESCBC(byteBuffer.array(), ByteUtil.digestMD5(pinCode));
            }
        } catch (GeneralSecurityException e) {
            // Encryption failures are rethrown unchecked, so getPayloadLength declares no checked
            // exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);

        msgId = packet.getShort();
        // The received payload is kept as ciphertext. parse neither decrypts it nor fills the
        // plaintext fields.
        payload = ByteUtil.getBytes(packet);
    }

    public TlvSendSubCode setMsgId(short msgId) {
        this.msgId = msgId;
        // The verified text is derived from the message id. Setting the id therefore also replaces
        // any verified text set before.
        setVerifiedText(ByteUtil.shortToByte(msgId));
        return this;
    }

    public TlvSendSubCode setSubCode(@NotNull byte[] subCode) {
        this.subCode = subCode;
        this.subCodeLen = (byte) ByteUtil.getBytesLength(subCode);
        return this;
    }

    public TlvSendSubCode setVerifiedText(@NotNull byte[] verifiedText) {
        this.verifiedText = verifiedText;
        this.verifiedTextLen = (byte) ByteUtil.getBytesLength(verifiedText);
        return this;
    }

    public TlvSendSubCode setPinCode(@NotNull byte[] pinCode) {
        this.pinCode = pinCode;
        return this;
    }

    public TlvSendSubCode setExpiredTime(short expiredTime) {
        this.flag = ByteUtil.setBit(this.flag, 0, true);
        this.expiredTime = expiredTime;
        return this;
    }

    public boolean hasExpiredTime() {
        return (flag & 0x1) > 0;
    }
}
