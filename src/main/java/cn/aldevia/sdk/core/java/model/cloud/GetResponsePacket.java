/*
 * Data-point get response on the 4-byte TLV header. Message id and result byte always come first.
 * Only when the result is 0 do a flag byte, an optional name with a two-byte length and optional
 * data follow. Flag bit 7 (0x80) marks the name and bit 6 (0x40) the data, so parse must read flag
 * before deciding what comes next.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetResponsePacket extends TLVHeaderNewPacket {
    public short msgId;

    public byte ret;

    public byte flag;

    public short nameLen;

    public byte[] name;

    public byte[] payload;

    @Override
    public int getPayloadLength() {

        int len;
        // E.g. success with a 5-byte name and 10 data bytes gives 4 + 7 + 10 = 21; a failure
        // counts only msgId and ret, 3 bytes.
        if (isSuccess()) {
            len = 4;
            if (hasName()) {
                len += nameLen + 2;
            }
            if (hasDataPoint()) {
                len += ByteUtil.getBytesLength(payload);
            }
        } else {
            len = 3;
        }
        return len;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId).put(ret);
        if (isSuccess()) {
            buffer.put(flag);
            if (hasName()) {
                buffer.putShort(nameLen);
                ByteUtil.putBytes(buffer,name);
            }
            ByteUtil.putBytes(buffer, payload);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        ret = buffer.get();
        if (isSuccess()) {
            flag = buffer.get();
            if (hasName()) {
                nameLen = buffer.getShort();
                name = readBytes(buffer, nameLen & 0xFFFF);
            }
            if (hasDataPoint()) {
                // The data gets what the header length leaves after the parts already read, e.g.
                // 21 - (4 + 7) = 10 on a fresh instance.
                payload = readBytes(buffer, (packetLen & 0xFFFF) - getPayloadLength());
            }
        }
    }

    private static byte[] readBytes(@NotNull ByteBuffer buffer, int length) {
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return ByteUtil.getBytes(buffer, length);
    }

    public boolean hasName() {
        int nameBit = (flag & (0x01 << 7));
        return nameBit != 0;
    }

    public boolean hasDataPoint() {
        int maskFiled = (flag & (0x01 << 6));
        return maskFiled != 0;
    }

    public boolean isSuccess() {
        // ret is compared as a signed byte; only 0 counts as success.
        return ret == 0;
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_DATA_POINT_GET_RESULT;
    }

}
