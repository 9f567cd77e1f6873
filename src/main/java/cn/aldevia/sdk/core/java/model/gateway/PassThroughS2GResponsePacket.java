/*
 * Builds the 7-byte reply to a pass-through request: a timestamp, a message id and a result byte.
 * A new instance already reports success and carries the current time, so a caller usually only
 * needs setMsgId before calling packet.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PassThroughS2GResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;

    public PassThroughS2GResponsePacket() {
        setResult(true);
        // The long millisecond clock is cast to int, which keeps only its low 32 bits, so the
        // value wraps instead of exceeding the int range.
        setTimestamp((int) (System.currentTimeMillis()));
    }

    public boolean isSuccess() {
        return ret == 0;
    }

    @Override
    public int getPayloadLength() {
        return 7;
    }

    @Override
    public short initPacketType() {
        return 0x0067;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret)
        ;
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
    }

    public PassThroughS2GResponsePacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public PassThroughS2GResponsePacket setResult(boolean success) {
        // true stores 0 and false stores 1, which matches the zero test in isSuccess.
        this.ret = (byte) (success ? 0: 1);
        return this;
    }

    public PassThroughS2GResponsePacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
