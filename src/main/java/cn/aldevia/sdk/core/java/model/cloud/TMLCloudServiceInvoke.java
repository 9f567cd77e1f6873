package cn.aldevia.sdk.core.java.model.cloud;

/**
 * 调用设备服务
 */
public class TMLCloudServiceInvoke extends ThingModelCloudPacket<TMLCloudServiceInvoke> {

    /**
     * Type 0x0034. The body layout comes entirely from ThingModelCloudPacket.
     */
    @Override
    public short initPacketType() {
        return 0x0034;
    }
}
