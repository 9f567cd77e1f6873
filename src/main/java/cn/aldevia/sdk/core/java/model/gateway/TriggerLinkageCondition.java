/*
 * Linkage condition that, after the condition header, holds a device identifier frame, a compare
 * method byte and a raw payload. The payload's size is not sent; on parse it is inferred from the
 * header's packetLen.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * des: 触发条件 - 来自某个子设备 的某个数据端点
 */
public class TriggerLinkageCondition extends TriggerConditionHeader<TriggerLinkageCondition> {
    public DeviceIdentifier deviceIdFrame;
    public byte compareMethod;
    public byte[] payload;

    @Override
    public int getPayloadLength() {
        return ModelActionManager.getPacketListLength(deviceIdFrame)
                + 1
                + ByteUtil.getBytesLength(payload);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        ModelActionManager.packetModel2Buffer(buffer, deviceIdFrame);
        buffer.put(compareMethod);
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        deviceIdFrame = ModelActionManager.parseBuffer(DeviceIdentifier.class, buffer);
        compareMethod = buffer.get();
        // getPayloadLength runs after deviceIdFrame is set but before payload is assigned, so the
        // remainder of packetLen becomes the payload. For example, packetLen 12 with an 8-byte
        // device identifier and no payload yet counted yields 12 - (8 + 1) = 3 bytes.
        payload = ByteUtil.getBytes(buffer, packetLen - getPayloadLength());
    }

    public TriggerLinkageCondition setCompareMethod(byte compareMethod) {
        this.compareMethod = compareMethod;
        return this;
    }

    public TriggerLinkageCondition setDeviceIdFrame(DeviceIdentifier deviceIdFrame) {
        this.deviceIdFrame = deviceIdFrame;
        return this;
    }

    public TriggerLinkageCondition setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }
}
