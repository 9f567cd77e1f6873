/*
 * Request of packet type 85 asking the gateway to delete one trigger. After the base header it is
 * encoded as timestamp, message id and trigger id, and the fluent setters fill these fields before
 * packet is called.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * des: APP删除联动到网关(0x55)
 */

public class TriggerRemoveRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public int triggerId;

    @Override
    public short initPacketType() {
        return 85;
    }

    @Override
    public int getPayloadLength() {
        // Timestamp 4 + msgId 2 + triggerId 4 = 10 bytes; this total must change whenever a field
        // is added.
        return 10;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .putInt(triggerId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        // The read order mirrors packet and starts after super.parse has consumed the base header.
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        triggerId = buffer.getInt();
    }

    public TriggerRemoveRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TriggerRemoveRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerRemoveRequestPacket setTriggerId(int triggerId) {
        this.triggerId = triggerId;
        return this;
    }
}
