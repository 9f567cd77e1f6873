/*
 * A trigger condition that holds two 4-byte ints, delay and then lastTriggerTime, written after
 * the TriggerConditionHeader bytes. The payload is a fixed 8 bytes, 4 per field. parse reads the
 * fields in the same order that packet writes them, so a change to one method must be matched in
 * the other.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerDelayTriggerCondition extends TriggerConditionHeader<TriggerDelayTriggerCondition> {
    public int delay;
    public int lastTriggerTime;

    @Override
    public int getPayloadLength() {
        return 8;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(delay)
        .putInt(lastTriggerTime);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        delay = buffer.getInt();
        lastTriggerTime = buffer.getInt();
    }

    public TriggerDelayTriggerCondition setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public TriggerDelayTriggerCondition setLastTriggerTime(int lastTriggerTime) {
        this.lastTriggerTime = lastTriggerTime;
        return this;
    }
}
