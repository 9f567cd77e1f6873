/*
 * A trigger condition that holds one 4-byte int, delay, written after the TriggerConditionHeader
 * bytes and read back from the same position. getPayloadLength counts only these 4 bytes and not
 * the header.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerDelayCondition extends TriggerConditionHeader<TriggerDelayCondition> {
    public int delay;

    @Override
    public int getPayloadLength() {
        return 4;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(delay);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        delay = buffer.getInt();
    }

    public TriggerDelayCondition setDelay(int delay) {
        this.delay = delay;
        return this;
    }
}
