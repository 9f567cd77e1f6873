/*
 * Encodes and decodes a cloud sync packet whose first payload byte, dataFlag, decides which fields
 * follow. Bit 7 adds a length-prefixed name, bit 3 an 8-byte timestamp, bit 2 a message id and bit
 * 6 a trailing data-point payload. Fields keep that fixed order, so dataFlag must be set before
 * packet or getPayloadLength runs.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 通知设备同步云端上的属性数据（由TLVHeaderNewPacket派生出的云端TLV协议）
 */
public class SyncCloudPacket extends TLVHeaderNewPacket {

    //数据标识敏感字(MsgId(消息序号)、Timestamp(数据点时间戳))
    public byte dataFlag;

    //请求属性key的名字的长度
    public short nameLen;

    //请求属性key的名字
    public byte[] name;
    public long timestamp;

    public short msgId;

    //请求属性key的值（透传数据点二进制数组）
    public byte[] payload;

    @Override
    public int getPayloadLength() {
        // Counts the flag byte, then each field whose bit is set. For example, flag 0x8C with a
        // 3-byte name and no data point gives 1 + 5 + 8 + 2 = 16.
        int length = 1;
        if (hasName()) length += 2 + nameLen;
        if (hasTimestamp()) length += 8;
        if (hasMsgId()) length += 2;
        if (hasDataPoint()) length += ByteUtil.getBytesLength(payload);
        return length;
    }

    public boolean hasDataPoint() {
        return (((dataFlag >> 6) & 0x01)) == 0x01;
    }

    public boolean hasMsgId() {
        return (((dataFlag >> 2) & 0x01)) == 0x01;
    }

    public boolean hasName() {
        return (((dataFlag >> 7) & 0x01)) == 0x01;
    }

    public boolean hasTimestamp() {
        return (((dataFlag >> 3) & 0x01)) == 0x01;
    }

    /**
     * Bit 4 only reports a state and adds no field to the layout.
     */
    public boolean hasUnpushFlag() {
        return (((dataFlag >> 4) & 0x01)) == 0x01;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(dataFlag);
        if (hasName()) {
            buffer.putShort(nameLen);
            ByteUtil.putBytes(buffer, name);
        }
        if (hasTimestamp()) buffer.putLong(timestamp);
        if (hasMsgId()) buffer.putShort(msgId);
        if (hasDataPoint()) ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        dataFlag = buffer.get();
        if (hasName()) {
            nameLen = buffer.getShort();
            name = ByteUtil.getBytes(buffer, nameLen);
        }
        if (hasTimestamp()) timestamp = buffer.getLong();
        if (hasMsgId()) msgId = buffer.getShort();
        // The data point has no length prefix, so its size is packetLen less getPayloadLength.
        // getPayloadLength also adds payload's current length, so the result holds only while
        // payload carries nothing when parse runs.
        if (hasDataPoint()) payload = ByteUtil.getBytes(buffer, this.packetLen - getPayloadLength());
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_SYNC;
    }
}
