/*
 * Frame of type 0x01 holding a one-byte count followed by that many DeviceIdentifier entries.
 * CategoryAddRequestPacket uses it as its device list. setCategoryDevices ties the count to the
 * list, and parse reads the count before the identifiers.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CategoryDeviceInfoListFrame extends TLVFrameHeaderNewPacket {
    public byte devicesCount;
    public List<DeviceIdentifier> devices;


    @Override
    public byte initFrameType() {
        return 0x01;
    }

    @Override
    public int getPayloadLength() {
        // One byte for the count plus the identifiers' summed length.
        return 1+ModelActionManager.getPacketListLength(this.devices);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(devicesCount);
        ModelActionManager.packetModel2Buffer(buffer,this.devices);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.devicesCount = buffer.get();
        this.devices = ModelActionManager.parseBuffer(DeviceIdentifier.class,buffer,ByteUtil.byteToInt(new byte[]{this.devicesCount}));
    }

    public CategoryDeviceInfoListFrame setCategoryDevices(List<DeviceIdentifier> devices) {
        this.devices = devices;
        // A null list yields count 0.
        this.devicesCount = ByteUtil.intSubLastByte(devices==null?0:devices.size());
        return this;
    }
}
