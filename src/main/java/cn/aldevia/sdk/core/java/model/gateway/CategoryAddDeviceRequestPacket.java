/*
 * Builds the request, packet type 0x3F, that adds devices to a category. After the inherited
 * header come a 4-byte timestamp, a 2-byte msgId, a 4-byte categoryId, a one-byte count and that
 * many CategoryDeviceInfoFrame entries. The count and the list are separate public fields, so
 * setDeviceInfo is the way to keep them consistent. parse reads the count first and passes it on
 * as the number of frames to decode.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CategoryAddDeviceRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public int categoryId;
    /**
     * >1B deviceInfoCount 计数类型 >N deviceInfoFrame1 CategoryDeviceInfoFrame deviceInfoList类型 ......
     * DeviceInfoListLength
     */
    public byte deviceInfoCount;
    public List<CategoryDeviceInfoFrame> deviceInfo;


    @Override
    public int getPayloadLength() {
        // Adds the fixed 4+2+4+1=11 bytes to the summed length of the device frames, as computed
        // by ModelActionManager.
        return 4+2+4+1+ModelActionManager.getPacketListLength(this.deviceInfo);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).putInt(categoryId).put(deviceInfoCount);
        ModelActionManager.packetModel2Buffer(buffer, this.deviceInfo);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        this.categoryId = buffer.getInt();
        this.deviceInfoCount = buffer.get();
        // Frames are decoded only when bytes remain after the count byte. Otherwise deviceInfo
        // keeps its previous value, which is null on a new instance.
        if (buffer.hasRemaining()) {
            this.deviceInfo = ModelActionManager.parseBuffer(CategoryDeviceInfoFrame.class, buffer, ByteUtil.byteToInt(new byte[]{deviceInfoCount}));
        }
    }

    public CategoryAddDeviceRequestPacket setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public CategoryAddDeviceRequestPacket setDeviceInfo(List<CategoryDeviceInfoFrame> deviceInfo) {
        this.deviceInfo = deviceInfo;
        // A null list gives a count of 0, and packet still writes that count byte.
        this.deviceInfoCount = ByteUtil.intSubLastByte(deviceInfo==null?0:deviceInfo.size());
        return this;
    }

    public CategoryAddDeviceRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public CategoryAddDeviceRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public short initPacketType() {
        return (short)0x3F;
    }
}
