/*
 * Encodes a single add-trigger request: an enable flag, a length-prefixed name, length-prefixed
 * extension data, then a counted list of condition frames and a counted list of action frames.
 * Each setter stores the data and derives its matching length or count. getPayloadLength() and
 * packet() use nameLen, extendDataLen, conditionSize and actionSize as stored, so values must go
 * through the setters to stay consistent. The writer and the reader share one fixed field order;
 * moving a field in one breaks the other.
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
 *  添加触发器请求 【0x53】
 * </pre>
 */
public class TriggerAddRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    /**
     * 使能标志
     */
    public byte enable;
    /**
     * 触发器名字长度
     */
    public short nameLen;
    /**
     * 触发器名字
     */
    public byte[] name;
    /**
     * 扩展数据长度
     */
    public short extendDataLen;
    /**
     * 扩展数据
     */
    public byte[] extendData;
    /**
     * 触发条件个数
     */
    public byte conditionSize;
    /**
     * 条件内容
     */
    public List<TLVFrameNewPacket> conditions;
    /**
     * 触发动作个数
     */
    public byte actionSize;
    /**
     * 触发动作内容
     */
    public List<TLVFrameNewPacket> actions;

    @Override
    public int getPayloadLength() {
        // Thirteen fixed bytes (timestamp 4, msgId 2, enable 1, two 2-byte lengths, two 1-byte
        // counts) plus nameLen, extendDataLen and the two list lengths. A 5-byte name with 3 bytes
        // of extension data and lists reported as 0 gives 13 + 5 + 3 = 21.
        return 4 + 2 + 1
                + 2 + nameLen
                + 2 + extendDataLen
                + 1 + ModelActionManager.getPacketListLength(conditions)
                + 1 + ModelActionManager.getPacketListLength(actions);
    }

    @Override
    public short initPacketType() {
        return 83;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer
                .putInt(timestamp)
                .putShort(msgId)
                .put(enable)
                .putShort(nameLen);
        // The name bytes follow their 2-byte length directly; nameLen is written from the field,
        // not measured from name.
        ByteUtil.putBytes(buffer, name);
        buffer.putShort(extendDataLen);
        ByteUtil.putBytes(buffer, extendData);

        buffer.put(conditionSize);
        ModelActionManager.packetModel2Buffer(buffer, conditions);
        buffer.put(actionSize);
        ModelActionManager.packetModel2Buffer(buffer, actions);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        enable = buffer.get();
        nameLen = buffer.getShort();
        // Each length just read sets how many bytes to take, so the next length field is read from
        // the right offset.
        name = ByteUtil.getBytes(buffer, nameLen);
        extendDataLen = buffer.getShort();
        extendData = ByteUtil.getBytes(buffer, extendDataLen);

        // Conditions are preceded by their own count byte, and actions by a second count byte that
        // is read only after all conditions have been consumed.
        conditionSize = buffer.get();
        conditions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer,
                ByteUtil.byteToInt(new byte[]{conditionSize}));
        actionSize = buffer.get();
        actions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer,
                ByteUtil.byteToInt(new byte[]{actionSize}));

    }

    public TriggerAddRequestPacket setActions(@Nullable List<TLVFrameNewPacket> actions) {
        this.actions = actions;
        int size = actions != null ? actions.size() : 0;
        this.actionSize = ByteUtil.intSubLastByte(size);
        return this;
    }

    public TriggerAddRequestPacket setConditions(@Nullable List<TLVFrameNewPacket> conditions) {
        this.conditions = conditions;
        int size = conditions != null ? conditions.size() : 0;
        this.conditionSize = ByteUtil.intSubLastByte(size);
        return this;
    }

    public TriggerAddRequestPacket setEnable(byte enable) {
        this.enable = enable;
        return this;
    }

    public TriggerAddRequestPacket setExtendData(@Nullable byte[] extendData) {
        this.extendData = extendData;
        // The length is derived from the array by ByteUtil as a short, keeping extendDataLen
        // matched to what packet() writes.
        extendDataLen = ByteUtil.getBytesLengthForShort(extendData);
        return this;
    }

    public TriggerAddRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TriggerAddRequestPacket setName(byte[] name) {
        this.name = name;
        nameLen = ByteUtil.getBytesLengthForShort(name);
        return this;
    }


    public TriggerAddRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
