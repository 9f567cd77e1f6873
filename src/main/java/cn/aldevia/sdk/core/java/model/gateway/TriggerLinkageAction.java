/*
 * Linkage action that carries a count-prefixed list of 4-byte ids after the action header, which
 * the superclass writes and reads.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * des: 设置场景
 */
public class TriggerLinkageAction extends TriggerActionHeader<TriggerLinkageAction> {
    public byte idArraySize;
    public List<Integer> idArray;

    @Override
    public int getPayloadLength() {
        // One count byte plus four bytes per id, so idArraySize 3 gives 3 * 4 + 1 = 13.
        return ByteUtil.byteToInt(new byte[]{idArraySize}) * 4 + 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(idArraySize);
        ByteUtil.putIntList(buffer, idArray);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        idArraySize = buffer.get();
        idArray = ByteUtil.getIntListIfBufferExist(buffer, ByteUtil.byteToInt(new byte[]{idArraySize}));
    }

    public TriggerLinkageAction setIdArray(List<Integer> idArray) {
        this.idArray = idArray;
        // Keeps idArraySize in step with the list so that packet and getPayloadLength agree; a
        // null list gives a count of 0.
        idArraySize = ByteUtil.intSubLastByte(idArray !=null ? idArray.size() : 0);
        return this;
    }
}
