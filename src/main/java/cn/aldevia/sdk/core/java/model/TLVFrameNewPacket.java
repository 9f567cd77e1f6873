/*
 * Frame that carries raw bytes after the 3-byte header; its type defaults to 0x00. Parsing reads
 * the header, then exactly the declared number of bytes.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TLVFrameNewPacket extends TLVFrameHeaderNewPacket<TLVFrameNewPacket> {

    public byte[] packetValue;

    @Override
    public int getPayloadLength() {
        return ByteUtil.getBytesLength(packetValue);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        ByteUtil.putBytes(buffer, packetValue);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        // Masking reads the length as unsigned, so 0xFFFF means 65535 bytes rather than -1.
        packetValue = readBytes(buffer, packetLen & 0xFFFF);
    }

    private static byte[] readBytes(@NotNull ByteBuffer buffer, int length) {
        // Checks the declared length against what remains before reading, so a truncated frame
        // fails with BufferUnderflowException and consumes no body bytes.
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return ByteUtil.getBytes(buffer, length);
    }

    public TLVFrameNewPacket setPayload(byte[] packetValue) {
        this.packetValue = packetValue;
        packetLen = ByteUtil.getBytesLengthForShort(packetValue);
        return this;
    }

    @Override
    public byte initFrameType() {
        return 0x00;
    }
}
