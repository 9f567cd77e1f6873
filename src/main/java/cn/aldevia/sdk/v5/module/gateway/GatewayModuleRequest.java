package cn.aldevia.sdk.v5.module.gateway;

import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One request packet to a gateway module and the reading of its reply, shared by the cloud and the
 * local request task.
 */
abstract class GatewayModuleRequest<T> {
    final PacketAction packet;
    final short responseType;
    final int msgId;

    GatewayModuleRequest(@NotNull PacketAction packet, short responseType, int msgId) {
        this.packet = packet;
        this.responseType = responseType;
        this.msgId = msgId;
    }

    /**
     * @return the result, or null when the reply answers another request or the gateway refused
     * the request (the task then ends with the refusal)
     */
    @Nullable
    abstract T onResponse(@NotNull XLinkMQTTRepReqTask<T> task, @NotNull byte[] response);

    /**
     * Ends the task with the reply's result; a reply this request cannot read is passed over.
     */
    void answer(@NotNull XLinkMQTTRepReqTask<T> task, @NotNull byte[] payload) {
        try {
            T result = onResponse(task, payload);
            if (result != null) {
                task.setResult(result);
            }
        } catch (Exception e) {
            // not a reply this request can read
        }
    }
}
