/*
 * Builds a request that adds several triggers at once. After the header come a timestamp, message
 * id, trigger type byte, trigger count byte and that many TLV trigger frames. setTriggerFrame()
 * keeps triggerCount matched to the list. parse() reads exactly triggerCount frames, so the count
 * must be set through that setter for a round trip to work.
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
 *  添加多个触发器请求 【0x5D】
 * </pre>
 */
public class TriggerAddListRequestPacket extends TLVHeaderNewPacket {

    /**
     * Values for triggerType; the field starts as TYPE_TRIGGER_NO_LINKAGE unless setTriggerType()
     * changes it.
     */
    public static final byte TYPE_TRIGGER_NO_LINKAGE = 0x00;
    public static final byte TYPE_TRIGGER_LINKAGE = 0x01;

    public int timestamp;
    public short msgId;
    /**
     * {@link #TYPE_TRIGGER_NO_LINKAGE}
     * {@link #TYPE_TRIGGER_LINKAGE}
     */
    public byte triggerType = TYPE_TRIGGER_NO_LINKAGE;
    /**
     * 触发器个数
     */
    public byte triggerCount;
    /**
     * 触发器内容列表
     */
    public List<TLVFrameNewPacket> triggers;

    @Override
    public int getPayloadLength() {
        // Eight fixed bytes (timestamp 4, msgId 2, triggerType 1, triggerCount 1) plus the list
        // length, so a reported list length of 20 gives a payload of 28.
        return 4 + 2 + 1 + 1
                + ModelActionManager.getPacketListLength(triggers);
    }

    @Override
    public short initPacketType() {
        return 93;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(triggerType)
                .put(triggerCount);

        ModelActionManager.packetModel2Buffer(buffer, triggers);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        // triggerType is read before the count, matching the order packet() writes them.
        triggerType = buffer.get();
        triggerCount = buffer.get();
        triggers = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer,
                ByteUtil.byteToInt(new byte[]{triggerCount}));
    }

    public TriggerAddListRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TriggerAddListRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerAddListRequestPacket setTriggerFrame(@Nullable List<TLVFrameNewPacket> triggers) {
        this.triggers = triggers;
        // A null list counts as zero triggers, so the count byte becomes 0.
        int size = triggers != null ? triggers.size() : 0;
        this.triggerCount = ByteUtil.intSubLastByte(size);
        return this;
    }

    public TriggerAddListRequestPacket setTriggerType(byte triggerType) {
        this.triggerType = triggerType;
        return this;
    }
}
