/*
 * Decodes and encodes the cloud's reply to a probe: message id, flag, then an 8-byte timestamp
 * present only when XLinkDataPoint.hasCloudTimestampFlag accepts the flag. The raw data-point
 * bytes come last. They have no length prefix and fill the rest of the packet.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 获取属性最新值后云端回包
 */
public class TlvProbeCloudResult extends TLVHeaderNewPacket {

    /**
     * probe消息id
     */
    public short msgId;

    /**
     * dp是否带时间戳
     */
    public byte flag;

    /**
     * dp时间戳（可选）
     */
    public long timestamp;

    public byte[] datapoints;

    @Override
    public int getPayloadLength() {
        // With the timestamp present and 10 data-point bytes, the length is 8 + 3 + 10 = 21.
        return (XLinkDataPoint.hasCloudTimestampFlag(flag) ? 8 : 0) + (2 + 1) + ByteUtil.getBytesLength(datapoints);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
                .put(flag);
        if(XLinkDataPoint.hasCloudTimestampFlag(flag)) {
            buffer.putLong(timestamp);
        }
        ByteUtil.putBytes(buffer, datapoints);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        flag = buffer.get();
        if(XLinkDataPoint.hasCloudTimestampFlag(flag)) {
            timestamp = buffer.getLong();
        }
        // The size is packetLen less getPayloadLength, which also counts datapoints' current
        // length. The full remainder is read only while datapoints holds nothing yet.
        datapoints = ByteUtil.getBytes(buffer, this.packetLen - getPayloadLength());
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_PROBE_RESULT;
    }
}
