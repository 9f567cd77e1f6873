/*
 * A request packet on TLVHeaderNewPacket that carries a timestamp, a message id and a trigger id.
 * packet writes these after the superclass header, and parse reads them back in the same order.
 * Each setter returns this, so a request can be built in one chained expression before it is
 * packed.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerExecuteRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public int triggerId;

    @Override
    public short initPacketType() {
        return 91;
    }

    @Override
    public int getPayloadLength() {
        // 4 bytes for timestamp, 2 for msgId and 4 for triggerId, for a 10-byte payload that
        // excludes the header.
        return 4 + 2 + 4;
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
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        triggerId = buffer.getInt();
    }

    public TriggerExecuteRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TriggerExecuteRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TriggerExecuteRequestPacket setTriggerId(int triggerId) {
        this.triggerId = triggerId;
        return this;
    }
}
