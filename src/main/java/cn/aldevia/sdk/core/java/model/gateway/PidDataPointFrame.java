/*
 * Encodes a frame holding a length-prefixed pid and a length-prefixed data-point payload, preceded
 * by a 2-byte length. It has no header of its own, so its packet length equals its payload length.
 * The setters fill each length from the array they store.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class PidDataPointFrame implements PacketAction, ParseAction {
    public short payloadLen;
    public byte pidLen;
    public byte[] pid;
    public short dataPointLen;
    public byte[] dataPointPayload;

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public int getPayloadLength() {
        // With a 3-byte pid and a 4-byte data point, this gives 2 + 4 + 6 = 12.
        return (2) + (1 + pidLen) + (2 + dataPointLen);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        // the length field does not count itself
        payloadLen = (short) (getPayloadLength() - 2);
        buffer.putShort(payloadLen)
                .put(pidLen)
        ;
        ByteUtil.putBytes(buffer, pid);
        buffer.putShort(dataPointLen);
        ByteUtil.putBytes(buffer, dataPointPayload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        payloadLen = buffer.getShort();
        pidLen = buffer.get();
        // Each array is sized by its own length field; payloadLen is read but not used to bound
        // these reads.
        pid = ByteUtil.getBytes(buffer, pidLen);
        dataPointLen = buffer.getShort();
        dataPointPayload = ByteUtil.getBytes(buffer, dataPointLen);
    }

    public PidDataPointFrame setDataPointPayload(byte[] dataPointPayload) {
        this.dataPointPayload = dataPointPayload;
        this.dataPointLen = ByteUtil.getBytesLengthForShort(dataPointPayload);
        return this;
    }

    public PidDataPointFrame setPid(byte[] pid) {
        this.pid = pid;
        // The cast keeps only the low eight bits, so a pid must fit the one-byte length field.
        this.pidLen = (byte) ByteUtil.getBytesLength(pid);
        return this;
    }
}
