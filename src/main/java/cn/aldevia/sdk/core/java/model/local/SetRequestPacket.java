/*
 * Builds and reads the local data point set request: timestamp, msgId and flag always, then a name
 * section when flag bit 7 is set, then the data point bytes with no length prefix. The setters
 * keep flag in step with the data. setName sets bit 7 from the name length, setPayload sets bit 6
 * when the payload is non-empty, and setDataPointNoneTemplate sets bit 5. Only bit 7 changes the
 * layout here; the payload is always written and read.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SetRequestPacket extends TLVHeaderNewPacket {

    /**
     * byte flag;
     // '1 为设备名称（Name），flag = 0b1000_0000;
     bit[7] = hasName;

     bit[6] = hasDataPoint;

     bit[5] = dataPointNoneTemplate;
     */
    public byte flag;

    /**
     * 当 hasName == 1 时
     * short nameLen;
     * byte name[nameLen];
     */
    public short nameLen;
    public byte name[];

    /**
     * int timestamp;
     */
    public int timestamp;

    /**
     *  short msgId;
     */
    public short msgId;

    /**
     * byte dataPoint[];
     */
    public byte payload[];


    public SetRequestPacket() {
    }

    private boolean hasName() {
        // The > 0 test still holds for a flag of (byte)0x80, because the sign-extended value
        // masked with 0x80 is 128.
        return (flag & (1 << 7)) > 0;
    }

    /**
     * Example: with bit 7 set, a 4-byte name and a 12-byte payload give 4 + 2 + 1 + 12 + 2 + 4 =
     * 25.
     */
    @Override
    public int getPayloadLength() {

        // int + short + byte + payload.length
        int result = 4 + 2 + 1 + ByteUtil.getBytesLength(payload);

        if (hasName()) {
            result += 2 + nameLen;
        }

        return result;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.putInt(timestamp);
        buffer.putShort(msgId);
        buffer.put(flag);

        if (hasName()) {
            buffer.putShort(nameLen);
            ByteUtil.putBytes(buffer, name);
        }

        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        this.timestamp = buffer.getInt();

        this.msgId = buffer.getShort();

        this.flag = buffer.get();

        if (hasName()) {
            this.nameLen = buffer.getShort();
            this.name = ByteUtil.getBytes(buffer, nameLen);
        }

        // The payload has no length prefix, so its size is the inherited packetLen minus the
        // length getPayloadLength reports at this point.
        payload = ByteUtil.getBytes(buffer, packetLen - getPayloadLength());
    }

    public SetRequestPacket setDataPointNoneTemplate(boolean none) {
        flag = ByteUtil.setBit(flag, 5, none);
        return this;
    }

    public SetRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public SetRequestPacket setName(byte[] name) {
        this.name = name;
        this.nameLen = ByteUtil.getBytesLengthForShort(name);
        flag = ByteUtil.setBit(flag, 7, nameLen != 0);
        return this;
    }

    /**
     * Changes only nameLen, leaving name and flag bit 7 as they are, so it must be kept equal to
     * name.length whenever the name is sent.
     */
    public SetRequestPacket setNameLen(short nameLen) {
        this.nameLen = nameLen;
        return this;
    }

    public SetRequestPacket setPayload(byte[] dataPoint) {
        this.payload = dataPoint;
        flag = ByteUtil.setBit(flag, 6, ByteUtil.getBytesLength(dataPoint) > 0);
        return this;
    }

    public SetRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_DATA_POINT_SET;
    }
}
