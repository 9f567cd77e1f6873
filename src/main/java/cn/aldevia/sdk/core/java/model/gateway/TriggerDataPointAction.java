/*
 * Packs and parses a data-point trigger action. After the TriggerActionHeader bytes it writes a
 * DeviceIdentifier frame, followed by the raw payload bytes. packet and parse both handle the
 * identifier before the payload, so the payload must remain the last field in both methods.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class TriggerDataPointAction extends TriggerActionHeader<TriggerDataPointAction> {

    public DeviceIdentifier deviceIdFrame;
    public byte[] payload;

    @Override
    public int getPayloadLength() {
        // The length is the identifier frame's length, as measured by ModelActionManager, plus the
        // payload byte count reported by ByteUtil.getBytesLength.
        return ModelActionManager.getPacketListLength(deviceIdFrame) + ByteUtil.getBytesLength(payload);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        ModelActionManager.packetModel2Buffer(buffer, deviceIdFrame);

        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        deviceIdFrame = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer);
        payload = ByteUtil.getBytes(buffer);
    }

    public TriggerDataPointAction setDeviceIdFrame(DeviceIdentifier deviceIdFrame) {
        this.deviceIdFrame = deviceIdFrame;
        return this;
    }

    public TriggerDataPointAction setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }
}
