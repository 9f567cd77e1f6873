/*
 * Response to a device-list request: a timestamp, a message id and a result byte, then on success
 * a two-byte device count and that many DeviceGatewayInfoResponsePacket entries. All three methods
 * branch on isSuccess, so packet, parse and getPayloadLength agree only if ret stays unchanged
 * between measuring and writing.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GetDeviceListResponsePacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    /**
     * 0 = success
     */
    public byte ret;

    public short deviceCount;
    public List<DeviceGatewayInfoResponsePacket> devices;

    public boolean isSuccess() {
        return this.ret == 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(this.timestamp)
                .putShort(this.msgId)
                .put(this.ret);
        if (isSuccess()) {
            // deviceCount is written from the field, not from devices.size(), so it must equal the
            // list length, since parse uses it to decide how many entries to read.
            buffer.putShort(this.deviceCount);
            ModelActionManager.packetModel2Buffer(buffer, this.devices);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        this.ret = buffer.get();
        if (isSuccess()) {
            this.deviceCount = buffer.getShort();
            // ByteUtil.unshortToInt turns the short count into the int entry count passed to
            // parseBuffer.
            this.devices = ModelActionManager.parseBuffer(DeviceGatewayInfoResponsePacket.class,
                    buffer, ByteUtil.unshortToInt(this.deviceCount));
        }
    }

    @Override
    public int getPayloadLength() {
        int length = 4/*timestamp*/ + 2/*msgId*/;
        length += 1/*ret*/;
        if (isSuccess()) {
            // Success adds 2 bytes for the count plus the entries' length on top of the 7 fixed
            // bytes.
            length += 2/*deviceCount*/ + ModelActionManager.getPacketListLength(this.devices);
        }
        return length;
    }

    @Override
    public short initPacketType() {
        return 0x0022;
    }
}
