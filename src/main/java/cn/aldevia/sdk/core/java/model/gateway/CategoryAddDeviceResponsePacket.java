/*
 * Holds the reply to the add-device request, packet type 0x40. Its body is a fixed 7 bytes after
 * the inherited header: a 4-byte timestamp, a 2-byte msgId and a 1-byte ret.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class CategoryAddDeviceResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;

    /**
     * Any nonzero ret counts as failure.
     */
    public boolean isSuccess(){
        return ret==0;
    }

    @Override
    public int getPayloadLength() {
        return 4+2+1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).put(ret);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        this.ret = buffer.get();
    }

    @Override
    public short initPacketType() {
        return 0x40;
    }
}
