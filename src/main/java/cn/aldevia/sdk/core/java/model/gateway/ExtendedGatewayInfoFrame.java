/*
 * Two-byte frame of frame type 5 holding a gateway mode and a flag for whether minor gateways may
 * attach; the constants list their values. DeviceGatewayInfoResponsePacket parses type 5 as a
 * generic TLVFrameNewPacket, not as this class.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class ExtendedGatewayInfoFrame extends TLVFrameHeaderNewPacket {

    public static final byte MODE_MAJOR_GATEWAY = 0;
    public static final byte MODE_MINOR_GATEWAY = 1;
    public static final byte MODE_LOCAL_MQTT_SN = 2;

    public static final byte SLAVER_MODE_NOT_ALLOW_ACCESS_MINOR_GATEWAY = 0;
    public static final byte SLAVER_MODE_ALLOW_ACCESS_MINOR_GATEWAY = 1;

    public byte gatewayMode;
    public byte gatewaySlaverMark;

    @Override
    public byte initFrameType() {
        return 5;
    }

    @Override
    public int getPayloadLength() {
        // There is one byte for the mode and one for the flag, with no variable part.
        return 2;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // The mode comes before the flag, and parse reads them in the same order.
        buffer.put(gatewayMode)
                .put(gatewaySlaverMark);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        gatewayMode = buffer.get();
        gatewaySlaverMark = buffer.get();
    }
}
