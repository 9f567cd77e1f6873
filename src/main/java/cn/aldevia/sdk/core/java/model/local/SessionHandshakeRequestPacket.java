/*
 * Builds and reads the session handshake request: msgId, pairingId, timestamp and a
 * length-prefixed authData block, followed by a list of TopicRangeFrame entries.
 * ModelActionManager sizes, writes and parses the list, which sits last so it is read once every
 * fixed field and authData have been consumed. setAuthData keeps authDataLen in step with the
 * array.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SessionHandshakeRequestPacket extends TLVHeaderNewPacket {

    /**
     * short msgId;
     */
    public short msgId;

    /**
     * short pairingId;
     */
    public short pairingId;

    /**
     * int timestamp;
     */
    public int timestamp;

    /**
     * short authDataLen;
     * byte authData[];
     */
    public short authDataLen;
    public byte authData[];

    public List<TopicRangeFrame> topicRangeFrames;

    @Override
    public int getPayloadLength() {
        // 2 msgId + 2 pairingId + 4 timestamp + 2 authDataLen + authDataLen. Example: 265 bytes of
        // authData give 275 before the frames are added.
        int result = 2 + 2 + 4 + 2 + authDataLen;
        result += ModelActionManager.getPacketListLength(topicRangeFrames);
        return result;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.putShort(msgId)
                .putShort(pairingId)
                .putInt(timestamp)
                .putShort(authDataLen);

        ByteUtil.putBytes(buffer, authData);

        // The frames go after authData, and parse relies on this order, reading them after
        // authData with ModelActionManager.parseBuffer2List.
        ModelActionManager.packetModel2Buffer(buffer, topicRangeFrames);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        this.msgId = buffer.getShort();
        this.pairingId = buffer.getShort();
        this.timestamp = buffer.getInt();
        this.authDataLen = buffer.getShort();
        this.authData = ByteUtil.getBytes(buffer, authDataLen);
        this.topicRangeFrames = ModelActionManager.parseBuffer2List(TopicRangeFrame.class, buffer);
    }

    /**
     * The length comes from the array through getBytesLengthForShort, so the authDataLen that
     * getPayloadLength counts matches the bytes packet writes.
     */
    public SessionHandshakeRequestPacket setAuthData(@NotNull byte[] authData) {
        this.authData = authData;
        this.authDataLen = ByteUtil.getBytesLengthForShort(authData);
        return this;
    }

    public SessionHandshakeRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public SessionHandshakeRequestPacket setPairingId(short pairingId) {
        this.pairingId = pairingId;
        return this;
    }

    public SessionHandshakeRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public SessionHandshakeRequestPacket setTopicRangeFrames(@Nullable List<TopicRangeFrame> topicRangeFrames) {
        this.topicRangeFrames = topicRangeFrames;
        return this;
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_SESSION_HANDSHAKE;
    }
}
