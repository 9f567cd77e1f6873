/*
 * Builds and reads the search-configuration request. After the header handled by
 * TLVHeaderNewPacket, the body is a 4-byte timestamp, a 2-byte message id, then the flag, PTP and
 * query frames in that fixed order. The chained setters fill the fields before packet() is called.
 * getPayloadLength() must agree with what packet() writes, so any new field has to be added to the
 * length, the writer and the reader together.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  搜索配置请求 【0x12】
 * </pre>
 */
public class SearchDeviceOptionRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;

    /**
     * 搜索过滤条件标志位
     */
    public GatewaySearchFlagFrame flagFrame;
    /**
     * 搜索过滤条件PTP
     */
    public GatewaySearchPTPFrame ptpFrame;
    /**
     * 其他查询参数
     */
    public QueryParamsFrame queryFrame;


    @Override
    public int getPayloadLength() {
        // Six fixed bytes (timestamp 4 + msgId 2) plus the combined length ModelActionManager
        // reports for the three frames.
        return 4 + 2 + ModelActionManager.getPacketListLength(
                flagFrame,
                ptpFrame,
                queryFrame);
    }

    @Override
    public short initPacketType() {
        return 18;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId);

        // Frames are written in the same order parse() reads them back; reordering either side
        // shifts every later field.
        ModelActionManager.packetModel2Buffer(buffer, flagFrame, ptpFrame, queryFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        // The header is consumed first, so the buffer position is at the timestamp when the body
        // fields are read.
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        flagFrame = ModelActionManager.parseBuffer(GatewaySearchFlagFrame.class, buffer);
        ptpFrame = ModelActionManager.parseBuffer(GatewaySearchPTPFrame.class, buffer);
        queryFrame = ModelActionManager.parseBuffer(QueryParamsFrame.class, buffer);

    }

    public SearchDeviceOptionRequestPacket setFlagFrame(@Nullable GatewaySearchFlagFrame flagFrame) {
        this.flagFrame = flagFrame;
        return this;
    }

    public SearchDeviceOptionRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public SearchDeviceOptionRequestPacket setPtpFrame(@Nullable GatewaySearchPTPFrame ptpFrame) {
        this.ptpFrame = ptpFrame;
        return this;
    }

    public SearchDeviceOptionRequestPacket setQueryFrame(@Nullable QueryParamsFrame queryFrame) {
        this.queryFrame = queryFrame;
        return this;
    }

    public SearchDeviceOptionRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
