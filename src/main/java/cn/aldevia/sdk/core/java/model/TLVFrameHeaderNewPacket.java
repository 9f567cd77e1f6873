/*
 * Base for frames with a 3-byte header: one type byte, then a two-byte length. The constructor
 * takes the type from the subclass's initFrameType. packet recomputes packetLen from
 * getPayloadLength through ByteUtil.intSubLastShort before writing, so subclasses only supply the
 * payload.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public abstract class TLVFrameHeaderNewPacket<T extends TLVFrameHeaderNewPacket> implements PacketAction, ParseAction {

    public byte packetType;

    public short packetLen;

    public TLVFrameHeaderNewPacket() {
        packetType = initFrameType();
    }

    @Override
    public int getPacketLength() {
        // E.g. 10 payload bytes give 13.
        return getPayloadLength() + 3;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        packetLen = ByteUtil.intSubLastShort(getPayloadLength());
        buffer.put(packetType).putShort(packetLen);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        packetType = buffer.get();
        packetLen = buffer.getShort();
    }

    public T setFrameType(byte frameType) {
        this.packetType = frameType;
        return (T) this;
    }

    public abstract byte initFrameType();
}
