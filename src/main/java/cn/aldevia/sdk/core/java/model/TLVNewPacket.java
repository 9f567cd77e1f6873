/*
 * Packet whose body is a raw byte array behind the 4-byte header; its type defaults to 0x00. parse
 * reads exactly the unsigned header length. If fewer bytes remain, it throws
 * BufferUnderflowException before reading.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TLVNewPacket extends TLVHeaderNewPacket {
    public byte[] payload;

    @Override
    public int getPayloadLength() {
        return ByteUtil.getBytesLength(payload);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        payload = readBytes(buffer, packetLen & 0xFFFF);
    }

    private static byte[] readBytes(@NotNull ByteBuffer buffer, int length) {
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return ByteUtil.getBytes(buffer, length);
    }

    public TLVNewPacket setPayload(byte[] payload) {
        // packetLen is left alone here and is refreshed only when packet runs, so until then it
        // may not match payload.
        this.payload = payload;
        return this;
    }

    @Override
    public short initPacketType() {
        return 0x00;
    }

}
