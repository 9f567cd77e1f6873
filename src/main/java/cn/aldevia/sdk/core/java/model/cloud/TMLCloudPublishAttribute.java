/*
 * Thing-model cloud packet tagged with the publish-attribute type. Its body layout and setters
 * come from ThingModelCloudPacket.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.core.protocol.ProtocolConstant;

/**
 * 动作/数组/事件 属性上传
 */
public class TMLCloudPublishAttribute extends ThingModelCloudPacket<TMLCloudPublishAttribute> {

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_THING_PUBLISH_ATTRIBUTE;
    }
}
