package cn.aldevia.sdk.core.java.cloud;

/**
 * A cloud request passed through the cloud to a gateway device: the gateway packet goes out on
 * $q/{device_id} and the gateway's reply comes back on $s/{device_id}. Subclasses give the packets
 * and read the reply by its msgId.
 */
public abstract class XLinkCloudDevicePassthroughMQTTTask<T> extends XLinkCloudPassthroughMQTTTask<T> {

    public XLinkCloudDevicePassthroughMQTTTask(Builder builder) {
        super(builder, "$q/{device_id}");
    }

    public abstract static class Builder<T extends XLinkCloudDevicePassthroughMQTTTask<V>, B extends Builder, V> extends XLinkCloudMQTTTask.Builder<T, B, V> {
    }
}
