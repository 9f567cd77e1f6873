package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import org.jetbrains.annotations.NotNull;

/**
 * A cloud request passed through the cloud to a gateway: the gateway packet goes out on the given
 * device topic and the gateway's reply comes back on $s/{device_id}.
 */
abstract class XLinkCloudPassthroughMQTTTask<T> extends XLinkCloudMQTTTask<T> {
    private final String mRequestTopic;

    XLinkCloudPassthroughMQTTTask(Builder builder, String requestTopic) {
        super(builder);
        mRequestTopic = requestTopic;
    }

    @Override
    public String responseTopic() {
        return ProtocolConstant.buildDeviceTopic("$s/{device_id}", getCoreDevice().getDeviceId());
    }

    /**
     * The request carrying packet to the gateway.
     */
    @NotNull
    protected XLinkMQTTRepReqTask.Request createRequest(@NotNull PacketAction packet) {
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = ProtocolConstant.buildDeviceTopic(mRequestTopic, getCoreDevice().getDeviceId());
        request.payload = ModelActionManager.packetModel2Bytes(packet);
        return request;
    }
}
