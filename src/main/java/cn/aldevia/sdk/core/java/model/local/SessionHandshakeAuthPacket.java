/*
 * Serializes the session handshake values: timestamp, a length-prefixed DH prime, the one-byte
 * generator and a length-prefixed session public key. Unlike the other packets here, it implements
 * ParseAction and PacketAction directly instead of extending TLVHeaderNewPacket, so it writes and
 * reads no header. The array setters also store their short length fields.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SessionHandshakeAuthPacket implements ParseAction, PacketAction {

    /**
     *  int timestamp;
     */
    public int timestamp;

    /**
     * short dhParamPLen;
     * byte[] dhParamP;
     * byte dhParamG;
     * short appSessionPubKeyLen;
     * byte[] appSessionPubKey;
     */
    public short dhParamPLen;
    public byte dhParamP[];

    public byte dhParamG;

    public short appSessionPubKeyLen;
    public byte appSessionPubKey[];

    @Override
    public int getPayloadLength() {
        // Example: a 128-byte prime and a 128-byte key give 4 + 2 + 128 + 1 + 2 + 128 = 265.
        return 4 + 2 + dhParamPLen + 1 + 2 + appSessionPubKeyLen;
    }

    @Override
    public int getPacketLength() {
        // No header is added, so the whole packet is the payload.
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        // Writing starts at the buffer's current position, with no type or length bytes before the
        // timestamp.
        buffer.putInt(timestamp)
                .putShort(dhParamPLen);
        ByteUtil.putBytes(buffer, dhParamP);
        buffer.put(dhParamG)
                .putShort(appSessionPubKeyLen);
        ByteUtil.putBytes(buffer, appSessionPubKey);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        timestamp = buffer.getInt();
        dhParamPLen = buffer.getShort();
        dhParamP = ByteUtil.getBytes(buffer, dhParamPLen);
        dhParamG = buffer.get();
        appSessionPubKeyLen = buffer.getShort();
        appSessionPubKey = ByteUtil.getBytes(buffer, appSessionPubKeyLen);
    }

    public SessionHandshakeAuthPacket setAppSessionPubKey(byte[] appSessionPubKey) {
        this.appSessionPubKey = appSessionPubKey;
        this.appSessionPubKeyLen = ByteUtil.getBytesLengthForShort(appSessionPubKey);
        return this;
    }

    public SessionHandshakeAuthPacket setDHParamG(byte DHParamG) {
        this.dhParamG = DHParamG;
        return this;
    }

    public SessionHandshakeAuthPacket setDHParamP(byte[] DHParamP) {
        this.dhParamP = DHParamP;
        this.dhParamPLen = ByteUtil.getBytesLengthForShort(DHParamP);
        return this;
    }

    public SessionHandshakeAuthPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
