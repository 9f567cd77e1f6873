/*
 * Encodes and decodes the reply to the group query: timestamp, msgId and status, then on success a
 * two-byte group count, that many CategoryInfo records and one device-frame list frame. The same
 * isSuccess check drives length, writing and reading, so a failed reply is 7 bytes and parse
 * leaves the later fields untouched.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 分组及分组内的设备列表信息获取返回
 * timestamp: int, 时间戳
 * msgId: short, 消息ID
 * ret: byte, 状态码
 * if success {
 *      categoryCount: short, 分组个数
 *      categories: array, 返回的互动分组信息
 *      devFramesFrame: array, 分组内的设备信息
 * }
 */
public class CategoryGetResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    /**
     * Written verbatim, so the sender must set it to the number of entries in categories, since
     * parse reads exactly that many records.
     */
    public short categoryCount;
    public List<CategoryInfo> categories;
    public CategoryDeviceFrameListFrame devFramesFrame;

    @Override
    public short initPacketType() {
        return 58;
    }

    @Override
    public int getPayloadLength() {
        if (isSuccess()) {
            return 7 + 2 + ModelActionManager.getPacketListLength(categories) + ModelActionManager.getPacketListLength(devFramesFrame);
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
            buffer.putShort(categoryCount);
            ModelActionManager.packetModel2Buffer(buffer, categories);
            ModelActionManager.packetModel2Buffer(buffer, devFramesFrame);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        if (isSuccess()) {
            categoryCount = buffer.getShort();
            // The count is widened with ByteUtil.unshortToInt before being used as the record
            // count; the device frames follow the last record, so this order must match packet.
            categories = ModelActionManager.parseBuffer(CategoryInfo.class, buffer, ByteUtil.unshortToInt(categoryCount));
            devFramesFrame = ModelActionManager.parseBuffer(CategoryDeviceFrameListFrame.class, buffer);
        }
    }
}
