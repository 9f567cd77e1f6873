/*
 * The reply to a trigger query: a timestamp, a message id and a result byte. Only when the result
 * is 0 do a count byte and that many TriggerInfoFrame entries follow. getPayloadLength, packet and
 * parse all branch on isSuccess, so a failed response is 7 bytes and carries no list.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TriggerGetResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    public byte triggerArraySize;
    public List<TriggerInfoFrame> triggerArray;

    @Override
    public short initPacketType() {
        return 90;
    }

    @Override
    public int getPayloadLength() {
        // For example, a success with two 20-byte frames gives 4 + 2 + 1 + 1 + 40 = 48, and a
        // failure gives 4 + 2 + 1 = 7.
        return isSuccess() ? 4 + 2 + 1 + 1 + ModelActionManager.getPacketListLength(triggerArray) : 4 + 2 + 1;
    }

    public boolean isSuccess() {
        return this.ret == (byte) 0x00;
    }


    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
        .putShort(msgId)
        .put(ret);
        if (isSuccess()) {
            // There is no setter that derives triggerArraySize from triggerArray, so it must be
            // set to match the list before packing.
            buffer.put(triggerArraySize);
            ModelActionManager.packetModel2Buffer(buffer, triggerArray);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        // ret is assigned before isSuccess is checked, so the list is read only after a 0 result
        // byte; on failure, triggerArraySize and triggerArray keep whatever values they already
        // held.
        if (isSuccess()) {
            triggerArraySize = buffer.get();
            // Here the count byte is passed directly as the frame count and widened to int by
            // Java.
            triggerArray = ModelActionManager.parseBuffer(TriggerInfoFrame.class, buffer, triggerArraySize);
        }
    }
}
