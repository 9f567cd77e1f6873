package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

/**
 * Frame of a trigger action: a 1-byte action type (see XLinkTriggerAction) and a 2-byte length,
 * then the action's fields. An action list is read back as TLVFrameNewPacket frames.
 */
public abstract class TriggerActionHeader<T extends TriggerActionHeader> extends TLVFrameHeaderNewPacket<T> {

    /**
     * The type is set by setActionType.
     */
    @Override
    public byte initFrameType() {
        return 0;
    }

    public T setActionType(byte actionType) {
        return setFrameType(actionType);
    }
}
