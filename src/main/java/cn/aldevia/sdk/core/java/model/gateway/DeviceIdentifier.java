/*
 * Holds a MAC and a PID, each written as a 1-byte length followed by the bytes. The class has no
 * header of its own, so getPacketLength equals getPayloadLength. The setters derive each length
 * from its array, so packet and getPayloadLength agree with the bytes actually written.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class DeviceIdentifier implements PacketAction, ParseAction {

    public byte macLen;
    public byte[] mac;
    public byte pidLen;
    public byte[] pid;

    @Override
    public int getPayloadLength() {
        // Each field adds 1 for its length prefix. For example, a 6-byte MAC and an 8-byte PID
        // give 7 + 9 = 16.
        return this.macLen + 1
                + this.pidLen + 1;
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.put(macLen);
        ByteUtil.putBytes(buffer, mac);
        buffer.put(pidLen);
        ByteUtil.putBytes(buffer, pid);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        macLen = buffer.get();
        // The MAC prefix must be read before the MAC bytes, then the PID prefix before the PID
        // bytes.
        mac = ByteUtil.getBytes(buffer, macLen);
        pidLen = buffer.get();
        pid = ByteUtil.getBytes(buffer, pidLen);
    }

    public DeviceIdentifier setMac(byte[] mac) {
        this.mac = mac;
        // The array length is turned into the 1-byte length field through ByteUtil, keeping macLen
        // tied to mac.
        this.macLen = ByteUtil.intSubLastByte(ByteUtil.getBytesLength(mac));
        return this;
    }

    public DeviceIdentifier setPid(byte[] pid) {
        this.pid = pid;
        this.pidLen = ByteUtil.intSubLastByte(ByteUtil.getBytesLength(pid));
        return this;
    }
}
