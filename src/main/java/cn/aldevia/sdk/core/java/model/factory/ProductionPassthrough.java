/*
 * Carries an opaque typed message inside the local factory-test packet type. After the inherited
 * header, the body holds a 2-byte type, a 2-byte length and then that many payload bytes. Callers
 * build it with the chained setters, and parse fills the same fields from a received buffer.
 */
package cn.aldevia.sdk.core.java.model.factory;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description: 量产前透传
 * <p>
 */
public class ProductionPassthrough extends TLVHeaderNewPacket {
    public short msgType;
    public short msgLen;
    public byte[] msgPayload;

    @Override
    public int getPayloadLength() {
        // Counts the bytes written after the header: two shorts plus the payload. For example, a
        // 10-byte payload gives 2+2+10=14.
        return 2+2+msgLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgType).putShort(msgLen);
        ByteUtil.putBytes(buffer, msgPayload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.msgType = buffer.getShort();
        msgLen = buffer.getShort();
        msgPayload = ByteUtil.getBytes(buffer, msgLen);
    }

    /**
     * Derives msgLen from the array so the length packet writes matches the bytes that follow it.
     * Assigning the public fields directly can make the two disagree.
     */
    public ProductionPassthrough setMsgPayload(@Nullable byte[] msgPayload) {
        this.msgPayload = msgPayload;
        this.msgLen = ByteUtil.getBytesLengthForShort(msgPayload);
        return this;
    }

    public ProductionPassthrough setMsgType(short msgType) {
        this.msgType = msgType;
        return this;
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_FACTORY_TEST;
    }
}
