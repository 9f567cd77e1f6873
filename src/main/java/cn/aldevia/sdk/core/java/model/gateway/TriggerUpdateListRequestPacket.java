/*
 * Request of packet type 97 carrying a batch of trigger frames to add or change on the gateway:
 * timestamp, message id, a count byte and then the frames. setTriggerFrame stores the list and
 * sets the count from it. getPayloadLength adds the list's own length through ModelActionManager.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * des: APP新增或者修改联动到网关
 */
public class TriggerUpdateListRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte triggerCount;
    public List<TLVFrameNewPacket> triggers;


    @Override
    public short initPacketType() {
        return 97;
    }

    @Override
    public int getPayloadLength() {
        // 7 covers timestamp 4, msgId 2 and the count byte 1; for example, two frames of 20 bytes
        // each give 7 + 40 = 47.
        return 7
                + ModelActionManager.getPacketListLength(triggers);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(triggerCount);
        ModelActionManager.packetModel2Buffer(buffer, triggers);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        triggerCount = buffer.get();
        // triggerCount sets how many frames are parsed, so it is read before the list.
        triggers = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, triggerCount);
    }

    public TriggerUpdateListRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TriggerUpdateListRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerUpdateListRequestPacket setTriggerFrame(@Nullable List<TLVFrameNewPacket> triggers) {
        this.triggers = triggers;
        // Call this rather than assigning triggers directly, so that the count byte stays in step
        // with the list; a null list gives a count of 0.
        triggerCount = ByteUtil.intSubLastByte(this.triggers != null ? this.triggers.size() : 0);
        return this;
    }
}
