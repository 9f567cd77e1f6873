/*
 * Announces a device on the local network. The body holds the message id, protocol version, the
 * bound byte and two reserved bytes, six bytes in all, then a device info frame. Unlike discovery,
 * packet and parse always pass the frame through ModelActionManager, even when it is null or no
 * bytes remain, so that class decides how absence is handled. toString gives a short JSON summary.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TlvDeviceNotify extends TLVHeaderNewPacket {
    public short msgId;
    public byte protocolVersion;
    // whether the device must be bound before control
    public byte bound;
    public short reserved;
    public FrameDeviceInfo deviceNotify;

    @Override
    public int getPayloadLength() {
        return 2 + 1 + 1 + 2 + (null == deviceNotify
                ? 0
                : deviceNotify.getPacketLength());
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_DEVICE_NOTIFY;
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);

        packet.putShort(msgId)
                .put(protocolVersion)
                .put(bound)
                .putShort(reserved);
        ModelActionManager.packetModel2Buffer(packet, deviceNotify);
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);

        msgId = packet.getShort();
        protocolVersion = packet.get();
        bound = packet.get();
        reserved = packet.getShort();
        deviceNotify = ModelActionManager.parseBuffer(FrameDeviceInfo.class, packet);
    }

    @Override
    public String toString() {
        // String.valueOf turns a missing frame into the text "null" instead of failing. bound and
        // reserved are not part of the summary.
        return JsonBuilder.newJsonBuilder()
                .put("msgId", msgId)
                .put("protocol", protocolVersion)
                .put("device", String.valueOf(deviceNotify))
                .toString();
    }
}
