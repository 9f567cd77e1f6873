/*
 * Invokes a thing-model service. After the common ThingModelPacket fields it carries a one-byte
 * service-name length, the name, a two-byte payload length and raw payload bytes. setServiceName
 * and setPayload keep each length in step with its array. packet writes the stored lengths, so
 * fields changed directly must be kept consistent by hand.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 数据点方法调用
 *
 */
public class TMLServiceInvokePacket extends ThingModelPacket<TMLServiceInvokePacket> {
    public byte serviceNameLen;
    public byte[] serviceName;
    public short payloadLen;
    public byte[] payload;

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_THING_MODEL_SERVICE_INVOKE;
    }

    @Override
    public int getPayloadLength() {
        // The & 0xFF mask reads the name length as unsigned, so a stored byte of -56 counts as 200
        // bytes. parse applies the same mask when reading the name.
        return super.getPayloadLength() + 1 + (serviceNameLen & 0xFF) + 2 + payloadLen;
    }

    @NotNull
    public String getServiceName() {
        return StringUtil.getStringEmptyDefault(serviceName);
    }

    @NotNull
    public String getPayloadContent() {
        return StringUtil.getStringEmptyDefault(payload);
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);
        packet.put(serviceNameLen);
        ByteUtil.putBytes(packet, serviceName);
        packet.putShort(payloadLen);
        ByteUtil.putBytes(packet, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);
        serviceNameLen = packet.get();
        serviceName = ByteUtil.getBytes(packet, serviceNameLen & 0xFF);
        payloadLen = packet.getShort();
        payload = ByteUtil.getBytes(packet, ByteUtil.unshortToInt(payloadLen));
    }

    public TMLServiceInvokePacket setServiceName(@NotNull String serviceName) {
        this.serviceName = StringUtil.getBytes(serviceName);
        this.serviceNameLen = ByteUtil.intSubLastByte(ByteUtil.getBytesLength(this.serviceName));
        return this;
    }

    /**
     * Stores the caller's array itself rather than a copy. Later changes to that array therefore
     * change what is written.
     */
    public TMLServiceInvokePacket setPayload(@NotNull byte[] payload) {
        this.payload = payload;
        this.payloadLen = ByteUtil.getBytesLengthForShort(payload);
        return this;
    }
}
