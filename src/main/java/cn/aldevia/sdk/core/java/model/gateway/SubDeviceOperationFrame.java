/*
 * Wraps a session id and an opaque payload in a sub-operation frame, each preceded by its own
 * length field. The setters derive sessionLen and payloadLen from the arrays they store.
 * getPayloadLength() measures the arrays themselves, so filling session or payload directly
 * without updating the length fields makes the written lengths disagree with the bytes that
 * follow.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 子操作帧 【0x25】
 *
 * <pre>
 * +-----------+---------+------------+---------+
 * |           |         |            |         |
 * | sessionLen| session | payloadLen | payload |
 * | 1 Byte    |         | 2 Byte     |         |
 * +-----------+---------+------------+---------+
 * </pre>
 */
public class SubDeviceOperationFrame extends TLVHeaderNewPacket<SubDeviceOperationFrame> {
    public byte sessionLen;
    public byte[] session;
    public short payloadLen;
    public byte[] payload;

    @Override
    public short initPacketType() {
        return 37;
    }

    @Override
    public int getPayloadLength() {
        // One byte for sessionLen and two for payloadLen plus both array lengths; a 3-byte session
        // with a 10-byte payload gives 3 + 1 + 2 + 10 = 16.
        return ByteUtil.getBytesLength(session) + 1 + 2
                + ByteUtil.getBytesLength(payload);
    }

    @NotNull
    public String getSessionId() {
        return StringUtil.getStringEmptyDefault(session);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(sessionLen);
        ByteUtil.putBytes(buffer, session);

        buffer.putShort(payloadLen);
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        sessionLen = buffer.get();
        // The length just read decides how many session bytes to take, so payloadLen is then read
        // from the correct position.
        session = ByteUtil.getBytes(buffer, sessionLen);
        payloadLen = buffer.getShort();
        payload = ByteUtil.getBytes(buffer, payloadLen);
    }

    public SubDeviceOperationFrame setSessionId(@NotNull String sessionId) {
        this.session = StringUtil.getBytes(sessionId);
        int len = ByteUtil.getBytesLength(session);
        this.sessionLen = ByteUtil.intSubLastByte(len);
        return this;
    }

    public SubDeviceOperationFrame setPayload(@NotNull byte[] payload) {
        this.payload = payload;
        this.payloadLen = ByteUtil.getBytesLengthForShort(payload);
        return this;
    }
}
