/*
 * Placeholder condition for unrecognised condition types. It writes and reads only the condition
 * header, reports no payload, and reads no bytes beyond the header.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * des: Tlv 中定义的未定义的 联动条件 type
 */
public class TriggerUnknownCondition extends TriggerConditionHeader<TriggerUnknownCondition> {
    @Override
    public int getPayloadLength() {
        return 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
    }
}
