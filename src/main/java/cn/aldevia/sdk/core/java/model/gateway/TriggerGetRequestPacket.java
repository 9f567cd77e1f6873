/*
 * A query request on TLVHeaderNewPacket: a timestamp and a message id, followed by a
 * QueryParamsFrame. packet writes the frame through ModelActionManager after the fixed 6 bytes,
 * and parse reads one QueryParamsFrame from the bytes that follow. setQueryFrame accepts null.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TriggerGetRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public QueryParamsFrame queryFrame;

    @Override
    public short initPacketType() {
        return 89;
    }

    @Override
    public int getPayloadLength() {
        // 4 bytes for timestamp and 2 for msgId, plus the query frame's length as measured by
        // ModelActionManager.
        return 4 + 2 + ModelActionManager.getPacketListLength(queryFrame);
    }


    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
        .putShort(msgId);
        ModelActionManager.packetModel2Buffer(buffer, queryFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();

        queryFrame = ModelActionManager.parseBuffer(QueryParamsFrame.class, buffer);
    }

    public TriggerGetRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TriggerGetRequestPacket setQueryFrame(@Nullable QueryParamsFrame queryFrame) {
        this.queryFrame = queryFrame;
        return this;
    }

    public TriggerGetRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
