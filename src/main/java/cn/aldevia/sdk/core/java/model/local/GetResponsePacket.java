/*
 * Encodes and decodes the result of a local data point get. After the TLVHeaderNewPacket header it
 * carries timestamp, msgId and ret; only when ret is 0 does a flag byte follow, with an optional
 * name and optional data point bytes after it. getPayloadLength, packet and parse branch on the
 * same isSuccess, hasName and hasDataPoint checks, so the reported size matches the bytes written
 * or read.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetResponsePacket extends TLVHeaderNewPacket {

    /**
     * byte flag;
     *      // 1 为设备名称（Name）
     *      bit[7] = hasName;
     *      bit[6] = hasDataPoint;
     */
    public byte flag;

    /**
     * (hasName == 1)
     * short nameLen;
     * byte[nameLen] name;
     */
    private boolean hasName() {
        // Bit 7 is mask 0x80. A flag of (byte)0x80 sign-extends to a negative int but keeps 0x80
        // after the mask, so the test still holds.
        return (flag & (1 << 7)) != 0;
    }
    /**
     * Must equal name.length when the name is sent, because getPayloadLength counts nameLen while
     * packet writes the whole array.
     */
    public short nameLen;
    public byte[] name;

    /**
     * int timestamp;
     */
    public int timestamp;


    /**
     * short msgId;
     */
    public short msgId;

    /**
     *  byte ret; // 成功为 0x00
     * (ret == 0)
     */
    public byte ret;

    public boolean isSuccess() { return ret == 0; }

    /**
     * (hasDataPoint == 1)
     */
    public boolean hasDataPoint() {
        return (flag & (1 << 6)) != 0;
    }
    public byte[] payload;

    public GetResponsePacket() {
    }

    @Override
    public int getPayloadLength() {
        int result;
        if (isSuccess()) {
            // 4 timestamp + 2 msgId + 1 ret + 1 flag; a failure reply has no flag, so it is 7.
            // Example: a 5-byte name and 10 data point bytes give 8 + 2 + 5 + 10 = 25.
            result = 8;

            if (hasName()) {
                result += 2 + nameLen;
            }

            if (hasDataPoint()) {
                result += ByteUtil.getBytesLength(payload);
            }

        } else {
            result = 7;
        }
        return result;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer.putInt(timestamp)
                .putShort(msgId)
                .put(ret);

        if (isSuccess()) {

            // On the wire the flag comes after ret, not first as the field order suggests, which
            // is why parse must read ret before it can test the flag bits.
            buffer.put(flag);

            if (hasName()) {
                buffer.putShort(nameLen);
                ByteUtil.putBytes(buffer, name);
            }

            if (hasDataPoint()) {
                ByteUtil.putBytes(buffer, payload);
            }
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        timestamp = buffer.getInt();

        msgId = buffer.getShort();
        ret = buffer.get();

        if (isSuccess()) {
            flag = buffer.get();

            if (hasName()) {
                nameLen = buffer.getShort();
                name = ByteUtil.getBytes(buffer, nameLen);
            }

            if (hasDataPoint()) {
                // The data point bytes have no length prefix; their count is the inherited
                // packetLen minus what getPayloadLength reports at this point.
                payload = ByteUtil.getBytes(buffer, packetLen - getPayloadLength());
            }
        }
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_DATA_POINT_GET_RESULT;
    }
}
