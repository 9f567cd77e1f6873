package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import org.jetbrains.annotations.NotNull;

/**
 * A cloud request passed through the cloud to a gateway device: the gateway packet goes out on
 * $q/{device_id} and the gateway's reply comes back on $s/{device_id}. Subclasses give the packets
 * and read the reply by its msgId.
 */
public abstract class XLinkCloudDevicePassthroughMQTTTask<T> extends XLinkCloudMQTTTask<T> {

    public XLinkCloudDevicePassthroughMQTTTask(Builder builder) {
        super(builder);
    }

    @Override
    public String responseTopic() {
        return ProtocolConstant.buildDeviceTopic("$s/{device_id}", getCoreDevice().getDeviceId());
    }

    /**
     * The request carrying packet to the gateway device.
     */
    @NotNull
    protected XLinkMQTTRepReqTask.Request createRequest(@NotNull PacketAction packet) {
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = ProtocolConstant.buildDeviceTopic("$q/{device_id}", getCoreDevice().getDeviceId());
        request.payload = ModelActionManager.packetModel2Bytes(packet);
        return request;
    }

    public abstract static class Builder<T extends XLinkCloudDevicePassthroughMQTTTask<V>, B extends Builder, V> extends XLinkCloudMQTTTask.Builder<T, B, V> {
    }
}
