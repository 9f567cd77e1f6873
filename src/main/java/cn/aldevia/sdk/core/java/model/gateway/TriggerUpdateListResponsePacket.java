/*
 * Encodes and decodes the reply to a trigger list update, packet type 98: a timestamp, a message
 * ID and a result byte, then a count byte and the per-trigger result codes. The count and codes
 * are present only on success. The result byte decides whether that tail exists, and
 * getPayloadLength, packet and parse all apply the same rule.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerUpdateListResponsePacket extends TLVHeaderNewPacket {

    /**
     * 时间戳
     */
    public int timestamp;

    /**
     * 消息 ID
     */
    public short msgId;

    /**
     * 修改结果，0 为成功
     * uint8
     */
    public byte ret;

    /**
     * 错误码个数
     * uint8
     */
    public byte retCount;

    /**
     * 各触发器结果列表
     */
    public byte[] retCodes;

    @Override
    public short initPacketType() {
        return 98;
    }

    @Override
    public int getPayloadLength() {
        // Fixed part: 4-byte timestamp, 2-byte message ID and 1-byte result.
        int payloadLength = 4 + 2 + 1;
        if (isSuccess()) {
            // The count byte and the codes are counted only when ret is 0, matching what packet
            // writes.
            payloadLength += 1 + ByteUtil.getBytesLength(retCodes);
        }
        return payloadLength;
    }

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
            buffer.put(this.retCount);
            ByteUtil.putBytes(buffer, this.retCodes);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        this.ret = buffer.get();
        // ret must be read before this test because isSuccess depends on it; a non-zero result
        // leaves retCount and retCodes unread.
        if (isSuccess()) {
            this.retCount = buffer.get();
            this.retCodes = ByteUtil.getBytes(buffer, this.retCount);
        }
    }

}
