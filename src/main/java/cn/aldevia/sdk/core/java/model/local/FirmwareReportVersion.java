/*
 * Headerless version report made of a count byte followed by that many FirmwareInfoFrame entries.
 * parse reads the count and then that number of frames, and packet writes both. The length is 1
 * plus the frames' lengths.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PackageName : cn.aldevia.sdk.core.java.model.local
 */
public class FirmwareReportVersion implements ParseAction, PacketAction {

    /**
     * Not derived from firmwareFrames, so the caller must keep it equal to the list size before
     * packing, or a reader would take the wrong number of frames.
     */
    public byte firmwareCount;
    public List<FirmwareInfoFrame> firmwareFrames;

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.put(firmwareCount);

        ModelActionManager.packetModel2Buffer(buffer, firmwareFrames);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        firmwareCount = buffer.get();
        firmwareFrames = ModelActionManager.parseBuffer(FirmwareInfoFrame.class, buffer, firmwareCount);
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public int getPayloadLength() {
        int payloadLength = 1;
        payloadLength += ModelActionManager.getPacketListLength(firmwareFrames);
        return payloadLength;
    }
}
