/*
 * Encodes and decodes the request to take devices out of a group: timestamp, msgId, the group id,
 * a one-byte device count and that many device frames. setDeviceInfo sets both the list and its
 * count, and parse reads the count first and then exactly that many frames.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 从互动分组中删除设备
 * timestamp: int, 时间戳
 * msgId: short, 消息ID
 * categoryId: int, 分组ID
 * deviceInfoCount: byte, 设备数量
 * deviceInfo: array, 设备信息
 */
public class CategoryRemoveDeviceRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public int categoryId;
    public byte deviceInfoCount;
    public List<CategoryDeviceInfoFrame> deviceInfo;

    @Override
    public short initPacketType() {
        return 65;
    }

    @Override
    public int getPayloadLength() {
        // The fixed fields take 4+2+4+1 = 11 bytes; the rest is the summed length of the device
        // frames.
        return 4 + 2 + 4 + 1 + ModelActionManager.getPacketListLength(deviceInfo);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .putInt(categoryId)
                .put(deviceInfoCount);
        ModelActionManager.packetModel2Buffer(buffer, deviceInfo);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        categoryId = buffer.getInt();
        deviceInfoCount = buffer.get();
        // The count byte, converted through ByteUtil.byteToInt, decides how many frames are read,
        // so a count that disagrees with the frames sent misreads the list.
        deviceInfo = ModelActionManager.parseBuffer(CategoryDeviceInfoFrame.class, buffer, ByteUtil.byteToInt(new byte[]{deviceInfoCount}));
    }

    public CategoryRemoveDeviceRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public CategoryRemoveDeviceRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public CategoryRemoveDeviceRequestPacket setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public CategoryRemoveDeviceRequestPacket setDeviceInfo(List<CategoryDeviceInfoFrame> deviceInfo) {
        this.deviceInfo = deviceInfo;
        // Derives the count from the list size through ByteUtil.intSubLastByte, using 0 for a null
        // list, so the count packet writes follows the list set here.
        this.deviceInfoCount = ByteUtil.intSubLastByte(deviceInfo != null ? deviceInfo.size() : 0);
        return this;
    }
}
