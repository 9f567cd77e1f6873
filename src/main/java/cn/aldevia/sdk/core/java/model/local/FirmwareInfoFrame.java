/*
 * Frame of type 0x01 describing one firmware: firmwareType and mod bytes, a 4-byte identifyCode
 * and a 2-byte version. packet writes them in that order after the superclass's part and parse
 * reads them in the same order. FirmwareReportVersion reads and writes lists of these frames.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * PackageName : cn.aldevia.sdk.core.java.model.local
 * PacketType : 0x01
 */
public class FirmwareInfoFrame extends TLVFrameHeaderNewPacket {

    public byte firmwareType;
    public byte mod;
    public int identifyCode;
    public short version;

    @Override
    public byte initFrameType() {
        return 0x01;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(firmwareType)
                .put(mod)
                .putInt(identifyCode)
                .putShort(version);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        firmwareType = buffer.get();
        mod = buffer.get();
        identifyCode = buffer.getInt();
        version = buffer.getShort();
    }

    /**
     * Setters return this so a frame can be built in one chain.
     */
    public FirmwareInfoFrame setFirmwareType(byte firmwareType) {
        this.firmwareType = firmwareType;
        return this;
    }

    public FirmwareInfoFrame setIdentifyCode(int identifyCode) {
        this.identifyCode = identifyCode;
        return this;
    }

    public FirmwareInfoFrame setMod(byte mod) {
        this.mod = mod;
        return this;
    }

    public FirmwareInfoFrame setVersion(short version) {
        this.version = version;
        return this;
    }

    /**
     * 1 + 1 + 4 + 2 = 8 bytes for firmwareType, mod, identifyCode and version; update this if a
     * field is added or resized.
     */
    @Override
    public int getPayloadLength() {
        return 8;
    }
}
