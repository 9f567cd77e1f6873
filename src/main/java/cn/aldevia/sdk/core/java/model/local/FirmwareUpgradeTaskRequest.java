/*
 * Headerless request body holding firmwareType, currentVersion and identifyCode. packet and parse
 * handle them in that order, and both lengths are 7.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * PackageName : cn.aldevia.sdk.core.java.model.local
 */
public class FirmwareUpgradeTaskRequest implements ParseAction, PacketAction {

    public byte firmwareType;
    public short currentVersion;
    public int identifyCode;

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.put(firmwareType)
                .putShort(currentVersion)
                .putInt(identifyCode);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        firmwareType = buffer.get();
        currentVersion = buffer.getShort();
        identifyCode = buffer.getInt();
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    /**
     * Setters return this so the request can be built in one chain.
     */
    public FirmwareUpgradeTaskRequest setCurrentVersion(short currentVersion) {
        this.currentVersion = currentVersion;
        return this;
    }

    public FirmwareUpgradeTaskRequest setFirmwareType(byte firmwareType) {
        this.firmwareType = firmwareType;
        return this;
    }

    /**
     * The short argument is widened into the int field, so only values in short range can be set
     * through this method.
     */
    public FirmwareUpgradeTaskRequest setIdentifyCode(short identifyCode) {
        this.identifyCode = identifyCode;
        return this;
    }

    @Override
    public int getPayloadLength() {
        // 1 byte of firmwareType, 2 of currentVersion and 4 of identifyCode.
        return 7;
    }
}
