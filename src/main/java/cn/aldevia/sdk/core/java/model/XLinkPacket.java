/*
 * Complete XLink packet: the header followed by a payload that has no length field of its own.
 * parse takes the payload with ByteUtil.getBytes(buffer) after the header, so the buffer, not a
 * header field, sets its extent.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class XLinkPacket extends XLinkHeaderPacket {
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
        payload = ByteUtil.getBytes(buffer);
    }

    public XLinkPacket setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }
}
