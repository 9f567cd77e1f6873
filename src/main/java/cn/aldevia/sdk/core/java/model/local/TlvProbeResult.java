/*
 * Answers a probe with a timestamp, message id and result byte. Only when the result is 0 are a
 * flag byte and the data-point bytes added. packet, parse and getPayloadLength all branch on
 * isSuccess, so a failed result is a seven-byte body.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TlvProbeResult extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    public byte flag;
    public byte[] datapoints;

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_PROBE_RESULT;
    }

    @Override
    public int getPayloadLength() {
        return isSuccess() ? 4 + 2 + 1 + (ByteUtil.getBytesLength(datapoints)+1) : 4 + 2 + 1;
    }

    public boolean isSuccess() {
        return ret == 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer packet) {
        super.packet(packet);
        packet.putInt(timestamp)
                .putShort(msgId)
                .put(ret);
        if (isSuccess()) {
            packet.put(flag);
            ByteUtil.putBytes(packet, datapoints);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer packet) {
        super.parse(packet);
        timestamp = packet.getInt();
        msgId = packet.getShort();
        ret = packet.get();
        if (isSuccess()) {
            flag = packet.get();
            // The data points carry no length prefix. Their size is packetLen less the length
            // getPayloadLength reports for the fields already read.
            int dataLen = packetLen - getPayloadLength();
            datapoints = ByteUtil.getBytes(packet, dataLen);
        }
    }
}
