/*
 * Encodes and decodes the search reply. A timestamp, message id and result byte always follow the
 * header, and the device count plus device list are present only when the result byte is 0.
 * isSuccess() gates the length, the writer and the reader alike, so the three stay consistent for
 * either outcome.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 *  搜索回复 【0x13】
 * </pre>
 */
public class SearchDeviceResponsePacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public byte ret;
    public short deviceCount;
    public List<DeviceGatewayInfoResponsePacket> devices;


    public boolean isSuccess(){
        return ret == 0;
    }

    @Override
    public int getPayloadLength() {
        // Timestamp 4 + msgId 2 + ret 1; on success add 2 for deviceCount plus the list length, so
        // ret 1 gives just 7.
        int length = 4 + 2 + 1;
        if(isSuccess()){
            length += ModelActionManager.getPacketListLength(devices) + 2;
        }
        return length;
    }

    @Override
    public short initPacketType() {
        return 19;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);

        buffer
                .putInt(timestamp)
                .putShort(msgId)
                .put(ret);
        if(isSuccess()){
            // deviceCount is written as stored, not taken from the list, so it must match devices
            // for a reader to get back the same number of entries.
            buffer.putShort(deviceCount);
            ModelActionManager.packetModel2Buffer(buffer, devices);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        ret = buffer.get();
        if(isSuccess()){
            deviceCount = buffer.getShort();
            devices = ModelActionManager.parseBuffer(DeviceGatewayInfoResponsePacket.class, buffer, ByteUtil.unshortToInt(deviceCount));
        }

    }
}
