/*
 * Builds and reads the request for groups and their device lists: timestamp, msgId, a one-byte id
 * count, that many 4-byte group ids, then a query frame. The fluent setters fill the fields, and
 * setCategoryArray also sets the count, which getPayloadLength uses in place of the list itself.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 分组及分组内的设备列表信息获取
 * timestamp: int, 时间戳
 * msgId: short, 消息ID
 * categoryIdArrayLen: byte, 获取的分组ID数据大小
 * categoryIdArray: 获取的分组Id列表
 * queryFrame: QueryParamsFrame, 设备列表查询参数
 * */
public class CategoryGetRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte categoryIdArrayLen;
    public List<Integer> categoryArray;
    public QueryParamsFrame queryFrame;

    @Override
    public short initPacketType() {
        return 57;
    }

    @Override
    public int getPayloadLength() {
        // Ids take 4 bytes each and the count is masked to an unsigned value, so 3 ids give
        // 4+2+1+12 = 19 bytes plus the query frame's length.
        return 4 + 2 + 1 + (categoryIdArrayLen & 0xFF) * 4 + ModelActionManager.getPacketListLength(queryFrame);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(categoryIdArrayLen);
        ByteUtil.putIntList(buffer, categoryArray);
        ModelActionManager.packetModel2Buffer(buffer, queryFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        categoryIdArrayLen = buffer.get();
        // The decoded count byte sets how many ints are asked for from the remaining buffer.
        categoryArray = ByteUtil.getIntListIfBufferExist(buffer, ByteUtil.byteToInt(new byte[]{categoryIdArrayLen}));
        queryFrame = ModelActionManager.parseBuffer(QueryParamsFrame.class, buffer);
    }

    public CategoryGetRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public CategoryGetRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public CategoryGetRequestPacket setCategoryArray(@Nullable List<Integer> categoryArray) {
        this.categoryArray = categoryArray;
        // Keeps the count in step with the list, so the computed length and the written ids agree;
        // a null list gives a count of 0.
        this.categoryIdArrayLen = this.categoryArray != null ? ByteUtil.intSubLastByte(categoryArray.size()) : 0;
        return this;
    }

    public CategoryGetRequestPacket setQueryFrame(@Nullable QueryParamsFrame queryFrame) {
        this.queryFrame = queryFrame;
        return this;
    }
}
