package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

/**
 * Frame of a trigger condition: a 1-byte condition type (see XLinkTriggerCondition) and a 2-byte
 * length, then the condition's fields. A condition list is read back as TLVFrameNewPacket frames.
 */
public abstract class TriggerConditionHeader<T extends TriggerConditionHeader> extends TLVFrameHeaderNewPacket<T> {

    /**
     * The type is set by setConditionType.
     */
    @Override
    public byte initFrameType() {
        return 0;
    }

    public T setConditionType(byte conditionType) {
        return setFrameType(conditionType);
    }
}
