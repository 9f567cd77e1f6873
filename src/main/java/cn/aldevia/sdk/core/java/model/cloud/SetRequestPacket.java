/*
 * Data-point set request on the 4-byte TLV header: message id, flag, an optional name with a
 * two-byte length, then the data. Flag bit 7 marks a name and is what hasName checks. Bit 6 is set
 * when a non-empty payload is given, and bit 5 by setDataPointNoneTemplate. setName and setPayload
 * keep flag and nameLen in step with the arrays, and each touches only its own bit, so their order
 * does not matter.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SetRequestPacket extends TLVHeaderNewPacket {
    public short msgId;

    public byte flag;

    public short nameLen;

    public byte[] name;

    public byte[] payload;


    private boolean hasName(){

        int nameBit = (flag & (0x01 << 7));

        return nameBit != 0;
    }

    @Override
    public int getPayloadLength() {
        int len = 3 + ByteUtil.getBytesLength(payload);
        // E.g. a 4-byte name and 10 data bytes give 3 + 10 + 6 = 19.
        if (hasName()) {
            len += nameLen + 2;
        }
        return len;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId).put(flag);
        if (hasName()) {
            buffer.putShort(nameLen);
            ByteUtil.putBytes(buffer, name);
        }
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        flag = buffer.get();
        if (hasName()) {
            nameLen = buffer.getShort();
            name = readBytes(buffer, nameLen & 0xFFFF);
        }
        // The data takes whatever the header length leaves, e.g. 19 - (3 + 6) = 10 on a fresh
        // instance with a 4-byte name.
        payload = readBytes(buffer, (packetLen & 0xFFFF) - getPayloadLength());
    }

    private static byte[] readBytes(@NotNull ByteBuffer buffer, int length) {
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return ByteUtil.getBytes(buffer, length);
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_DATA_POINT_SET;
    }

    public SetRequestPacket setName(byte[] name) {
        this.name = name;
        nameLen = ByteUtil.getBytesLengthForShort(name);
        // When nameLen comes out 0, bit 7 is cleared and packet writes neither nameLen nor name.
        boolean needName =  nameLen != 0;
        flag = ByteUtil.setBit(flag, 7, needName);
        return this;
    }

    public SetRequestPacket setPayload(byte[] payload) {
        this.payload = payload;
        boolean hasDataPoint = ByteUtil.getBytesLength(payload) > 0;
        flag = ByteUtil.setBit(flag, 6, hasDataPoint);
        return this;
    }

    public SetRequestPacket setDataPointNoneTemplate(boolean need) {
        flag = ByteUtil.setBit(flag, 5, need);
        return this;
    }

    public SetRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }
}
