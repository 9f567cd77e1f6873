package cn.aldevia.sdk.core.java.cloud;

/**
 * A cloud request passed through the cloud to a module (categories, triggers) of a gateway: the
 * packet goes out on $r/{device_id} and the reply comes back on $s/{device_id}. Subclasses give
 * the packets and read the reply by its msgId.
 */
public abstract class XLinkCloudModulePassthroughMQTTTask<T> extends XLinkCloudPassthroughMQTTTask<T> {

    public XLinkCloudModulePassthroughMQTTTask(Builder builder) {
        super(builder, "$r/{device_id}");
    }

    public abstract static class Builder<T extends XLinkCloudModulePassthroughMQTTTask<V>, B extends Builder, V> extends XLinkCloudMQTTTask.Builder<T, B, V> {
    }
}
