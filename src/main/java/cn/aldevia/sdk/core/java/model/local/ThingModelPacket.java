/*
 * Base for the thing-model packets: it writes and reads a seven-byte block of timestamp, message
 * id and flag right after the parent header. Subclasses call super first, then add their own
 * fields and add their sizes to the 7 returned by getPayloadLength. The type parameter lets each
 * setter return the concrete subclass, so calls can be chained.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public abstract class ThingModelPacket<T extends ThingModelPacket> extends TLVHeaderNewPacket<T> {
    public int timestamp;
    public short msgId;
    public byte flag;

    @Override
    public int getPayloadLength() {
        return 4 + 2 + 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);
        packet.putInt(timestamp)
                .putShort(msgId)
                .put(flag);
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);
        timestamp = packet.getInt();
        msgId = packet.getShort();
        flag = packet.get();
    }

    public T setFlag(byte flag) {
        this.flag = flag;
        return (T) this;
    }

    public T setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return (T) this;
    }

    public T setMsgId(short msgId) {
        this.msgId = msgId;
        return (T) this;
    }

    public T setGzipCompactionAlgorithm(boolean useGzipCompactionAlgorithm) {
        // Puts the gzip choice in bit 7 of flag. A later setFlag call replaces the whole byte and
        // would overwrite it, so call this after setFlag.
        this.flag = ByteUtil.setBit(this.flag, 7, useGzipCompactionAlgorithm);
        return (T) this;
    }
}
