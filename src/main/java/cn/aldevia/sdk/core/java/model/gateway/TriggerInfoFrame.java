/*
 * Serializes one linkage record to and from a ByteBuffer. The record is a fixed block of frame
 * length, trigger id, enable byte and length-prefixed name, then a length-prefixed extension blob,
 * then counted lists of condition and action TLV frames. parse and packet walk the fields in the
 * same order, so a field change must be made in both and in getPayloadLength. ModelActionManager
 * encodes and decodes the two lists and also sums their sizes for the length.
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

/**
 * des: 联动数据
 */
public class TriggerInfoFrame implements ParseAction, PacketAction {
    /**
     * 联动数据总长度
     */
    public short frameLen;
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

    @Override
    public int getPacketLength() {
        // This class has no separate header, so the packet length is simply the payload length.
        return getPayloadLength();
    }

    @Override
    public int getPayloadLength() {
        // 9 covers frameLen (2) + triggerId (4) + enable (1) + nameLen (2); the literals 2, 1 and
        // 1 are extendDataLen, conditionSize and actionSize. The stored nameLen and extendDataLen
        // are counted rather than the array lengths, so they must match name and extendData.
        return 9
                + nameLen
                + 2//短整型
                + extendDataLen
                + 1
                + ModelActionManager.getPacketListLength(conditions)
                + 1
                + ModelActionManager.getPacketListLength(actions);
    }

    public boolean isEnable() {
        return enable == 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.putShort(frameLen)
                .putInt(triggerId)
                .put(enable)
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
        frameLen = buffer.getShort();
        triggerId = buffer.getInt();
        enable = buffer.get();
        nameLen = buffer.getShort();
        name = ByteUtil.getBytes(buffer, nameLen);
        extendDataLen = buffer.getShort();
        extendData = ByteUtil.getBytes(buffer, extendDataLen);
        conditionSize = buffer.get();
        // conditionSize sets how many condition frames are parsed, so it must be read before the
        // list; actionSize does the same for actions below.
        conditions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, conditionSize);
        actionSize = buffer.get();
        actions = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer, actionSize);
    }
}
