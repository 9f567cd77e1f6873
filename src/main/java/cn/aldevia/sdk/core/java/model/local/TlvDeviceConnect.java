/*
 * Requests a local connection to a device. The body after the parent header holds a message id,
 * protocol version, connected port and gateway id, six bytes in all, followed by a dedicated UDP
 * channel frame. ModelActionManager handles the frame's size, writing and reading. packet and
 * parse call it after the fixed fields, so the frame sits at the end.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TlvDeviceConnect extends TLVHeaderNewPacket {
    public short msgId;
    public byte protocolVersion;
    public short connectedPort;
    public byte gatewayId;
    public DedicatedUdpChannelFrame udpChannelSupport;//专享通道

    @Override
    public int getPayloadLength() {
        return 2 + 1 + 2 + 1
                + ModelActionManager.getPacketListLength(udpChannelSupport);
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_REQUEST_CONNECT_DEVICE;
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);
        packet.putShort(msgId)
                .put(protocolVersion)
                .putShort(connectedPort)
                .put(gatewayId);

        ModelActionManager.packetModel2Buffer(packet, udpChannelSupport);
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);
        msgId = packet.getShort();
        protocolVersion = packet.get();
        connectedPort = packet.getShort();
        gatewayId = packet.get();

        // Whatever follows the six fixed bytes is passed to ModelActionManager to build the
        // channel frame.
        this.udpChannelSupport = ModelActionManager.parseBuffer(DedicatedUdpChannelFrame.class, packet);
    }
}
