/*
 * Describes one trigger as a headerless frame. Its fields are an optional id, an enable byte, a
 * length-prefixed name, length-prefixed extension bytes, and then count-prefixed lists of
 * condition and action TLVFrameNewPacket frames. getPayloadLength, packet and parse follow this
 * same field order. The length and count fields are derived in setName, setExtendData,
 * setConditions and setActions, so callers should use those setters instead of assigning the
 * fields directly.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TriggerFrame implements ParseAction, PacketAction {
    public int triggerId;
    public byte enable;
    public short nameLen;
    public byte[] name;
    public short extendDataLen;
    public byte[] extendData;
    public byte conditionSize;
    public List<TLVFrameNewPacket> conditions;
    public byte actionSize;
    public List<TLVFrameNewPacket> actions;

    /**
     * A triggerId of 0 means no id, and the frame then omits its 4 id bytes from both the length
     * and the packed output.
     */
    private boolean hasTriggerId() {
        return triggerId != 0;
    }

    @Override
    public int getPacketLength() {
        // The frame has no header of its own, so its total length equals its payload length.
        return getPayloadLength();
    }

    @Override
    public int getPayloadLength() {
        // The 3 covers the enable byte plus nameLen's 2 bytes, the next 2 covers extendDataLen,
        // and each 1 covers a list count byte. For example, with an id, a 5-byte name, no
        // extension data and empty lists: 4 + 5 + 3 + 2 + 0 + 1 + 0 + 1 + 0 = 16.
        return (hasTriggerId() ? 4 : 0) + (nameLen + 3 + 2 + extendDataLen + 1 + ModelActionManager.getPacketListLength(conditions) + 1 + ModelActionManager.getPacketListLength(actions));
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        if (hasTriggerId()) {
            buffer.putInt(triggerId);
        }
        buffer.put(enable)
        .putShort(nameLen);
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
        // parse always reads 4 id bytes, whereas packet omits them when triggerId is 0, so the
        // input here must include the id.
        triggerId = buffer.getInt();
        enable = buffer.get();
        nameLen = buffer.getShort();

        name = ByteUtil.getBytes(buffer, nameLen);
        extendDataLen = buffer.getShort();
        extendData = ByteUtil.getBytes(buffer, extendDataLen);
        conditionSize = buffer.get();
        conditions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{conditionSize}));
        actionSize = buffer.get();
        actions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, ByteUtil.byteToInt(new byte[]{actionSize}));
    }

    public TriggerFrame setActions(@Nullable List<TLVFrameNewPacket> actions) {
        this.actions = actions;
        // A null list stores a count of 0, so packet writes a zero count byte.
        this.actionSize = ByteUtil.intSubLastByte(actions != null ? actions.size() : 0);
        return this;
    }

    public TriggerFrame setConditions(@Nullable List<TLVFrameNewPacket> conditions) {
        this.conditions = conditions;
        this.conditionSize = ByteUtil.intSubLastByte(conditions != null ? conditions.size() : 0);
        return this;
    }

    public TriggerFrame setEnable(byte enable) {
        this.enable = enable;
        return this;
    }

    public TriggerFrame setExtendData(@Nullable byte[] extendData) {
        this.extendData = extendData;
        this.extendDataLen = ByteUtil.getBytesLengthForShort(extendData);
        return this;
    }

    public TriggerFrame setName(byte[] name) {
        this.name = name;
        this.nameLen = ByteUtil.getBytesLengthForShort(name);
        return this;
    }

    public TriggerFrame setTriggerId(int triggerId) {
        this.triggerId = triggerId;
        return this;
    }
}
