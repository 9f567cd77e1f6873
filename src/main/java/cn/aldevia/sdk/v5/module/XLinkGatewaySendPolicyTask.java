package cn.aldevia.sdk.v5.module;

/**
 * Send policy task run on a gateway: the device given to setXDevice is the gateway, and doCloud and
 * doLocal receive it to send the request through.
 */
public abstract class XLinkGatewaySendPolicyTask<T> extends XLinkSendPolicyTask<T> {

    public XLinkGatewaySendPolicyTask(Builder builder) {
        super(builder);
    }

    public static abstract class Builder<T extends XLinkGatewaySendPolicyTask<V>, B extends Builder, V>
            extends XLinkSendPolicyTask.Builder<T, B, V> {
    }
}
