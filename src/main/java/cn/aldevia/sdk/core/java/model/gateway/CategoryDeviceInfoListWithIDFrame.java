/*
 * Headerless entry that pairs a 4-byte category id with a one-byte count and that many
 * DeviceIdentifier items. It forms each element of CategoryDeviceFrameListFrame. Unlike the frame
 * classes, it implements PacketAction and ParseAction directly and writes no header of its own, so
 * packet, parse and both lengths all start at categoryId.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CategoryDeviceInfoListWithIDFrame implements PacketAction, ParseAction {
    public int categoryId;
    public byte devicesCount;
    public List<DeviceIdentifier> devices;

    @Override
    public int getPacketLength() {
        // With no header, the total length equals the payload length. For example, an entry with
        // no devices is 4+1=5 bytes plus the empty list's length.
        return getPayloadLength();
    }

    @Override
    public int getPayloadLength(){
        return 4 + 1 + ModelActionManager.getPacketListLength(this.devices);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.putInt(categoryId);
        buffer.put(devicesCount);
        ModelActionManager.packetModel2Buffer(buffer, this.devices);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        this.categoryId = buffer.getInt();
        this.devicesCount = buffer.get();
        this.devices = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer, ByteUtil.byteToInt(new byte[]{this.devicesCount}));
    }

    public CategoryDeviceInfoListWithIDFrame setCategoryDevices(List<DeviceIdentifier> devices) {
        this.devices = devices;
        // A null list yields count 0, which keeps the written count in step with what packet
        // emits.
        this.devicesCount = ByteUtil.intSubLastByte(devices == null ? 0 : devices.size());
        return this;
    }

    public CategoryDeviceInfoListWithIDFrame setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }
}
