/*
 * Device info frame holding a pid and an optional MAC, each after a 2-byte length. The inherited
 * packetType acts as a flag: 0x01 means a MAC follows the pid and 0x02 means it does not. packet,
 * parse and getPayloadLength all branch on hasMac.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * PackageName : cn.aldevia.sdk.core.java.model.local
 * PacketType : 0x01
 */
public class FrameDeviceInfo extends TLVFrameHeaderNewPacket {

    public short pidLen;
    public byte[] pid;
    public short macLen;
    public byte[] mac;

    @Override
    public byte initFrameType() {
        return 0x01;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(pidLen);
        ByteUtil.putBytes(buffer, pid);
        if (hasMac()) {
            buffer.putShort(macLen);
            ByteUtil.putBytes(buffer, mac);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        pidLen = buffer.getShort();
        pid = ByteUtil.getBytes(buffer, pidLen);
        // Checked after super.parse, so whether a MAC is read depends on packetType at that point.
        if (hasMac()) {
            macLen = buffer.getShort();
            mac = ByteUtil.getBytes(buffer, macLen);
        }
    }

    /**
     * The hex string is decoded with ByteUtil.hexToBytes. An empty result sets macLen to 0 and
     * packetType to 0x02, so no MAC fields are written.
     */
    public FrameDeviceInfo setMac(String mac) {
        this.mac = ByteUtil.hexToBytes(mac);
        macLen = ByteUtil.getBytesLengthForShort(this.mac);
        if (macLen <= 0) {
            packetType = 0x02;//设备没有MAC
        } else {
            packetType = 0x01;//设备有MAC
        }
        return this;
    }

    public FrameDeviceInfo setPid(String pid) {
        this.pid = StringUtil.getBytes(pid);
        pidLen = ByteUtil.getBytesLengthForShort(this.pid);
        return this;
    }

    public boolean hasMac() {
        return packetType == 0x01;
    }

    @Override
    public int getPayloadLength() {
        // Example: an 8-byte pid with a 6-byte MAC gives 2 + 8 + 2 + 6 = 18, and without a MAC it
        // gives 10.
        int payloadLength = 2;//pidLen Field
        payloadLength += pidLen;
        if (hasMac()) {
            payloadLength += 2;//macLen Field
            payloadLength += macLen;
        }
        return payloadLength;
    }

    @Override
    public String toString() {
        return JsonBuilder.newJsonBuilder()
                .put("pid", StringUtil.getStringEmptyDefault(pid))
                .put("mac", ByteUtil.bytesToHex(mac))
                .toString();
    }
}
