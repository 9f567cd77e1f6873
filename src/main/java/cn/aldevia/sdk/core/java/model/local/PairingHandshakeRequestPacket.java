/*
 * Builds and reads the pairing handshake request. The layout is msgId, timestamp, a
 * length-prefixed DH prime, the one-byte generator and a length-prefixed public key, then
 * pairingOption, whose bits 0 and 1 switch on optional ticket and pin code sections. The array
 * setters also store the matching length field, and setTicket and setPinCode set or clear the
 * option bit. This keeps packet and getPayloadLength consistent; assigning the public fields
 * directly skips that bookkeeping. parse reads in the same order.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PairingHandshakeRequestPacket extends TLVHeaderNewPacket {

    public short msgId;
    public int timestamp;
    /**
     * This prefix is written before dhParamP. getPayloadLength counts this value rather than the
     * array, so it must equal dhParamP.length.
     */
    public short dhParamPLen;
    public byte dhParamP[];
    public byte dhParamG;
    public short appPairingHandshakePubKeyLen;
    public byte appPairingHandshakePubKey[];

    /**
     * byte pairingOption;
     * //不需要绑定ticket时，bit[0] = 0;
     * //需要绑定ticket时，bit[0] = 1;
     * //不需要绑定pinCode时，bit[1] = 0;
     * //需要绑定pinCode时，bit[1] = 1;
     */
    public byte pairingOption;

    /**
     * (bit[0] == 1)
     * byte ticketLen;
     * byte ticket[];
     */
    public byte ticketLen;
    public byte ticket[];

    /**
     * (bit[1] == 1)
     * short pinCodeLen;
     * byte pinCode[];
     */
    public short pinCodeLen;
    public byte pinCode[];

    /**
     * Bit 0 (mask 0x01) of pairingOption; setTicket sets it when the ticket length is nonzero.
     */
    private boolean hasTicket() {
        return (pairingOption & 1) != 0;
    }

    private boolean hasPinCode() {
        return (pairingOption & (1 << 1)) != 0;
    }


    @Override
    public int getPayloadLength() {
        // Example: a 128-byte prime and a 128-byte key give 2 + 4 + 2 + 128 + 1 + 2 + 128 + 1 =
        // 268, and a 16-byte ticket adds 1 + 16 for 285.
        int result;

        // short + int + short + dhParamPLen + byte + short + appPairingHandshakePubKeyLen + byte
        result = 2 + 4 + 2 + dhParamPLen + 1 + 2 + appPairingHandshakePubKeyLen + 1;

        // The optional sections are sized from their arrays, while the fixed part uses the stored
        // length fields.
        if (hasTicket()) {
            result += 1 + ByteUtil.getBytesLength(ticket);
        }

        if (hasPinCode()) {
            result += 2 + ByteUtil.getBytesLength(pinCode);
        }

        return result;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.putShort(msgId)
                .putInt(timestamp);

        buffer.putShort(dhParamPLen);
        ByteUtil.putBytes(buffer, dhParamP);
        buffer.put(dhParamG)
                .putShort(appPairingHandshakePubKeyLen);
        ByteUtil.putBytes(buffer, appPairingHandshakePubKey);

        buffer.put(pairingOption);
        if (hasTicket()) {
            buffer.put(ticketLen);
            ByteUtil.putBytes(buffer, ticket);
        }

        if (hasPinCode()) {
            buffer.putShort(pinCodeLen);
            ByteUtil.putBytes(buffer, pinCode);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        this.msgId = buffer.getShort();

        this.timestamp = buffer.getInt();

        dhParamPLen = buffer.getShort();
        dhParamP = ByteUtil.getBytes(buffer, dhParamPLen);
        dhParamG = buffer.get();
        appPairingHandshakePubKeyLen = buffer.getShort();
        appPairingHandshakePubKey = ByteUtil.getBytes(buffer, appPairingHandshakePubKeyLen);

        // The option byte must be read before the optional sections, because its bits decide
        // whether they are present.
        pairingOption = buffer.get();
        if (hasTicket()) {
            ticketLen = buffer.get();
            ticket = ByteUtil.getBytes(buffer, ticketLen);
        }

        if (hasPinCode()) {
            pinCodeLen = buffer.getShort();
            pinCode = ByteUtil.getBytes(buffer, pinCodeLen);
        }
    }


    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_PAIRING_HANDSHAKE;
    }

    public PairingHandshakeRequestPacket setAppPairingHandshakePubKey(@Nullable byte[] appPairingHandshakePubKey) {
        this.appPairingHandshakePubKey = appPairingHandshakePubKey;
        this.appPairingHandshakePubKeyLen = ByteUtil.getBytesLengthForShort(appPairingHandshakePubKey);
        return this;
    }

    public PairingHandshakeRequestPacket setDHParamG(byte DHParamG) {
        dhParamG = DHParamG;
        return this;
    }

    public PairingHandshakeRequestPacket setDHParamP(@Nullable byte[] DHParamP) {
        dhParamP = DHParamP;
        this.dhParamPLen = ByteUtil.getBytesLengthForShort(dhParamP);
        return this;
    }

    public PairingHandshakeRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    /**
     * When the resulting length is 0, bit 1 is cleared, so the pin code section is neither counted
     * nor written.
     */
    public PairingHandshakeRequestPacket setPinCode(@Nullable byte[] pinCode) {
        this.pinCode = pinCode;
        this.pinCodeLen = ByteUtil.getBytesLengthForShort(pinCode);
        boolean hasPinCode = pinCodeLen != 0;
        pairingOption = ByteUtil.setBit(pairingOption, 1, hasPinCode);
        return this;
    }

    public PairingHandshakeRequestPacket setTicket(@Nullable byte[] ticket) {
        this.ticket = ticket;
        // The ticket length prefix is a single byte, so the length is narrowed with a byte cast,
        // unlike the short prefixes of the other arrays.
        this.ticketLen = (byte) ByteUtil.getBytesLength(ticket);
        boolean hasTicket = ticketLen != 0;
        pairingOption = ByteUtil.setBit(pairingOption, 0, hasTicket);
        return this;
    }

    public PairingHandshakeRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

}
