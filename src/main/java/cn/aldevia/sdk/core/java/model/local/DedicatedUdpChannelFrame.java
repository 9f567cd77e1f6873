/*
 * Frame of type 0x01 that carries one byte, multiPortSupported. packet writes that byte after the
 * superclass's part, and parse reads it back in the same place. The payload length of 1 has to
 * match that single byte.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * PackageName : cn.aldevia.sdk.core.java.model.local
 * PacketType : 0x01
 */
public class DedicatedUdpChannelFrame extends TLVFrameHeaderNewPacket {

    /**
     * Defaults to 0x01, so a frame that is packed without setting this field sends that value.
     */
    public byte multiPortSupported = 0x01;


    @Override
    public byte initFrameType() {
        return 0x01;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(multiPortSupported);
        //payload
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        multiPortSupported = buffer.get();
    }

    @Override
    public String toString() {
        return JsonBuilder.newJsonBuilder()
                .put("multiPortSupported", ByteUtil.byteToHex(multiPortSupported))
                .toString();
    }

    @Override
    public int getPayloadLength() {
        return 1;
    }
}
