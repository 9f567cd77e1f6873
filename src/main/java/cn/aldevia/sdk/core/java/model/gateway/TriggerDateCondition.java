/*
 * A trigger condition that holds a single 4-byte int, when, written after the
 * TriggerConditionHeader bytes and read back from the same position. getPayloadLength counts only
 * these 4 bytes and not the header.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerDateCondition extends TriggerConditionHeader<TriggerDateCondition> {
    public int when;

    @Override
    public int getPayloadLength() {
        return 4;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(when);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        when = buffer.getInt();
    }

    public TriggerDateCondition setWhen(int when) {
        this.when = when;
        return this;
    }
}
