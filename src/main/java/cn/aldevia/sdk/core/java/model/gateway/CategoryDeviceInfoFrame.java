/*
 * Frame of type 0x01 wrapping a single DeviceIdentifier. It serves as the per-device entry of
 * CategoryAddDeviceRequestPacket.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class CategoryDeviceInfoFrame extends TLVFrameHeaderNewPacket {
    public DeviceIdentifier deviceIdFrame;

    @Override
    public byte initFrameType() {
        return 0x01;
    }

    @Override
    public int getPayloadLength() {
        // The payload is the identifier's full packet length, or 0 when no identifier is set, so a
        // frame without one still reports a size.
        return deviceIdFrame!=null?deviceIdFrame.getPacketLength():0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        ModelActionManager.packetModel2Buffer(buffer, this.deviceIdFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.deviceIdFrame = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer);
    }

    public CategoryDeviceInfoFrame setDeviceIdFrame(DeviceIdentifier deviceIdFrame) {
        this.deviceIdFrame = deviceIdFrame;
        return this;
    }
}
