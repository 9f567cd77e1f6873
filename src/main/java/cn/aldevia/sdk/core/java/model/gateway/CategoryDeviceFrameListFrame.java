/*
 * Frame of type 0x01 holding a 2-byte count followed by that many
 * CategoryDeviceInfoListWithIDFrame entries, each a category id with its own device list. The
 * setter fills the count from the list size, and parse uses it to know how many entries to read.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CategoryDeviceFrameListFrame extends TLVFrameHeaderNewPacket {
    public short frameCount;
    public List<CategoryDeviceInfoListWithIDFrame> deviceFrames;

    @Override
    public byte initFrameType() {
        return 0x01;
    }

    @Override
    public int getPayloadLength() {
        // Two bytes for the count plus the entries' summed length. By its own class, each entry's
        // length is 5 bytes plus its devices.
        return 2+ModelActionManager.getPacketListLength(this.deviceFrames);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(frameCount);
        ModelActionManager.packetModel2Buffer(buffer,this.deviceFrames);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.frameCount = buffer.getShort();
        // The stored count is a short, so it passes through ByteUtil.unshortToInt to become the
        // int entry count.
        this.deviceFrames = ModelActionManager.parseBuffer(CategoryDeviceInfoListWithIDFrame.class,buffer, ByteUtil.unshortToInt(this.frameCount));
    }

    public CategoryDeviceFrameListFrame setCategoryDeviceInfoListWithIDFrames(List<CategoryDeviceInfoListWithIDFrame> deviceFrames) {
        this.deviceFrames = deviceFrames;
        // A null list yields a zero count.
        this.frameCount = ByteUtil.intSubLastShort(deviceFrames==null?0:deviceFrames.size());
        return this;
    }
}
