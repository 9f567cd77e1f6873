package cn.aldevia.sdk.v5.module.gateway;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.model.PacketAction;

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
     * @return the result, or null when the reply answers another request
     * @throws XLinkCoreException when the gateway refused the request
     */
    @Nullable
    abstract T onResponse(@NotNull byte[] response);

    /**
     * The error for a reply with result code ret, coded like the other gateway replies.
     */
    XLinkCoreException refused(int ret, String description) {
        return new XLinkCoreException(description, XLinkErrorCodeHelper.generateErrorCode(6, responseType, (short) ret));
    }

    boolean isReplyTo(short replyMsgId) {
        return (replyMsgId & 0xFFFF) == (msgId & 0xFFFF);
    }
}
