/*
 * Holds the reply to the category-add request, packet type 0x36. Its body includes the new
 * categoryId only when ret is 0.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class CategoryAddResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;

    /**
     * 返回码:0为成功,其他为失败
     */
    public byte ret;

    //part of ret==0
    public int categoryId;

    public boolean isSuccess(){
        return ret==0;
    }

    @Override
    public int getPayloadLength() {
        // The body is 7 bytes on failure and 11 on success, because the 4-byte categoryId follows
        // only when ret is 0.
        return 4+2+1+(isSuccess()?4:0);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).put(ret);
        if (isSuccess()){
            buffer.putInt(categoryId);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        this.ret = buffer.get();
        // During parse, the ret value just read decides whether a categoryId follows. On failure,
        // categoryId keeps whatever value it already had.
        if (isSuccess()){
            this.categoryId = buffer.getInt();
        }
    }

    @Override
    public short initPacketType() {
        return 0x36;
    }
}
