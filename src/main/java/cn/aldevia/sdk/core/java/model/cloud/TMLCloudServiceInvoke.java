/*
 * Thing-model cloud packet tagged with the service-invoke type, reusing the shared flag, message
 * id and body layout.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.core.protocol.ProtocolConstant;

/**
 * 调用设备服务
 */
public class TMLCloudServiceInvoke extends ThingModelCloudPacket<TMLCloudServiceInvoke> {

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_THING_SERVICE_INVOKE;
    }
}
