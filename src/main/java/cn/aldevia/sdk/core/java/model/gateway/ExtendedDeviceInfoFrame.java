/*
 * Extended device info frame, frame type 4, which DeviceGatewayInfoResponsePacket parses into its
 * extendedInfo field. It carries a 4-byte device id, a device type byte and a client id with a
 * 1-byte length prefix. The constants give the device type values.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class ExtendedDeviceInfoFrame extends TLVFrameHeaderNewPacket {

    public static final int DEVICE_TYPE_SINGLE_UNIT = 0;
    public static final int DEVICE_TYPE_GATEWAY = 1;
    public static final int DEVICE_TYPE_SUB_DEVICE = 2;
    public static final int DEVICE_TYPE_SUB_GATEWAY = 3;

    public int deviceId;
    public byte deviceType;
    public byte clientIdLen;
    public byte[] clientId;

    @Override
    public byte initFrameType() {
        return 4;
    }

    @Override
    public int getPayloadLength() {
        // The payload is 4 for deviceId, 1 for deviceType, 1 for the length prefix, plus the
        // client id. For example, a 10-byte client id gives 16.
        return 4 +
                1 +
                1 +
                this.clientIdLen;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(deviceId)
                .put(deviceType)
                .put(clientIdLen);
        // clientIdLen is written on its own and is never derived from clientId in this class. The
        // caller must set both to agree, or the reader will misalign.
        ByteUtil.putBytes(buffer, clientId);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        deviceId = buffer.getInt();
        deviceType = buffer.get();
        clientIdLen = buffer.get();
        // The client id is read using the prefix parsed just before it.
        clientId = ByteUtil.getBytes(buffer, clientIdLen);
    }
}
