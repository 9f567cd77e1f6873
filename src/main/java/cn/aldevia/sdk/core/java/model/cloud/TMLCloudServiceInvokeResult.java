/*
 * Thing-model cloud packet tagged with the service-invoke-result type, reusing the shared flag,
 * message id and body layout.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.core.protocol.ProtocolConstant;

/**
 * 设备服务调用结果上传
 */
public class TMLCloudServiceInvokeResult extends ThingModelCloudPacket<TMLCloudServiceInvokeResult> {

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_THING_SERVICE_INVOKE_RESULT;
    }
}
