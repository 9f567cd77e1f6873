/*
 * Gateway reply of packet type 94 giving a timestamp, a message id and a result code. On success
 * only, a count-prefixed list of trigger ids follows; packet and parse both branch on ret, so that
 * tail exists only when ret is 0.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * des: 网关回复APP启动或禁用联动结果
 */
public class TriggerLinkageResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    public byte triggerCount;
    public int[] triggerIds;

    @Override
    public short initPacketType() {
        return 94;
    }

    @Override
    public int getPayloadLength() {
        // Timestamp 4 + msgId 2 + ret 1 = 7. Success adds the count byte and 4 bytes per id, so 2
        // ids give 7 + 1 + 8 = 16, while a failure gives 7.
        return 7 + (isSuccess() ? 1 + ByteUtil.byteToInt(new byte[]{triggerCount}) * 4 : 0);
    }


    public boolean isSuccess() {
        return ret == 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
        if (isSuccess()) {
            buffer.put(triggerCount);
            ByteUtil.putIntArray(buffer, triggerIds);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        if (isSuccess()) {
            triggerCount = buffer.get();
            triggerIds = ByteUtil.getIntArrayIfBufferExist(buffer, ByteUtil.byteToInt(new byte[]{triggerCount}));
        }
    }

}
