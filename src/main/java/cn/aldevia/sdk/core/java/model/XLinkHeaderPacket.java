/*
 * Header shared by XLink packets: tag bytes, a version byte, a two-byte option length and the
 * option bytes, with the subclass body after them. Tag and version start from ProtocolConstant
 * values. Unlike the TLV bases, packet writes optionLen exactly as stored, so it must match
 * optionContent; setOptionContent keeps the two in step.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public abstract class XLinkHeaderPacket implements ParseAction, PacketAction {

    public byte[] xlinkTag = ProtocolConstant.XLINK_HEADER_TAG_BYTES;
    public byte version = (byte) ProtocolConstant.getCurrentXlinkHeaderProtocolVersion();
    public short optionLen;
    public byte[] optionContent;

    @Override
    public int getPacketLength() {
        // E.g. a 5-byte tag, 4 option bytes and 10 payload bytes give 5 + 3 + 4 + 10 = 22.
        return ByteUtil.getBytesLength(xlinkTag) + 1 + 2
                + ByteUtil.getBytesLength(optionContent)
                + getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        //Xlink Head
        ByteUtil.putBytes(buffer, xlinkTag);
        //Version
        buffer.put(version)
                .putShort(optionLen);
        //Option
        ByteUtil.putBytes(buffer, optionContent);
    }

    /**
     * Always reads a 5-byte tag, whatever the length of the tag being written, then the option
     * bytes counted by the unsigned optionLen.
     */
    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        //Xlink Head
        xlinkTag = ByteUtil.getBytes(buffer, 5);
        //Version
        version = buffer.get();
        optionLen = buffer.getShort();
        optionContent = readBytes(buffer, optionLen & 0xFFFF);
    }

    private static byte[] readBytes(@NotNull ByteBuffer buffer, int length) {
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return ByteUtil.getBytes(buffer, length);
    }

    public XLinkHeaderPacket setOptionContent(byte[] optionContent) {
        this.optionContent = optionContent;
        this.optionLen = ByteUtil.getBytesLengthForShort(optionContent);
        return this;
    }
}
