/*
 * Packs and parses a category trigger action. After the header bytes written by
 * TriggerActionHeader come a 4-byte categoryId, a 1-byte frame count, and then each
 * PidDataPointFrame in list order. parse reads the fields back in the same order and uses the
 * count byte, converted through ByteUtil.byteToInt, to decide how many frames to read.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TriggerCategoryAction extends TriggerActionHeader<TriggerCategoryAction> {
    public int categoryId;
    public byte pidDataPointFrameSize;
    public List<PidDataPointFrame> pidDataPointFrames;


    @Override
    public int getPayloadLength() {
        // The 4 bytes are for categoryId and the 1 byte is for the count, plus the summed frame
        // lengths; for example, two 6-byte frames give 4 + 1 + 12 = 17.
        return 4 + 1 + ModelActionManager.getPacketListLength(pidDataPointFrames);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(categoryId)
        .put(pidDataPointFrameSize);

        ModelActionManager.packetModel2Buffer(buffer, pidDataPointFrames);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        categoryId = buffer.getInt();
        pidDataPointFrameSize = buffer.get();
        pidDataPointFrames = ModelActionManager.parseBuffer(PidDataPointFrame.class, buffer, ByteUtil.byteToInt(new byte[]{pidDataPointFrameSize}));
    }


    public TriggerCategoryAction setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public TriggerCategoryAction setPidDataPointFrames(List<PidDataPointFrame> pidDataPointFrames) {
        this.pidDataPointFrames = pidDataPointFrames;
        // Keeps the count byte in step with the list, and a null list stores 0; assigning
        // pidDataPointFrames directly does not update the count that packet writes.
        this.pidDataPointFrameSize = ByteUtil.intSubLastByte(pidDataPointFrames != null ? pidDataPointFrames.size() : 0);
        return this;
    }
}
