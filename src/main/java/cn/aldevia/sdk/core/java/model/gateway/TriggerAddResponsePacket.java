/*
 * Represents the add-trigger reply. A timestamp, message id and result byte always follow the
 * header, and a 4-byte trigger id follows only when the result is 0. isSuccess() controls the
 * length, the writer and the reader in the same way.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 *  添加触发器回复 【0x54】
 * </pre>
 */
public class TriggerAddResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    /**
     * ret为0时存在
     */
    public int triggerId;

    public boolean isSuccess(){
        return ret == 0;
    }

    @Override
    public int getPayloadLength() {
        // The payload is 7 bytes on failure and 11 on success; ret 2 gives 4 + 2 + 1 = 7.
        return 4 + 2 + 1 + (isSuccess() ? 4 : 0) ;
    }

    @Override
    public short initPacketType() {
        return 84;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
        if(isSuccess()) {
            buffer.putInt(triggerId);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        if(isSuccess()) {
            triggerId = buffer.getInt();
        }
    }


}
