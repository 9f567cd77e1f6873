/*
 * Encodes and decodes the reply listing a group's devices: four fixed fields, then on success a
 * device count and the device frames. isSuccess gates getPayloadLength, packet and parse alike, so
 * a failed reply is exactly 7 bytes (4 timestamp + 2 msgId + 1 ret) and carries no list.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 获取设备返回
 * timestamp: int, 时间戳
 * msgId: short, 消息ID
 * ret: byte, 状态码
 * if success {
 *      deviceCount: byte, 所属分组的设备数
 *      devices: array, 分组内设备信息
 * }
 */
public class CategoryGetDeviceResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    /**
     * packet writes this as stored and nothing here derives it from devices, so a sender must keep
     * it equal to the list size.
     */
    public byte deviceListCount;
    public List<CategoryDeviceInfoFrame> devices;

    @Override
    public short initPacketType() {
        return 68;
    }

    @Override
    public int getPayloadLength() {
        if (isSuccess()) {
            return 7 + 1 + ModelActionManager.getPacketListLength(devices);
        } else {
            return 7;
        }
    }

    public boolean isSuccess() {
        return this.ret == 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
        if (isSuccess()) {
            buffer.put(deviceListCount);
            ModelActionManager.packetModel2Buffer(buffer, devices);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        if (isSuccess()) {
            deviceListCount = buffer.get();
            // If the buffer ends right after the count byte, no device list is read and devices
            // keeps whatever value it already had.
            if (buffer.hasRemaining()) {
                devices = ModelActionManager.parseBuffer(CategoryDeviceInfoFrame.class, buffer, ByteUtil.byteToInt(new byte[]{deviceListCount}));
            }
        }
    }
}
