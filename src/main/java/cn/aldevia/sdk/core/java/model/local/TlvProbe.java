/*
 * Requests data-point probing. After the parent header come a timestamp, message id, flag, a
 * one-byte count and that many index bytes. setDpIndexs builds the count and the index array
 * together from ints. setDpTemplate records the template choice in bit 7 of flag. packet writes
 * the fields in the same order parse reads them.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 数据点建模探测请求
 *
 */
public class TlvProbe extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte flag;
    public byte count;
    public byte[] indexs;

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_PROBE;
    }

    @Override
    public int getPayloadLength() {
        // Eight fixed bytes plus one per index. For example, indexes 1, 3 and 7 give 8 + 3 = 11.
        return 4 + 2 + 1 + 1+ ByteUtil.getBytesLength(indexs);
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);
        packet.putInt(timestamp)
                .putShort(msgId)
                .put(flag)
                .put(count);
        ByteUtil.putBytes(packet, indexs);
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);
        timestamp = packet.getInt();
        msgId = packet.getShort();
        flag = packet.get();
        count = packet.get();
        indexs = ByteUtil.getBytes(packet, count);
    }

    public TlvProbe setTimeStamp(int timeStamp) {
        this.timestamp = timeStamp;
        return this;
    }

    public TlvProbe setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TlvProbe setDpTemplate(boolean isDefaultTemplate) {
        // The bit is set when the template is not the default, so true clears bit 7 and false sets
        // it.
        this.flag = ByteUtil.setBit(this.flag, 7, !isDefaultTemplate);
        return this;
    }

    public TlvProbe setDpIndexs(@Nullable int... indexs) {
        int indexLen = indexs != null ? indexs.length : 0;
        count = ByteUtil.intSubLastByte(indexLen);
        // The array is built only when count is above zero. With null or no indexes, count becomes
        // 0 and indexs keeps its earlier value.
        if ((count & 0xFF) > 0) {
            this.indexs = new byte[count & 0xFF];
            for (int i = 0; i < this.indexs.length; i++) {
                this.indexs[i] = ByteUtil.intSubLastByte(indexs[i]);
            }
        }
        return this;
    }
}
