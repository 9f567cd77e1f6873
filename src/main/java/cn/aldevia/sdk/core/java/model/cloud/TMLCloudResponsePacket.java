/*
 * Uses packet type 0. Because it extends the raw base type, its setters return
 * ThingModelCloudPacket.
 */
package cn.aldevia.sdk.core.java.model.cloud;

/**
 * 基础物模型协议云端响应包
 * @see ThingModelCloudPacket
 */
public class TMLCloudResponsePacket extends ThingModelCloudPacket {

    @Override
    public short initPacketType() {
        return 0x0000;
    }
}
