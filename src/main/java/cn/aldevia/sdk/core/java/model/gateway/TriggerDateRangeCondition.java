/*
 * A trigger condition that holds two 4-byte ints, from and then to, packed after the
 * TriggerConditionHeader bytes, for a fixed 8-byte payload. parse must read them in the same order
 * that packet writes them; reversing the order in either method would swap the two bounds.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerDateRangeCondition extends TriggerConditionHeader<TriggerDateRangeCondition> {
    public int from;
    public int to;

    @Override
    public int getPayloadLength() {
        return 8;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(from)
        .putInt(to);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        from = buffer.getInt();
        to = buffer.getInt();
    }

    public TriggerDateRangeCondition setFrom(int from) {
        this.from = from;
        return this;
    }

    public TriggerDateRangeCondition setTo(int to) {
        this.to = to;
        return this;
    }
}
