/*
 * Carries a local device discovery message: a message id, protocol version and two reserved bytes,
 * five bytes in all, then an optional device info frame. When the frame is missing,
 * getPayloadLength counts zero for it and packet writes nothing. parse builds the frame only when
 * bytes remain, so a bare five-byte body works in both directions. The setters return this for
 * chaining.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TlvDeviceDiscover extends TLVHeaderNewPacket {
    public short msgId;
    public byte protocolVersion;
    public short reserved;
    public FrameDeviceInfo deviceDiscover;

    @Override
    public int getPayloadLength() {
        return 2 + 1 + 2 + (null == deviceDiscover
                ? 0
                : deviceDiscover.getPacketLength());
    }

    @Override
    public short initPacketType(){
        return ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_DISCOVER_DEVICE;
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);
        packet.putShort(msgId)
                .put(protocolVersion)
                .putShort(reserved);

        if (null != deviceDiscover) {
            deviceDiscover.packet(packet);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);
        msgId = packet.getShort();
        protocolVersion = packet.get();
        reserved = packet.getShort();

        // Checking hasRemaining keeps a discovery message without device info from being passed to
        // the frame parser with nothing left to read.
        if (packet.hasRemaining()) {
            deviceDiscover = ModelActionManager.parseBuffer(FrameDeviceInfo.class, packet);
        }
    }

    public TlvDeviceDiscover setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TlvDeviceDiscover setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public TlvDeviceDiscover setReserved(short reserved) {
        this.reserved = reserved;
        return this;
    }

    public TlvDeviceDiscover setFrameDeviceDiscovers(FrameDeviceInfo frameDeviceDiscovers) {
        this.deviceDiscover = frameDeviceDiscovers;
        return this;
    }
}
