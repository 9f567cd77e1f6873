/*
 * Thing-model cloud packet with packet type 0 and the shared body layout.
 */
package cn.aldevia.sdk.core.java.model.cloud;

/**
 * 通用包
 */
public class TMLCloudCommonPackage extends ThingModelCloudPacket<TMLCloudCommonPackage> {

    @Override
    public short initPacketType() {
        return 0x0000;
    }
}
