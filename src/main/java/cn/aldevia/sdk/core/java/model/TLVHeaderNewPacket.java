/*
 * Base for packets with a 4-byte header: a two-byte type and a two-byte length. The type comes
 * from the subclass's initPacketType at construction. packet recomputes packetLen from
 * getPayloadLength before writing it, and parse reads both fields, leaving the body to the
 * subclass.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.JsonBuilder;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public abstract class TLVHeaderNewPacket<T extends TLVHeaderNewPacket> implements PacketAction, ParseAction {

    public short packetType;

    public short packetLen;

    public TLVHeaderNewPacket() {
        packetType = initPacketType();
    }

    @Override
    public int getPacketLength() {
        // E.g. a 3-byte payload gives 7.
        return getPayloadLength() + 4;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        packetLen = ByteUtil.intSubLastShort(getPayloadLength());
        buffer.putShort(packetType).putShort(packetLen);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        packetType = buffer.getShort();
        packetLen = buffer.getShort();
    }

    /**
     * Returns this cast to T for chaining.
     */
    public T setPacketType(short packetType) {
        this.packetType = packetType;
        return (T) this;
    }

    public abstract short initPacketType();

    @Override
    public String toString() {
        return JsonBuilder.newJsonBuilder()
                            .put("type", packetType)
                            .put("len", packetLen)
                            .toString();
    }
}
