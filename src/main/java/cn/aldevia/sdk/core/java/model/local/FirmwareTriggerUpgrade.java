/*
 * Headerless body holding one firmwareType byte that packet writes and parse reads, so both its
 * packet length and payload length are 1.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * PackageName : cn.aldevia.sdk.core.java.model.local
 */
public class FirmwareTriggerUpgrade implements PacketAction, ParseAction {

    public byte firmwareType;

    /**
     * Returns this so it can be chained when building the body.
     */
    public FirmwareTriggerUpgrade setFirmwareType(byte firmwareType) {
        this.firmwareType = firmwareType;
        return this;
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.put(firmwareType);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        firmwareType = buffer.get();
    }

    @Override
    public int getPayloadLength() {
        return 1;
    }
}
