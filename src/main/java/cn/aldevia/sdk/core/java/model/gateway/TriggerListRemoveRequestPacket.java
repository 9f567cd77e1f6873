/*
 * Request of packet type 95 listing trigger ids for the gateway to drop: timestamp, message id, a
 * count byte and then 4 bytes per id. The fluent setters build the request, and setTriggerIds
 * copies the list into an int array and sets the count from it.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * des: APP删除联动列表本地无感知通知网关(0x5f)
 */
public class TriggerListRemoveRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte triggerCount;
    public int[] triggerIds;

    @Override
    public short initPacketType() {
        return 95;
    }

    @Override
    public int getPayloadLength() {
        // 4 + 2 + 1 fixed bytes plus 4 per id, so 3 ids give 19.
        return 7 + ByteUtil.byteToInt(new byte[]{triggerCount}) * 4;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(triggerCount);
        ByteUtil.putIntArray(buffer, triggerIds);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        triggerCount = buffer.get();
        triggerIds = ByteUtil.getIntArrayIfBufferExist(buffer, ByteUtil.byteToInt(new byte[]{triggerCount}));
    }

    public TriggerListRemoveRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TriggerListRemoveRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerListRemoveRequestPacket setTriggerIds(@Nullable List<Integer> triggerIds) {
        // A null or empty list leaves any earlier array in place, and the count below is then
        // taken from that array rather than set to 0.
        if (triggerIds != null && triggerIds.size() > 0) {
            this.triggerIds = new int[triggerIds.size()];
            for (int i = 0; i < triggerIds.size(); i++) {
                this.triggerIds[i] = triggerIds.get(i);
            }
        }

        // The count is derived from the array just stored, so the count byte written by packet
        // matches the ids that follow it.
        triggerCount = ByteUtil.intSubLastByte(this.triggerIds != null ? this.triggerIds.length : 0);
        return this;
    }
}
