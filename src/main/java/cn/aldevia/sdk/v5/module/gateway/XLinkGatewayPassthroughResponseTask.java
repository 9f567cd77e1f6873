/*
 * Acknowledges pass-through data from a gateway by publishing a pass-through response packet over
 * the local session only. The cloud branch yields no task, and the local request ignores every
 * reply. The task therefore ends with TRUE once the publish succeeds, and ForwardListener forwards
 * that result to this task.
 */
package cn.aldevia.sdk.v5.module.gateway;

import cn.aldevia.sdk.core.java.model.gateway.PassThroughG2SResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.manager.XLinkSendDataPolicy;
import cn.aldevia.sdk.v5.module.XLinkGatewaySendPolicyTask;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the gateway its pass-through data was received. The reply is only published; no answer is
 * awaited.
 */
public class XLinkGatewayPassthroughResponseTask extends XLinkGatewaySendPolicyTask<Boolean> {
    private static final String TAG = "XLinkGatewayPassthroughResponseTask";

    /**
     * The builder's send policy is left unset unless setSendByLocal is called.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayPassthroughResponseTask(Builder builder) {
        super(builder);
        setTaskName(TAG);
    }

    @Override
    public Task doCloud(@NotNull XLinkCoreDevice device) {
        // the reply goes back over the link the data came by, which is local
        return null;
    }

    @Override
    public Task doLocal(@NotNull XLinkCoreDevice device) {
        PassThroughG2SResponsePacket packet = new PassThroughG2SResponsePacket();
        // The timestamp is in whole seconds since the epoch, cast to int.
        packet.timestamp = (int) (System.currentTimeMillis() / 1000);
        // Response type and message id are zero because no reply is read; onResponse returns null,
        // so no reply can end the task.
        return GatewayModuleLocalTask.newBuilder(new GatewayModuleRequest<Boolean>(packet, (short) 0, 0) {
                    @Override
                    Boolean onResponse(@NotNull XLinkMQTTRepReqTask<Boolean> task, @NotNull byte[] response) {
                        return null;
                    }
                })
                .setResultOnPublished(Boolean.TRUE)
                .setCoreDevice(device)
                .setListener(new ForwardListener<>(this))
                .build();
    }

    public static final class Builder extends XLinkGatewaySendPolicyTask.Builder<XLinkGatewayPassthroughResponseTask, Builder, Boolean> {
        private Builder() {
        }

        /**
         * 只通过局域网回复
         */
        public Builder setSendByLocal() {
            // Restricts the policy to the local channel, which matches doCloud returning no task.
            return setSendPolicy(XLinkSendDataPolicy.LOCAL_ONLY);
        }

        @Override
        public XLinkGatewayPassthroughResponseTask build() {
            return new XLinkGatewayPassthroughResponseTask(this);
        }
    }
}
