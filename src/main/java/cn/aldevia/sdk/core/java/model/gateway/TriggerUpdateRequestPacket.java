/*
 * Builds and decodes the trigger modification request, packet type 87. The body holds a timestamp,
 * a message ID, a trigger ID and an enable flag, then a length-prefixed name and extension block.
 * Count-prefixed condition and action frame lists follow, and a modify-flags frame comes last. The
 * chained setters keep each length or count field in step with its data so that getPayloadLength,
 * packet and parse agree; assigning the public fields directly skips that step.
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
 * 修改触发器请求
 */
public class TriggerUpdateRequestPacket extends TLVHeaderNewPacket {

    /**
     * 时间戳
     * uint32
     */
    public int timestamp;

    /**
     * 消息 ID
     * uint16
     */
    public short msgId;

    /**
     * 触发器 ID
     * uint32
     */
    public int triggerId;

    /**
     * 触发器使能标志
     */
    public byte enable;

    /**
     * 触发器名称长度
     * uint16
     */
    public short nameLen;

    /**
     *  触发器名称
     */
    public byte[] name;

    /**
     * 扩展数据长度
     * uint16
     */
    public short extendDataLen;

    /**
     * 扩展数据
     */
    public byte[] extendData;

    /**
     * 触发条件数量
     * uint8
     */
    public byte conditionSize;

    /**
     * 触发条件列表
     */
    public List<TLVFrameNewPacket> conditions;

    /**
     * 触发动作数量
     * uint8
     */
    public byte actionSize;

    /**
     * 触发动作列表
     */
    public List<TLVFrameNewPacket> actions;

    /**
     * 触发器修改标志位段
     */
    public TriggerModifyFlagsFrame flagsFrame;

    @Override
    public short initPacketType() {
        return 87;
    }

    @Override
    public int getPayloadLength() {
        // The fixed fields sum to 17 bytes: 4+2+4+1+2, the 2-byte extension length and the two
        // 1-byte counts. With nameLen 5 and extendDataLen 3 that gives 25, plus the encoded
        // lengths of the conditions, actions and flags frame. The total is only correct while
        // nameLen and extendDataLen match their arrays.
        int payloadLen = 4 + 2 + 4 + 1 + 2 + this.nameLen + 2 + this.extendDataLen + 1 +
                ModelActionManager.getPacketListLength(this.conditions) + 1 + ModelActionManager.getPacketListLength(this.actions) +
                ModelActionManager.getPacketListLength(this.flagsFrame);

        return payloadLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(this.timestamp)
                .putShort(this.msgId)
                .putInt(this.triggerId)
                .put(this.enable)
                .putShort(this.nameLen);
        // The name bytes follow their 2-byte length prefix; nameLen is written as stored and is
        // not recomputed from name.
        ByteUtil.putBytes(buffer, this.name);

        buffer.putShort(this.extendDataLen);
        ByteUtil.putBytes(buffer, this.extendData);

        // Each list is preceded by its own count byte, which parse reads to know how many frames
        // to consume.
        buffer.put(conditionSize);
        ModelActionManager.packetModel2Buffer(buffer, this.conditions);

        buffer.put(actionSize);
        ModelActionManager.packetModel2Buffer(buffer, this.actions);

        // The flags frame has no count prefix and is written last.
        ModelActionManager.packetModel2Buffer(buffer, this.flagsFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        this.triggerId = buffer.getInt();
        this.enable = buffer.get();

        this.nameLen = buffer.getShort();
        // The stored length field decides how many bytes are read, so each length must be parsed
        // before its data.
        this.name = ByteUtil.getBytes(buffer, this.nameLen);

        this.extendDataLen = buffer.getShort();
        this.extendData = ByteUtil.getBytes(buffer,  this.extendDataLen);

        this.conditionSize = buffer.get();
        this.conditions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class,
                buffer,
                ByteUtil.byteToInt(new byte[]{conditionSize}));

        this.actionSize = buffer.get();
        this.actions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class,
                buffer,
                ByteUtil.byteToInt(new byte[]{actionSize}));

        // The flags frame is read last, after the actions and without a count, mirroring its
        // position in packet.
        this.flagsFrame = ModelActionManager.parseBuffer(TriggerModifyFlagsFrame.class, buffer);
    }

    /**
     * Sets actionSize from the list size through ByteUtil.intSubLastByte, using 0 when actions is
     * null, so the count byte written by packet tracks the list.
     */
    public TriggerUpdateRequestPacket setActions(@Nullable List<TLVFrameNewPacket> actions) {
        this.actions = actions;
        this.actionSize = ByteUtil.intSubLastByte(this.actions != null ? this.actions.size() : 0);
        return this;
    }

    /**
     * Applies the same pairing to conditions and conditionSize; a null list gives a count derived
     * from 0.
     */
    public TriggerUpdateRequestPacket setConditions(@Nullable List<TLVFrameNewPacket> conditions) {
        this.conditions = conditions;
        this.conditionSize = ByteUtil.intSubLastByte(this.conditions != null ? this.conditions.size() : 0);
        return this;
    }

    public TriggerUpdateRequestPacket setEnable(byte enable) {
        this.enable = enable;
        return this;
    }

    /**
     * Keeps extendDataLen in step with extendData through ByteUtil.getBytesLengthForShort; null is
     * accepted here.
     */
    public TriggerUpdateRequestPacket setExtendData(@Nullable byte[] extendData) {
        this.extendData = extendData;
        this.extendDataLen = ByteUtil.getBytesLengthForShort(this.extendData);
        return this;
    }

    public TriggerUpdateRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    /**
     * Keeps nameLen in step with name; both getPayloadLength and packet depend on it.
     */
    public TriggerUpdateRequestPacket setName(byte[] name) {
        this.name = name;
        this.nameLen = ByteUtil.getBytesLengthForShort(this.name);
        return this;
    }

    public TriggerUpdateRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerUpdateRequestPacket setTriggerId(int triggerId) {
        this.triggerId = triggerId;
        return this;
    }

    /**
     * The flags frame has no companion count field, so it is stored as given.
     */
    public TriggerUpdateRequestPacket setTriggerModifyFlagsFrame(@Nullable TriggerModifyFlagsFrame flagsFrame) {
        this.flagsFrame = flagsFrame;
        return this;
    }
}
