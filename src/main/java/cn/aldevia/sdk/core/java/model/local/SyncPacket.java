/*
 * Encodes a local sync message whose body after the parent header starts with a timestamp and a
 * flag byte. Sections follow only when their flag bit is set: a length-prefixed name, an
 * eight-byte server time and a trailing data-point block. getPayloadLength, packet and parse all
 * use the same has* bit tests in the same order. dataFlag must therefore be set before writing,
 * and it is read before any optional section when parsing.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SyncPacket extends TLVHeaderNewPacket {
    //4byte timestamp
    //1byte dataFlag
    //[2byte nameLen][Nbytenames]
    //[8byte serverTime]
    //[payload mutilDatePoint]

    public int timestamp;
    public byte dataFlag;
    public short nameLen;
    public byte[] name;
    public long serverTime;
    public byte[] payload;

    @Override
    public int getPayloadLength() {
        // Starts at 5 for the timestamp and flag. For example, dataFlag 0xC8 sets bits 7, 6 and 3,
        // giving 5 + (nameLen + 2) + 8 + the payload length.
        int len = 5;

        if (hasName()) {
            len += nameLen + 2;
        }

        if (hasServerTime()) {
            len += 8;
        }

        if (hasDataPoint()) {
            len += ByteUtil.getBytesLength(payload);
        }

        return len;
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_SYNC;
    }

    public boolean hasDataPoint() {
        // The shift acts on the sign-extended byte, but masking with 1 still isolates the bit. So
        // 0xC8, stored as -56, still reports bit 6 set.
        int has = dataFlag >> 6 & 0x1;
        return has == 1;
    }

    public boolean hasName() {
        int has = dataFlag >> 7 & 0x1;
        return has == 1;
    }

    public boolean hasServerTime() {
        return (dataFlag >> 3 & 1) == 1;
    }

    public boolean hasUnpushFlag(){
        return (dataFlag >> 4 & 1) == 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);
        packet.putInt(timestamp)
            .put(dataFlag);

        if (hasName()) {
            packet.putShort(nameLen);
            ByteUtil.putBytes(packet, name);
        }

        if (hasServerTime()) {
            packet.putLong(serverTime);
        }

        if (hasDataPoint()) {
            ByteUtil.putBytes(packet, payload);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);

        timestamp = packet.getInt();
        dataFlag = packet.get();

        if (hasName()) {
            nameLen = packet.getShort();
            name = ByteUtil.getBytes(packet, nameLen);
        }

        if (hasServerTime()) {
            serverTime = packet.getLong();
        }

        if (hasDataPoint()) {
            // The data-point block has no length prefix. Its size is whatever is left of packetLen
            // after the length getPayloadLength reports for the fields handled here.
            int payloadLen = this.packetLen - getPayloadLength();
            payload = ByteUtil.getBytes(packet, payloadLen);
        }
    }
}
