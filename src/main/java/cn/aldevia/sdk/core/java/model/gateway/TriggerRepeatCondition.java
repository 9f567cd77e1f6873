/*
 * Condition carrying a repeat type byte and a 4-byte repeat value after the condition header,
 * which the superclass writes and reads.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * des: 重复类型
 */
public class TriggerRepeatCondition extends TriggerConditionHeader<TriggerRepeatCondition> {
    public byte repeatType;
    public int repeatValue;

    @Override
    public int getPayloadLength() {
        // 1 byte of repeatType plus 4 bytes of repeatValue.
        return 5;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // The field order must match parse: the type byte first, then the int.
        buffer.put(repeatType).putInt(repeatValue);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        repeatType = buffer.get();
        repeatValue = buffer.getInt();
    }

    public TriggerRepeatCondition setRepeatType(byte repeatType) {
        this.repeatType = repeatType;
        return this;
    }

    public TriggerRepeatCondition setRepeatValue(int repeatValue) {
        this.repeatValue = repeatValue;
        return this;
    }
}
